// Stand-in for the document-archive server that cannot be had: a small real HTTP server on
// 127.0.0.1 that answers the app's api/ calls from seed.json, kept in memory, and serves the
// photos saved through FormSave under public/upload/files/.
package archive;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.regex.*;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class ArchiveServer {
    /** The keys of a user that the app is given (no password). */
    static final String[] USER = {"user_id", "role_id", "dep_id", "cat_id", "em_num", "name", "email",
            "user_mob", "created_at", "updated_at", "username", "em_name", "em_sup"};
    static final String FILES = "/public/upload/files/";

    private final JSONArray users, forms;
    private final Path dir;
    private final HttpServer http;
    private int saved; // files written, for unique names

    /** Loads a fresh copy of the seed; port 0 takes any free port. */
    public ArchiveServer(int port) {
        try {
            JSONObject seed = new JSONObject(new String(
                    ArchiveServer.class.getResourceAsStream("/archive/seed.json").readAllBytes(), UTF_8));
            users = seed.getJSONArray("users");
            forms = seed.getJSONArray("forms");
            // Give every element the fields of a FormShow row.
            for (int i = 0; i < forms.length(); i++) {
                JSONObject f = forms.getJSONObject(i);
                JSONArray es = f.getJSONArray("elements");
                for (int j = 0; j < es.length(); j++) {
                    JSONObject e = es.getJSONObject(j);
                    String type = e.getString("e_type");
                    e.put("fe_id", f.getInt("form_id") * 10 + j + 1).put("form_id", f.getInt("form_id"))
                            .put("created_at", seed.getString("elements_created_at"))
                            .put("updated_at", seed.getString("elements_created_at"))
                            .put("e_element", type.equals("textarea") ? "textarea" : "input")
                            .put("multi", type.equals("file") ? 1 : 0)
                            .put("e_required", e.optInt("e_required")).put("e_exp_date", e.optInt("e_exp_date"))
                            .put("e_notification_days", e.optInt("e_notification_days"));
                }
            }
            // Each user's saved values go by e_id: {"v": value, "exp": "yyyy-MM-dd" if any}.
            for (int i = 0; i < users.length(); i++) {
                JSONObject u = users.getJSONObject(i), vals = new JSONObject();
                JSONArray seeded = (JSONArray) u.remove("values");
                for (int j = 0; j < seeded.length(); j++) {
                    JSONObject s = seeded.getJSONObject(j), v = new JSONObject().put("v", s.getString("value"));
                    if (s.has("exp_in_days"))
                        v.put("exp", LocalDate.now().plusDays(s.getInt("exp_in_days")).toString());
                    vals.put(s.getString("e_id"), v);
                }
                u.put("vals", vals);
            }
            dir = Files.createTempDirectory("archive-files");
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("archive server: " + e, e);
        }
        http.createContext("/api/", this::api);
        http.createContext(FILES, this::file);
    }

    /** Starts serving and returns the base URL, e.g. http://127.0.0.1:8080/ */
    public String start() {
        http.start();
        return "http://127.0.0.1:" + getPort() + "/";
    }

    /** Stops serving and deletes the saved files. */
    public void stop() {
        http.stop(0);
        try (var files = Files.list(dir)) {
            for (Path p : (Iterable<Path>) files::iterator) Files.delete(p);
            Files.delete(dir);
        } catch (IOException ignored) {
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public static void main(String[] args) {
        System.out.println(new ArchiveServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).start());
    }

    private void api(HttpExchange x) throws IOException {
        String out;
        try {
            JSONObject o = answer(x.getRequestURI().getPath().substring(5), params(x));
            out = o == null ? null : o.toString();
        } catch (Exception e) { // bad ids, bad JSON in data, a file that could not be written
            out = "{\"status\":0,\"data\":null}";
        }
        if (out == null) send(x, 404, "no such api".getBytes(UTF_8), "text/plain");
        else send(x, 200, out.getBytes(UTF_8), "application/json; charset=utf-8");
    }

    private JSONObject answer(String api, Map<String, String> p) throws Exception {
        JSONObject u = user(p.get("user_id")), f = form(u, p.get("form_id"));
        switch (api) {
            case "LoginUser":
                for (int i = 0; i < users.length(); i++) {
                    JSONObject o = users.getJSONObject(i);
                    if (o.getString("username").equals(p.get("username")) && o.getString("password").equals(p.get("password")))
                        return ok(1, new JSONObject(o, USER));
                }
                return ok(0, null);
            case "ForgetPassword": // recover is a mail or a mobile number
                String r = p.getOrDefault("recover", "").trim();
                for (int i = 0; i < users.length(); i++) {
                    JSONObject o = users.getJSONObject(i);
                    if (!r.isEmpty() && (r.equalsIgnoreCase(o.getString("email")) || r.equals(o.getString("user_mob"))))
                        return ok(1, null);
                }
                return ok(0, null);
            case "EditUserPassword":
                if (u == null || !u.getString("password").equals(p.get("cpassword")))
                    return ok(0, null);
                u.put("password", p.get("npassword"));
                return ok(1, null);
            case "EditUserInfo":
                if (u == null) return ok(0, null);
                String[][] fields = {{"username", "username"}, {"name", "name"}, {"mobile", "user_mob"},
                        {"email", "email"}, {"division_name", "em_sup"}, {"job_title", "em_name"}};
                for (String[] k : fields)
                    if (p.containsKey(k[0])) u.put(k[1], p.get(k[0]));
                u.put("updated_at", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
                return ok(1, new JSONObject(u, USER));
            case "GetMyDocuments":
            case "expireDocuments":
                if (u == null) return ok(0, null);
                String type = p.getOrDefault("type", "");
                int want = api.equals("GetMyDocuments") ? -1 : type.contains("expire") ? 3 : type.contains("nearly") ? 2 : 0;
                if (want == 0) return ok(0, null);
                int limit = p.containsKey("limit") ? Integer.parseInt(p.get("limit").trim()) : Integer.MAX_VALUE;
                JSONArray rows = new JSONArray();
                for (JSONObject g : forms(u)) {
                    int[] c = scan(u, g);
                    if (rows.length() < limit && (want < 0 || c[want] > 0))
                        rows.put(new JSONObject(u, USER).put("fd_id", g.getInt("fd_id")).put("form_id", g.getInt("form_id"))
                                .put("form_name", g.getString("form_name"))
                                .put("form_name_en", g.getString("form_name_en")).put("is_active", g.getInt("is_active"))
                                .put("read_only", g.optInt("read_only")).put("percentage", percent(c)));
                }
                return ok(1, new JSONObject().put("forms", rows));
            case "UserSummery":
                if (u == null) return ok(0, null);
                int[] all = new int[4];
                for (JSONObject g : forms(u)) {
                    int[] c = scan(u, g);
                    for (int i = 0; i < 4; i++) all[i] += c[i];
                }
                return ok(1, new JSONObject().put("percentage", percent(all)).put("nearly", all[2]).put("expire", all[3]));
            case "FormShow":
                if (f == null) return ok(0, null);
                JSONArray es = f.getJSONArray("elements"), out = new JSONArray();
                for (int i = 0; i < es.length(); i++) {
                    JSONObject e = es.getJSONObject(i), v = val(u, e);
                    out.put(new JSONObject(e.toString()).put("fs_value", v == null ? "" : v.getString("v"))
                            .put("fs_exp_date", v != null && v.has("exp") ? v.get("exp") : JSONObject.NULL));
                }
                return ok(1, new JSONObject().put("elements", out));
            case "FormSave":
                if (f == null) return ok(0, null);
                JSONArray data = new JSONArray(p.getOrDefault("data", "[]"));
                for (int i = 0; i < data.length(); i++) {
                    JSONObject d = data.getJSONObject(i), e = element(f, d.optString("id"));
                    if (e == null) continue; // no element of this form
                    JSONObject v = val(u, e);
                    if (v == null) u.getJSONObject("vals").put(e.getString("e_id"), v = new JSONObject().put("v", ""));
                    boolean file = e.getString("e_type").equals("file");
                    String value = file ? store(d.optString("value"), u.getInt("user_id"), e.getInt("e_id")) : d.optString("value");
                    if (!file || !value.isEmpty()) v.put("v", value); // no image left: the files stay
                    String exp = d.optString("expire");
                    // The app sends "2026-3-5" when no date was picked, "2026-03-05" from its picker.
                    if (e.getInt("e_exp_date") == 1 && exp.matches("\\d{4}-\\d{1,2}-\\d{1,2}"))
                        v.put("exp", LocalDate.parse(exp, DateTimeFormatter.ofPattern("yyyy-M-d")).toString());
                }
                return ok(1, null);
            default:
                return null;
        }
    }

    private static JSONObject ok(int status, Object data) throws JSONException {
        return new JSONObject().put("status", status).put("data", data == null ? JSONObject.NULL : data);
    }

    private JSONObject user(String id) throws JSONException {
        for (int i = 0; id != null && i < users.length(); i++)
            if (users.getJSONObject(i).getString("user_id").equals(id.trim())) return users.getJSONObject(i);
        return null;
    }

    /** The active forms of the user's department and category, by form_id. */
    private List<JSONObject> forms(JSONObject u) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < forms.length(); i++) {
            JSONObject f = forms.getJSONObject(i);
            if (f.getInt("is_active") == 1 && f.getInt("dep_id") == u.getInt("dep_id") && f.getInt("cat_id") == u.getInt("cat_id"))
                list.add(f);
        }
        list.sort(Comparator.comparingInt(f -> f.optInt("form_id")));
        return list;
    }

    /** The form of that id if the user may see it, else null. */
    private JSONObject form(JSONObject u, String id) throws JSONException {
        if (u != null && id != null)
            for (JSONObject f : forms(u)) if (f.getString("form_id").equals(id.trim())) return f;
        return null;
    }

    /** The user's saved value of an element, or null. */
    private static JSONObject val(JSONObject u, JSONObject e) throws JSONException {
        return u.getJSONObject("vals").optJSONObject(e.getString("e_id"));
    }

    private static JSONObject element(JSONObject f, String id) throws JSONException {
        JSONArray es = f.getJSONArray("elements");
        for (int i = 0; i < es.length(); i++)
            if (es.getJSONObject(i).getString("e_id").equals(id.trim())) return es.getJSONObject(i);
        return null;
    }

    /** {filled, elements, nearly, expired} of a form for a user. */
    private static int[] scan(JSONObject u, JSONObject f) throws JSONException {
        JSONArray es = f.getJSONArray("elements");
        int[] c = {0, es.length(), 0, 0};
        LocalDate today = LocalDate.now();
        for (int i = 0; i < es.length(); i++) {
            JSONObject e = es.getJSONObject(i), v = val(u, e);
            if (v == null) continue;
            if (!v.getString("v").isEmpty()) c[0]++;
            if (!v.has("exp")) continue;
            LocalDate d = LocalDate.parse(v.getString("exp"));
            if (d.isBefore(today)) c[3]++;
            else if (!d.isAfter(today.plusDays(e.getInt("e_notification_days")))) c[2]++;
        }
        return c;
    }

    private static int percent(int[] c) {
        return c[1] == 0 ? 0 : 100 * c[0] / c[1];
    }

    /**
     * Writes the PNG/JPEG images of "A,B," (Base64 each) and returns their names joined by "|";
     * a part that is no such image fails the save.
     */
    private String store(String value, int user, int element) throws IOException {
        StringBuilder names = new StringBuilder();
        for (String part : value.split(",")) {
            if (part.trim().isEmpty()) continue; // after the trailing comma
            byte[] b = Base64.getMimeDecoder().decode(part.trim());
            boolean png = b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G';
            boolean jpg = b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8 && (b[2] & 0xff) == 0xff;
            if (!png && !jpg) throw new IOException("not a PNG or JPEG image");
            String name = "u" + user + "_e" + element + "_" + ++saved + (png ? ".png" : ".jpg");
            Files.write(dir.resolve(name), b);
            names.append(names.length() > 0 ? "|" : "").append(name);
        }
        return names.toString();
    }

    private void file(HttpExchange x) throws IOException {
        String name = x.getRequestURI().getPath().substring(FILES.length());
        Path p = dir.resolve(name);
        if (!name.matches("[\\w-]+\\.(png|jpg)") || !Files.isRegularFile(p))
            send(x, 404, "no such file".getBytes(UTF_8), "text/plain");
        else send(x, 200, Files.readAllBytes(p), name.endsWith(".png") ? "image/png" : "image/jpeg");
    }

    /** The fields of a multipart/form-data or url-encoded body, and of the query string. */
    private static Map<String, String> params(HttpExchange x) throws IOException {
        Map<String, String> p = new HashMap<>();
        String body = new String(x.getRequestBody().readAllBytes(), ISO_8859_1);
        String type = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (type.startsWith("multipart/form-data") && m.find()) {
            for (String part : body.split("--" + Pattern.quote(m.group(1)))) {
                int h = part.indexOf("\r\n\r\n");
                Matcher n = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
                if (n.find()) p.put(utf8(n.group(1)), utf8(part.substring(h + 4, part.length() - (part.endsWith("\r\n") ? 2 : 0))));
            }
            body = "";
        }
        for (String kv : (body + "&" + x.getRequestURI().getRawQuery()).split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.putIfAbsent(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
        return p;
    }

    private static String utf8(String latin1) {
        return new String(latin1.getBytes(ISO_8859_1), UTF_8);
    }

    private static void send(HttpExchange x, int code, byte[] b, String type) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, b.length);
        x.getResponseBody().write(b);
        x.close();
    }
}
