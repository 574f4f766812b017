// Stand-in for the Leadscape web API's store: what ApiServer holds, loaded from leadscape-seed.json (day offsets become dates).
package com.mivovo.leadscape.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ApiData {

    static class Item { int id; String name; }

    static class State { int id; String name; List<Item> cities; }

    static class Business { int id; String name; String label; String dataType; List<Item> offerings; }

    static class User {
        String domain, login, password, role;
        boolean bdManager;
        List<Integer> businesses;
        JsonArray access;
        JsonObject employee;

        int id() { return employee.get("UserId").getAsInt(); }
        String name() { return employee.get("EmployeeName").getAsString(); }
    }

    static class Lead {
        int id, stateId, cityId, businessId, statusId, createdBy, bdManagerId, createdDaysAgo;
        Integer closureInDays;
        String client, poc, designation, email, contact, contact1, offerings;
        transient LocalDate created, closure;
    }

    static class Meeting {
        int id, leadId, typeId, createdBy, dayOffset;
        Integer timelineOffset;
        String from, to, note, actionText, status, docName;
        boolean actionItem;
        transient LocalDate date, timeline, createdOn;
        transient byte[] file;
    }

    static class Notice { int userId, leadId; String text; }

    String appVersion;
    List<String> domains;
    List<Item> statuses, meetingTypes;
    List<State> states;
    List<Business> businesses;
    List<User> users;
    List<Lead> leads;
    List<Meeting> meetings;
    List<Notice> notifications;
    transient Map<String, User> tokens = new HashMap<>();
    transient Map<Integer, String> pushTokens = new HashMap<>();

    static ApiData load() {
        try (Reader in = new InputStreamReader(ApiData.class.getResourceAsStream("/leadscape-seed.json"), StandardCharsets.UTF_8)) {
            ApiData d = new Gson().fromJson(in, ApiData.class);
            LocalDate today = LocalDate.now();
            for (Lead l : d.leads) {
                l.created = today.minusDays(l.createdDaysAgo);
                l.closure = l.closureInDays == null ? null : today.plusDays(l.closureInDays);
            }
            for (Meeting m : d.meetings) {
                m.date = today.plusDays(m.dayOffset);
                m.createdOn = m.date.isAfter(today) ? today : m.date;
                m.timeline = m.timelineOffset == null ? null : today.plusDays(m.timelineOffset);
                if (m.status == null) m.status = "";
            }
            return d;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    User user(int id) {
        for (User u : users) if (u.id() == id) return u;
        return null;
    }

    Lead lead(int id) {
        for (Lead l : leads) if (l.id == id) return l;
        return null;
    }

    Meeting meeting(int id) {
        for (Meeting m : meetings) if (m.id == id) return m;
        return null;
    }

    Business business(int id) {
        for (Business b : businesses) if (b.id == id) return b;
        return null;
    }

    static Item item(List<Item> items, int id) {
        for (Item i : items) if (i.id == id) return i;
        return null;
    }

    State state(int id) {
        for (State s : states) if (s.id == id) return s;
        return null;
    }

    Item city(int id) {
        for (State s : states) if (item(s.cities, id) != null) return item(s.cities, id);
        return null;
    }

    List<User> bdManagers(int businessId) {
        List<User> r = new ArrayList<>();
        for (User u : users) if (u.bdManager && (businessId == 0 || u.businesses.contains(businessId))) r.add(u);
        return r;
    }

    void notify(int userId, int leadId, String text) {
        Notice n = new Notice();
        n.userId = userId;
        n.leadId = leadId;
        n.text = text;
        notifications.add(n);
    }
}
