/*
 * Stand-in for the DivineDrive server (https://app-service.example, /WebService/DivineDriveService.svc/...),
 * which cannot be had. It serves the endpoints the app really calls (see backend.md in the shared notes) from a small
 * data file (stubs/server-data.json) and keeps the whole state in that Gson JsonObject, mutated in place by
 * requests. Dates in the data are day offsets from today (the day the server starts). OTPs are not sent by SMS
 * but written to the log ("OTP for <number>: <otp>"). Attachments are served from stubs/files/ at
 * http://127.0.0.1:<port>/files/<name>; uploaded files are kept in memory and served the same way.
 * Plain Java (JDK com.sun.net.httpserver + Gson), Java 8 language level.
 */
package org.quadenex.divinedrive.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DivineDriveServer {
    public static final String DEFAULT_DATA = "stubs/server-data.json";
    private static final String SVC = "/WebService/DivineDriveService.svc/";
    private static final String JSON = "application/json; charset=utf-8";
    private static final int PAGE_SIZE = 20;
    private static final String[] TYPES = {"Nityakram", "Bhaav Tarang", "MVK Challenge", "Saadhana", "Milestone"};
    private static final String[] PROFILE_FIELDS = {"FirstName", "LastName", "DateOfBirth", "MaritalStatus", "Gender",
            "MobileNumber", "AlternateMobileNumber", "Country", "Zipcode", "State", "City", "Address", "Landmark",
            "ReasonForJoiningThisMission", "Email", "Password", "Mission", "TimeZone"};
    private static final String[] MILESTONE_FIELDS = {"MilestoneId", "MilestoneTitle", "MilestoneDescription",
            "MilestoneType", "MilestoneDate", "MilestoneStartDate", "MilestoneEndDate"};
    private static final String[] MESSAGE_FIELDS = {"MessageId", "MessageTitle", "MessageDescription", "MessageSender",
            "MessageSenderId", "MessageSentOn", "MessageSpecialNote", "MessageExpiredDate"};
    private static final String[] MESSAGE_FILES = {"MessageAudioFile", "MessageImage", "MessageDocument", "MessageVideoURL"};
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final JsonObject data;
    private final File filesDir;
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<String, byte[]>();
    private final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;
    private ExecutorService executor;

    /** Loads the data file; attachment files are looked up in files/ next to it. Call listen() to serve. */
    public DivineDriveServer(String dataPath) throws IOException {
        File file = new File(dataPath == null ? DEFAULT_DATA : dataPath);
        try (Reader r = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            data = GSON.fromJson(r, JsonObject.class);
        }
        filesDir = new File(file.getAbsoluteFile().getParentFile(), "files");
        resolveDates();
    }

    public static DivineDriveServer start(int port) throws IOException { return start(port, DEFAULT_DATA); }
    public static DivineDriveServer start(int port, String dataPath) throws IOException {
        DivineDriveServer s = new DivineDriveServer(dataPath);
        s.listen(port);
        return s;
    }

    /** Listens on 127.0.0.1:port (0 = any free port). */
    public synchronized void listen(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", ex -> handle(ex));
        server.start();
        log("DivineDrive stand-in server listening on " + baseUrl());
    }

    public String baseUrl() { return "http://127.0.0.1:" + server.getAddress().getPort(); }

    public synchronized void stop() {
        if (server != null) server.stop(0);
        if (executor != null) executor.shutdownNow();
    }

    /** The live state (mutated by requests). */
    public JsonObject data() { return data; }

    /** Every log line so far (requests, OTPs, stored items). */
    public List<String> log() {
        synchronized (log) { return new ArrayList<String>(log); }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        start(port, args.length > 1 ? args[1] : DEFAULT_DATA);
    }

    private void log(String line) { log.add(line); System.out.println(line); }

    // ---------------------------------------------------------------- state set-up

    /** Turns the day offsets of the data file into dates (today = LocalDate.now()). */
    private void resolveDates() {
        for (JsonObject a : list(data, "Activities")) a.addProperty("Date", day(i(a, "DayOffset", 0)));
        for (JsonObject m : list(data, "Milestones")) {
            int off = i(m, "DayOffset", 0);
            m.addProperty("MilestoneDate", day(off) + " 12:00:00");
            m.addProperty("MilestoneStartDate", day(off - i(m, "DurationDays", 0)) + " 00:00:00");
            m.addProperty("MilestoneEndDate", day(off) + " 23:59:59");
        }
        for (JsonObject u : list(data, "Users"))
            for (JsonObject r : list(u, "Responses"))
                if (!r.has("ActivityDate")) r.addProperty("ActivityDate", day(i(r, "DayOffset", 0)));
        for (JsonObject m : list(data, "Messages")) {
            m.addProperty("MessageSentOn", day(i(m, "SentDayOffset", 0)) + " 09:00:00");
            m.addProperty("MessageExpiredDate", LocalDate.now().plusDays(i(m, "ExpiryDayOffset", 30))
                    .format(DateTimeFormatter.ofPattern("dd-MM-yyyy")));
        }
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange ex) {
        String path = ex.getRequestURI().getRawPath();
        try {
            if (path.startsWith("/files/")) {
                serveFile(ex, decode(path.substring(7)));
            } else if (path.startsWith(SVC)) {
                Req req = new Req(ex);
                JsonElement reply;
                synchronized (this) { reply = api(path.substring(SVC.length()).toLowerCase(), req); }
                sendJson(ex, reply == null ? 404 : 200, reply == null ? status("404", "Not found") : reply);
            } else {
                sendJson(ex, 404, status("404", "Not found"));
            }
        } catch (Exception e) {
            log("ERROR " + path + ": " + e);
            try {
                if (ex.getResponseCode() < 0) sendJson(ex, 500, status("500", String.valueOf(e)));
            } catch (IOException ignored) { /* client gone */ }
        }
        ex.close();
    }

    /** Logs the request line with its status ("GET /WebService/... 200"), then answers. */
    private int send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        log(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + status);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
        return status;
    }

    private int sendJson(HttpExchange ex, int status, JsonElement body) throws IOException {
        return send(ex, status, JSON, GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    /** GET /files/<name>: raw bytes with Content-Length (single byte ranges supported for media players). */
    private int serveFile(HttpExchange ex, String name) throws IOException {
        byte[] bytes = uploads.get(name);
        if (bytes == null && name.matches("[A-Za-z0-9_-][A-Za-z0-9._-]*")) {
            File f = new File(filesDir, name);
            if (f.isFile()) bytes = Files.readAllBytes(f.toPath());
        }
        if (bytes == null) return sendJson(ex, 404, new JsonPrimitive("File not found"));
        int from = 0, to = bytes.length - 1, status = 200;
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        Matcher m = Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(nz(ex.getRequestHeaders().getFirst("Range")).trim());
        if (m.matches() && !(m.group(1) + m.group(2)).isEmpty()) {
            from = m.group(1).isEmpty() ? Math.max(0, bytes.length - Integer.parseInt(m.group(2))) : Integer.parseInt(m.group(1));
            if (!m.group(1).isEmpty() && !m.group(2).isEmpty()) to = Math.min(to, Integer.parseInt(m.group(2)));
            ex.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
            if (from > to) return send(ex, 416, "text/plain", new byte[0]);
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
        }
        return send(ex, status, contentType(name), Arrays.copyOfRange(bytes, from, to + 1));
    }

    private static String contentType(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String[][] types = {{"png", "image/png"}, {"jpg", "image/jpeg"}, {"jpeg", "image/jpeg"}, {"gif", "image/gif"},
                {"mp3", "audio/mpeg"}, {"wav", "audio/wav"}, {"pdf", "application/pdf"}, {"mp4", "video/mp4"}};
        for (String[] t : types) if (t[0].equals(ext)) return t[1];
        return "application/octet-stream";
    }

    /** One request: method, case-insensitive query (decoded), headers, body bytes. */
    private static final class Req {
        final HttpExchange ex;
        final Map<String, String> query = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        final byte[] body;
        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            body = readAll(ex.getRequestBody());
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) for (String kv : raw.split("&")) {
                if (kv.isEmpty()) continue;
                int eq = kv.indexOf('=');
                query.put(decode(eq < 0 ? kv : kv.substring(0, eq)), eq < 0 ? "" : decode(kv.substring(eq + 1)));
            }
        }

        String q(String name) { return query.get(name); }
        String h(String name) { return ex.getRequestHeaders().containsKey(name) ? ex.getRequestHeaders().getFirst(name).trim() : null; }

        JsonObject json() {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            JsonElement e = text.isEmpty() ? null : GSON.fromJson(text, JsonElement.class);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static String decode(String s) {
        try { return URLDecoder.decode(s, "UTF-8"); } catch (UnsupportedEncodingException | IllegalArgumentException e) { return s; }
    }

    // ---------------------------------------------------------------- endpoints

    /** Dispatches one service call; null means 404. Runs under the server lock. */
    private JsonElement api(String name, Req r) {
        switch (name) {
            case "verifyphonenumber": return verifyPhoneNumber(r);
            case "updateotp": return updateOtp(r);
            case "verifyotpbyuserid": return verifyOtp(r);
            case "checkaccesstoken": return checkAccessToken(r);
            case "userlogout": return logout(r);
            case "deviceregistration": return deviceRegistration(r);
            case "checkappversion": return checkAppVersion(r);
            case "getprofile": return getProfile(r);
            case "saveorupdateprofile": return saveProfile(r);
            case "checkduplicateusername": return checkDuplicateUserName(r);
            case "imageupload": return upload(r, true);
            case "activityresponsefileupload": return upload(r, false);
            case "getappusersactivitieswithresponse": return userActivities(r);
            case "getearlieractivitieswithresponse": return earlierActivities(r);
            case "getallmilestone": return milestones(r);
            case "getfeedbacktypes": return feedbackTypes(r);
            case "getactivitiesattachments": return attachments(r);
            case "saveorupdateactivityresponse": return saveResponse(r);
            case "getscorebyactivity": return scoreByActivity(r);
            case "gettotalscorebyupashakgroupid": return groupScores(r);
            case "saveorupdateahaamoments": return saveMoment(r);
            case "getapprovedahaamoments": return approvedMoments();
            case "getmessagebyid": return message(r);
            default: return null;
        }
    }

    private JsonElement verifyPhoneNumber(Req r) {
        String phone = nz(r.q("phoneNumber")).trim();
        JsonObject u = userByMobile(phone);
        if (u == null) return status("100", "Mobile number is not registered");
        JsonObject v = obj("UserId", i(u, "UserId", 0), "PhoneNumber", s(u, "MobileNumber"),
                "GroupId", i(u, "GroupId", 0), "Role", nz(s(u, "Role")));
        if (!approved(u)) return merge(v, status("300", "Your registration is awaiting approval"));
        newOtp(u);
        return merge(v, status("200", "OTP generated"));
    }

    private JsonElement updateOtp(Req r) {
        JsonObject u = user(r.h("UserId"));
        if (u == null) return status("100", "User not found");
        newOtp(u);
        return merge(status("200", "OTP sent successfully"), obj("UserId", i(u, "UserId", 0), "PhoneNumber", s(u, "MobileNumber")));
    }

    private void newOtp(JsonObject u) {
        String otp = String.format("%06d", random.nextInt(1000000));
        u.addProperty("Otp", otp);
        log("OTP for " + s(u, "MobileNumber") + ": " + otp);
    }

    private JsonElement verifyOtp(Req r) {
        JsonObject u = user(r.q("userId"));
        String otp = nz(r.q("otp")).trim();
        if (u == null) return status("100", "User not found");
        if (otp.isEmpty() || !otp.equals(s(u, "Otp"))) return status("100", "Invalid OTP");
        if (!approved(u)) return merge(status("300", "Your registration is awaiting approval"), obj("UserId", i(u, "UserId", 0)));
        u.remove("Otp");
        u.addProperty("Session", true);
        return merge(status("200", "Success"), obj("UserId", i(u, "UserId", 0), "GroupId", i(u, "GroupId", 0),
                "Role", nz(s(u, "Role")), "PhoneNumber", s(u, "MobileNumber")));
    }

    private JsonElement checkAccessToken(Req r) {
        JsonObject u = user(r.h("UserId"));
        if (u == null || !bool(u, "Session")) return merge(status("100", "Session expired"), obj("UserStatus", ""));
        String tz = r.q("Timezone");
        if (tz != null && !tz.trim().isEmpty()) u.addProperty("TimeZone", tz.trim());
        return merge(status("200", "Success"), obj("UserId", s(u, "UserId"), "UserStatus", s(u, "Status")));
    }

    private JsonElement logout(Req r) {
        JsonObject u = user(r.h("UserId"));
        if (u == null) return status("100", "User not found");
        u.addProperty("Session", false);
        u.add("Devices", new JsonArray());
        return merge(status("200", "Logged out successfully"), obj("UserId", s(u, "UserId")));
    }

    private JsonElement deviceRegistration(Req r) {
        JsonObject u = user(r.h("UserId")), b = r.json();
        if (u == null) return status("100", "User not found");
        JsonObject dev = obj("DeviceRegistrationID", nz(s(b, "DeviceRegistrationID")), "DeviceIMEI", nz(s(b, "DeviceIMEI")),
                "DeviceOSVersion", nz(s(b, "DeviceOSVersion")), "DeviceType", nz(s(b, "DeviceType")));
        JsonArray devices = arr(u, "Devices");
        for (int k = devices.size() - 1; k >= 0; k--)
            if (deviceKey(devices.get(k).getAsJsonObject()).equals(deviceKey(dev))) devices.remove(k);
        devices.add(dev);
        return merge(status("200", "Device registered successfully"), obj("UserId", s(u, "UserId"),
                "DeviceRegistrationID", s(dev, "DeviceRegistrationID")));
    }

    private static String deviceKey(JsonObject d) {
        return nz(s(d, "DeviceRegistrationID")).isEmpty() ? "imei:" + nz(s(d, "DeviceIMEI")) : s(d, "DeviceRegistrationID");
    }

    private JsonElement checkAppVersion(Req r) {
        String latest = nz(s(data, "LatestAppVersion"));
        boolean newer = compareVersions(latest, nz(r.q("appVersion"))) > 0;
        return merge(status("200", newer ? "Success" : "Latest"), obj("LatestAppVersion", latest));
    }

    /** Compares dotted version numbers ("1.0.10" > "1.0.6"); a part counts by its leading digits. */
    static int compareVersions(String a, String b) {
        String[] x = a.trim().split("\\."), y = b.trim().split("\\.");
        for (int k = 0; k < Math.max(x.length, y.length); k++) {
            int c = Integer.compare(k < x.length ? toInt(x[k].replaceAll("\\D.*", ""), 0) : 0, k < y.length ? toInt(y[k].replaceAll("\\D.*", ""), 0) : 0);
            if (c != 0) return c;
        }
        return 0;
    }

    private JsonElement getProfile(Req r) {
        JsonObject u = user(r.h("UserId"));
        if (u == null) return status("100", "User not found");
        String img = nz(s(u, "ProfileImageSource"));
        return merge(copy(u, PROFILE_FIELDS), obj("MainGroupId", i(u, "MainGroupId", 0), "UpashakGroupId", i(u, "UpashakGroupId", 0),
                "ProfileImageSource", img.isEmpty() ? null : fileUrl(img), "StatusMessage", "Success"));
    }

    private JsonElement saveProfile(Req r) {
        JsonObject b = r.json(), u;
        String id = nz(r.h("UserId"));
        boolean isNew = id.isEmpty() || id.equals("0");
        if (isNew) {
            String mobile = nz(s(b, "MobileNumber")).trim();
            if (mobile.isEmpty()) return status("100", "Mobile number is required");
            if (userByMobile(mobile) != null) return status("100", "This mobile number is already registered");
            u = obj("UserId", nextId(list(data, "Users"), "UserId", 1), "Status", "Pending", "Role", "Upashak",
                    "GroupId", 0, "MainGroupId", 0, "UpashakGroupId", 0, "BonusScore", 0, "Session", false,
                    "MobileNumber", mobile, "ProfileImageSource", "", "Devices", new JsonArray(), "Responses", new JsonArray());
            arr(data, "Users").add(u);
        } else if ((u = user(id)) == null) {
            return status("100", "User not found");
        }
        // login number, group ids, role and uploaded photo stay as stored; the body's device path is ignored
        for (String f : PROFILE_FIELDS) if (!f.equals("MobileNumber") && s(b, f) != null) u.addProperty(f, s(b, f));
        String img = nz(s(b, "ProfileImageSource"));
        if (img.startsWith("http")) u.addProperty("ProfileImageSource", img);
        log((isNew ? "Registered user " : "Updated profile of user ") + s(u, "UserId"));
        return merge(status("200", isNew ? "Registration successful, awaiting approval" : "Profile updated successfully"),
                obj("UserId", s(u, "UserId"), "UserStatus", s(u, "Status")));
    }

    private JsonElement checkDuplicateUserName(Req r) {
        String name = nz(r.q("username")).trim(), id = nz(r.h("UserId"));
        if (name.isEmpty()) return obj("StatusCode", 100, "StatusMessage", "Username is required");
        for (JsonObject u : list(data, "Users"))
            if (!nz(s(u, "UserId")).equals(id) && name.equalsIgnoreCase(nz(s(u, "LastName")).trim()))
                return obj("StatusCode", 100, "StatusMessage", "Username already exists, please choose another one");
        return obj("StatusCode", 200, "StatusMessage", "Username is available");
    }

    /** ImageUpload (profile photo, profile = true) and ActivityResponseFileUpload: keeps the multipart part recFile. */
    private JsonElement upload(Req r, boolean profile) {
        JsonObject u = user(r.h("UserId"));
        int rid = toInt(r.h("ActivityResponseId"), -1);
        JsonObject target = profile || u == null ? u : find(list(u, "Responses"), "ActivityDetailId", rid);
        Part file = multipart(r).get("recFile");
        if (target == null) return new JsonPrimitive(profile ? "User not found" : "Activity response not found");
        if (file == null || file.data.length == 0) return new JsonPrimitive("No file received");
        String url = fileUrl(keepUpload(profile ? "profile-" + s(u, "UserId") : "response-" + rid, file));
        if (profile) u.addProperty("ProfileImageSource", url);
        else arr(target, "Files").add(url);
        return new JsonPrimitive("Success");
    }

    private String keepUpload(String prefix, Part file) {
        String base = nz(file.fileName).replaceAll("[^A-Za-z0-9._-]", "_").replaceAll("^[._]+", "");
        String name = prefix + "-" + (uploads.size() + 1) + "-" + (base.isEmpty() ? "upload.jpg" : base);
        uploads.put(name, file.data);
        log("Stored upload " + name + " (" + file.data.length + " bytes)");
        return name;
    }

    private JsonElement userActivities(Req r) {
        JsonArray out = new JsonArray();
        JsonObject u = user(r.h("UserId"));
        String day = requestedDay(r);
        int only = toInt(r.q("activityId"), 0);
        if (u == null) return out;
        for (JsonObject a : list(data, "Activities")) {
            int id = i(a, "ActivityId", 0);
            String date = s(a, "Date");
            JsonObject resp = response(u, id, date);
            if ((only == 0 || only == id) && (date.equals(day) || (date.compareTo(day) < 0 && resp == null))) {
                out.add(merge(activityRow(a, resp), obj("ActivityStartDate", date + " 00:00:00", "ActivityCompletionDate",
                        date + " 23:59:59", "WeekNo", String.valueOf(i(a, "WeekNo", 1)), "ProgramId", String.valueOf(i(a, "ProgramId", 1)),
                        "ActivityRequireSelfRating", bool(a, "ActivityRequireSelfRating"), "ActivityDuration", nz(s(a, "ActivityDuration")))));
            }
        }
        return out;
    }

    private JsonElement earlierActivities(Req r) {
        JsonArray out = new JsonArray();
        JsonObject u = user(r.h("UserId"));
        String day = requestedDay(r), type = nz(r.q("ActivityType")).trim();
        int page = Math.max(0, toInt(r.q("Index"), 0));
        if (u == null) return out;
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject a : list(data, "Activities")) {
            JsonObject resp = response(u, i(a, "ActivityId", 0), s(a, "Date"));
            boolean typeOk = type.isEmpty() || type.equalsIgnoreCase("ALL") || type.equals(s(a, "ActivityType"));
            if (typeOk && resp != null && s(a, "Date").compareTo(day) < 0) rows.add(activityRow(a, resp));
        }
        rows.sort((x, y) -> s(y, "ActivityDate").equals(s(x, "ActivityDate"))
                ? Integer.compare(i(x, "ActivityId", 0), i(y, "ActivityId", 0)) : s(y, "ActivityDate").compareTo(s(x, "ActivityDate")));
        for (int k = page * PAGE_SIZE; k < Math.min(rows.size(), (page + 1) * PAGE_SIZE); k++) out.add(rows.get(k));
        return out;
    }

    private static JsonObject activityRow(JsonObject a, JsonObject resp) {
        return obj("ActivityId", i(a, "ActivityId", 0), "ActivityType", s(a, "ActivityType"), "ActivityTitle", s(a, "ActivityTitle"),
                "ActivityDescription", s(a, "ActivityDescription"), "ActivityDate", s(a, "Date") + " 12:00:00",
                "Score", resp == null ? "" : String.valueOf(i(resp, "ScoreAchieved", 0)));
    }

    private static String requestedDay(Req r) {
        return parseDate(r.q("RequestedDate")) == null ? LocalDate.now().toString() : parseDate(r.q("RequestedDate")).toString();
    }

    private JsonElement milestones(Req r) {
        JsonArray out = new JsonArray();
        int only = toInt(r.q("MilestoneId"), 0);
        for (JsonObject m : list(data, "Milestones"))
            if (only == 0 || only == i(m, "MilestoneId", 0)) out.add(copy(m, MILESTONE_FIELDS));
        return out;
    }

    private JsonElement feedbackTypes(Req r) {
        JsonArray out = new JsonArray();
        JsonObject src = activityOrMilestone(null, toInt(r.q("activityId"), 0));
        if (src != null) for (JsonElement t : arr(src, "FeedbackTypes")) out.add(obj("FeedbackType", t.getAsString()));
        return out;
    }

    private JsonElement attachments(Req r) {
        JsonArray out = new JsonArray();
        int id = toInt(r.q("activityId"), 0);
        JsonObject src = activityOrMilestone(r.h("ReferenceType"), id);
        if (src != null) for (JsonObject a : list(src, "Attachments"))
            out.add(obj("Id", i(a, "Id", 0), "ActivityMasterId", id, "Attachment", fileUrl(s(a, "File")), "Type", s(a, "Type")));
        return out;
    }

    private JsonElement saveResponse(Req r) {
        JsonObject u = user(r.h("UserId")), b = r.json();
        int id = i(b, "ActivityId", 0);
        JsonObject a = find(list(data, "Activities"), "ActivityId", id), src = a != null ? a : find(list(data, "Milestones"), "MilestoneId", id);
        LocalDate date = parseDate(s(b, "ActivityDate"));
        String error = u == null ? "User not found" : src == null ? "Unknown activity " + id : date == null ? "Invalid ActivityDate" : null;
        if (error != null) return obj("StatusCode", 100, "StatusMessage", error, "ActivityDetailId", 0, "ScoreAchieved", 0);
        // score: the activity's points, scaled by the self rating (0-10) when the activity asks for one
        int points = i(src, "Points", 0), rating = Math.max(0, Math.min(10, toInt(s(b, "SelfRatingFeedback"), 0)));
        int score = a != null && bool(a, "ActivityRequireSelfRating") ? Math.round(points * rating / 10f) : points;
        JsonObject resp = response(u, id, date.toString());
        if (resp == null) {
            int next = 1001; // ActivityDetailIds are unique over all users
            for (JsonObject x : list(data, "Users")) next = nextId(list(x, "Responses"), "ActivityDetailId", next);
            resp = obj("ActivityDetailId", next, "ActivityId", id, "ActivityDate", date.toString(), "Files", new JsonArray());
            arr(u, "Responses").add(resp);
        }
        for (String f : new String[]{"Response", "ActivityFeedbackText", "SelfRatingFeedback", "ActivityLevel"})
            resp.addProperty(f, nz(s(b, f)));
        resp.addProperty("ScoreAchieved", score);
        log("Response " + s(resp, "ActivityDetailId") + " of user " + s(u, "UserId") + " to " + id + " on " + date + ": score " + score);
        return obj("StatusCode", 200, "StatusMessage", "Your response has been submitted successfully",
                "ActivityDetailId", i(resp, "ActivityDetailId", 0), "ScoreAchieved", score);
    }

    private JsonElement scoreByActivity(Req r) {
        JsonArray out = new JsonArray();
        JsonObject u = user(r.h("UserId"));
        if (u != null) for (Map.Entry<String, Integer> e : scores(u).entrySet())
            out.add(obj("ActivityName", e.getKey(), "ScoreValue", String.valueOf(e.getValue())));
        return out;
    }

    /** Score rows of a user: the five response sums, Bonus Score, Total Score. */
    private Map<String, Integer> scores(JsonObject u) {
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        for (String t : TYPES) m.put(t, 0);
        for (JsonObject resp : list(u, "Responses")) {
            int id = i(resp, "ActivityId", 0);
            JsonObject a = find(list(data, "Activities"), "ActivityId", id);
            String type = a != null ? s(a, "ActivityType") : find(list(data, "Milestones"), "MilestoneId", id) != null ? "Milestone" : null;
            if (type != null && m.containsKey(type)) m.put(type, m.get(type) + i(resp, "ScoreAchieved", 0));
        }
        m.put("Bonus Score", i(u, "BonusScore", 0));
        int total = 0;
        for (int v : m.values()) total += v;
        m.put("Total Score", total);
        return m;
    }

    private JsonElement groupScores(Req r) {
        JsonArray out = new JsonArray();
        JsonObject me = user(r.h("UserId"));
        int group = me == null ? 0 : i(me, "UpashakGroupId", 0);
        if (group == 0) return out;
        List<JsonObject> members = new ArrayList<JsonObject>();
        for (JsonObject u : list(data, "Users"))
            if (i(u, "UpashakGroupId", 0) == group)
                members.add(obj("UpashakName", name(u),
                        "ScoreValue", String.valueOf(scores(u).get("Total Score")), "AppUserId", i(u, "UserId", 0)));
        members.sort((x, y) -> i(x, "ScoreValue", 0) == i(y, "ScoreValue", 0)
                ? Integer.compare(i(x, "AppUserId", 0), i(y, "AppUserId", 0)) : Integer.compare(i(y, "ScoreValue", 0), i(x, "ScoreValue", 0)));
        for (int k = 0; k < members.size(); k++) out.add(merge(obj("SrNo", k + 1), members.get(k)));
        return out;
    }

    private JsonElement saveMoment(Req r) {
        JsonObject u = user(r.h("UserId")), b = r.json();
        String text = nz(s(b, "Moments")).trim(), posted = nz(s(b, "PostedOnDate")).trim();
        if (u == null) return status("100", "User not found");
        if (text.isEmpty()) return status("100", "Please write your Ahaa moment");
        if (posted.isEmpty()) posted = LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss"));
        int id = nextId(list(data, "AhaaMoments"), "MomentId", 1);
        arr(data, "AhaaMoments").add(obj("MomentId", id, "UserId", i(u, "UserId", 0), "Moments", text,
                "PostedOnDate", posted, "Status", "Pending"));
        log("Ahaa moment " + id + " of user " + s(u, "UserId") + " awaits approval");
        return merge(status("200", "Your Ahaa moment is submitted for approval"), obj("MomentId", id));
    }

    private JsonElement approvedMoments() {
        JsonArray out = new JsonArray();
        List<JsonObject> moments = list(data, "AhaaMoments");
        for (int k = moments.size() - 1; k >= 0; k--) {
            JsonObject m = moments.get(k), u = user(s(m, "UserId"));
            if ("Approved".equalsIgnoreCase(s(m, "Status")))
                out.add(merge(copy(m, "MomentId", "UserId", "Moments", "PostedOnDate"), obj("UpashakName", u == null ? "" : name(u))));
        }
        return out;
    }

    private JsonElement message(Req r) {
        JsonObject m = find(list(data, "Messages"), "MessageId", toInt(r.q("messageId"), -1));
        if (m == null) return null;
        JsonObject out = copy(m, MESSAGE_FIELDS);
        for (String f : MESSAGE_FILES) out.addProperty(f, fileUrl(s(m, f)));
        return out;
    }

    // ---------------------------------------------------------------- state helpers

    private JsonObject user(String id) { return find(list(data, "Users"), "UserId", toInt(id, -1)); }
    private static boolean approved(JsonObject u) { return "Approved".equalsIgnoreCase(s(u, "Status")); }
    private static String day(int offset) { return LocalDate.now().plusDays(offset).toString(); }

    private JsonObject userByMobile(String mobile) {
        String digits = nz(mobile).replaceAll("\\D", "");
        if (digits.isEmpty()) return null;
        for (JsonObject u : list(data, "Users")) if (digits.equals(nz(s(u, "MobileNumber")).replaceAll("\\D", ""))) return u;
        return null;
    }

    private JsonObject activityOrMilestone(String referenceType, int id) {
        JsonObject a = "Milestone".equalsIgnoreCase(referenceType) ? null : find(list(data, "Activities"), "ActivityId", id);
        return a != null || "Activity".equalsIgnoreCase(referenceType) ? a : find(list(data, "Milestones"), "MilestoneId", id);
    }

    /** The user's stored response to an activity or milestone on a date (yyyy-MM-dd), or null. */
    private static JsonObject response(JsonObject u, int id, String date) {
        for (JsonObject x : list(u, "Responses"))
            if (i(x, "ActivityId", 0) == id && date.equals(s(x, "ActivityDate"))) return x;
        return null;
    }

    private String fileUrl(String name) {
        String n = nz(name).trim();
        return n.isEmpty() || n.startsWith("http://") || n.startsWith("https://") ? n : baseUrl() + "/files/" + n;
    }

    /** Accepts yyyy-MM-dd[ HH:mm:ss], dd/MM/yyyy[ ...] and dd-MM-yyyy. */
    static LocalDate parseDate(String v) {
        String first = nz(v).trim().split("[ T]")[0];
        for (String p : new String[]{"yyyy-MM-dd", "d/M/yyyy", "d-M-yyyy"}) {
            try { return LocalDate.parse(first, DateTimeFormatter.ofPattern(p)); } catch (DateTimeParseException ignored) { /* next form */ }
        }
        return null;
    }

    // ---------------------------------------------------------------- JSON helpers

    private static final class Part {
        final String fileName;
        final byte[] data;
        Part(String fileName, byte[] data) { this.fileName = fileName; this.data = data; }
    }

    /** Splits a multipart body by its boundary; each part's bytes are taken as plain data (whatever its own type). */
    private static Map<String, Part> multipart(Req r) {
        Map<String, Part> parts = new HashMap<String, Part>();
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(nz(r.h("Content-Type")));
        if (!b.find()) return parts;
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        for (String chunk : body.split(Pattern.quote("--" + b.group(1)))) {
            int sep = chunk.indexOf("\r\n\r\n");
            if (sep < 0) continue;
            String head = chunk.substring(0, sep), content = chunk.substring(sep + 4);
            Matcher name = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(head), file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (!name.find()) continue;
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            parts.put(name.group(1), new Part(file.find() ? file.group(1) : null, content.getBytes(StandardCharsets.ISO_8859_1)));
        }
        return parts;
    }

    /** Builds an object from key/value pairs (String, Number, Boolean or JsonElement values; nulls skipped). */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k + 1 < kv.length; k += 2) {
            String key = (String) kv[k];
            Object v = kv[k + 1];
            if (v instanceof JsonElement) o.add(key, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(key, (Number) v);
            else if (v instanceof Boolean) o.addProperty(key, (Boolean) v);
            else if (v != null) o.addProperty(key, v.toString());
        }
        return o;
    }

    /** The named members of o that are present (not null). */
    private static JsonObject copy(JsonObject o, String... keys) {
        JsonObject out = new JsonObject();
        for (String k : keys) if (o.has(k) && !o.get(k).isJsonNull()) out.add(k, o.get(k));
        return out;
    }

    private static String name(JsonObject u) { return (nz(s(u, "FirstName")) + " " + nz(s(u, "LastName"))).trim(); }
    private static JsonObject status(String code, String message) { return obj("StatusCode", code, "StatusMessage", message); }

    private static JsonObject merge(JsonObject a, JsonObject b) {
        for (Map.Entry<String, JsonElement> e : b.entrySet()) a.add(e.getKey(), e.getValue());
        return a;
    }

    /** Member as a string, key matched case-insensitively; null when absent or JSON null. */
    private static String s(JsonObject o, String key) {
        if (o == null) return null;
        JsonElement e = o.get(key);
        if (e == null) for (Map.Entry<String, JsonElement> en : o.entrySet()) if (en.getKey().equalsIgnoreCase(key)) e = en.getValue();
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int i(JsonObject o, String key, int def) { return toInt(s(o, key), def); }
    private static boolean bool(JsonObject o, String key) { return "true".equalsIgnoreCase(s(o, key)); }
    private static String nz(String s) { return s == null ? "" : s; }

    private static int toInt(String v, int def) {
        try { return v == null ? def : (int) Math.round(Double.parseDouble(v.trim())); } catch (NumberFormatException e) { return def; }
    }

    private static JsonArray arr(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonArray()) o.add(key, new JsonArray());
        return o.getAsJsonArray(key);
    }

    private static List<JsonObject> list(JsonObject o, String key) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : arr(o, key)) if (e.isJsonObject()) out.add(e.getAsJsonObject());
        return out;
    }

    private static JsonObject find(List<JsonObject> items, String key, int id) {
        for (JsonObject o : items) if (i(o, key, Integer.MIN_VALUE) == id) return o;
        return null;
    }

    private static int nextId(List<JsonObject> items, String key, int min) {
        int next = min;
        for (JsonObject o : items) next = Math.max(next, i(o, key, 0) + 1);
        return next;
    }
}
