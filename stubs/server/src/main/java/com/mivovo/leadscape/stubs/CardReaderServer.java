// Stand-in for the business-card reader server: reads the uploaded card images with tesseract-ocr and picks the fields out of the text.
package com.mivovo.leadscape.stubs;

import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CardReaderServer {

    private static final Pattern EMAIL = Pattern.compile("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}");
    private static final Pattern PHONE = Pattern.compile("\\+?\\d[\\d \\-()]{6,}\\d");
    private static final Pattern TITLE = Pattern.compile("(?i).*\\b(Manager|Director|Engineer|Officer|CEO|CTO|CFO|COO|Founder|"
            + "Head|Executive|Consultant|Sales|President|Partner|Lead|Analyst|Developer|Architect|Designer|Owner|Proprietor)\\b.*");
    private static final Pattern ORG = Pattern.compile("(?i).*\\b(Ltd|Limited|Inc|Pvt|LLC|LLP|Corp|Corporation|Company|Co|"
            + "Technologies|Solutions|Group|Industries|Enterprises|Systems|Services)\\b.*");
    private static final Pattern NAME = Pattern.compile("[A-Z][A-Za-z.'-]*( [A-Z][A-Za-z.'-]*){1,2}");
    private static final List<String> CITIES = Arrays.asList("Mumbai", "New Delhi", "Delhi", "Bengaluru", "Bangalore", "Chennai",
            "Kolkata", "Hyderabad", "Pune", "Ahmedabad", "Jaipur", "Lucknow", "Noida", "Gurugram", "Gurgaon", "Kochi", "Chandigarh",
            "Indore", "Nagpur", "Surat", "Coimbatore", "Thane", "London", "New York", "Singapore", "Dubai");

    private final HttpServer server;

    private CardReaderServer(HttpServer server) {
        this.server = server;
    }

    public static CardReaderServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/bcr", CardReaderServer::handle);
        server.start();
        return new CardReaderServer(server);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8089).baseUrl());
    }

    private static void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        Map<String, Object> answer = new LinkedHashMap<>();
        try {
            StringBuilder text = new StringBuilder();
            for (byte[] image : imageParts(exchange).values()) {
                text.append(ocr(image)).append('\n');
            }
            Map<String, Object> data = fields(text.toString());
            answer.put("Status", data != null);
            answer.put("Message", data != null ? "Success" : "No text could be read from the images.");
            answer.put("Data", data);
        } catch (Exception e) {
            code = 500;
            answer.put("Status", false);
            answer.put("Message", String.valueOf(e.getMessage()));
        }
        byte[] body = new GsonBuilder().serializeNulls().create().toJson(answer).getBytes(StandardCharsets.UTF_8);
        ApiServer.send(exchange, code, body, "application/json; charset=utf-8");
    }

    /** The file parts of a multipart/form-data body, by part name. */
    private static Map<String, byte[]> imageParts(HttpExchange exchange) throws IOException {
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (!"POST".equals(exchange.getRequestMethod()) || !type.startsWith("multipart/form-data")) {
            throw new IOException("Expected a multipart/form-data POST");
        }
        Map<String, byte[]> parts = new TreeMap<>();
        ApiServer.params(exchange, parts);
        return parts;
    }

    private static String ocr(byte[] image) throws IOException, InterruptedException {
        File picture = File.createTempFile("card", ".img");
        File text = File.createTempFile("card", ".txt");
        try {
            Files.write(picture.toPath(), image);
            Process process = new ProcessBuilder("tesseract", picture.getPath(), "stdout")
                    .redirectOutput(text).redirectError(new File("/dev/null")).start();
            if (!process.waitFor(60, TimeUnit.SECONDS)) {
                process.destroyForcibly();
                throw new IOException("tesseract took longer than 60 s");
            }
            return new String(Files.readAllBytes(text.toPath()), StandardCharsets.UTF_8);
        } finally {
            picture.delete();
            text.delete();
        }
    }

    /** The card fields picked from the text, or null when there is no text. */
    static Map<String, Object> fields(String text) {
        List<String> lines = new ArrayList<>();
        for (String line : text.split("\n")) {
            // OCR noise such as quotes or bars at either end of a line is dropped.
            line = line.replaceAll("^[^\\p{Alnum}+]+|[^\\p{Alnum}.)]+$", "").replaceAll("\\s+", " ");
            if (!line.isEmpty()) {
                lines.add(line);
            }
        }
        if (lines.isEmpty()) {
            return null;
        }
        String email = null;
        List<String> contact = new ArrayList<>();
        List<String> rest = new ArrayList<>();
        for (String line : lines) {
            Matcher m = EMAIL.matcher(line);
            boolean used = false;
            if (m.find()) {
                email = email == null ? m.group() : email;
                used = true;
            }
            Matcher p = PHONE.matcher(line);
            while (p.find()) {
                int digits = p.group().replaceAll("\\D", "").length();
                if (digits >= 8 && digits <= 15 && !contact.contains(p.group().trim())) {
                    contact.add(p.group().trim());
                    used = true;
                }
            }
            if (!used) {
                rest.add(line);
            }
        }
        String org = null;
        String designation = null;
        String names = null;
        for (String line : rest) {
            if (org == null && ORG.matcher(line).matches()) {
                org = line;
            } else if (designation == null && !ORG.matcher(line).matches() && TITLE.matcher(line).matches()) {
                designation = line;
            }
        }
        for (int i = 0; i < rest.size() && names == null; i++) {
            String line = rest.get(i);
            if (!ORG.matcher(line).matches() && !TITLE.matcher(line).matches() && NAME.matcher(line).matches()) {
                names = line;
                // With no company word on the card, the company is the first line after the name that is not a title.
                for (int j = i + 1; org == null && j < rest.size(); j++) {
                    org = TITLE.matcher(rest.get(j)).matches() ? null : rest.get(j);
                }
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("names", names);
        data.put("org", org);
        data.put("designation", designation);
        data.put("email_id", email);
        data.put("contact", contact);
        data.put("city", city(rest));
        return data;
    }

    /** A known city named on the card, else the last word of the last address line (one with a comma). */
    private static String city(List<String> lines) {
        for (String line : lines) {
            for (String city : CITIES) {
                if (Pattern.compile("(?i)\\b" + city + "\\b").matcher(line).find()) {
                    return city;
                }
            }
        }
        String address = null;
        for (String line : lines) {
            if (line.contains(",")) {
                address = line;
            }
        }
        if (address == null) {
            return null;
        }
        String[] words = address.substring(address.lastIndexOf(',') + 1).replaceAll("[^\\p{L} ]", " ").trim().split(" +");
        return words[words.length - 1].isEmpty() ? null : words[words.length - 1];
    }
}
