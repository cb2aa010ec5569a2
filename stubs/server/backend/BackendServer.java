// Stand-in for the MrMovie app's backend server (the real one is not available): a small in-memory
// HTTP/JSON server on 127.0.0.1, seeded from backend/seed.json, for the tests and the README's start steps.
package backend;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class BackendServer {
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, String> TYPES = Map.of("png", "image/png", "jpg", "image/jpeg", "jpeg", "image/jpeg", "gif", "image/gif", "webp", "image/webp");
    private static final String NO_POST = "مطلب پیدا نشد", BAD_PHONE = "شماره موبایل نامعتبر است";

    private final HttpServer http;
    private final ExecutorService pool;
    private final String base;
    private final JsonObject seed;
    private final Map<Integer, JsonObject> genres = new LinkedHashMap<>(), packages = new LinkedHashMap<>();
    private final Map<Integer, String> genreNames = new HashMap<>(), countries = new LinkedHashMap<>(), years = new LinkedHashMap<>(), people = new HashMap<>();
    private final TreeMap<Integer, JsonObject> posts = new TreeMap<>(Comparator.reverseOrder()); // newest first
    private final List<Cmt> comments = new ArrayList<>();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();      // token -> username
    private final Map<String, Integer> orders = new HashMap<>();     // order id -> package id
    private final Map<String, byte[]> media = new HashMap<>();       // uploaded files by name
    private int nextComment = 1, nextRequest = 1, nextOrder = 1001;

    private static final class Account {
        String salt, hash;
        JsonObject profile; // the Profile answer, kept as is
        final Set<Integer> watch = new LinkedHashSet<>();
        final List<JsonObject> requests = new ArrayList<>();
    }

    private static final class Cmt {
        String id, parent, author, avatar, content, user;
        int post;
        long date;
        boolean approved;
    }

    private static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        ApiError(int status, String message) { super(message); this.status = status; }
    }

    private BackendServer(int port) throws IOException {
        try (InputStream in = BackendServer.class.getClassLoader().getResourceAsStream("backend/seed.json")) {
            if (in == null) throw new IOException("backend/seed.json is not on the class path");
            seed = JsonParser.parseReader(new InputStreamReader(in, UTF_8)).getAsJsonObject();
        }
        Map<String, Map<Integer, JsonObject>> objects = Map.of("genres", genres, "posts", posts, "packages", packages);
        Map<String, Map<Integer, String>> names = Map.of("genres", genreNames, "countries", countries, "years", years, "people", people);
        objects.forEach((k, m) -> seed.getAsJsonArray(k).forEach(e -> m.put(id(e), e.getAsJsonObject())));
        names.forEach((k, m) -> seed.getAsJsonArray(k).forEach(e -> m.put(id(e), str(e.getAsJsonObject(), "name"))));
        for (JsonElement e : seed.getAsJsonArray("comments")) {
            JsonObject o = e.getAsJsonObject();
            Cmt c = new Cmt();
            c.id = str(o, "id"); c.post = o.get("post").getAsInt(); c.parent = str(o, "parent").isEmpty() ? null : str(o, "parent");
            c.author = str(o, "author"); c.avatar = str(o, "avatar"); c.date = o.get("date").getAsLong(); c.content = str(o, "content");
            c.approved = !o.has("approved") || o.get("approved").getAsBoolean();
            comments.add(c);
            if (c.id.matches("\\d{1,9}")) nextComment = Math.max(nextComment, Integer.parseInt(c.id) + 1);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        pool = Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "backend-stand-in"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    /** Binds 127.0.0.1:port (0 = any free port) with a fresh copy of the seed. */
    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer(port);
        s.http.start();
        return s;
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); pool.shutdownNow(); }

    /** The only way an account becomes VIP; no HTTP route (and no payment) does it. */
    public synchronized void setVip(String username, boolean vip, String expiredDate) {
        Account a = accounts.get(username);
        if (a == null) throw new IllegalArgumentException("no account " + username);
        a.profile.addProperty("vip", vip);
        a.profile.addProperty("expired_date", vip && expiredDate != null ? expiredDate : "");
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8917);
        System.out.println("MrMovie backend stand-in listening on " + s.base + "/api/ (Ctrl+C to stop)");
    }

    // ---- plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] bytes;
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            synchronized (this) { // the answer is rendered under the lock too: it may share objects with the state
                Object out = route(ex, body);
                if (out instanceof String) type = "text/html; charset=utf-8";
                else if (out instanceof Object[]) { type = (String) ((Object[]) out)[0]; out = ((Object[]) out)[1]; }
                bytes = out instanceof byte[] ? (byte[]) out : (out instanceof String ? (String) out : GSON.toJson((JsonElement) out)).getBytes(UTF_8);
            }
        } catch (ApiError e) {
            status = e.status; bytes = GSON.toJson(obj("message", e.getMessage())).getBytes(UTF_8);
        } catch (RuntimeException e) {
            status = 500; bytes = GSON.toJson(obj("message", "internal error: " + e)).getBytes(UTF_8);
        }
        try {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            if (bytes.length > 0) ex.getResponseBody().write(bytes);
        } finally {
            ex.close();
        }
    }

    /** A JSON object from key/value pairs; values that are not JsonElements go through Gson. */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    private static int id(JsonElement e) { return e.getAsJsonObject().get("id").getAsInt(); }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || !e.isJsonPrimitive() ? "" : e.getAsString().trim();
    }

    /** A field as sent, untrimmed (passwords), or "". */
    private static String raw(JsonObject o, String k) {
        return o.get(k) instanceof JsonPrimitive ? o.get(k).getAsString() : "";
    }

    private static boolean mobile(String phone) { return phone.matches("09\\d{9}"); }

    private static int num(JsonObject o, String k) {
        try { return Integer.parseInt(str(o, k)); } catch (NumberFormatException e) { throw new ApiError(400, "Invalid " + k); }
    }

    private static JsonObject json(byte[] b) {
        try {
            JsonElement e = JsonParser.parseString(new String(b, UTF_8));
            if (e.isJsonObject()) return e.getAsJsonObject();
        } catch (JsonParseException ignored) { }
        throw new ApiError(400, "بدنه درخواست باید JSON باشد");
    }

    private static String randomHex(int n) {
        byte[] b = new byte[n];
        RANDOM.nextBytes(b);
        return hex(b);
    }

    private static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    private static byte[] hash(String salt, String password) {
        try { return MessageDigest.getInstance("SHA-256").digest((salt + password).getBytes(UTF_8)); }
        catch (Exception e) { throw new IllegalStateException(e); }
    }

    private String abs(String url) { return url.startsWith("/") ? base + url : url; }

    private Account auth(HttpExchange ex, boolean required) {
        String h = ex.getRequestHeaders().getFirst("Authorization");
        if (h == null || h.isBlank()) {
            if (required) throw new ApiError(401, "ابتدا وارد حساب کاربری شوید");
            return null;
        }
        String user = h.regionMatches(true, 0, "Bearer ", 0, 7) ? tokens.get(h.substring(7).trim()) : null;
        if (user == null) throw new ApiError(401, "توکن نامعتبر است");
        return accounts.get(user);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        for (String kv : raw == null ? new String[0] : raw.split("&")) {
            int i = kv.indexOf('=');
            String v = i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8).trim();
            if (!v.isEmpty()) q.put(URLDecoder.decode(kv.substring(0, i), UTF_8), v);
        }
        return q;
    }

    // ---- routes ----

    /** Returns a JsonElement (JSON answer), a String (HTML page) or {contentType, byte[]}. */
    private Object route(HttpExchange ex, byte[] body) {
        String m = ex.getRequestMethod(), path = ex.getRequestURI().getRawPath();
        if (m.equals("GET") && path.startsWith("/media/")) {
            String name = path.substring(7);
            if (!media.containsKey(name)) throw new ApiError(404, "Not found");
            return new Object[]{TYPES.getOrDefault(name.substring(name.lastIndexOf('.') + 1), "application/octet-stream"), media.get(name)};
        }
        if (m.equals("GET") && path.startsWith("/pay/")) return payPage(path.substring(5));
        if (!path.startsWith("/api/")) throw new ApiError(404, "Not found");
        String p = path.substring(5).replaceAll("/+$", "");
        switch (m + " " + p) {
            case "GET home": return home();
            case "GET posts": return listPosts(query(ex.getRequestURI().getRawQuery()));
            case "GET search-resources": return obj("genres", genreList(), "country", termList(countries), "years", termList(years));
            case "POST register": return register(json(body));
            case "POST login": return login(json(body));
            case "GET profile": return obj("data", auth(ex, true).profile);
            case "POST profile": return obj("data", editProfile(auth(ex, true), json(body)));
            case "POST profile/avatar": return avatar(auth(ex, true), ex.getRequestHeaders().getFirst("Content-Type"), body);
            case "GET watchlist": {
                JsonArray a = new JsonArray();
                for (int id : auth(ex, true).watch) a.add(listForm(posts.get(id)));
                return a;
            }
            case "POST watchlist": return watch(auth(ex, true), json(body));
            case "POST comments": return addComment(auth(ex, false), json(body));
            case "GET comments/mine": return myComments(auth(ex, true));
            case "GET packages": return GSON.toJsonTree(packages.values());
            case "POST packages/buy": {
                auth(ex, true);
                int plan = num(json(body), "plan_id");
                if (!packages.containsKey(plan)) throw new ApiError(404, "بسته پیدا نشد");
                String order = String.valueOf(nextOrder++);
                orders.put(order, plan);
                return obj("url", base + "/pay/" + order);
            }
            case "GET requests": {
                List<JsonObject> rs = new ArrayList<>(auth(ex, true).requests);
                Collections.reverse(rs);
                return GSON.toJsonTree(rs);
            }
            case "POST requests": return addRequest(auth(ex, true), json(body));
            default:
        }
        if (m.equals("GET") && p.matches("posts/\\d{1,9}")) {
            JsonObject s = posts.get(Integer.parseInt(p.substring(6)));
            if (s == null) throw new ApiError(404, NO_POST);
            return fullForm(s);
        }
        throw new ApiError(404, "Not found");
    }

    private JsonArray genreList() {
        JsonArray a = new JsonArray();
        genres.values().forEach(g -> a.add(g.deepCopy()));
        return a;
    }

    private static JsonArray termList(Map<Integer, String> m) {
        JsonArray a = new JsonArray();
        m.forEach((id, name) -> a.add(obj("id", id, "name", name)));
        return a;
    }

    /** The Terms a post refers to by id under key. */
    private static JsonArray terms(JsonObject s, String key, Map<Integer, String> names) {
        Map<Integer, String> m = new LinkedHashMap<>();
        if (s.get(key) instanceof JsonArray) for (JsonElement e : s.getAsJsonArray(key)) m.put(e.getAsInt(), names.getOrDefault(e.getAsInt(), ""));
        return termList(m);
    }

    private static boolean in(JsonObject s, String key, Integer id) {
        return id == null || s.get(key) instanceof JsonArray && s.getAsJsonArray(key).contains(new JsonPrimitive(id));
    }

    private static String names(JsonArray terms) {
        StringJoiner j = new StringJoiner("، ");
        for (JsonElement e : terms) j.add(e.getAsJsonObject().get("name").getAsString());
        return j.toString();
    }

    private JsonObject listForm(JsonObject s) {
        JsonArray dir = terms(s, "director", people), act = terms(s, "actor", people);
        return obj("id", s.get("id").getAsInt(), "title", str(s, "title"), "subject", str(s, "subject"), "image", abs(str(s, "image")),
                "imdb", str(s, "imdb"), "season", s.get("season"), "episode", s.get("episode"),
                "subtitle", s.has("subtitle") ? s.get("subtitle").deepCopy() : new JsonArray(),
                "years", terms(s, "years", years), "genres", terms(s, "genres", genreNames),
                "director", dir, "directors", s.has("directors") ? str(s, "directors") : names(dir),
                "actor", act, "actors", s.has("actors") ? str(s, "actors") : names(act),
                "countries", terms(s, "countries", countries), "desc", str(s, "desc"),
                "trailer", abs(s.has("trailer") ? str(s, "trailer") : str(seed, "trailer")));
    }

    private JsonObject fullForm(JsonObject s) {
        JsonObject o = listForm(s);
        JsonElement links = s.has("links") ? s.get("links") : new JsonArray();
        if (links.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement e : links.getAsJsonArray()) { // seed form: [session_title, quality, url]
                JsonArray l = e.getAsJsonArray();
                a.add(obj("session_title", l.get(0).getAsString(), "quality", l.get(1).getAsString(), "link", abs(l.get(2).getAsString())));
            }
            links = a;
        }
        o.add("links", links);
        o.add("custom_links", s.has("custom_links") ? s.get("custom_links") : JsonNull.INSTANCE);
        o.add("comments", commentTree(s.get("id").getAsInt(), null));
        return o;
    }

    /** Approved comments of a post under parent (null = top level), oldest first, replies nested. */
    private JsonArray commentTree(int post, String parent) {
        JsonArray a = new JsonArray();
        for (Cmt c : comments)
            if (c.post == post && c.approved && Objects.equals(c.parent, parent))
                a.add(obj("id", c.id, "author", c.author, "avatar", c.avatar, "date", c.date, "content", c.content, "children", commentTree(post, c.id)));
        return a;
    }

    private JsonObject home() {
        JsonObject o = obj("genres", genreList());
        String[] rows = {"top_movie", "cats", "8", "update_series", "cats", "6", "new_movie", "cats", "7",
                "doblue", "cats", "26304", "subtitle_movie", "cats", "26740", "animation", "genres", "33044"};
        for (int i = 0; i < rows.length; i += 3) {
            JsonArray a = new JsonArray();
            for (JsonObject s : posts.values()) if (a.size() < 10 && in(s, rows[i + 1], Integer.valueOf(rows[i + 2]))) a.add(listForm(s));
            o.add(rows[i], a);
        }
        return o;
    }

    private JsonArray listPosts(Map<String, String> q) {
        Map<String, Integer> n = new HashMap<>(Map.of("per_page", 20, "page", 1));
        double min = Double.NEGATIVE_INFINITY, below = Double.POSITIVE_INFINITY;
        String imdb = q.get("imdb"), search = q.getOrDefault("search", "").toLowerCase(Locale.ROOT);
        try {
            for (String k : new String[]{"per_page", "page", "cat", "genres", "country", "years"}) if (q.containsKey(k)) n.put(k, Integer.valueOf(q.get(k)));
            if (imdb != null && imdb.startsWith("__")) below = Double.parseDouble(imdb.substring(2));
            else if (imdb != null) min = Double.parseDouble(imdb);
        } catch (NumberFormatException e) {
            throw new ApiError(400, "پارامتر نامعتبر");
        }
        int perPage = Math.min(100, n.get("per_page")), skip = (n.get("page") - 1) * perPage;
        if (perPage < 1 || skip < 0) throw new ApiError(400, "per_page and page must be >= 1");
        JsonArray out = new JsonArray();
        for (JsonObject s : posts.values()) {
            if (!in(s, "cats", n.get("cat")) || !in(s, "genres", n.get("genres")) || !in(s, "countries", n.get("country")) || !in(s, "years", n.get("years"))) continue;
            if (!search.isEmpty() && !(str(s, "title") + "\n" + str(s, "subject")).toLowerCase(Locale.ROOT).contains(search)) continue;
            if (imdb != null) {
                double r;
                try { r = Double.parseDouble(str(s, "imdb")); } catch (NumberFormatException e) { continue; }
                if (r < min || r >= below) continue;
            }
            if (skip-- > 0) continue;
            if (out.size() == perPage) break;
            out.add(listForm(s));
        }
        return out;
    }

    private JsonObject signIn(String username) {
        String t = randomHex(24);
        tokens.put(t, username);
        return obj("token", t);
    }

    private JsonObject register(JsonObject b) {
        String user = str(b, "username"), email = str(b, "email"), pass = raw(b, "password");
        if (user.length() < 3) throw new ApiError(400, "نام کاربری باید حداقل ۳ حرف باشد");
        if (!email.contains("@")) throw new ApiError(400, "ایمیل نامعتبر است");
        if (pass.length() < 8) throw new ApiError(400, "رمز عبور باید حداقل ۸ حرف باشد");
        if (!mobile(str(b, "phone"))) throw new ApiError(400, BAD_PHONE);
        if (accounts.containsKey(user)) throw new ApiError(409, "این نام کاربری قبلا ثبت شده است");
        Account a = new Account();
        a.profile = obj("username", user, "email", email, "first_name", "", "last_name", "", "display_name", user,
                "phone", str(b, "phone"), "image", "", "vip", false, "expired_date", "");
        a.salt = randomHex(16); a.hash = hex(hash(a.salt, pass));
        accounts.put(user, a);
        return signIn(user);
    }

    private JsonObject login(JsonObject b) {
        Account a = accounts.get(str(b, "username"));
        String pass = raw(b, "password");
        if (a == null || !MessageDigest.isEqual(a.hash.getBytes(UTF_8), hex(hash(a.salt, pass)).getBytes(UTF_8)))
            throw new ApiError(401, "نام کاربری یا رمز عبور اشتباه است");
        return signIn(str(b, "username"));
    }

    private static JsonObject editProfile(Account a, JsonObject b) {
        if (!str(b, "phone").isEmpty() && !mobile(str(b, "phone"))) throw new ApiError(400, BAD_PHONE);
        for (String k : new String[]{"first_name", "last_name", "display_name", "phone"}) if (b.has(k)) a.profile.addProperty(k, str(b, k));
        return a.profile;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static final Pattern BOUNDARY = Pattern.compile("(?i)^multipart/form-data;.*boundary=(?:\"([^\"]+)\"|([^;\\s]+))"),
            NAME = Pattern.compile("(?i)[;\\s]name=\"([^\"]*)\""), FILENAME = Pattern.compile("(?i)filename=\"[^\"]*\\.(\\w+)\""),
            PART_TYPE = Pattern.compile("(?im)^content-type:\\s*([^\\s;]+)");

    /** Stores the multipart part named "avatar" and makes it the account's image. */
    private JsonObject avatar(Account a, String contentType, byte[] body) {
        Matcher bm = BOUNDARY.matcher(contentType == null ? "" : contentType.trim());
        if (!bm.find()) throw new ApiError(400, "multipart/form-data expected");
        byte[] delim = ("\r\n--" + (bm.group(1) != null ? bm.group(1) : bm.group(2))).getBytes(ISO_8859_1), crlf2 = "\r\n\r\n".getBytes(ISO_8859_1);
        int pos = indexOf(body, Arrays.copyOfRange(delim, 2, delim.length), 0) - 2; // the first delimiter may lack the CRLF
        while (pos >= -2) {
            int start = pos + delim.length, headEnd = indexOf(body, crlf2, start), end = headEnd < 0 ? -1 : indexOf(body, delim, headEnd + 4);
            if (end < 0 || body[start] == '-') break;
            String headers = new String(body, start, headEnd - start, UTF_8);
            Matcher nm = NAME.matcher(headers);
            if (nm.find() && nm.group(1).equals("avatar")) {
                Matcher fm = FILENAME.matcher(headers), tm = PART_TYPE.matcher(headers);
                String ext = fm.find() ? fm.group(1).toLowerCase(Locale.ROOT) : "";
                if (!TYPES.containsKey(ext) && tm.find())
                    for (Map.Entry<String, String> t : TYPES.entrySet()) if (t.getValue().equalsIgnoreCase(tm.group(1))) ext = t.getKey();
                if (!TYPES.containsKey(ext)) throw new ApiError(400, "فقط فایل تصویری پذیرفته می‌شود");
                if (end == headEnd + 4) throw new ApiError(400, "فایل خالی است");
                String name = randomHex(12) + "." + ext;
                media.put(name, Arrays.copyOfRange(body, headEnd + 4, end));
                a.profile.addProperty("image", base + "/media/" + name);
                return obj("image", base + "/media/" + name);
            }
            pos = end;
        }
        throw new ApiError(400, "بخش avatar در درخواست نیست");
    }

    private String payPage(String order) {
        Integer plan = orders.get(order);
        if (plan == null) throw new ApiError(404, "سفارش پیدا نشد");
        JsonObject p = packages.get(plan);
        return "<!DOCTYPE html><html lang=\"fa\" dir=\"rtl\"><head><meta charset=\"utf-8\"><title>پرداخت</title></head><body>"
                + "<h1>سفارش " + order + "</h1><p>بسته: " + str(p, "title").replace("&", "&amp;").replace("<", "&lt;") + "</p>"
                + "<p>مبلغ: " + p.get("price").getAsLong() + " تومان</p>"
                + "<p><b>پرداخت انجام نشد</b> (unpaid): این سرور جایگزین درگاه پرداخت ندارد.</p></body></html>";
    }

    private JsonObject watch(Account a, JsonObject b) {
        int post = num(b, "post");
        String add = str(b, "add");
        if (!posts.containsKey(post)) throw new ApiError(404, NO_POST);
        if (add.equals("1") || add.equals("true")) { a.watch.add(post); return obj("message", "به لیست تماشا اضافه شد"); }
        if (add.equals("0") || add.equals("false")) { a.watch.remove(post); return obj("message", "از لیست تماشا حذف شد"); }
        throw new ApiError(400, "Invalid add");
    }

    private JsonObject addComment(Account a, JsonObject b) {
        int post = num(b, "post_id");
        if (!posts.containsKey(post)) throw new ApiError(404, NO_POST);
        String text = str(b, "message"), parent = str(b, "parent_comment");
        if (text.isEmpty()) throw new ApiError(400, "متن نظر خالی است");
        if (parent.isEmpty() || parent.equals("0")) parent = null;
        else if (comments.stream().noneMatch(c -> c.id.equals(str(b, "parent_comment")) && c.post == post))
            throw new ApiError(404, "نظر والد پیدا نشد");
        Cmt c = new Cmt(); // waits for approval: shown only in its author's own list
        c.id = String.valueOf(nextComment++); c.post = post; c.parent = parent; c.content = text; c.date = System.currentTimeMillis();
        c.author = str(b, "name"); c.avatar = a == null ? "" : str(a.profile, "image"); c.user = a == null ? null : str(a.profile, "username");
        if (c.author.isEmpty()) c.author = a != null ? str(a.profile, "display_name") : "ناشناس";
        comments.add(c);
        return obj("id", c.id, "message", "نظر شما ثبت شد و پس از تایید نمایش داده می‌شود");
    }

    private JsonArray myComments(Account a) {
        JsonArray out = new JsonArray();
        for (int i = comments.size() - 1; i >= 0; i--) { // newest first
            Cmt c = comments.get(i);
            if (!str(a.profile, "username").equals(c.user)) continue;
            long answers = comments.stream().filter(r -> r.approved && c.id.equals(r.parent)).count();
            out.add(obj("id", c.id, "content", c.content, "date", c.date, "answer_count", answers,
                    "post", obj("id", c.post, "title", str(posts.get(c.post), "title"))));
        }
        return out;
    }

    private JsonObject addRequest(Account a, JsonObject b) {
        String title = str(b, "title"), message = str(b, "message"), type = b.has("type") ? str(b, "type") : "1";
        if (title.isEmpty() || message.isEmpty()) throw new ApiError(400, "عنوان و توضیحات را وارد کنید");
        if (!type.equals("1") && !type.equals("2")) throw new ApiError(400, "نوع درخواست نامعتبر است");
        JsonObject r = obj("id", nextRequest++, "title", title, "type", type, "message", message);
        a.requests.add(r);
        return obj("id", r.get("id"));
    }
}
