/*
 * Stand-in for the visitor portal server (the real one can't be had): keeps devices, categories,
 * lists, checklists, visits and answers in memory, seeded from stubs/portal-seed.json.
 *
 * It also serves a plain stand-in for Google Vision OCR (POST vision/v1/images:annotate) whose text
 * is computed from the posted image bytes.
 * Login checks the password and issues an HS256 JWT with payload {"data":{"id":..},"exp":..}, but its
 * services never list "Visitor Management": the app's licence check stays in force.
 * Every POST body is read as form-urlencoded or multipart/form-data (by Content-Type); Vision as JSON.
 */
package portalstub;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import org.json.JSONArray;
import org.json.JSONObject;

public final class PortalStub {
    /** Visit logs: text fields, id, status open/closed, checkin_time/checkout_time, covid_status,
     *  "file:&lt;part&gt;" = byte sizes (comma list), checkout text fields as "checkout:&lt;name&gt;". */
    public final List<Map<String, String>> visits = Collections.synchronizedList(new ArrayList<>());
    /** Answers from api/answer.json: text fields, id, "file:&lt;part&gt;" = byte sizes. */
    public final List<Map<String, String>> answers = Collections.synchronizedList(new ArrayList<>());
    /** "METHOD path" of every request in order, path without the leading "/" or the query. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /** The seed as loaded from stubs/portal-seed.json. */
    public final JSONObject seed;

    /** Question type names by question_type_id (1, 3, 6, 9 are known from the app; the rest follow on). */
    static final List<String> TYPES = List.of("", "YesNo", "Checkbox", "DropDown", "Photo", "Signature", "Text",
            "Information", "ScanBarcode", "YesNoComment", "ScanNfc", "OCR", "VoiceNote", "Overlay", "GroupQuestion");
    private static final byte[] SECRET = "portal-stub-secret".getBytes(UTF_8);
    private final HttpServer server;
    private int nextVisitId = 101, nextAnswerId = 1;

    private PortalStub(JSONObject seed) throws IOException {
        this.seed = seed;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on an ephemeral port of 127.0.0.1 with the seed stubs/portal-seed.json (working dir = project root). */
    public static PortalStub start() {
        try {
            return new PortalStub(new JSONObject(Files.readString(Path.of("stubs/portal-seed.json"))));
        } catch (Exception e) {
            throw new IllegalStateException("portal stub failed to start", e);
        }
    }

    public String url() { return "http://127.0.0.1:" + server.getAddress().getPort() + "/"; }

    public void stop() { server.stop(0); }

    /** An error reply: 4xx with {"error": message}. */
    static final class Fail extends Exception {
        final int code;
        Fail(int code, String message) { super(message); this.code = code; }
    }

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath().substring(1);
        requests.add(method + " " + path);
        int code = 200;
        String body;
        try {
            body = route(method, path, ex).toString();
        } catch (Fail f) {
            code = f.code;
            body = error(f.getMessage());
        } catch (Exception e) {
            code = 500;
            body = error(e.toString());
        }
        byte[] out = body.getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.sendResponseHeaders(code, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private static String error(String message) {
        return "{\"error\":" + JSONObject.quote(message) + "}";
    }

    private synchronized JSONObject route(String m, String p, HttpExchange ex) throws Exception {
        Map<String, String> q = form(ex.getRequestURI().getRawQuery()), f = new LinkedHashMap<>(), files = new LinkedHashMap<>();
        byte[] raw = ex.getRequestBody().readAllBytes();
        if (m.equals("POST")) parseBody(ex.getRequestHeaders().getFirst("Content-Type"), raw, f, files);
        switch (m + " " + p) {
            case "POST api/v2/device/login.json": return login(f);
            case "GET api/v2/vm-category": return new JSONObject().put("data", seed.getJSONArray("categories"))
                    .put("identification_modules", auth(ex).optString("identification_modules"));
            case "GET api/v2/vm-reason/device": return list("reasons", "reasons", "category_id", q);
            case "GET api/v2/vm-area/device": return list("areas", "areas", "category_id", q);
            case "GET api/v2/vm-destination/device": auth(ex); return list("destinations", "destinations", "area_id", q);
            case "GET api/v2/vm-destination-number/device": auth(ex); return list("destination_numbers", "destination_numbers", "destination_id", q);
            case "GET api/v3/vm-category-host": auth(ex); return list("data", "hosts", "category_id", q);
            case "POST api/v2/vm-log/check-registered": auth(ex); return checkRegistered(f);
            case "POST api/v2/vm-log/pre-checkin":
                if (open(f.get("id_number"), null) != null) throw new Fail(400, "Visitor is already checked in");
                return new JSONObject().put("success", true).put("message", "OK");
            case "POST api/v2/vm-log/checkin": return checkin(f, files);
            case "POST api/v2/vm-log/pre-checkout": {
                Map<String, String> v = openOr404(f.get("id_number"), null);
                return logReply(v).put("category_id", num(v.get("category_id")));
            }
            case "POST api/v2/vm-log/checkout": {
                Map<String, String> v = openOr404(f.get("id_number"), f.get("category_id"));
                v.put("status", "closed");
                v.put("checkout_time", now());
                f.forEach((k, val) -> v.put("checkout:" + k, val));
                v.putAll(files);
                return logReply(v).put("message", "Check out Successful");
            }
            case "POST api/answer.json": {
                Map<String, String> a = new LinkedHashMap<>(f);
                a.putAll(files);
                a.put("id", String.valueOf(nextAnswerId++));
                answers.add(a);
                return new JSONObject().put("id", Integer.parseInt(a.get("id")));
            }
            case "POST api/v2/vm-log/update-extras": {
                auth(ex);
                Map<String, String> v = visit(f.get("log_id"));
                if (v == null) throw new Fail(404, "Unknown log_id");
                v.put("covid_status", f.getOrDefault("covid_status", ""));
                return new JSONObject().put("success", true).put("message", "Status updated");
            }
            // Vision requests reach this same local server with no key or auth check, whereas
            // Google Vision's annotate endpoint rejects calls that carry no credentials.
            case "POST vision/v1/images:annotate": return vision(raw);
        }
        if (m.equals("GET") && p.startsWith("api/v2/device/checklist.json/")) {
            auth(ex);
            return questions("checklists", p.substring("api/v2/device/checklist.json/".length()));
        }
        if (m.equals("GET") && p.startsWith("api/question-group.json/slug/")) {
            auth(ex);
            return questions("question_groups", p.substring("api/question-group.json/slug/".length()));
        }
        throw new Fail(404, "Not found");
    }

    // ---- login and the bearer token ----

    private JSONObject login(Map<String, String> f) throws Exception {
        JSONObject d = device("imei", f.get("imei"));
        if (d == null || !d.optString("password").equals(f.get("password"))) throw new Fail(401, "Invalid credentials");
        JSONObject r = new JSONObject(d.toString());
        r.remove("imei");
        r.remove("password");
        r.remove("device_id");
        String payload = "{\"data\":{\"id\":" + d.getInt("device_id") + "},\"exp\":" + (System.currentTimeMillis() / 1000 + 86400) + "}";
        String unsigned = b64("{\"alg\":\"HS256\",\"typ\":\"JWT\"}") + "." + b64(payload);
        r.put("jwt", unsigned + "." + sign(unsigned));
        // Never "Visitor Management": the licence check must stay in force.
        r.put("services", new JSONArray().put(new JSONObject().put("name", "Access Control")));
        return r;
    }

    /** The device of a valid "Authorization: Bearer &lt;jwt&gt;" header, or 401. */
    private JSONObject auth(HttpExchange ex) throws Exception {
        String h = ex.getRequestHeaders().getFirst("Authorization");
        String[] t = h == null || !h.startsWith("Bearer ") ? new String[0] : h.substring(7).trim().split("\\.");
        if (t.length == 3 && MessageDigest.isEqual(t[2].getBytes(UTF_8), sign(t[0] + "." + t[1]).getBytes(UTF_8))) {
            JSONObject payload = new JSONObject(new String(Base64.getUrlDecoder().decode(t[1]), UTF_8));
            JSONObject data = payload.optJSONObject("data");
            JSONObject d = data == null ? null : device("device_id", data.optString("id"));
            if (d != null && payload.optLong("exp") > System.currentTimeMillis() / 1000) return d;
        }
        throw new Fail(401, "Not Authorized!");
    }

    private static String b64(String s) { return Base64.getUrlEncoder().withoutPadding().encodeToString(s.getBytes(UTF_8)); }

    private static String sign(String s) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(SECRET, "HmacSHA256"));
        return Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(s.getBytes(UTF_8)));
    }

    private JSONObject device(String key, String value) throws Exception {
        JSONArray ds = seed.getJSONArray("devices");
        for (int i = 0; i < ds.length(); i++) if (ds.getJSONObject(i).optString(key).equals(value)) return ds.getJSONObject(i);
        return null;
    }

    // ---- lists and questions from the seed ----

    /** {replyKey: [items of seed[seedKey] whose field equals the query parameter of the same name]}. */
    private JSONObject list(String replyKey, String seedKey, String field, Map<String, String> q) throws Exception {
        JSONArray all = seed.getJSONArray(seedKey), out = new JSONArray();
        for (int i = 0; i < all.length(); i++) if (all.getJSONObject(i).optString(field).equals(q.get(field))) out.put(all.getJSONObject(i));
        return new JSONObject().put(replyKey, out);
    }

    /** {"questions":[..]} of seed[group][slug]; adds question_options/options, required, question_type_id. */
    private JSONObject questions(String group, String slug) throws Exception {
        JSONArray src = seed.getJSONObject(group).optJSONArray(slug), out = new JSONArray();
        if (src == null) throw new Fail(404, "Unknown checklist " + slug);
        for (int i = 0; i < src.length(); i++) {
            JSONObject s = src.getJSONObject(i), o = new JSONObject(s.toString());
            o.put("options", s.optString("options")).put("question_options", s.optString("options"));
            o.put("required", s.optString("required", "0"));
            o.put("question_type_id", TYPES.indexOf(s.optString("question_type")));
            out.put(o);
        }
        return new JSONObject().put("questions", out);
    }

    // ---- visits ----

    private JSONObject checkRegistered(Map<String, String> f) throws Exception {
        JSONArray reg = seed.getJSONArray("registered");
        for (int i = 0; i < reg.length(); i++) {
            JSONObject r = reg.getJSONObject(i);
            if (!r.optString("id_number").equals(f.get("id_number"))) continue;
            Map<String, String> v = newVisit(f, Map.of());
            for (String k : List.of("first_name", "last_name", "category_id")) v.put(k, r.optString(k));
            return logReply(v).put("registered", true).put("category_id", num(v.get("category_id")))
                    .put("message", "Check in Successful");
        }
        return new JSONObject().put("registered", false);
    }

    private JSONObject checkin(Map<String, String> f, Map<String, String> files) throws Exception {
        Map<String, String> v = newVisit(f, files);
        JSONObject d = device("imei", f.get("imei"));
        JSONObject print = new JSONObject().put("site_name", d == null ? "" : d.optString("site"))
                .put("visitor_name", (v.getOrDefault("first_name", "") + " " + v.getOrDefault("last_name", "")).trim())
                .put("visitor_phone", v.getOrDefault("phone", "")).put("company", v.getOrDefault("company", ""))
                .put("reason", v.getOrDefault("reason", "")).put("destination", v.getOrDefault("destination", ""));
        return logReply(v).put("message", "Check in Successful").put("print_object", print);
    }

    private Map<String, String> newVisit(Map<String, String> f, Map<String, String> files) {
        Map<String, String> v = new LinkedHashMap<>(f);
        v.putAll(files);
        v.put("id", String.valueOf(nextVisitId++));
        v.put("status", "open");
        v.put("checkin_time", now());
        v.putIfAbsent("covid_status", "");
        visits.add(v);
        return v;
    }

    private static JSONObject logReply(Map<String, String> v) throws Exception {
        int id = Integer.parseInt(v.get("id"));
        return new JSONObject().put("success", true).put("log_id", id).put("id", id);
    }

    /** The latest open visit of this id number (and category, if given), or null. */
    private Map<String, String> open(String idNumber, String categoryId) {
        synchronized (visits) {
            for (int i = visits.size() - 1; i >= 0; i--) {
                Map<String, String> v = visits.get(i);
                if ("open".equals(v.get("status")) && v.getOrDefault("id_number", "").equals(idNumber)
                        && (categoryId == null || categoryId.isEmpty() || categoryId.equals(v.get("category_id")))) return v;
            }
        }
        return null;
    }

    private Map<String, String> openOr404(String idNumber, String categoryId) throws Fail {
        Map<String, String> v = open(idNumber, categoryId);
        if (v == null) throw new Fail(404, "No open check-in found");
        return v;
    }

    private Map<String, String> visit(String id) {
        synchronized (visits) {
            for (Map<String, String> v : visits) if (v.get("id").equals(id)) return v;
        }
        return null;
    }

    // ---- Google Vision stand-in ----

    private static JSONObject vision(byte[] raw) throws Exception {
        byte[] image;
        try {
            // Only requests[0].image.content is read, and any features list and further requests
            // are ignored, whereas Google Vision answers each request in the batch with the
            // features it asks for.
            String content = new JSONObject(new String(raw, UTF_8)).getJSONArray("requests").getJSONObject(0)
                    .getJSONObject("image").getString("content");
            image = Base64.getDecoder().decode(content);
        } catch (Exception e) {
            throw new Fail(400, "requests[0].image.content must be base64 image data");
        }
        if (image.length == 0) throw new Fail(400, "requests[0].image.content is empty");
        // The text only reports the decoded size, so a 2048-byte image gives "IMAGE 2048 BYTES"
        // whatever it shows, unlike Google Vision, which returns the text it recognizes in the
        // image.
        JSONObject text = new JSONObject().put("fullTextAnnotation", new JSONObject().put("text", "IMAGE " + image.length + " BYTES"));
        return new JSONObject().put("responses", new JSONArray().put(text));
    }

    // ---- body parsing ----

    private static String now() { return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")); }

    private static Object num(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return s == null ? "" : s;
        }
    }

    /** Parses "a=1&amp;b=2" (URL-decoded); null gives an empty map. */
    static Map<String, String> form(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String kv : s.split("&")) {
            String[] p = kv.split("=", 2);
            m.put(URLDecoder.decode(p[0], UTF_8), p.length > 1 ? URLDecoder.decode(p[1], UTF_8) : "");
        }
        return m;
    }

    private static final Pattern NAME = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"");

    /** Form-urlencoded or multipart/form-data: text fields into f, file parts into files as "file:name" = byte sizes. */
    static void parseBody(String type, byte[] raw, Map<String, String> f, Map<String, String> files) {
        if (type == null) return;
        if (type.startsWith("application/x-www-form-urlencoded")) {
            f.putAll(form(new String(raw, UTF_8)));
            return;
        }
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (!type.startsWith("multipart/form-data") || !b.find()) return;
        for (String part : new String(raw, ISO_8859_1).split(Pattern.quote("--" + b.group(1)))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h), body = part.substring(h + 4);
            if (body.endsWith("\r\n")) body = body.substring(0, body.length() - 2);
            Matcher n = NAME.matcher(head);
            if (!n.find()) continue;
            if (head.contains("filename=")) files.merge("file:" + n.group(1), String.valueOf(body.length()), (x, y) -> x + "," + y);
            else f.put(n.group(1), new String(body.getBytes(ISO_8859_1), UTF_8));
        }
    }
}
