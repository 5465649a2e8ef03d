package schoolapi;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Stand-in for the school's API server, which is not here. It serves the routes the app calls
 * from a data file (stubs/server/school-data.json) and computes the guide-study progress from what
 * the app submits. State lives in memory and starts fresh with each start().
 *
 * URL: http://127.0.0.1:PORT/PREFIX/ROUTE, where PREFIX ("6", "mockjsdata") is dropped.
 * Reply: always HTTP 200, {"code":0,"msg":"…","data":…}; code != 0 is an error, data null is "no data".
 *
 * Run alone: java -cp gson-2.10.1.jar stubs/server/SchoolApiServer.java [port]  (from the repo root)
 */
public final class SchoolApiServer {

    /** Error codes in the reply body. */
    static final int UNKNOWN_ROUTE = 1, BAD_PARAMS = 2, NOT_FOUND = 3, BAD_METHOD = 4, SERVER_ERROR = 5;

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final JsonObject data;
    /** guiding_special_id → special (with its "lessons"), in file order. */
    private final Map<Integer, JsonObject> specials = new LinkedHashMap<>();
    /** guiding_uuid → lesson. */
    private final Map<String, JsonObject> lessons = new HashMap<>();
    /** guiding_uuid → nanoTime of the first details request. */
    private final Map<String, Long> started = new HashMap<>();
    /** guiding_uuid → the stored submission. */
    private final Map<String, Submission> submissions = new HashMap<>();

    private record Submission(JsonArray answers, int rightCount, long seconds) {}

    /** An error reply: code and message. */
    private static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        ApiError(int code, String msg) { super(msg); this.code = code; }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        start(port);
        System.out.println("School API stand-in on http://127.0.0.1:" + port + "/");
    }

    public static HttpServer start(int port) throws IOException {
        return start(port, new File("stubs/server/school-data.json"));
    }

    public static HttpServer start(int port, File dataFile) throws IOException {
        JsonObject data;
        try (Reader in = Files.newBufferedReader(dataFile.toPath(), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        SchoolApiServer api = new SchoolApiServer(data);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", api::handle);
        server.start();
        return server;
    }

    private SchoolApiServer(JsonObject data) {
        this.data = data;
        for (JsonElement course : data.getAsJsonArray("guiding")) {
            for (JsonElement s : course.getAsJsonObject().getAsJsonArray("special")) {
                JsonObject special = s.getAsJsonObject();
                if (specials.put(special.get("guiding_special_id").getAsInt(), special) != null)
                    throw new IllegalStateException("duplicate guiding_special_id " + special.get("guiding_special_id"));
                for (JsonElement l : special.getAsJsonArray("lessons")) {
                    String uuid = l.getAsJsonObject().get("guiding_uuid").getAsString();
                    if (lessons.put(uuid, l.getAsJsonObject()) != null)
                        throw new IllegalStateException("duplicate guiding_uuid " + uuid);
                }
            }
        }
    }

    // ---- HTTP plumbing ----

    private synchronized void handle(HttpExchange ex) throws IOException {
        JsonObject reply;
        try {
            // The raw string, not getPath(): "//mockjsdata/…" would parse as a host.
            String path = ex.getRequestURI().toString().replaceFirst("[?#].*$", "");
            String[] parts = path.replaceAll("^/+", "").split("/+", 2);
            String route = parts.length > 1 ? parts[1].replaceAll("/+$", "") : "";
            Map<String, String> params = new HashMap<>();
            readForm(ex.getRequestURI().getRawQuery(), params);
            boolean post = "POST".equalsIgnoreCase(ex.getRequestMethod());
            if (post) readForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
            reply = route(route, params, post);
        } catch (ApiError e) {
            reply = reply(e.code, e.getMessage(), null);
        } catch (RuntimeException e) {
            reply = reply(SERVER_ERROR, "服务器错误: " + e, null);
        }
        byte[] body = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Adds the pairs of an x-www-form-urlencoded string (query or body) to params. */
    private static void readForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static JsonObject reply(int code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", data);
        return o;
    }

    private static JsonObject ok(JsonElement data) {
        return reply(0, data == null ? "暂无数据" : "成功", data);
    }

    private JsonObject route(String route, Map<String, String> p, boolean post) {
        switch (route) {
            case "school_public/2c_app_studies_menu": return ok(wrap("studies", data.get("studies_menu").deepCopy()));
            case "school_public/2d_app_function_menu": return ok(wrap("studies", data.get("function_menu").deepCopy()));
            case "fitness/prescription/info": return ok(data.get("prescription").deepCopy());
            case "guiding/selection_list": return ok(selectionList());
            case "guiding/student_list": return ok(studentList(p));
            case "guiding/details": return ok(details(p));
            case "guiding/student_answers": return ok(studentAnswers(p));
            case "guiding/submit_answers":
                if (!post) throw new ApiError(BAD_METHOD, "submit_answers 需要 POST");
                submit(p);
                return reply(0, "提交成功", null);
            default: throw new ApiError(UNKNOWN_ROUTE, "unknown route: " + route);
        }
    }

    // ---- guide study ----

    private JsonObject selectionList() {
        JsonArray list = new JsonArray();
        for (JsonElement c : data.getAsJsonArray("guiding")) {
            JsonArray out = new JsonArray();
            for (JsonElement s : c.getAsJsonObject().getAsJsonArray("special")) {
                JsonObject special = s.getAsJsonObject();
                JsonArray ls = special.getAsJsonArray("lessons");
                int complete = 0;
                for (JsonElement l : ls) if (submissions.containsKey(uuidOf(l))) complete++;
                JsonObject o = new JsonObject();
                o.add("guiding_special_id", special.get("guiding_special_id"));
                o.add("guiding_special_name", special.get("guiding_special_name"));
                o.addProperty("total_lessons", ls.size());
                o.addProperty("complete_lessons", complete);
                out.add(o);
            }
            JsonObject course = new JsonObject();
            course.add("course_name", c.getAsJsonObject().get("course_name"));
            course.add("special", out);
            list.add(course);
        }
        return wrap("list", list);
    }

    private JsonObject studentList(Map<String, String> p) {
        int id = intParam(p, "guiding_special_id", null);
        int page = intParam(p, "page", 1), perPage = intParam(p, "per_page", 10);
        if (page < 1 || perPage < 1) throw new ApiError(BAD_PARAMS, "参数错误: page 和 per_page 须大于 0");
        JsonObject special = specials.get(id);
        if (special == null) throw new ApiError(NOT_FOUND, "没有这个专题: " + id);
        JsonArray all = special.getAsJsonArray("lessons");
        int from = (page - 1) * perPage;
        if (from >= all.size()) return null;
        JsonArray list = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + perPage); i++) {
            JsonObject lesson = all.get(i).getAsJsonObject();
            Submission sub = submissions.get(uuidOf(lesson));
            JsonObject o = new JsonObject();
            o.add("guiding_uuid", lesson.get("guiding_uuid"));
            o.add("number", lesson.get("number"));
            o.add("title", lesson.get("title"));
            o.addProperty("time", sub == null ? 0 : sub.seconds());
            o.addProperty("right_count", sub == null ? 0 : sub.rightCount());
            o.addProperty("question_count", lesson.getAsJsonArray("question").size());
            list.add(o);
        }
        JsonObject pagenation = new JsonObject();
        pagenation.addProperty("page", page);
        pagenation.addProperty("total", all.size());
        JsonObject out = wrap("list", list);
        out.add("pagenation", pagenation);
        return out;
    }

    private JsonObject details(Map<String, String> p) {
        JsonObject lesson = lesson(p);
        started.putIfAbsent(uuidOf(lesson), System.nanoTime());
        JsonObject o = new JsonObject();
        for (String key : new String[] {"number", "title", "describe", "resource", "question"})
            o.add(key, lesson.get(key).deepCopy());
        return o;
    }

    private JsonObject studentAnswers(Map<String, String> p) {
        Submission sub = submissions.get(uuidOf(lesson(p)));
        return sub == null ? null : wrap("answers", sub.answers().deepCopy());
    }

    /** Stores the answers in question order; a question left out counts as answered "". */
    private void submit(Map<String, String> p) {
        JsonObject lesson = lesson(p);
        String uuid = uuidOf(lesson);
        Map<String, String> given = new HashMap<>();
        try {
            for (JsonElement e : JsonParser.parseString(required(p, "answers")).getAsJsonArray()) {
                JsonObject a = e.getAsJsonObject();
                JsonElement ans = a.get("answer");
                given.put(a.get("question_uuid").getAsString(), ans == null || ans.isJsonNull() ? "" : ans.getAsString());
            }
        } catch (JsonParseException | IllegalStateException | NullPointerException | UnsupportedOperationException e) {
            throw new ApiError(BAD_PARAMS, "参数错误: answers 须为 [{\"question_uuid\":…,\"answer\":…}]");
        }
        JsonArray answers = new JsonArray();
        int right = 0;
        for (JsonElement q : lesson.getAsJsonArray("question")) {
            String qid = q.getAsJsonObject().get("question_uuid").getAsString();
            String mine = given.getOrDefault(qid, "");
            given.remove(qid);
            int isRight = letters(mine).equals(letters(q.getAsJsonObject().get("answer").getAsString())) ? 1 : 0;
            right += isRight;
            JsonObject a = new JsonObject();
            a.addProperty("question_uuid", qid);
            a.addProperty("answer", mine);
            a.addProperty("is_right", isRight);
            answers.add(a);
        }
        if (!given.isEmpty()) throw new ApiError(BAD_PARAMS, "参数错误: 本课没有这些题 " + given.keySet());
        long now = System.nanoTime();
        long seconds = Math.max(1, (now - started.getOrDefault(uuid, now)) / 1_000_000_000L);
        submissions.put(uuid, new Submission(answers, right, seconds));
    }

    // ---- helpers ----

    /** The option letters of an answer as a set: "C,A" and "AC" both give [A, C]. */
    private static Set<Character> letters(String answer) {
        Set<Character> set = new TreeSet<>();
        for (char c : answer.toUpperCase().toCharArray()) if (Character.isLetter(c)) set.add(c);
        return set;
    }

    private JsonObject lesson(Map<String, String> p) {
        String uuid = required(p, "guiding_uuid");
        JsonObject lesson = lessons.get(uuid);
        if (lesson == null) throw new ApiError(NOT_FOUND, "没有这个导学: " + uuid);
        return lesson;
    }

    private static String uuidOf(JsonElement lesson) {
        return lesson.getAsJsonObject().get("guiding_uuid").getAsString();
    }

    private static String required(Map<String, String> p, String name) {
        String v = p.get(name);
        if (v == null || v.isEmpty()) throw new ApiError(BAD_PARAMS, "参数错误: 缺少 " + name);
        return v;
    }

    /** An int param; def null means required. */
    private static int intParam(Map<String, String> p, String name, Integer def) {
        String v = p.get(name);
        if ((v == null || v.isEmpty()) && def != null) return def;
        try {
            return Integer.parseInt(required(p, name).trim());
        } catch (NumberFormatException e) {
            throw new ApiError(BAD_PARAMS, "参数错误: " + name + " 不是整数: " + v);
        }
    }

    private static JsonObject wrap(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }
}
