// Stands in for the school district's REST server that the app reaches through retrofit/ApiService.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Small in-memory REST server. Its data starts from the class-path seed /server/seed.json (a JSON
 * array of objects per kind), which every start loads afresh. Keys starting with "_" are kept
 * internal (owner, password, who read or joined) and never sent. Answers follow the app's
 * envelope {"msg","data"} with msg "成功" on success, always with HTTP 200.
 */
public class StubServer {
    static final String OK = "成功";
    static final DateTimeFormatter FMT = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss");
    /** Kind of stored object: its id key and the date key that sorts and month-filters it. */
    static final Map<String, String[]> KINDS = new LinkedHashMap<>();

    static {
        String[] k = {"notify", "notifyId", "publishDate", "policy", "policyId", "publishDate",
                "broadcast", "broadcastId", "publishDate", "resource", "resourceId", "publishDate",
                "live", "liveId", "startTime", "course", "courseId", "createDate", "video", "videoId", "publishDate",
                "educate", "educateId", "startTime", "questionnaire", "questionnaireId", "startTime",
                "article", "articleId", "publishDate", "consult", "consultId", "createDate",
                "answer", "answerId", "createDate", "growth", "growthId", "publishDate",
                "message", "messageId", "createDate", "user", "globalId", "name",
                "district", "globalId", "name", "school", "id", "name"};
        for (int i = 0; i < k.length; i += 3) KINDS.put(k[i], new String[]{k[i + 1], k[i + 2]});
    }

    interface H {
        Object run(Req r) throws Exception;
    }

    static class Fail extends RuntimeException {
        final Object data;

        Fail(String msg, Object data) {
            super(msg);
            this.data = data;
        }
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final List<Object[]> routes = new ArrayList<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private JsonObject db;
    private HttpServer http;
    private String base;
    private long nextId;

    /** Starts a server on 127.0.0.1 at the port (0 = a free one) with a fresh copy of the seed. */
    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer();
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.base = "http://127.0.0.1:" + s.getPort() + "/";
        s.load();
        s.routes();
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Drops every change and starts again from the seed. */
    public synchronized void reset() throws IOException {
        tokens.clear();
        files.clear();
        load();
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(Integer.parseInt(System.getProperty("server.port", "8080")));
        System.out.println("Stand-in server listening on " + s.base);
    }

    /** Reads the seed: "{base}" becomes this server's URL, "@<days>" a date that many days from now. */
    private void load() throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/server/seed.json")) {
            String text = new String(readAll(in), UTF_8).replace("{base}", base);
            Matcher m = Pattern.compile("\"@(-?[0-9.]+)\"").matcher(text);
            StringBuffer sb = new StringBuffer();
            LocalDateTime now = LocalDateTime.now();
            while (m.find()) {
                long minutes = Math.round(Double.parseDouble(m.group(1)) * 24 * 60);
                m.appendReplacement(sb, "\"" + now.plusMinutes(minutes).format(FMT) + "\"");
            }
            db = JsonParser.parseString(m.appendTail(sb).toString()).getAsJsonObject();
        }
        for (Map.Entry<String, JsonElement> f : db.getAsJsonObject("files").entrySet()) {
            String v = f.getValue().getAsString();
            files.put(f.getKey(), v.startsWith("base64:") ? Base64.getDecoder().decode(v.substring(7)) : v.getBytes(UTF_8));
        }
        for (String kind : KINDS.keySet()) {
            if (!db.has(kind)) db.add(kind, new JsonArray());
            for (JsonElement e : all(kind)) {
                try {
                    nextId = Math.max(nextId, Long.parseLong(s(e.getAsJsonObject(), idKey(kind))));
                } catch (NumberFormatException ignored) {
                }
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- requests

    class Req {
        String method, type = "", token = "";
        List<String> p = new ArrayList<>();
        Map<String, String> q = new HashMap<>();
        byte[] body;
        JsonObject u;

        String q(String k) {
            String v = q.get(k);
            return v == null ? "" : v;
        }

        int qi(String k, int d) {
            try {
                return Integer.parseInt(q(k));
            } catch (NumberFormatException e) {
                return d;
            }
        }

        JsonElement json() {
            return JsonParser.parseString(new String(body, UTF_8));
        }

        JsonObject obj() {
            JsonElement e = json();
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }

        /** The calling user; a guest gets a failure (with an empty page on paged lists). */
        JsonObject me() {
            if (u == null) throw new Fail("请先登录", q.containsKey("page") ? page(new ArrayList<>(), this, null) : null);
            return u;
        }

        String meId() {
            return u == null ? "" : s(u, "globalId");
        }

        boolean my() {
            return "true".equals(q("my"));
        }
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        Req r = new Req();
        r.method = ex.getRequestMethod();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            r.q.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
        }
        r.body = readAll(ex.getRequestBody());
        String ct = ex.getRequestHeaders().getFirst("Content-Type"), auth = ex.getRequestHeaders().getFirst("Authorization");
        r.type = ct == null ? "" : ct;
        r.token = auth == null ? "" : auth.trim();
        r.u = tokens.containsKey(r.token) ? find("user", tokens.get(r.token)) : null;
        if (path.startsWith("files/")) {
            String t = URLConnection.guessContentTypeFromName(path);
            byte[] f = files.get(path.substring(6));
            if (f != null) send(ex, t == null ? "application/octet-stream" : t, f);
            else ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        if (path.equals("h5/detail")) {
            send(ex, "text/html;charset=UTF-8", html(r.q("id")).getBytes(UTF_8));
            return;
        }
        JsonObject env = new JsonObject();
        try {
            Object[] route = route(r, path);
            if (route == null) throw new Fail("接口不存在: " + r.method + " " + path, null);
            env.add("data", gson.toJsonTree(((H) route[2]).run(r)));
            env.addProperty("msg", OK);
        } catch (Fail f) {
            env.add("data", gson.toJsonTree(f.data));
            env.addProperty("msg", f.getMessage());
        } catch (Exception e) {
            env.addProperty("msg", "服务器错误: " + e);
        }
        send(ex, "application/json;charset=UTF-8", gson.toJson(env).getBytes(UTF_8));
    }

    static String dec(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static void send(HttpExchange ex, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, b.length == 0 ? -1 : b.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(b);
        }
    }

    /** The route of this method and path; literal segments win over {id} ones. */
    private Object[] route(Req r, String path) {
        String[] seg = path.split("/");
        Object[] best = null;
        int bestVars = Integer.MAX_VALUE;
        for (Object[] route : routes) {
            String[] pat = (String[]) route[1];
            if (!route[0].equals(r.method) || pat.length != seg.length) continue;
            int vars = 0;
            boolean ok = true;
            for (int i = 0; i < seg.length && ok; i++) {
                if (pat[i].equals("{}")) vars++;
                else ok = pat[i].equals(seg[i]);
            }
            if (ok && vars < bestVars) {
                best = route;
                bestVars = vars;
            }
        }
        if (best != null) {
            String[] pat = (String[]) best[1];
            for (int i = 0; i < seg.length; i++) if (pat[i].equals("{}")) r.p.add(seg[i]);
        }
        return best;
    }

    private void on(String method, String path, H h) {
        routes.add(new Object[]{method, path.split("/"), h});
    }

    /** Parts of a multipart body: {name, file name or null, content as ISO-8859-1 text}. */
    static List<String[]> parts(Req r) {
        List<String[]> out = new ArrayList<>();
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(r.type);
        if (!b.find()) return out;
        for (String part : new String(r.body, ISO_8859_1).split(Pattern.quote("--" + b.group(1)))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = new String(part.substring(0, h).getBytes(ISO_8859_1), UTF_8), content = part.substring(h + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            Matcher n = Pattern.compile("(?:^|[; ])name=\"([^\"]*)\"").matcher(head);
            Matcher f = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (n.find()) out.add(new String[]{n.group(1), f.find() ? f.group(1) : null, content});
        }
        return out;
    }

    static String text(List<String[]> parts, String name) {
        for (String[] p : parts) if (p[0].equals(name)) return new String(p[2].getBytes(ISO_8859_1), UTF_8);
        return "";
    }

    // ---------------------------------------------------------------- store

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int i(JsonObject o, String k) {
        try {
            return (int) Double.parseDouble(s(o, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean has(JsonObject o, String k, String v) {
        for (JsonElement e : arr(o, k)) if (e.isJsonPrimitive() && e.getAsString().equals(v)) return true;
        return false;
    }

    static JsonArray arr(JsonObject o, String k) {
        if (!o.has(k) || !o.get(k).isJsonArray()) o.add(k, new JsonArray());
        return o.getAsJsonArray(k);
    }

    static String any(String v) {
        return "全部".equals(v) ? "" : v;
    }

    static String now() {
        return LocalDateTime.now().format(FMT);
    }

    static boolean running(JsonObject o) {
        String n = now();
        return s(o, "startTime").compareTo(n) <= 0 && n.compareTo(s(o, "endTime")) <= 0;
    }

    static boolean passed(JsonObject o) {
        return !o.has("status") || i(o, "status") >= 1;
    }

    JsonArray all(String kind) {
        return db.getAsJsonArray(kind);
    }

    static String idKey(String kind) {
        return KINDS.get(kind)[0];
    }

    List<JsonObject> where(String kind, Predicate<JsonObject> f) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : all(kind)) if (f.test(e.getAsJsonObject())) l.add(e.getAsJsonObject());
        return l;
    }

    JsonObject find(String kind, String id) {
        List<JsonObject> l = where(kind, x -> s(x, idKey(kind)).equals(id));
        return l.isEmpty() ? null : l.get(0);
    }

    JsonObject get(String kind, String id) {
        JsonObject o = find(kind, id);
        if (o == null) throw new Fail("数据不存在", null);
        return o;
    }

    JsonObject add(String kind, JsonObject o) {
        o.addProperty(idKey(kind), ++nextId);
        all(kind).add(o);
        return o;
    }

    /** Removes the objects whose id is in the request body (strings or numbers) and that pass f. */
    int remove(String kind, List<String> ids, Predicate<JsonObject> f) {
        int n = 0;
        for (Iterator<JsonElement> it = all(kind).iterator(); it.hasNext(); ) {
            JsonObject o = it.next().getAsJsonObject();
            if (ids.contains(s(o, idKey(kind))) && f.test(o)) {
                it.remove();
                n++;
            }
        }
        return n;
    }

    static List<String> ids(Req r) {
        List<String> l = new ArrayList<>();
        JsonElement e = r.json();
        for (JsonElement x : e.isJsonArray() ? e.getAsJsonArray() : single(e)) l.add(x.getAsString());
        return l;
    }

    static JsonArray single(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    Predicate<JsonObject> own(Req r) {
        String me = s(r.me(), "globalId");
        return x -> s(x, "_owner").equals(me);
    }

    String district(JsonObject u) {
        String d = s(u, "_district");
        return d.isEmpty() ? s(find("school", s(u, "schoolGuid")), "districtId") : d;
    }

    /** True when user u lies in the caller's reach: scope 0 its school, 1 its district, 2 all. */
    boolean reach(JsonObject me, JsonObject u) {
        if (me == null || u == null) return false;
        if (s(me, "globalId").equals(s(u, "globalId"))) return true;
        int scope = i(me, "scope");
        if (!"教师".equals(s(me, "role"))) return false;
        return scope >= 2 || (scope == 1 ? district(u).equals(district(me))
                : !s(me, "schoolGuid").isEmpty() && s(u, "schoolGuid").equals(s(me, "schoolGuid")));
    }

    Predicate<JsonObject> mine(Req r) {
        JsonObject me = r.me();
        // 全部: the caller's own items and the passed items of the users in reach.
        return r.q.containsKey("my") && !r.my() ? own(r).or(x -> passed(x) && reach(me, find("user", s(x, "_owner")))) : own(r);
    }

    static Set<String> members(JsonObject o) {
        Set<String> m = new LinkedHashSet<>();
        for (JsonElement e : arr(o, "_joins")) m.add(s(e.getAsJsonObject(), "memberId"));
        return m;
    }

    /** The object as the app sees it: internal keys dropped, per-caller and computed fields added. */
    JsonObject view(String kind, JsonObject o, Req r) {
        JsonObject v = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet())
            if (!e.getKey().startsWith("_")) v.add(e.getKey(), e.getValue().deepCopy());
        String me = r.meId(), n = now();
        switch (kind) {
            case "notify":
                v.addProperty("read", has(o, "_readBy", me));
                break;
            case "educate":
            case "questionnaire":
                Set<String> m = members(o);
                v.addProperty("status", running(o));
                v.addProperty("joined", m.contains(me));
                v.addProperty("joinCount", m.size());
                JsonArray a = new JsonArray();
                m.forEach(a::add);
                if (kind.equals("educate")) v.add("joinArray", a);
                else if (o.has("questionSchema") && o.get("questionSchema").isJsonObject()) v.addProperty("questionSchema", o.get("questionSchema").toString());
                break;
            case "course":
                v.addProperty("videoCount", where("video", x -> s(x, "courseId").equals(s(o, "courseId")) && passed(x)).size());
                break;
            case "video":
                v.addProperty("study", has(o, "_studyBy", me));
                break;
            case "live":
                v.addProperty("liveStatus", n.compareTo(s(o, "startTime")) < 0 ? 0 : n.compareTo(s(o, "endTime")) <= 0 ? 1 : 2);
                break;
            case "consult":
                JsonObject last = null;
                for (JsonObject x : where("answer", x -> s(x, "consultId").equals(s(o, "consultId")) && !x.get("type").getAsBoolean()))
                    if (last == null || s(x, "createDate").compareTo(s(last, "createDate")) >= 0) last = x;
                v.addProperty("status", last == null ? 0 : i(last, "status"));
                break;
            default:
        }
        return v;
    }

    /** Month, date, phase, tag and keyword filters; an empty value or 全部 is no filter. */
    static boolean match(String kind, JsonObject x, Req r) {
        String date = s(x, KINDS.get(kind)[1]), y = r.q("year"), m = r.q("month");
        if (!y.isEmpty() && !m.isEmpty() && !date.startsWith(y + "/" + (m.length() == 1 ? "0" + m : m))) return false;
        if (!date.startsWith(r.q("date").replace('-', '/'))) return false;
        String ph = any(r.q("phase")), tag = any(r.q(r.q.containsKey("tag") ? "tag" : "tags"));
        if (!ph.isEmpty() && !ph.equals(s(x, "phase"))) return false;
        if (!tag.isEmpty() && !tag.equals(s(x, "tags")) && !tag.equals(s(x, "tag")) && !has(x, "tagArray", tag)) return false;
        return s(x, "title").contains(r.q("keyword"));
    }

    /** Filtered, newest first, one page of views. */
    JsonObject list(String kind, Req r, Predicate<JsonObject> f) {
        List<JsonObject> l = where(kind, x -> f.test(x) && match(kind, x, r));
        String dk = KINDS.get(kind)[1];
        l.sort(Comparator.comparing((JsonObject x) -> s(x, dk)).reversed());
        return page(l, r, kind);
    }

    /** {count, data: [items of page]}, page 1-based. */
    JsonObject page(List<JsonObject> l, Req r, String kind) {
        long limit = Math.max(1, r.qi("limit", 10)), from = (Math.max(1, r.qi("page", 1)) - 1) * limit;
        JsonArray a = new JsonArray();
        for (long k = from; k < l.size() && k < from + limit; k++) a.add(kind == null ? l.get((int) k) : view(kind, l.get((int) k), r));
        JsonObject o = new JsonObject();
        o.addProperty("count", l.size());
        o.add("data", a);
        return o;
    }

    JsonObject detail(String kind, Req r) {
        JsonObject o = get(kind, r.p.get(0));
        o.addProperty("readed", i(o, "readed") + 1);
        return view(kind, o, r);
    }

    void message(String to, int type, String targetId, String title, String content) {
        JsonObject m = new JsonObject();
        m.addProperty("_to", to);
        m.addProperty("type", type);
        m.addProperty("targetId", Integer.parseInt(targetId));
        m.addProperty("title", title);
        m.addProperty("content", content);
        m.addProperty("createDate", now());
        m.addProperty("status", 1);
        m.addProperty("readed", 0);
        add("message", m);
    }

    /** The HTML page of any stored item by id (web bodies and live rooms). */
    String html(String id) {
        JsonObject o = null;
        for (String kind : KINDS.keySet()) if (o == null && !kind.equals("user")) o = find(kind, id);
        if (o == null) return "<html><body>内容不存在</body></html>";
        StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h3>")
                .append(s(o, "title")).append("</h3><p>").append(s(o, "scopeName")).append(' ')
                .append(s(o, "publishDate")).append("</p><div>").append(s(o, "content")).append("</div>");
        for (JsonElement f : arr(o, "fileArray")) b.append("<p><a href=\"").append(f.getAsString()).append("\">").append(f.getAsString()).append("</a></p>");
        return b.append("</body></html>").toString();
    }

    long count(List<JsonObject> l, Predicate<JsonObject> f) {
        return l.stream().filter(f).count();
    }

    List<String> config(String key) {
        List<String> l = new ArrayList<>();
        for (JsonElement e : db.getAsJsonObject("config").getAsJsonArray(key)) l.add(e.getAsString());
        return l;
    }

    /** Consults whose asking member passes f. */
    List<JsonObject> consults(Predicate<JsonObject> f) {
        return where("consult", c -> {
            JsonObject u = find("user", s(c, "_owner"));
            return u != null && f.test(u);
        });
    }

    /** Members in the area a statistic asks for: schoolId, districtId, else the caller's reach. */
    Predicate<JsonObject> area(Req r) {
        JsonObject me = r.me();
        String school = r.q("schoolId"), d = r.q("districtId");
        return u -> !school.isEmpty() ? school.equals(s(u, "schoolGuid")) : !d.isEmpty() ? d.equals(district(u)) : reach(me, u);
    }

    static JsonObject kv(Map<String, Long> m) {
        JsonObject o = new JsonObject();
        JsonArray k = new JsonArray(), v = new JsonArray();
        m.forEach((key, val) -> {
            k.add(key);
            v.add(val);
        });
        o.add("keys", k);
        o.add("vals", v);
        return o;
    }

    List<JsonObject> schools(Req r) {
        return where("school", x -> s(x, "districtId").equals(r.q("districtId")));
    }

    boolean parent(JsonObject u) {
        return s(u, "permission").contains("student:parent");
    }

    // ---------------------------------------------------------------- routes

    private void routes() {
        on("PUT", "admin/{}/{}", this::admin);
        // account
        on("POST", "login/member", r -> {
            List<String[]> parts = parts(r);
            return login(text(parts, "phone"), text(parts, "password"));
        });
        on("POST", "login/support", r -> login(r.q("username"), r.q("password")));
        on("GET", "logout", r -> tokens.remove(r.token) == null ? 0 : 1);
        on("PUT", "teacher/password", r -> {
            JsonObject me = r.me(), b = r.obj();
            if (!s(me, "_password").equals(s(b, "password"))) throw new Fail("原密码错误", null);
            me.addProperty("_password", s(b, "newPassword"));
            return null;
        });
        on("PUT", "teacher/password/reset", r -> {
            JsonObject b = r.obj();
            String sn = s(b, "teacherSn");
            List<JsonObject> l = where("user", u -> !sn.isEmpty() && (sn.equals(s(u, "teacherSn")) || sn.equals(s(u, "_login"))));
            if (l.isEmpty()) throw new Fail("用户不存在", null);
            if (s(b, "newPassword").isEmpty()) throw new Fail("请输入新密码", null);
            l.get(0).addProperty("_password", s(b, "newPassword"));
            return null;
        });
        on("GET", "member/join", r -> {
            String me = s(r.me(), "globalId");
            JsonObject o = new JsonObject();
            o.addProperty("educateCount", where("educate", x -> members(x).contains(me)).size());
            o.addProperty("counselCount", where("consult", x -> s(x, "_owner").equals(me)).size());
            o.addProperty("notifyCount", where("notify", x -> has(x, "joinArray", me)).size());
            return o;
        });
        on("GET", "growth", r -> i(r.me(), "_growth"));
        on("POST", "growth", r -> {
            JsonObject me = r.me();
            String today = now().substring(0, 10);
            if (today.equals(s(me, "_checkin"))) throw new Fail("今日已签到", null);
            me.addProperty("_checkin", today);
            me.addProperty("_growth", i(me, "_growth") + 1);
            return i(me, "_growth");
        });
        on("GET", "growth/times", r -> {
            List<JsonObject> l = where("growth", own(r));
            JsonObject o = new JsonObject();
            o.addProperty("lessonCount", count(l, x -> s(x, "tag").equals("听课")));
            o.addProperty("teachCount", count(l, x -> s(x, "tag").equals("授课")));
            return o;
        });
        on("GET", "growth/{}", r -> list("growth", r, own(r).and(x -> s(x, "typeId").equals(r.p.get(0)))));
        on("DELETE", "growth", r -> {
            JsonElement b = r.json();
            return remove("growth", b.isJsonObject() ? List.of(s(b.getAsJsonObject(), "growthId")) : ids(r), own(r));
        });

        // config, menu, version
        on("GET", "menu", r -> db.get("menu"));
        on("GET", "type", r -> db.get("type"));
        on("GET", "type/{}", r -> db.get("type"));
        for (String c : new String[]{"phase", "policy/tag", "consult/tag", "resource/tag", "course/tag"})
            on("GET", "config/" + c, r -> config(c));
        on("GET", "version", r -> {
            JsonObject v = db.getAsJsonObject("version");
            if (!newer(s(v, "version"), r.q("version"))) throw new Fail("已是最新版本", null);
            return v;
        });

        // districts and schools
        on("GET", "manager/district/search", r -> {
            JsonObject me = r.me();
            return where("district", d -> i(me, "scope") >= 2 || !"教师".equals(s(me, "role")) || s(d, "globalId").equals(district(me)));
        });
        on("GET", "manager/school/{}", r -> where("school", x -> s(x, "districtId").equals(r.p.get(0))));

        // notices
        on("GET", "notify", r -> list("notify", r, x -> true));
        on("GET", "notify/publisher", r -> list("notify", r, mine(r)));
        on("GET", "notify/member", r -> {
            String me = s(r.me(), "globalId");
            return list("notify", r, x -> has(x, "joinArray", me));
        });
        on("GET", "notify/{}", r -> {
            JsonObject o = get("notify", r.p.get(0));
            if (r.u != null && !has(o, "_readBy", r.meId())) arr(o, "_readBy").add(r.meId());
            return view("notify", o, r);
        });
        on("POST", "notify/join", r -> {
            String me = s(r.me(), "globalId");
            JsonObject o = get("notify", s(r.obj(), "notifyId"));
            JsonArray j = arr(o, "joinArray");
            if (has(o, "joinArray", me)) throw new Fail("您已报名", null);
            if (i(o, "maximum") > 0 && j.size() >= i(o, "maximum")) throw new Fail("报名人数已满", null);
            if (!s(o, "endTime").isEmpty() && s(o, "endTime").compareTo(now()) < 0) throw new Fail("报名已结束", null);
            j.add(me);
            return null;
        });
        on("DELETE", "notify/member", r -> {
            String me = s(r.me(), "globalId");
            List<String> ids = ids(r);
            for (JsonObject o : where("notify", x -> ids.contains(s(x, "notifyId")))) arr(o, "joinArray").remove(new JsonPrimitive(me));
            return null;
        });
        on("DELETE", "notify/publisher", r -> remove("notify", ids(r), own(r)));

        // policies, broadcasts, resources
        on("GET", "policy", r -> list("policy", r, StubServer::passed));
        on("GET", "policy/publisher", r -> list("policy", r, mine(r)));
        on("GET", "policy/{}", r -> detail("policy", r));
        on("DELETE", "policy/publisher", r -> remove("policy", ids(r), own(r)));
        on("GET", "broadcast", r -> list("broadcast", r, StubServer::passed));
        on("GET", "broadcast/publisher", r -> list("broadcast", r, mine(r)));
        on("GET", "broadcast/{}", r -> detail("broadcast", r));
        on("DELETE", "broadcast/publisher", r -> remove("broadcast", ids(r), own(r)));
        on("GET", "resource", r -> list("resource", r, StubServer::passed));
        on("GET", "resource/publisher", r -> list("resource", r, mine(r)));
        on("GET", "resource/{}", r -> detail("resource", r));
        on("DELETE", "resource/publisher", r -> remove("resource", ids(r), own(r)));

        // lives, courses, videos, articles
        on("GET", "live", r -> list("live", r, x -> true));
        on("GET", "live/publisher", r -> list("live", r, mine(r)));
        on("GET", "live/{}", r -> detail("live", r));
        on("DELETE", "live/publisher", r -> remove("live", ids(r), own(r)));
        on("GET", "course", r -> list("course", r, x -> true));
        on("GET", "course/publisher", r -> list("course", r, mine(r)));
        on("GET", "course/{}", r -> list("video", r, x -> s(x, "courseId").equals(r.p.get(0)) && passed(x)));
        on("GET", "course/video/publisher/{}", r -> list("video", r, mine(r).and(x -> s(x, "courseId").equals(r.p.get(0)))));
        on("GET", "course/video/{}", r -> {
            JsonObject o = get("video", r.p.get(0));
            if (r.u != null && !has(o, "_studyBy", r.meId())) arr(o, "_studyBy").add(r.meId());
            return detail("video", r);
        });
        on("DELETE", "course/video/publisher", r -> remove("video", ids(r), own(r)));
        on("GET", "article", r -> {
            Predicate<JsonObject> f = r.q("myPublish").equals("true") ? own(r) : x -> true;
            return list("article", r, f.and(x -> r.q("typeId").isEmpty() || r.q("typeId").equals(s(x, "typeId"))));
        });
        on("GET", "article/{}", r -> detail("article", r));
        on("DELETE", "article", r -> remove("article", ids(r), own(r)));

        // collaborative education
        on("GET", "educate", r -> list("educate", r, x -> true));
        on("GET", "educate/publisher", r -> list("educate", r, mine(r)));
        on("GET", "educate/member", r -> {
            String me = s(r.me(), "globalId");
            return list("educate", r, x -> members(x).contains(me));
        });
        on("GET", "educate/{}", r -> {
            JsonObject o = get("educate", r.p.get(0)), v = view("educate", o, r);
            boolean teacher = r.u != null && "教师".equals(s(r.u, "role"));
            JsonArray j = new JsonArray();
            for (JsonElement e : arr(o, "_joins")) if (teacher || s(e.getAsJsonObject(), "memberId").equals(r.meId())) j.add(e);
            v.add("joinArray", j);
            return v;
        });
        on("POST", "educate/join", r -> {
            JsonObject me = r.me();
            JsonArray b = r.json().getAsJsonArray();
            if (b.size() == 0) throw new Fail("请填写内容", null);
            JsonObject o = get("educate", s(b.get(0).getAsJsonObject(), "educateId"));
            if (members(o).contains(s(me, "globalId"))) throw new Fail("您已参与过该活动", null);
            if (!running(o)) throw new Fail("活动不在进行中", null);
            for (JsonElement e : b) {
                JsonObject j = e.getAsJsonObject();
                j.addProperty("memberId", s(me, "globalId"));
                j.addProperty("educateId", i(o, "educateId"));
                arr(o, "_joins").add(j);
            }
            return null;
        });
        on("GET", "educate/join", r -> {
            JsonObject o = get("educate", r.q("educateId"));
            JsonArray a = new JsonArray();
            for (String m : members(o)) {
                JsonObject u = find("user", m);
                if (u == null || !r.q("schoolId").isEmpty() && !r.q("schoolId").equals(s(u, "schoolGuid"))) continue;
                JsonObject st = new JsonObject();
                st.addProperty("studentId", m);
                st.addProperty("studentName", s(u, "name"));
                a.add(st);
            }
            return a;
        });
        on("DELETE", "educate/member", r -> quit("educate", r));
        on("DELETE", "educate/publisher", r -> remove("educate", ids(r), own(r)));

        // questionnaires
        on("GET", "questionnaire", r -> list("questionnaire", r, x -> true));
        on("GET", "questionnaire/publisher", r -> list("questionnaire", r, mine(r)));
        on("GET", "questionnaire/joined", r -> {
            String me = s(r.me(), "globalId");
            return list("questionnaire", r, x -> members(x).contains(me));
        });
        on("GET", "questionnaire/{}", r -> view("questionnaire", get("questionnaire", r.p.get(0)), r));
        on("POST", "questionnaire/answer", r -> {
            JsonObject me = r.me();
            JsonArray b = r.json().getAsJsonArray();
            if (b.size() == 0) throw new Fail("请填写问卷", null);
            JsonObject o = get("questionnaire", s(b.get(0).getAsJsonObject(), "questionnaireId"));
            if (members(o).contains(s(me, "globalId"))) throw new Fail("您已提交过该问卷", null);
            if (!running(o)) throw new Fail("问卷不在进行中", null);
            for (JsonElement e : b) {
                e.getAsJsonObject().addProperty("memberId", s(me, "globalId"));
                arr(o, "_joins").add(e);
            }
            return null;
        });
        on("GET", "questionnaire/answer/{}", r -> {
            JsonObject me = r.me(), o = get("questionnaire", r.p.get(0));
            JsonArray a = new JsonArray();
            for (JsonElement e : arr(o, "_joins")) {
                JsonObject j = e.getAsJsonObject();
                if (!"教师".equals(s(me, "role")) && !s(j, "memberId").equals(s(me, "globalId"))) continue;
                JsonObject x = new JsonObject();
                x.addProperty("fieldName", s(j, "fieldName"));
                x.add("values", arr(j, "values"));
                a.add(x);
            }
            return a;
        });
        on("DELETE", "questionnaire", r -> quit("questionnaire", r));
        on("DELETE", "questionnaire/publisher", r -> remove("questionnaire", ids(r), own(r)));

        // consults and answers
        on("GET", "consult", r -> {
            if (!r.my()) return list("consult", r, x -> i(x, "focus") == 1);
            return r.u == null ? page(new ArrayList<>(), r, null) : list("consult", r, own(r));
        });
        on("GET", "consult/{}", r -> detail("consult", r));
        on("POST", "consult", r -> {
            JsonObject me = r.me(), b = r.obj(), c = new JsonObject();
            if (s(b, "title").trim().isEmpty()) throw new Fail("请输入问题", null);
            for (String k : new String[]{"title", "content", "phase", "tagArray"}) if (b.has(k)) c.add(k, b.get(k));
            c.addProperty("_owner", s(me, "globalId"));
            c.addProperty("memberName", s(me, "name"));
            c.addProperty("createDate", now());
            c.addProperty("readed", 0);
            c.addProperty("focus", 0);
            c.addProperty("reason", "");
            c.addProperty("evaluate", "");
            c.addProperty("_expert", nextExpert(new JsonArray()));
            return add("consult", c).get("consultId");
        });
        on("DELETE", "consult", r -> {
            int n = remove("consult", ids(r), own(r));
            for (Iterator<JsonElement> it = all("answer").iterator(); it.hasNext(); )
                if (find("consult", s(it.next().getAsJsonObject(), "consultId")) == null) it.remove();
            return n;
        });
        on("GET", "consult/expert", r -> {
            String me = s(r.me(), "globalId");
            boolean pending = !"false".equals(r.q("pending"));
            return list("consult", r, x -> s(x, "_expert").equals(me) && answered(x, me) != pending);
        });
        on("GET", "consult/expert2", r -> {
            String me = s(r.me(), "globalId");
            return list("consult", r, x -> answered(x, me));
        });
        on("PUT", "consult/expert", r -> {
            JsonObject me = r.me(), c = get("consult", s(r.obj(), "targetId"));
            JsonArray tried = arr(c, "_tried");
            if (!has(c, "_tried", s(me, "globalId"))) tried.add(s(me, "globalId"));
            String next = nextExpert(tried);
            if (next.isEmpty()) throw new Fail("暂无其他专家可以求助", null);
            c.addProperty("_expert", next);
            message(next, 5, s(c, "consultId"), "求助：" + s(c, "title"), s(me, "name") + "向您求助");
            return null;
        });
        on("PUT", "consult/focus", r -> {
            r.me();
            JsonObject c = get("consult", s(r.obj(), "targetId"));
            if (i(c, "focus") == 1) throw new Fail("已是焦点问题", null);
            c.addProperty("focus", 2);
            return null;
        });
        on("POST", "consult/evaluate", r -> {
            r.me();
            JsonObject c = get("consult", r.json().getAsString());
            message(s(c, "_owner"), 4, s(c, "consultId"), "待评价：" + s(c, "title"), "请对专家的解答进行评价");
            return null;
        });
        on("PUT", "consult/evaluate", r -> {
            JsonObject b = r.obj(), c = get("consult", s(b, "consultId"));
            if (!s(c, "_owner").equals(s(r.me(), "globalId"))) throw new Fail("只能评价自己的问题", null);
            c.addProperty("evaluate", s(b, "content"));
            return null;
        });
        on("GET", "answer", r -> answers(r, a -> a.get("type").getAsBoolean() || i(a, "status") == 1));
        on("GET", "answer/expert", r -> answers(r, a -> a.get("type").getAsBoolean() || i(a, "status") == 1 || s(a, "memberId").equals(r.meId())));
        on("POST", "answer", r -> {
            JsonObject me = r.me(), b = r.obj(), c = get("consult", s(b, "consultId")), a = new JsonObject();
            boolean expert = "专家".equals(s(me, "userType"));
            a.addProperty("consultId", i(c, "consultId"));
            a.addProperty("content", s(b, "content"));
            a.add("fileArray", arr(b, "fileArray"));
            a.addProperty("type", !expert);
            a.addProperty("createDate", now());
            a.addProperty("memberId", s(me, "globalId"));
            a.addProperty("memberName", s(me, "name"));
            a.addProperty("status", expert ? 0 : 1);
            a.addProperty("reason", "");
            add("answer", a);
            if (expert) message(s(c, "_owner"), 7, s(c, "consultId"), "已解答：" + s(c, "title"), s(b, "content"));
            else message(s(c, "_expert"), 5, s(c, "consultId"), "追问：" + s(c, "title"), s(b, "content"));
            return null;
        });

        // analysis
        on("GET", "analyze/count", r -> {
            JsonObject me = r.me(), o = new JsonObject();
            Predicate<JsonObject> in = x -> reach(me, find("user", s(x, "_owner")));
            o.addProperty("memberCount", where("user", u -> parent(u) && reach(me, u)).size());
            o.addProperty("notifyCount", where("notify", in).size());
            o.addProperty("courseCount", where("course", in).size());
            o.addProperty("educateCount", where("educate", in).size());
            return o;
        });
        on("GET", "analyze/consult", r -> {
            List<JsonObject> cs = consults(area(r));
            JsonObject o = new JsonObject();
            JsonArray keys = new JsonArray();
            for (String ph : config("phase")) keys.add(ph);
            o.add("keys", keys);
            String[] names = {"ok", "so", "no"}, marks = {"满意", "一般", "不满意"};
            for (int k = 0; k < 3; k++) {
                JsonArray a = new JsonArray();
                for (String ph : config("phase")) {
                    String mark = marks[k];
                    a.add(count(cs, c -> ph.equals(s(c, "phase")) && mark.equals(s(c, "evaluate"))));
                }
                o.add(names[k], a);
            }
            return o;
        });
        on("GET", "analyze/consult2", r -> gender(consults(area(r))));
        on("GET", "analyze/gender/times", r -> gender(consults(area(r))));
        on("GET", "analyze/consult3", r -> {
            List<JsonObject> cs = consults(area(r));
            Map<String, Long> m = new LinkedHashMap<>();
            for (String t : config("consult/tag")) m.put(t, count(cs, c -> has(c, "tagArray", t)));
            return kv(m);
        });
        on("GET", "analyze/phase/times", r -> {
            List<JsonObject> cs = consults(area(r));
            Map<String, Long> m = new LinkedHashMap<>();
            for (String ph : config("phase")) m.put(ph, count(cs, c -> ph.equals(s(c, "phase"))));
            return kv(m);
        });
        on("GET", "analyze/district/times", r -> {
            r.me();
            Map<String, Long> m = new LinkedHashMap<>();
            for (JsonObject sc : schools(r)) m.put(s(sc, "name"), (long) consults(u -> s(u, "schoolGuid").equals(s(sc, "id"))).size());
            return kv(m);
        });
        on("GET", "analyze/answer/times", r -> {
            r.me();
            Map<String, Long> m = new LinkedHashMap<>();
            for (JsonObject sc : schools(r)) {
                List<String> ids = new ArrayList<>();
                for (JsonObject c : consults(u -> s(u, "schoolGuid").equals(s(sc, "id")))) ids.add(s(c, "consultId"));
                m.put(s(sc, "name"), count(where("answer", a -> ids.contains(s(a, "consultId"))), a -> !a.get("type").getAsBoolean()));
            }
            return kv(m);
        });
        on("GET", "analyze/educate/times", r -> {
            r.me();
            JsonArray a = new JsonArray();
            for (JsonObject sc : schools(r)) {
                long n = 0;
                for (JsonObject e : where("educate", x -> true))
                    for (String m : members(e)) if (s(find("user", m), "schoolGuid").equals(s(sc, "id"))) n++;
                JsonObject o = new JsonObject();
                o.addProperty("schoolName", s(sc, "name"));
                o.addProperty("count", n);
                a.add(o);
            }
            return a;
        });
        on("GET", "analyze/educate/join", r -> {
            JsonObject me = r.me();
            JsonArray a = new JsonArray();
            for (JsonObject u : where("user", u -> parent(u) && reach(me, u))) {
                JsonObject o = new JsonObject();
                o.addProperty("memberName", s(u, "name"));
                o.addProperty("joinCount", where("educate", e -> members(e).contains(s(u, "globalId"))).size());
                a.add(o);
            }
            return a;
        });

        // messages and uploads
        on("GET", "message", r -> {
            String me = s(r.me(), "globalId");
            JsonObject page = list("message", r, m -> s(m, "_to").equals(me));
            for (JsonElement e : page.getAsJsonArray("data"))
                get("message", s(e.getAsJsonObject(), "messageId")).addProperty("readed", 1);
            return page;
        });
        on("GET", "message/unread", r -> {
            if (r.u == null) throw new Fail("请先登录", 0);
            String me = s(r.me(), "globalId");
            return where("message", m -> s(m, "_to").equals(me) && i(m, "readed") != 1).size();
        });
        on("POST", "upload/files", r -> {
            r.me();
            List<String> urls = new ArrayList<>();
            for (String[] p : parts(r)) {
                if (p[1] == null) continue;
                String name = UUID.randomUUID().toString().replace("-", "") + "-" + p[1];
                files.put(name, p[2].getBytes(ISO_8859_1));
                urls.add(base + "files/" + name);
            }
            if (urls.isEmpty()) throw new Fail("没有上传文件", null);
            return urls;
        });
    }

    /** Stub-only review route that the app never calls: merges the body's fields into a stored object (or into a single one, e.g. version). */
    private Object admin(Req r) {
        JsonObject o = db.get(r.p.get(0)).isJsonObject() ? db.getAsJsonObject(r.p.get(0)) : get(r.p.get(0), r.p.get(1));
        for (Map.Entry<String, JsonElement> e : r.obj().entrySet()) o.add(e.getKey(), e.getValue());
        return view(r.p.get(0), o, r);
    }

    private Object login(String name, String encoded) {
        List<JsonObject> l = where("user", u -> s(u, "_login").equals(name));
        String pw;
        try {
            pw = new String(Base64.getMimeDecoder().decode(encoded.replace("@JZXX@", "").replaceAll("\\s", "")), UTF_8);
        } catch (IllegalArgumentException e) {
            pw = null;
        }
        if (l.isEmpty() || !s(l.get(0), "_password").equals(pw)) throw new Fail("用户名或密码错误", null);
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, s(l.get(0), "globalId"));
        JsonObject d = new JsonObject(), u = view("user", l.get(0), new Req());
        u.remove("permission");
        d.addProperty("token", token);
        d.add("user", u);
        d.add("permission", arr(l.get(0), "permission"));
        return d;
    }

    static boolean newer(String stored, String asked) {
        String[] a = stored.split("\\."), b = asked.split("\\.");
        for (int k = 0; k < Math.max(a.length, b.length); k++) {
            int x = k < a.length ? num(a[k]) : 0, y = k < b.length ? num(b[k]) : 0;
            if (x != y) return x > y;
        }
        return false;
    }

    static int num(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The expert with the fewest consults, leaving out those already tried. */
    private String nextExpert(JsonArray tried) {
        String best = "";
        long fewest = Long.MAX_VALUE;
        for (JsonObject u : where("user", u -> "专家".equals(s(u, "userType")) && !tried.contains(u.get("globalId")))) {
            long n = where("consult", c -> s(c, "_expert").equals(s(u, "globalId"))).size();
            if (n < fewest) {
                fewest = n;
                best = s(u, "globalId");
            }
        }
        return best;
    }

    private boolean answered(JsonObject consult, String expert) {
        return !where("answer", a -> s(a, "consultId").equals(s(consult, "consultId")) && s(a, "memberId").equals(expert)).isEmpty();
    }

    private JsonObject answers(Req r, Predicate<JsonObject> f) {
        List<JsonObject> l = where("answer", a -> s(a, "consultId").equals(r.q("consultId")) && f.test(a));
        l.sort(Comparator.comparing(a -> s(a, "createDate")));
        return page(l, r, "answer");
    }

    /** Drops the caller's participation (joins or answers) in the listed items. */
    private Object quit(String kind, Req r) {
        String me = s(r.me(), "globalId");
        List<String> ids = ids(r);
        for (JsonObject o : where(kind, x -> ids.contains(s(x, idKey(kind))))) {
            for (Iterator<JsonElement> it = arr(o, "_joins").iterator(); it.hasNext(); )
                if (s(it.next().getAsJsonObject(), "memberId").equals(me)) it.remove();
        }
        return null;
    }

    private JsonObject gender(List<JsonObject> cs) {
        Map<String, Long> m = new LinkedHashMap<>();
        for (String g : new String[]{"男", "女"}) m.put(g, count(cs, c -> g.equals(s(find("user", s(c, "_owner")), "_gender"))));
        return kv(m);
    }
}
