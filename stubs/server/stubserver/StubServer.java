// Stand-in for the back-office server (the real one is not available): a small in-memory server, written from the app's own calls and fed from data.json beside it.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in back-office server. It answers the single endpoint the app posts to,
 * {@code <url()>/api/user?apikey=..&token=..&apiname=<name>&deviceid=..&app=2016&api=2}, with
 * {@code {"code": .., "data": ..}} (always HTTP 200, errors in {@code code}), works on the users,
 * tasks, live-record questions, files, time rules and training attendance it loads from data.json,
 * and serves uploaded files by GET at {@code <url()>/files/<name>}.
 * <p>
 * Start: {@code java -cp stubs/server:<gson.jar> stubs/server/stubserver/StubServer.java [port] [yyyy-MM-dd]}
 * (port 8080 and today by default; the app's preferences_url is then http://127.0.0.1:8080/dsejims2).
 * Tests: {@code StubServer.start(0)}, set preferences_url to {@link #url()}, {@link #stop()} after.
 */
public class StubServer {

    private static final String PREFIX = "/dsejims2";
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String DAY = "yyyy-MM-dd";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final long TOKEN_VALID_MS = 30L * 24 * 60 * 60 * 1000;

    private static final List<String> API_NAMES = Arrays.asList("login", "logout", "listInspectionTask",
            "findInspectionTask", "updateInspectionTask", "updateInspectionTaskFile", "updateStatusOfInspectionTask",
            "cancelInspectionTask", "updateStep2OfInspectionTask", "listTimeRule", "listTrainingStudentAttend");

    /** Task fields updateInspectionTask copies when the app sends them non-null (full and short form). */
    private static final List<String> UPDATE_FIELDS = Arrays.asList("situation", "beginArrivalTime",
            "endArrivalTime", "studentNum", "makeupNum", "teacherName", "organizationStaffName", "equipmentQty",
            "supplement", "remark", "organizationAddr", "teacherNumAttend", "maleNumAttend", "femaleNumAttend",
            "maleNum", "femaleNum", "teacherRejectSign", "inspectorRejectSign");

    /** Keys of a task entry in data.json that are not task fields themselves. */
    private static final List<String> DATA_ONLY_KEYS = Arrays.asList("day", "planMinutes", "planAt",
            "timeRuleDay", "answers", "answerOthers", "answeredSteps", "files");

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;
    private final Date today;
    private final Date startTime = new Date();

    private final Map<String, JsonObject> users = new LinkedHashMap<String, JsonObject>();
    private final Map<String, String> tokenUsers = new HashMap<String, String>();
    private final Map<String, Long> tokenValidUntil = new HashMap<String, Long>();
    private final Map<Long, JsonObject> tasks = new LinkedHashMap<Long, JsonObject>();
    private final Map<Long, JsonArray> timeRules = new HashMap<Long, JsonArray>();
    private final Map<Long, JsonArray> students = new HashMap<Long, JsonArray>();
    private final Map<String, byte[]> fileBytes = new HashMap<String, byte[]>();
    private final Map<String, Integer> failNext = new HashMap<String, Integer>();
    private long nextFileId = 900001;
    /** Requests whose app query parameter is below this version are answered 9999 (upgrade). */
    private int minAppVersion;

    /** An error code answered in the body. */
    private static class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        ApiError(int code) {
            super(String.valueOf(code));
            this.code = code;
        }
    }

    private StubServer(int port, Date today) throws IOException {
        this.today = midnight(today != null ? today : startTime, 0);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        load(readData());
        server.start();
    }

    /** Starts a server on loopback; port 0 picks a free port. Its days are relative to today. */
    public static StubServer start(int port) {
        return start(port, null);
    }

    /** Starts a server whose day offsets count from the given day (null = today). */
    public static StubServer start(int port, Date today) {
        try {
            return new StubServer(port, today);
        } catch (IOException e) {
            throw new IllegalStateException("stub server cannot start on port " + port, e);
        }
    }

    /** The value for the app's preferences_url, e.g. http://127.0.0.1:8080/dsejims2. */
    public String url() {
        return "http://127.0.0.1:" + port() + PREFIX;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** For tests: a copy of the task as the server holds it (wire form), or null. */
    public synchronized JsonObject task(long inspectionTaskId) {
        JsonObject task = tasks.get(inspectionTaskId);
        return task == null ? null : task.deepCopy();
    }

    /** For tests: the file names (as uploaded) the server holds for a task. */
    public synchronized List<String> fileNames(long inspectionTaskId) {
        List<String> names = new ArrayList<String>();
        JsonObject task = tasks.get(inspectionTaskId);
        if (task != null) {
            for (JsonElement file : task.getAsJsonArray("inspectionTaskFileResponseDtos")) {
                names.add(str(file.getAsJsonObject(), "filename"));
            }
        }
        return names;
    }

    /** For tests: the next call of the named api answers only this code and changes nothing. */
    public synchronized void failNext(String apiName, int code) {
        failNext.put(apiName, code);
    }

    /** For tests: raises (or lowers) the app version below which every request is answered 9999. */
    public synchronized void setMinAppVersion(int version) {
        minAppVersion = version;
    }

    /** Arguments: optional port (default 8080), optional "today" as yyyy-MM-dd. */
    public static void main(String[] args) throws ParseException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Date today = args.length > 1 ? new SimpleDateFormat(DAY).parse(args[1]) : null;
        StubServer stub = start(port, today);
        System.out.println("Stand-in back-office server at " + stub.url() + " (today " + format(stub.today, DAY)
                + "); users: " + stub.users.keySet() + ". Ctrl-C stops it.");
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        int files = path.indexOf("/files/");
        if ("GET".equals(method) && files >= 0) {
            byte[] bytes;
            synchronized (this) {
                bytes = fileBytes.get(path.substring(files + "/files/".length()));
            }
            if (bytes == null) {
                send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(UTF8));
            } else {
                send(exchange, 200, "image/jpeg", bytes);
            }
            return;
        }
        if ("POST".equals(method) && path.endsWith("/api/user")) {
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            String body = new String(readAll(exchange.getRequestBody()), UTF8);
            JsonObject reply = call(query.get("apiname"), query.get("token"), query.get("app"), body);
            send(exchange, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(UTF8));
            return;
        }
        send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(UTF8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- API

    private synchronized JsonObject call(String apiName, String token, String app, String body) {
        if (apiName == null || !API_NAMES.contains(apiName)) {
            return reply(5001, null);
        }
        Integer forced = failNext.remove(apiName);
        if (forced != null) {
            return reply(forced, null);
        }
        try {
            if (app == null || Integer.parseInt(app) < minAppVersion) {
                throw new ApiError(9999);
            }
            if ("logout".equals(apiName)) {
                tokenUsers.remove(token);
                tokenValidUntil.remove(token);
                return reply(0, null);
            }
            JsonObject request = parse(body);
            if ("login".equals(apiName)) {
                return reply(0, login(request));
            }
            String loginId = tokenUsers.get(token);
            if (loginId == null || tokenValidUntil.get(token) < System.currentTimeMillis()) {
                throw new ApiError(5003);
            }
            switch (apiName) {
                case "listInspectionTask":
                    return reply(0, listInspectionTask(request, loginId));
                case "findInspectionTask":
                    return reply(0, ownTask(request, loginId).deepCopy());
                case "updateInspectionTask":
                    updateInspectionTask(request, loginId);
                    return reply(0, null);
                case "updateInspectionTaskFile":
                    return reply(0, updateInspectionTaskFile(request, loginId));
                case "updateStatusOfInspectionTask":
                    updateStatusOfInspectionTask(request, loginId);
                    return reply(0, null);
                case "cancelInspectionTask":
                    cancelInspectionTask(request, loginId);
                    return reply(0, null);
                case "updateStep2OfInspectionTask":
                    updateStep2OfInspectionTask(request, loginId);
                    return reply(0, null);
                case "listTimeRule":
                    return reply(0, listTimeRule(request));
                default:
                    return reply(0, listTrainingStudentAttend(request));
            }
        } catch (ApiError e) {
            return reply(e.code, null);
        } catch (JsonParseException e) {
            return reply(400, null);
        } catch (IllegalStateException e) {
            return reply(400, null);
        } catch (NumberFormatException e) {
            return reply(400, null);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return reply(6001, null);
        }
    }

    private JsonObject reply(int code, JsonObject data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.add("data", data != null ? data : new JsonObject());
        return reply;
    }

    private JsonObject parse(String body) {
        if (body == null || body.trim().isEmpty()) {
            return new JsonObject();
        }
        return JsonParser.parseString(body).getAsJsonObject();
    }

    private JsonObject login(JsonObject request) {
        JsonObject user = users.get(str(request, "no"));
        if (user == null) {
            throw new ApiError(9001);
        }
        if (!str(user, "password").equals(str(request, "password"))) {
            throw new ApiError(9004);
        }
        if (!user.get("enabled").getAsBoolean()) {
            throw new ApiError(9002);
        }
        if (!user.get("permitted").getAsBoolean()) {
            throw new ApiError(9003);
        }
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b & 0xff));
        }
        long validUntil = System.currentTimeMillis() + TOKEN_VALID_MS;
        tokenUsers.put(token.toString(), str(user, "loginId"));
        tokenValidUntil.put(token.toString(), validUntil);

        JsonObject dto = new JsonObject();
        dto.addProperty("token", token.toString());
        dto.addProperty("loginId", str(user, "loginId"));
        dto.add("inspectorId", user.get("inspectorId"));
        dto.addProperty("deviceId", str(user, "deviceId"));
        dto.addProperty("name", str(user, "name"));
        dto.addProperty("tokenValidTime", format(new Date(validUntil), DATE_TIME));
        return dto;
    }

    private JsonObject listInspectionTask(JsonObject request, String loginId) {
        String day = dayOf(request.get("date"));
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject task : tasks.values()) {
            if (str(task, "date").startsWith(day) && isInspector(task, loginId)) {
                found.add(task.deepCopy());
            }
        }
        Collections.sort(found, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return str(a, "planTime").compareTo(str(b, "planTime"));
            }
        });
        JsonArray array = new JsonArray();
        for (JsonObject task : found) {
            array.add(task);
        }
        JsonObject data = new JsonObject();
        data.add("inspectionTaskResponseDtos", array);
        return data;
    }

    private void updateInspectionTask(JsonObject request, String loginId) {
        JsonObject task = openTask(request, loginId);
        for (String key : UPDATE_FIELDS) {
            JsonElement value = request.get(key);
            if (value != null && !value.isJsonNull()) {
                task.add(key, value);
            }
        }
        if ("".equals(str(task, "situation"))) {
            task.remove("situation");
        }
        storeAnswers(task, request);
    }

    private JsonObject updateInspectionTaskFile(JsonObject request, String loginId) {
        JsonObject task = openTask(request, loginId);
        String filename = str(request, "filename");
        byte[] bytes = decode(str(request, "file"));
        if (filename == null || filename.trim().isEmpty() || bytes == null || bytes.length == 0) {
            throw new ApiError(5002);
        }
        JsonObject file = findFile(task, filename);
        if (file == null) {
            file = newFile(task, filename);
        }
        file.addProperty("type", str(request, "type"));
        if (request.has("remark")) {
            file.add("remark", request.get("remark"));
        }
        fileBytes.put(storedName(file), bytes);
        return file.deepCopy();
    }

    private void updateStatusOfInspectionTask(JsonObject request, String loginId) {
        JsonObject task = openTask(request, loginId);
        if (!hasFileOfType(task, "INSPECTOR_SIGNATURE") || !hasFileOfType(task, "INSPECTOR2_SIGNATURE")) {
            throw new ApiError(7003);
        }
        task.addProperty("status", "INSPECTED");
    }

    private void cancelInspectionTask(JsonObject request, String loginId) {
        JsonObject task = ownTask(request, loginId);
        String status = str(task, "status");
        if (!"PENDING".equals(status) && !"STORED".equals(status) && !"CANCELLED".equals(status)) {
            throw new ApiError(7002);
        }
        task.addProperty("status", "CANCELLED");
        task.addProperty("cancelRemark", str(request, "cancelRemark"));
    }

    private void updateStep2OfInspectionTask(JsonObject request, String loginId) {
        JsonObject task = ownTask(request, loginId);
        if (!"INSPECTED".equals(str(task, "status"))) {
            throw new ApiError(7002);
        }
        storeAnswers(task, request);
        task.addProperty("submitStep2", true);
    }

    private JsonObject listTimeRule(JsonObject request) {
        JsonArray rules = new JsonArray();
        JsonArray held = timeRules.get(request.get("trainingId").getAsLong());
        if (held != null) {
            for (JsonElement element : held) {
                JsonObject rule = element.getAsJsonObject();
                JsonObject dto = new JsonObject();
                dto.add("timeRuleId", rule.get("timeRuleId"));
                dto.add("date", rule.get("date"));
                dto.add("beginTime", rule.get("beginTime"));
                dto.add("endTime", rule.get("endTime"));
                rules.add(dto);
            }
        }
        JsonObject data = new JsonObject();
        data.add("timeRuleResponseDtos", rules);
        return data;
    }

    private JsonObject listTrainingStudentAttend(JsonObject request) {
        String day = dayOf(request.get("date"));
        JsonArray rows = new JsonArray();
        JsonArray held = students.get(request.get("trainingId").getAsLong());
        if (held != null) {
            for (JsonElement element : held) {
                JsonObject row = element.getAsJsonObject();
                if (day.equals(str(row, "day"))) {
                    JsonObject dto = row.deepCopy();
                    dto.remove("day");
                    rows.add(dto);
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("trainingStudentAttendResponseDtos", rows);
        return data;
    }

    // ---------------------------------------------------------------- task helpers

    /** The task of the request that this user inspects; 7001 unknown, 5004 not theirs, 7002 deleted. */
    private JsonObject ownTask(JsonObject request, String loginId) {
        JsonElement id = request.get("inspectionTaskId");
        JsonObject task = id == null || id.isJsonNull() ? null : tasks.get(id.getAsLong());
        if (task == null) {
            throw new ApiError(7001);
        }
        if (!isInspector(task, loginId)) {
            throw new ApiError(5004);
        }
        if ("DELETED".equals(str(task, "status"))) {
            throw new ApiError(7002);
        }
        return task;
    }

    /**
     * As ownTask, for the calls that record an inspection: only PENDING, STORED or INSPECTED tasks
     * (else 7002), and none whose session was cancelled (7004).
     */
    private JsonObject openTask(JsonObject request, String loginId) {
        JsonObject task = ownTask(request, loginId);
        String status = str(task, "status");
        if (!"PENDING".equals(status) && !"STORED".equals(status) && !"INSPECTED".equals(status)) {
            throw new ApiError(7002);
        }
        if (task.get("timeRuleCancel").getAsBoolean()) {
            throw new ApiError(7004);
        }
        return task;
    }

    private static boolean isInspector(JsonObject task, String loginId) {
        return loginId.equals(str(task, "inspector1LoginId")) || loginId.equals(str(task, "inspector2LoginId"));
    }

    /** Stores answer, answerNum and answerOther of each sent live record that belongs to the task. */
    private void storeAnswers(JsonObject task, JsonObject request) {
        JsonElement sent = request.get("liveRecordRequestDtos");
        if (sent == null || !sent.isJsonArray()) {
            return;
        }
        for (JsonElement element : sent.getAsJsonArray()) {
            JsonObject answer = element.getAsJsonObject();
            JsonElement id = answer.get("liveRecordId");
            if (id == null || id.isJsonNull()) {
                continue;
            }
            for (JsonElement held : task.getAsJsonArray("liveRecordResponseDtos")) {
                JsonObject record = held.getAsJsonObject();
                if (record.get("liveRecordId").getAsLong() == id.getAsLong()) {
                    for (String key : Arrays.asList("answer", "answerNum", "answerOther")) {
                        if (answer.has(key)) {
                            if (answer.get(key).isJsonNull()) {
                                record.remove(key);
                            } else {
                                record.add(key, answer.get(key));
                            }
                        }
                    }
                }
            }
        }
    }

    private static JsonObject findFile(JsonObject task, String filename) {
        for (JsonElement element : task.getAsJsonArray("inspectionTaskFileResponseDtos")) {
            if (filename.equals(str(element.getAsJsonObject(), "filename"))) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean hasFileOfType(JsonObject task, String type) {
        for (JsonElement element : task.getAsJsonArray("inspectionTaskFileResponseDtos")) {
            if (type.equals(str(element.getAsJsonObject(), "type"))) {
                return true;
            }
        }
        return false;
    }

    private JsonObject newFile(JsonObject task, String filename) {
        long id = nextFileId++;
        String stored = id + "_" + filename.replaceAll("[^A-Za-z0-9._-]", "_");
        if (!stored.toLowerCase(Locale.US).endsWith(".jpg")) {
            stored = stored + ".jpg";
        }
        JsonObject file = new JsonObject();
        file.addProperty("inspectionTaskFileId", id);
        file.addProperty("filename", filename);
        file.addProperty("filePath", url() + "/files/" + stored);
        task.getAsJsonArray("inspectionTaskFileResponseDtos").add(file);
        return file;
    }

    private static String storedName(JsonObject file) {
        String path = str(file, "filePath");
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** The bytes of plain Base64 text, as the app sends a file; null if not Base64. */
    private static byte[] decode(String text) {
        if (text == null) {
            return null;
        }
        try {
            return Base64.getDecoder().decode(text);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- dates

    /** Local midnight of the day that is {@code days} after the given instant's day. */
    private static Date midnight(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    /** The day (plus offset) at the given "HH:mm" time. */
    private Date at(int days, String time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(midnight(today, days));
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time.substring(0, time.indexOf(':'))));
        calendar.set(Calendar.MINUTE, Integer.parseInt(time.substring(time.indexOf(':') + 1)));
        return calendar.getTime();
    }

    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * The yyyy-MM-dd day of a request date, as the app sends it: "yyyy-MM-dd" (listInspectionTask)
     * or "yyyy-MM-dd HH:mm:ss" (a Date through the app's Gson).
     */
    private static String dayOf(JsonElement value) {
        if (value == null || value.isJsonNull()) {
            throw new ApiError(400);
        }
        try {
            return format(new SimpleDateFormat(DAY, Locale.US).parse(value.getAsString()), DAY);
        } catch (ParseException e) {
            throw new ApiError(400);
        }
    }

    // ---------------------------------------------------------------- data

    private static String str(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static JsonObject readData() throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("data.json");
        if (in == null) {
            in = new FileInputStream(new File("stubs/server/stubserver/data.json"));
        }
        Reader reader = new InputStreamReader(in, UTF8);
        try {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } finally {
            reader.close();
        }
    }

    private void load(JsonObject data) {
        minAppVersion = data.get("minAppVersion").getAsInt();
        byte[] sampleJpeg = Base64.getDecoder().decode(str(data, "sampleJpeg"));
        for (JsonElement element : data.getAsJsonArray("users")) {
            users.put(str(element.getAsJsonObject(), "loginId"), element.getAsJsonObject());
        }
        Map<Long, JsonObject> rulesById = new HashMap<Long, JsonObject>();
        for (JsonElement element : data.getAsJsonArray("trainings")) {
            JsonObject training = element.getAsJsonObject();
            long trainingId = training.get("trainingId").getAsLong();
            JsonArray rules = new JsonArray();
            for (JsonElement r : training.getAsJsonArray("timeRules")) {
                JsonObject rule = r.getAsJsonObject().deepCopy();
                rule.addProperty("date", format(midnight(today, rule.remove("day").getAsInt()), DATE_TIME));
                rules.add(rule);
                rulesById.put(rule.get("timeRuleId").getAsLong(), rule);
            }
            timeRules.put(trainingId, rules);
            JsonArray rows = new JsonArray();
            for (JsonElement s : training.getAsJsonArray("students")) {
                JsonObject row = s.getAsJsonObject().deepCopy();
                int day = row.get("day").getAsInt();
                row.addProperty("day", format(midnight(today, day), DAY));
                for (String key : Arrays.asList("inTime", "outTime")) {
                    if (row.has(key)) {
                        row.addProperty(key, format(at(day, str(row, key)), DATE_TIME));
                    }
                }
                rows.add(row);
            }
            students.put(trainingId, rows);
        }
        JsonObject questions = data.getAsJsonObject("questions");
        for (JsonElement element : data.getAsJsonArray("tasks")) {
            JsonObject task = loadTask(element.getAsJsonObject(), questions, rulesById, sampleJpeg);
            tasks.put(task.get("inspectionTaskId").getAsLong(), task);
        }
    }

    private JsonObject loadTask(JsonObject entry, JsonObject questions, Map<Long, JsonObject> rulesById,
                                byte[] sampleJpeg) {
        long taskId = entry.get("inspectionTaskId").getAsLong();
        int day = entry.get("day").getAsInt();
        JsonObject task = new JsonObject();
        task.addProperty("version", 2);
        task.addProperty("submitStep2", false);
        task.addProperty("timeRuleCancel", false);
        task.addProperty("timeRuleDateChange", false);
        task.addProperty("teacherNumAttend", 0);
        task.addProperty("maleNumAttend", 0);
        task.addProperty("femaleNumAttend", 0);
        task.addProperty("date", format(midnight(today, day), DATE_TIME));
        Date planTime;
        if (entry.has("planAt")) {
            planTime = at(day, str(entry, "planAt"));
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(startTime);
            planTime = at(day, calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE));
            calendar.setTime(planTime);
            calendar.add(Calendar.MINUTE, entry.has("planMinutes") ? entry.get("planMinutes").getAsInt() : 0);
            planTime = calendar.getTime();
        }
        task.addProperty("planTime", format(planTime, DATE_TIME));
        JsonObject rule = entry.has("timeRuleId") ? rulesById.get(entry.get("timeRuleId").getAsLong()) : null;
        if (rule != null) {
            task.add("timeRuleDate", rule.get("date"));
            task.add("classTime", rule.get("beginTime"));
            task.add("afterClassTime", rule.get("endTime"));
            task.addProperty("timeRuleCancel", rule.has("cancelled") && rule.get("cancelled").getAsBoolean());
        }
        if (entry.has("timeRuleDay")) {
            task.addProperty("timeRuleDate", format(midnight(today, entry.get("timeRuleDay").getAsInt()), DATE_TIME));
            task.addProperty("timeRuleDateChange", true);
        }
        for (Map.Entry<String, JsonElement> field : entry.entrySet()) {
            if (!DATA_ONLY_KEYS.contains(field.getKey())) {
                task.add(field.getKey(), field.getValue().deepCopy());
            }
        }
        if (!task.has("actualAdmissionQuota")) {
            task.add("actualAdmissionQuota", task.has("admissionQuota") ? task.get("admissionQuota") : new JsonPrimitive(0));
        }
        for (String inspector : Arrays.asList("inspector1", "inspector2")) {
            JsonObject user = users.get(str(task, inspector + "LoginId"));
            if (user != null && !task.has(inspector + "Name")) {
                task.add(inspector + "Name", user.get("name"));
            }
        }

        // live-record questions of the task's type, liveRecordId = taskId * 100 + position
        JsonObject answers = entry.has("answers") ? entry.getAsJsonObject("answers") : new JsonObject();
        JsonObject answerOthers = entry.has("answerOthers") ? entry.getAsJsonObject("answerOthers") : new JsonObject();
        List<Integer> answeredSteps = new ArrayList<Integer>();
        if (entry.has("answeredSteps")) {
            for (JsonElement step : entry.getAsJsonArray("answeredSteps")) {
                answeredSteps.add(step.getAsInt());
            }
        }
        JsonArray records = new JsonArray();
        int position = 0;
        for (JsonElement element : questions.getAsJsonArray(str(task, "type"))) {
            JsonObject question = element.getAsJsonObject();
            String lrId = str(question, "lrId");
            int step = question.get("step").getAsInt();
            JsonObject record = new JsonObject();
            record.addProperty("liveRecordId", taskId * 100 + ++position);
            record.add("lrId", question.get("lrId"));
            record.add("idx", question.get("idx"));
            record.add("name", question.get("name"));
            record.addProperty("version", 2);
            record.addProperty("step", step);
            JsonArray options = question.has("options") ? question.getAsJsonArray("options") : new JsonArray();
            record.addProperty("optionNum", options.size());
            for (int i = 0; i < options.size(); i++) {
                record.add("option" + (i + 1), options.get(i));
                record.addProperty("weight" + (i + 1), i);
            }
            if (answers.has(lrId)) {
                record.add("answerNum", answers.get(lrId));
            } else if (answeredSteps.contains(step)) {
                record.addProperty("answerNum", options.size() > 0 ? 1 : 2);
            }
            if (answerOthers.has(lrId)) {
                record.add("answerOther", answerOthers.get(lrId));
            }
            records.add(record);
        }
        task.add("liveRecordResponseDtos", records);

        task.add("inspectionTaskFileResponseDtos", new JsonArray());
        if (entry.has("files")) {
            for (JsonElement element : entry.getAsJsonArray("files")) {
                JsonObject seed = element.getAsJsonObject();
                JsonObject file = newFile(task, str(seed, "filename"));
                file.add("type", seed.get("type"));
                if (seed.has("remark")) {
                    file.add("remark", seed.get("remark"));
                }
                fileBytes.put(storedName(file), sampleJpeg);
            }
        }
        return task;
    }
}
