// Stand-in for the Leadscape web API: keeps users, leads, meetings with their files, notifications and the lookup lists, and answers the app's requests from them.
package com.mivovo.leadscape.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mivovo.leadscape.stubs.ApiData.Business;
import com.mivovo.leadscape.stubs.ApiData.Item;
import com.mivovo.leadscape.stubs.ApiData.Lead;
import com.mivovo.leadscape.stubs.ApiData.Meeting;
import com.mivovo.leadscape.stubs.ApiData.Notice;
import com.mivovo.leadscape.stubs.ApiData.State;
import com.mivovo.leadscape.stubs.ApiData.User;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class ApiServer {

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private static final int PAGE_SIZE = 10;
    private static final String NEW_LEADS = "New Leads In Last 7 Days";
    /** Replies the app reads under "Response"; the others carry Type, Message and Data at the top. */
    private static final List<String> WRAPPED = Arrays.asList("GetDashboardMobile", "GetCity", "GetState", "GetLeadBusiness",
            "GetAllBusiness", "GetEditLeadDataMobile", "GetBDAndBusinessWiseMobileFilter", "GetMyLeadsMobile", "GetBDManagerListMobile",
            "GetBDManagerList", "GetMeetingType", "GetLeadStatus", "GetLeadMeetingDetails", "GetAppVersion", "CommonMobileFilterReport");

    private final HttpServer server;
    private final Gson gson = new Gson();
    private ApiData data = ApiData.load();

    private ApiServer(HttpServer server) {
        this.server = server;
    }

    public static ApiServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        ApiServer api = new ApiServer(http);
        http.createContext("/", api::handle);
        http.start();
        return api;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public synchronized void reset() {
        data = ApiData.load();
    }

    /** The app version the server announces, as an operator would change it. */
    public synchronized void setAppVersion(String version) {
        data.appVersion = version;
    }

    /** The push token the app registered for that user, or null. */
    public synchronized String pushToken(int userId) {
        return data.pushTokens.get(userId);
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8088).baseUrl());
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            if (path.startsWith("LeadScape/Files/")) {
                Meeting m = data.meeting(Integer.parseInt(path.split("/")[2]));
                byte[] file = m == null ? null : m.file;
                send(ex, file == null ? 404 : 200, file == null ? new byte[0] : file, "application/octet-stream");
                return;
            }
            Map<String, byte[]> files = new HashMap<>();
            Map<String, String> p = params(ex, files);
            String name = path.substring(path.indexOf('/') + 1);
            User me = data.tokens.get(p.get("AuthToken"));
            Object reply = p.containsKey("AuthToken") && me == null ? fail("Session expired, please login again") : answer(path, p, files, me);
            if (reply == null) {
                send(ex, 404, new byte[0], "text/plain");
                return;
            }
            if (WRAPPED.contains(name)) reply = map("Response", reply);
            send(ex, 200, gson.toJson(reply).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        } catch (RuntimeException e) {
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    private Object answer(String path, Map<String, String> p, Map<String, byte[]> files, User me) {
        switch (path) {
            case "NsbMaster/GetDomain": return ok("", data.domains);
            case "Login/Login": return login(p);
            case "LeadScape/GetAppVersion": return ok("", data.appVersion);
            case "LeadScape/MobileLogout": return logout(num(p, "UserId"));
            case "LeadScape/insertFCMToken":
                data.pushTokens.put(num(p, "intUserId"), p.get("vcrFCMId"));
                return ok("Token saved", null);
            case "LeadScape/GetDashboardMobile": return dashboard(me);
            case "LeadScape/GetBDAndBusinessWiseMobileFilter":
                return ok("", Arrays.asList(counts(filter(l -> is(p.get("BDmanagerId"), l.bdManagerId) && is(p.get("BusinesId"), l.businessId)))));
            case "LeadScape/GetMyLeadsMobile": return ok("", Arrays.asList(counts(filter(l -> mine(l, me) && is(p.get("BusinessId"), l.businessId)))));
            case "LeadScape/GetLeadBusiness": return ok("", data.businesses.stream().filter(b -> me.businesses.contains(b.id)).map(this::business).collect(Collectors.toList()));
            case "LeadScape/GetAllBusiness": return ok("", data.businesses.stream().map(this::business).collect(Collectors.toList()));
            case "LeadScape/GetLeadStatus": return ok("", data.statuses.stream().map(s -> map("Id", s.id, "Description", s.name)).collect(Collectors.toList()));
            case "LeadScape/GetState": return ok("", data.states.stream().map(s -> map("StateId", s.id, "StateName", s.name)).collect(Collectors.toList()));
            case "LeadScape/GetCity":
                State st = data.state(num(p, "stateId"));
                return ok("", st == null ? new ArrayList<>() : st.cities.stream().map(c -> map("CityId", c.id, "CityName", c.name)).collect(Collectors.toList()));
            case "LeadScape/GetMeetingType": return ok("", data.meetingTypes.stream().map(t -> map("ID", t.id, "MeetingTypeDesc", t.name)).collect(Collectors.toList()));
            case "LeadScape/GetBDManagerListMobile": return ok("", managers(data.bdManagers(0), null));
            case "LeadScape/GetBDManagerList": return ok("", managers(data.bdManagers(num(p, "businessId")), me));
            case "LeadScape/AssignLeadToBDMember": return assign(data.lead(num(p, "leadId")), data.user(num(p, "BDMgrId")), me);
            case "LeadScape/GetEditLeadDataMobile":
                Lead lead = data.lead(num(p, "LeadId"));
                return ok("", lead == null ? null : lead(lead, me));
            case "LeadScape/CommonMobileFilterReport": return report(p, me);
            case "LeadScape/ManageMobileLeads": return manageLead(p, me);
            case "LeadScape/GetLeadMeetingDetails": return meetings(num(p, "id"));
            case "LeadScape/ManageLeadDetailDataMobile": return manageMeeting(p, files.get("FileName"), me);
            case "LeadScape/GetNotificationList":
                List<Object> list = new ArrayList<>();
                for (Notice n : data.notifications) if (n.userId == num(p, "UserId")) list.add(0, map("LeadId", n.leadId, "Notification", n.text));
                return ok("", list);
            case "LeadScape/ClearNotificationList":
                data.notifications.removeIf(n -> n.userId == num(p, "UserId"));
                return ok("Notifications cleared", null);
            default: return null;
        }
    }

    private Object login(Map<String, String> p) {
        for (User u : data.users) {
            if (u.domain.equalsIgnoreCase(p.get("domain")) && u.login.equalsIgnoreCase(p.get("domainUserId")) && u.password.equals(p.get("password"))) {
                String token = UUID.randomUUID().toString();
                data.tokens.put(token, u);
                JsonObject employee = u.employee.deepCopy();
                employee.addProperty("AuthToken", token);
                return ok("Login successful", map("EmployeeData", employee, "AccessData", u.access));
            }
        }
        return fail("Invalid username or password");
    }

    private Object logout(int userId) {
        data.tokens.values().removeIf(u -> u.id() == userId);
        data.pushTokens.remove(userId);
        return ok("Logged out successfully", null);
    }

    private Object dashboard(User me) {
        Map<String, Predicate<Lead>> items = actionItems(me);
        List<Object> actions = new ArrayList<>();
        for (Map.Entry<String, Predicate<Lead>> e : items.entrySet())
            if (!e.getKey().equals(NEW_LEADS)) actions.add(map("Title", e.getKey(), "Counts", filter(e.getValue()).size()));
        List<Map<String, Object>> byManager = new ArrayList<>(), byBusiness = new ArrayList<>();
        for (User u : data.bdManagers(0))
            byManager.add(map("BDName", u.name(), "Business", data.business(u.businesses.get(0)).name, "LeadStatus", "Converted",
                    "Counts", filter(l -> l.bdManagerId == u.id() && status(l).equals("Converted")).size()));
        for (Business b : data.businesses)
            byBusiness.add(map("BDName", "", "Business", b.name, "LeadStatus", "Hot",
                    "Counts", filter(l -> l.businessId == b.id && status(l).equals("Hot")).size()));
        return ok("", map("TotalLead", Arrays.asList(counts(data.leads)), "ActionItems", actions, "RoleName", me.role,
                "NewLeadInsight", map("Title", NEW_LEADS, "Counts", filter(items.get(NEW_LEADS)).size()),
                "Insights", Arrays.asList(map("Title", "Conversions by BD Manager", "LeadLaggingData", leading(byManager)),
                        map("Title", "Hot Leads by Business Line", "LeadLaggingData", leading(byBusiness)))));
    }

    /** The dashboard's action items (and its new-leads tile) over the user's own leads; Mode ACTIONITEM reports name one by its title. */
    private Map<String, Predicate<Lead>> actionItems(User me) {
        LocalDate today = LocalDate.now();
        Map<String, Predicate<Lead>> m = new LinkedHashMap<>();
        m.put("Meetings Today", l -> mine(l, me) && data.meetings.stream().anyMatch(x -> x.leadId == l.id && x.date.equals(today)));
        m.put("Open Action Items", l -> mine(l, me) && data.meetings.stream().anyMatch(x -> x.leadId == l.id && x.actionItem && x.status.equals("Open")));
        m.put("Overdue Action Items", l -> mine(l, me) && data.meetings.stream()
                .anyMatch(x -> x.leadId == l.id && x.actionItem && x.status.equals("Open") && x.timeline != null && x.timeline.isBefore(today)));
        m.put("Closures Due This Week", l -> mine(l, me) && !status(l).equals("Converted") && !status(l).equals("Dropped")
                && l.closure != null && !l.closure.isBefore(today) && !l.closure.isAfter(today.plusDays(7)));
        m.put(NEW_LEADS, l -> mine(l, me) && !l.created.isBefore(today.minusDays(7)));
        return m;
    }

    /** Marks each insight row leading when its count is at least the rows' average. */
    private static List<Map<String, Object>> leading(List<Map<String, Object>> rows) {
        double avg = rows.stream().mapToInt(r -> (Integer) r.get("Counts")).average().orElse(0);
        rows.forEach(r -> r.put("isLeading", (Integer) r.get("Counts") >= avg));
        return rows;
    }

    private Map<String, Object> counts(List<Lead> leads) {
        Map<String, Object> c = new LinkedHashMap<>();
        for (Item s : data.statuses) c.put(s.name, leads.stream().filter(l -> l.statusId == s.id).count());
        c.put("Total", leads.size());
        return c;
    }

    private Object report(Map<String, String> p, User me) {
        LocalDate from = date(p.get("FromDate")), to = date(p.get("ToDate")), closure = date(p.get("ClosureDate"));
        String days = p.getOrDefault("Days", "");
        Predicate<Lead> action = "ACTIONITEM".equals(p.get("Mode")) ? actionItems(me).getOrDefault(p.get("ActionItemType"), l -> false) : l -> true;
        List<Lead> rows = filter(l -> (!"1".equals(p.get("isMyList")) || mine(l, me)) && is(p.get("StatusId"), l.statusId)
                && is(p.get("StateId"), l.stateId) && is(p.get("CityId"), l.cityId) && is(p.get("BusinessId"), l.businessId)
                && is(p.get("BDManagerId"), l.bdManagerId) && (from == null || !l.created.isBefore(from)) && (to == null || !l.created.isAfter(to))
                && (closure == null || l.closure != null && !l.closure.isAfter(closure))
                && (days.isEmpty() || !l.created.isBefore(LocalDate.now().minusDays(Long.parseLong(days)))) && action.test(l));
        if (rows.isEmpty()) return fail("No Data Found");
        rows.sort(Comparator.comparing((Lead l) -> l.created).thenComparing(l -> l.id).reversed());
        int page = Math.max(1, num(p, "PageNo")), start = Math.min((page - 1) * PAGE_SIZE, rows.size()), end = Math.min(start + PAGE_SIZE, rows.size());
        return ok("", map("LeadDetails", rows.subList(start, end).stream().map(l -> lead(l, me)).collect(Collectors.toList()),
                "PageNo", end < rows.size() ? page + 1 : 0));
    }

    private Object manageLead(Map<String, String> p, User me) {
        String action = p.get("action");
        int id = num(p, "Leadid");
        Lead l = data.lead(id);
        if (action.equals("DEL")) {
            if (l == null) return fail("Lead not found");
            data.leads.remove(l);
            data.meetings.removeIf(m -> m.leadId == id);
            return ok("Lead deleted successfully", null);
        }
        Business b = data.business(num(p, "businesId"));
        if (b == null || ApiData.item(data.statuses, num(p, "StatusId")) == null || data.city(num(p, "CityId")) == null) return fail("Please fill in the lead details");
        boolean add = action.equals("ADD") || action.equals("OTHERADD");
        if (add) {
            l = new Lead();
            l.id = data.leads.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
            l.createdBy = me.id();
            l.created = LocalDate.now();
            List<User> managers = data.bdManagers(b.id);
            l.bdManagerId = me.bdManager && me.businesses.contains(b.id) || managers.isEmpty() ? me.id() : managers.get(0).id();
            data.leads.add(l);
            if (l.bdManagerId != me.id()) data.notify(l.bdManagerId, l.id, "New lead " + p.get("Client") + " has been assigned to you by " + me.name());
        } else if (l == null) return fail("Lead not found");
        l.client = p.get("Client");
        l.poc = p.get("POCName");
        l.designation = p.get("Designation");
        l.email = p.get("EmailId");
        l.contact = p.get("ContactNumber");
        l.contact1 = p.get("ContactNumber1");
        l.stateId = num(p, "StateId");
        l.cityId = num(p, "CityId");
        l.businessId = b.id;
        l.statusId = num(p, "StatusId");
        l.closure = date(p.get("ExpectedCloserDate"));
        l.offerings = p.getOrDefault("ChildControlDetails", "");
        return ok(add ? "Lead added successfully" : "Lead updated successfully", String.valueOf(l.id));
    }

    private Object assign(Lead l, User manager, User me) {
        if (l == null || manager == null || !manager.bdManager) return fail("Lead or BD manager not found");
        l.bdManagerId = manager.id();
        data.notify(manager.id(), l.id, "Lead " + l.client + " has been assigned to you by " + me.name());
        return ok("Lead assigned to " + manager.name(), null);
    }

    private Object meetings(int leadId) {
        List<Meeting> list = data.meetings.stream().filter(m -> m.leadId == leadId)
                .sorted(Comparator.comparing((Meeting m) -> m.date).thenComparing(m -> m.from).reversed()).collect(Collectors.toList());
        if (list.isEmpty()) return fail("No Data Found");
        List<Object> rows = new ArrayList<>();
        for (Meeting m : list) {
            User by = data.user(m.createdBy);
            rows.add(map("id", m.id, "LeadId", m.leadId, "RowNum", rows.size() + 1, "AppointmentDate", DAY.format(m.date), "FromTime", m.from,
                    "ToTime", m.to, "MeetingType", m.typeId, "MeetingTypeDesc", ApiData.item(data.meetingTypes, m.typeId).name, "Note", m.note,
                    "IsActionItem", m.actionItem, "IsActionItemDesc", m.actionItem ? "Yes" : "No", "ActionItemText", m.actionItem ? m.actionText : "",
                    "TimeLine", m.timeline == null ? "" : DAY.format(m.timeline), "ActionStatus", m.actionItem ? m.status : "", "Status", true,
                    "CreatedBy", m.createdBy, "UserName", by == null ? "" : by.name(), "CreatedDate", DAY.format(m.createdOn), "DocName", m.docName,
                    "FilePath", m.file == null ? "" : baseUrl() + "LeadScape/Files/" + m.id + "/" + encode(m.docName)));
        }
        return ok("", rows);
    }

    private Object manageMeeting(Map<String, String> p, byte[] file, User me) {
        String action = p.get("Action");
        Meeting m = data.meeting(num(p, "DetailID"));
        if (action.equals("DEL")) {
            if (m == null) return fail("Meeting not found");
            data.meetings.remove(m);
            return ok("Meeting deleted successfully", null);
        }
        Lead lead = data.lead(num(p, "LeadId"));
        LocalDate date = date(p.get("AppointmentDate"));
        if (lead == null || date == null || ApiData.item(data.meetingTypes, num(p, "MeetingType")) == null) return fail("Please fill in the meeting details");
        boolean add = action.equals("ADD");
        if (add) {
            m = new Meeting();
            m.id = data.meetings.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
            m.leadId = lead.id;
            m.createdBy = me.id();
            m.createdOn = LocalDate.now();
            data.meetings.add(m);
            for (int u : new TreeSet<>(Arrays.asList(lead.createdBy, lead.bdManagerId)))
                if (u != me.id()) data.notify(u, lead.id, me.name() + " added a meeting for " + lead.client);
        } else if (m == null) return fail("Meeting not found");
        m.date = date;
        m.from = p.get("FromTime");
        m.to = p.get("ToTime");
        m.typeId = num(p, "MeetingType");
        m.note = p.get("Note");
        m.actionItem = "1".equals(p.get("ActionItem"));
        m.actionText = m.actionItem ? p.get("ActionItemDesc") : "";
        m.timeline = m.actionItem ? date(p.get("Timeline")) : null;
        m.status = !m.actionItem ? "" : "1".equals(p.get("ActionStatus")) ? "Open" : "Closed";
        if (file != null) {
            m.file = file;
            m.docName = p.get("FileName.filename");
        } else if (p.getOrDefault("FileName", "").isEmpty()) {
            m.file = null;
            m.docName = null;
        }
        return ok(add ? "Meeting added successfully" : "Meeting updated successfully", null);
    }

    private Map<String, Object> lead(Lead l, User me) {
        Business b = data.business(l.businessId);
        State st = data.state(l.stateId);
        Item city = data.city(l.cityId);
        User by = data.user(l.createdBy);
        List<String> offerings = new ArrayList<>();
        if (b.offerings != null) for (Item o : b.offerings) if (Arrays.asList(l.offerings.split(",")).contains(String.valueOf(o.id))) offerings.add(o.name);
        return map("Leadid", l.id, "businesId", l.businessId, "BusinessName", b.name, "Client", l.client, "POCName", l.poc,
                "Designation", l.designation, "EmailId", l.email, "ContactNumber", l.contact, "ContactNumber1", l.contact1,
                "StateName", st == null ? "" : st.name, "CityName", city == null ? "" : city.name, "LeadStatus", status(l),
                "ExpectedCloserDate", l.closure == null ? "" : DAY.format(l.closure), "UserName", by == null ? "" : by.name(),
                "CreatedDate", DAY.format(l.created), "ChildLabel", b.label == null ? "" : b.label, "ChildData", String.join(", ", offerings),
                "IsEditable", mine(l, me), "IsView", true);
    }

    private Map<String, Object> business(Business b) {
        return map("BusinessId", b.id, "BusinessName", b.name, "Label", b.label, "DataType", b.dataType, "ControlData", b.offerings == null ? null
                : b.offerings.stream().map(o -> map("OfferingId", o.id, "OfferingDesc", o.name)).collect(Collectors.toList()));
    }

    private static List<Object> managers(List<User> users, User except) {
        return users.stream().filter(u -> u != except).map(u -> map("UserId", u.id(), "UserName", u.name())).collect(Collectors.toList());
    }

    private List<Lead> filter(Predicate<Lead> p) {
        return data.leads.stream().filter(p).collect(Collectors.toList());
    }

    private String status(Lead l) {
        return ApiData.item(data.statuses, l.statusId).name;
    }

    /** A user's own leads: the ones they entered and the ones they are the BD manager of. */
    private static boolean mine(Lead l, User me) {
        return l.createdBy == me.id() || l.bdManagerId == me.id();
    }

    /** An empty filter value matches every lead. */
    private static boolean is(String filter, int value) {
        return filter == null || filter.isEmpty() || filter.equals(String.valueOf(value));
    }

    private static int num(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null || v.isEmpty() ? 0 : (int) Double.parseDouble(v);
    }

    private static LocalDate date(String s) {
        try {
            return s == null || s.isEmpty() ? null : LocalDate.parse(s, DAY);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static Map<String, Object> ok(String message, Object data) {
        return map("Type", "SUCCESS", "Message", message, "Data", data);
    }

    private static Map<String, Object> fail(String message) {
        return map("Type", "ERROR", "Message", message);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** Query parameters, the JSON body's members and the multipart text parts, all as strings; file parts go into files. */
    static Map<String, String> params(HttpExchange ex, Map<String, byte[]> files) throws IOException {
        Map<String, String> p = query(ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) multipart(body, type.substring(type.indexOf("boundary=") + 9), p, files);
        else if (body.length > 0)
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject().entrySet())
                p.put(e.getKey(), e.getValue().isJsonNull() ? "" : e.getValue().getAsString());
        return p;
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> p = new HashMap<>();
        if (raw != null) for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return p;
    }

    /** Text parts go into p by name; a file part's bytes go into files, its file name into p as "name.filename". */
    private static void multipart(byte[] body, String boundary, Map<String, String> p, Map<String, byte[]> files) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            byte[] content = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            String name = header(head, "name");
            String fileName = header(head, "filename");
            if (fileName == null) p.put(name, new String(content, StandardCharsets.UTF_8));
            else {
                files.put(name, content);
                p.put(name + ".filename", new String(fileName.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String header(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        return i < 0 ? null : head.substring(i + key.length() + 3, head.indexOf('"', i + key.length() + 3));
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int code, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
