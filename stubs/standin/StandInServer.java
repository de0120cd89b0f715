/*
 * Everything it keeps lives in plain lists and maps on the instance, read and changed only while
 * holding the instance's lock, so nothing survives stop or a new instance, unlike the hosted
 * services it answers for; the calls under /test have no counterpart on those services.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import album.camera.AesCrypto;
import okio.Okio;

/**
 * Stand-in for the servers the app talks to, in memory, on one loopback port:
 * <ul>
 * <li>/api/...: the app's backend (accounts by token or device id, passwords, signed SMS codes,
 * albums and photo pages per space, upload registration, move, delete, goods and pay orders);</li>
 * <li>/upyun/&lt;bucket&gt;: Upyun's form upload (policy and signature checked with the user's
 * upload secret, bytes stored under save-key);</li>
 * <li>/1.1/classes/&lt;class&gt;: LeanCloud's class query over the devices that logged in;</li>
 * <li>/&lt;uid&gt;/&lt;file&gt;: the stored files, with Range;</li>
 * <li>/test/...: what only a test may do: read an SMS code, mark a pay order paid, store a file.</li>
 * </ul>
 * Start alone: {@code java -cp <test class path> standin.StandInServer [port]}.
 */
public class StandInServer {

    public static final String SIGN_SECRET = "YOUR_SIGN_SECRET";
    public static final int FOLDER_PAGE = 30;
    public static final int PHOTO_PAGE = 40;
    static final long TRIAL_CAP = 1L << 30;
    static final long TRIAL_SECONDS = 7 * 24 * 3600;
    static final long VIP_CAP = 500000000000L;

    private final SecureRandom random = new SecureRandom();
    private HttpServer http;
    private String base;

    private final List<UserRow> users = new ArrayList<>();
    private final List<FolderRow> folders = new ArrayList<>();
    private final List<PhotoRow> photos = new ArrayList<>();
    private final List<String[]> devices = new ArrayList<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final List<OrderRow> orders = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<JsonObject> goods = new ArrayList<>();
    private long nextId = 1;

    static class UserRow {
        long id;
        String token;
        String uploadPwd;
        String phone;
        String mainPwd;
        String partPwd;
        long usage;
        long cap;
        boolean trial;
        long expireAt;
    }

    static class FolderRow {
        String id;
        long uid;
        String opt;
        String title;
    }

    static class PhotoRow {
        long seq;
        long uid;
        String opt;
        JsonObject json;
    }

    static class OrderRow {
        String id;
        long uid;
        JsonObject goods;
        boolean paid;
    }

    public StandInServer() {
        goods.add(goodsRow(1, "vip_month", "月度会员", "500G云端空间，30天", "18.00", 30L * 24 * 3600));
        goods.add(goodsRow(2, "vip_year", "年度会员", "500G云端空间，365天", "128.00", 365L * 24 * 3600));
    }

    private static JsonObject goodsRow(long id, String sn, String name, String content, String price, long duration) {
        JsonObject g = new JsonObject();
        g.addProperty("id", id);
        g.addProperty("goods_sn", sn);
        g.addProperty("name", name);
        g.addProperty("content", content);
        g.addProperty("price", price);
        g.addProperty("duration", duration);
        return g;
    }

    /**
     * Starts on the port (0 picks a free one) and returns the base URL, "http://127.0.0.1:port".
     */
    public String start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        return base;
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * Points the app's settings (backend, Upyun, LeanCloud) at this server.
     */
    public void useForApp() {
        System.setProperty("album.api.url", base + "/api/");
        System.setProperty("album.upyun.host", base + "/upyun/");
        System.setProperty("album.leancloud.server", base);
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer();
        System.out.println("stand-in server at " + server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080));
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("/api/")) {
                JsonElement data;
                try {
                    synchronized (this) {
                        data = api(path.substring(5), query, body, ex);
                    }
                } catch (ApiError e) {
                    JsonObject reply = new JsonObject();
                    reply.addProperty("code", e.code);
                    reply.addProperty("msg", e.getMessage());
                    send(ex, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8), null);
                    return;
                }
                JsonObject reply = new JsonObject();
                reply.addProperty("code", 0);
                reply.addProperty("msg", "ok");
                reply.add("data", data);
                send(ex, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8), null);
            } else if (path.startsWith("/upyun/") && "POST".equals(ex.getRequestMethod())) {
                synchronized (this) {
                    upyun(ex, path.substring(7), body);
                }
            } else if (path.startsWith("/1.1/classes/")) {
                synchronized (this) {
                    leanQuery(ex, query);
                }
            } else if (path.startsWith("/test/")) {
                synchronized (this) {
                    test(ex, path.substring(6), query, body);
                }
            } else if ("GET".equals(ex.getRequestMethod())) {
                byte[] file;
                synchronized (this) {
                    file = files.get(path);
                }
                serveFile(ex, file);
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8), null);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8), null);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body, Map<String, String> headers) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (headers != null) {
            for (Map.Entry<String, String> h : headers.entrySet()) {
                ex.getResponseHeaders().set(h.getKey(), h.getValue());
            }
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        return Okio.buffer(Okio.source(in)).readByteArray();
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                map.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (IOException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return map;
    }

    static class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    // ---- backend ----

    private JsonElement api(String call, Map<String, String> q, byte[] body, HttpExchange ex) {
        String text = new String(body, StandardCharsets.UTF_8);
        JsonElement json = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text);
        JsonObject in = json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
        String token = ex.getRequestHeaders().getFirst("token");
        String device = ex.getRequestHeaders().getFirst("device-id");
        switch (call) {
            case "user/info":
                return userJson(identify(token, device), 0);
            case "user/login/device": {
                String deviceId = str(in, "device_id");
                if (deviceId.isEmpty()) {
                    throw new ApiError(40001, "参数错误");
                }
                UserRow user = userByDevice(deviceId);
                if (user == null) {
                    user = newUser(null);
                }
                attachDevice(user, deviceId);
                return userJson(user, 0);
            }
            case "user/login/password": {
                UserRow user = identify(token, device);
                String pwd = str(in, "password");
                int type;
                if (user.mainPwd == null) {
                    user.mainPwd = pwd;
                    type = 1;
                } else if (user.mainPwd.equals(pwd)) {
                    type = 1;
                } else if (pwd.equals(user.partPwd)) {
                    type = 2;
                } else {
                    throw new ApiError(30100, "密码错误");
                }
                attachDevice(user, device);
                return userJson(user, type);
            }
            case "user/password/register": {
                UserRow user = identify(token, device);
                user.mainPwd = str(in, "password");
                return userJson(user, 1);
            }
            case "user/password/set": {
                UserRow user = identify(token, device);
                boolean part = "2".equals(str(in, "type"));
                if (part) {
                    user.partPwd = str(in, "password");
                } else {
                    user.mainPwd = str(in, "password");
                }
                return userJson(user, part ? 2 : 1);
            }
            case "sms/send": {
                checkSign(in);
                String phone = str(in, "phone");
                if (phone.length() < 6) {
                    throw new ApiError(40001, "手机号错误");
                }
                smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
                return new JsonObject();
            }
            case "sms/verify": {
                String phone = checkCode(in);
                UserRow user = userByPhone(phone);
                if (user == null) {
                    throw new ApiError(40404, "该手机号未注册");
                }
                return userJson(user, 0);
            }
            case "user/login/sms": {
                String phone = checkCode(in);
                UserRow user = userByPhone(phone);
                if (user == null) {
                    user = newUser(phone);
                }
                attachDevice(user, device);
                return userJson(user, 0);
            }
            case "user/phone/bind": {
                UserRow user = identify(token, device);
                String phone = checkCode(in);
                UserRow owner = userByPhone(phone);
                if (owner != null && owner != user) {
                    throw new ApiError(40900, "该手机号已绑定其他账号");
                }
                user.phone = phone;
                return userJson(user, 0);
            }
            case "pay/goods": {
                JsonArray list = new JsonArray();
                goods.forEach(list::add);
                return list;
            }
            case "pay/order":
                return payOrder(identify(token, device), in);
            case "album/folder/create": {
                UserRow user = identify(token, device);
                String title = str(in, "title").trim();
                if (title.isEmpty()) {
                    throw new ApiError(40001, "相册名称不能为空");
                }
                return folderJson(newFolder(user, opt(q), title));
            }
            case "album/folder/list":
                return folderPage(identify(token, device), opt(q), q.getOrDefault("parent", "0"));
            case "album/photo/list":
                return photoPage(identify(token, device), opt(q), q.getOrDefault("parent", "0"), q.getOrDefault("id", "0"));
            case "album/photo/upload":
                return registerPhotos(identify(token, device), opt(q), json.getAsJsonArray());
            case "album/photo/move": {
                UserRow user = identify(token, device);
                String to = str(in, "to");
                int moved = 0;
                for (JsonElement id : in.getAsJsonArray("ids")) {
                    PhotoRow row = photo(user, id.getAsString());
                    if (row != null) {
                        row.json.addProperty("album_id", to);
                        moved++;
                    }
                }
                JsonObject result = new JsonObject();
                result.addProperty("moved", moved);
                return result;
            }
            case "album/photo/delete": {
                UserRow user = identify(token, device);
                int deleted = 0;
                for (JsonElement item : json.getAsJsonArray()) {
                    PhotoRow row = photo(user, str(item.getAsJsonObject(), "id"));
                    if (row != null) {
                        photos.remove(row);
                        user.usage = Math.max(0, user.usage - row.json.get("size").getAsLong());
                        deleted++;
                    }
                }
                JsonObject result = new JsonObject();
                result.addProperty("deleted", deleted);
                return result;
            }
            default:
                throw new ApiError(40400, "not found: " + call);
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String opt(Map<String, String> q) {
        return "0_".equals(q.get("opt")) ? "0_" : "";
    }

    private UserRow identify(String token, String device) {
        if (token != null) {
            for (UserRow u : users) {
                if (token.equals(u.token)) {
                    return u;
                }
            }
        }
        UserRow user = device == null ? null : userByDevice(device);
        if (user == null) {
            throw new ApiError(40404, "此设备未注册");
        }
        return user;
    }

    private UserRow userByDevice(String device) {
        for (String[] d : devices) {
            if (d[1].equals(device)) {
                return user(Long.parseLong(d[0]));
            }
        }
        return null;
    }

    private UserRow userByPhone(String phone) {
        for (UserRow u : users) {
            if (phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    private UserRow user(long id) {
        for (UserRow u : users) {
            if (u.id == id) {
                return u;
            }
        }
        return null;
    }

    /**
     * A device belongs to one account: logging in moves it there.
     */
    private void attachDevice(UserRow user, String device) {
        if (device == null || device.isEmpty()) {
            return;
        }
        devices.removeIf(d -> d[1].equals(device));
        devices.add(new String[]{String.valueOf(user.id), device, "d" + nextId++});
    }

    /**
     * A new account: a trial, an upload secret and a first album in each space.
     */
    private UserRow newUser(String phone) {
        UserRow u = new UserRow();
        u.id = nextId++;
        u.token = hex(16);
        u.uploadPwd = hex(8);
        u.phone = phone;
        u.cap = TRIAL_CAP;
        u.trial = true;
        u.expireAt = now() + TRIAL_SECONDS;
        users.add(u);
        newFolder(u, "", "默认相册");
        newFolder(u, "0_", "默认相册");
        return u;
    }

    private JsonObject userJson(UserRow u, int passwordType) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("u_tag", u.token);
        o.addProperty("pwd", u.uploadPwd);
        o.addProperty("phone", u.phone);
        o.addProperty("usage", u.usage);
        o.addProperty("cap", u.cap);
        o.addProperty("is_vip", u.expireAt > now());
        o.addProperty("is_trial", u.trial);
        o.addProperty("expire_at", u.expireAt);
        o.addProperty("password_type", passwordType);
        o.addProperty("upgrade", 0);
        return o;
    }

    private void checkSign(JsonObject in) {
        Map<String, String> sorted = new TreeMap<>();
        for (Map.Entry<String, JsonElement> e : in.entrySet()) {
            if (!"sign".equals(e.getKey())) {
                sorted.put(e.getKey(), e.getValue().getAsString());
            }
        }
        StringBuilder joined = new StringBuilder(SIGN_SECRET);
        sorted.forEach((k, v) -> joined.append(k).append(v));
        joined.append(SIGN_SECRET);
        String timestamp = str(in, "timestamp");
        if (timestamp.isEmpty() || Math.abs(now() - Long.parseLong(timestamp)) > 300
                || !md5(joined.toString()).toUpperCase().equals(str(in, "sign"))) {
            throw new ApiError(40300, "签名错误");
        }
    }

    private String checkCode(JsonObject in) {
        String phone = str(in, "phone");
        String code = smsCodes.get(phone);
        if (code == null || !code.equals(str(in, "code"))) {
            throw new ApiError(40010, "验证码错误");
        }
        smsCodes.remove(phone);
        return phone;
    }

    private JsonObject payOrder(UserRow user, JsonObject in) {
        checkSign(in);
        JsonObject item = null;
        for (JsonObject g : goods) {
            if (str(g, "id").equals(str(in, "goods_id")) && str(g, "goods_sn").equals(str(in, "goods_sn"))) {
                item = g;
            }
        }
        if (item == null) {
            throw new ApiError(40400, "商品不存在");
        }
        OrderRow order = new OrderRow();
        order.id = "o" + nextId++;
        order.uid = user.id;
        order.goods = item;
        orders.add(order);
        JsonObject param = new JsonObject();
        if ("2".equals(str(in, "pay_way"))) {
            param.addProperty("appId", "YOUR_WX_APP_ID");
            param.addProperty("partnerId", "stand-in");
            param.addProperty("prepayId", order.id);
            param.addProperty("packageValue", "Sign=WXPay");
            param.addProperty("nonceStr", hex(8));
            param.addProperty("timeStamp", String.valueOf(now()));
            param.addProperty("sign", md5(order.id + SIGN_SECRET).toUpperCase());
        } else {
            param.addProperty("pay_info", "out_trade_no=" + order.id + "&total_amount=" + str(item, "price")
                    + "&subject=" + str(item, "name"));
        }
        return param;
    }

    private FolderRow newFolder(UserRow user, String opt, String title) {
        FolderRow f = new FolderRow();
        f.id = "f" + nextId++;
        f.uid = user.id;
        f.opt = opt;
        f.title = title;
        folders.add(f);
        return f;
    }

    private JsonObject folderJson(FolderRow f) {
        JsonObject o = new JsonObject();
        o.addProperty("id", f.id);
        o.addProperty("title", f.title);
        o.addProperty("opt", f.opt);
        int count = 0;
        PhotoRow newest = null;
        for (PhotoRow p : photos) {
            if (f.id.equals(str(p.json, "album_id"))) {
                count++;
                if (newest == null || NEWEST_FIRST.compare(p, newest) < 0) {
                    newest = p;
                }
            }
        }
        o.addProperty("photo_num", count);
        if (newest != null) {
            o.addProperty("cover", url(newest.json.get("video").getAsInt() == 1 ? str(newest.json, "cover") : str(newest.json, "key")));
        }
        return o;
    }

    /**
     * Newest first; the cursor is the last item the client holds ("0" for the first page).
     */
    private JsonArray folderPage(UserRow user, String opt, String cursor) {
        List<FolderRow> mine = new ArrayList<>();
        for (int i = folders.size() - 1; i >= 0; i--) {
            FolderRow f = folders.get(i);
            if (f.uid == user.id && f.opt.equals(opt)) {
                mine.add(f);
            }
        }
        JsonArray page = new JsonArray();
        int start = 0;
        if (!"0".equals(cursor)) {
            start = mine.size();
            for (int i = 0; i < mine.size(); i++) {
                if (mine.get(i).id.equals(cursor)) {
                    start = i + 1;
                }
            }
        }
        for (int i = start; i < mine.size() && page.size() < FOLDER_PAGE; i++) {
            page.add(folderJson(mine.get(i)));
        }
        return page;
    }

    private static final Comparator<PhotoRow> NEWEST_FIRST = (a, b) -> {
        int c = Long.compare(b.json.get("create_at").getAsLong(), a.json.get("create_at").getAsLong());
        return c != 0 ? c : Long.compare(b.seq, a.seq);
    };

    private JsonArray photoPage(UserRow user, String opt, String album, String cursor) {
        List<PhotoRow> mine = new ArrayList<>();
        for (PhotoRow p : photos) {
            if (p.uid == user.id && p.opt.equals(opt) && ("0".equals(album) || album.equals(str(p.json, "album_id")))) {
                mine.add(p);
            }
        }
        mine.sort(NEWEST_FIRST);
        int start = 0;
        if (!"0".equals(cursor)) {
            start = mine.size();
            for (int i = 0; i < mine.size(); i++) {
                if (str(mine.get(i).json, "id").equals(cursor)) {
                    start = i + 1;
                }
            }
        }
        JsonArray page = new JsonArray();
        for (int i = start; i < mine.size() && page.size() < PHOTO_PAGE; i++) {
            page.add(photoJson(mine.get(i)));
        }
        return page;
    }

    private JsonObject photoJson(PhotoRow p) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "album_id", "key", "name"}) {
            o.addProperty(k, str(p.json, k));
        }
        for (String k : new String[]{"size", "width", "height", "duration", "create_at", "video"}) {
            o.add(k, p.json.get(k));
        }
        o.addProperty("status", 6);
        o.addProperty("path", url(str(p.json, "key")));
        if (p.json.get("video").getAsInt() == 1) {
            o.addProperty("cover", url(str(p.json, "cover")));
        }
        return o;
    }

    /**
     * A stored file's URL, encrypted with the app's key as the app expects it.
     */
    private String url(String key) {
        return AesCrypto.encrypt(base + key, AesCrypto.getKey());
    }

    private PhotoRow photo(UserRow user, String id) {
        for (PhotoRow p : photos) {
            if (p.uid == user.id && str(p.json, "id").equals(id)) {
                return p;
            }
        }
        return null;
    }

    private JsonArray registerPhotos(UserRow user, String opt, JsonArray items) {
        JsonArray out = new JsonArray();
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            String key = str(item, "key");
            PhotoRow row = null;
            for (PhotoRow p : photos) {
                if (p.uid == user.id && key.equals(str(p.json, "key"))) {
                    row = p;
                }
            }
            if (row == null) {
                row = new PhotoRow();
                row.seq = nextId++;
                row.uid = user.id;
                row.opt = opt;
                row.json = new JsonObject();
                row.json.addProperty("id", "p" + row.seq);
                row.json.addProperty("key", key);
                row.json.addProperty("cover", str(item, "cover"));
                row.json.addProperty("name", str(item, "name"));
                for (String k : new String[]{"size", "width", "height", "duration", "create_at", "video"}) {
                    row.json.addProperty(k, item.has(k) ? item.get(k).getAsLong() : 0);
                }
                // an unknown album means the space's first (default) album
                String album = str(item, "album_id");
                FolderRow folder = null;
                for (FolderRow f : folders) {
                    if (f.uid == user.id && f.opt.equals(opt) && (folder == null || f.id.equals(album))) {
                        folder = f;
                    }
                }
                row.json.addProperty("album_id", folder == null ? album : folder.id);
                photos.add(row);
                user.usage += row.json.get("size").getAsLong();
            }
            out.add(photoJson(row));
        }
        return out;
    }

    // ---- Upyun form upload and file storage ----

    private void upyun(HttpExchange ex, String bucket, byte[] body) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Map<String, byte[]> parts = multipart(body, type == null ? "" : type);
        String policy = text(parts.get("policy"));
        String authorization = text(parts.get("authorization"));
        byte[] file = parts.get("file");
        JsonObject p;
        try {
            p = JsonParser.parseString(new String(Base64.getDecoder().decode(policy), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            upyunError(ex, 400, "policy not correct");
            return;
        }
        // save-key is used as the literal storage path; Upyun expands placeholders in it, such as
        // {random32} or {filename}, which this code stores as written.
        String saveKey = str(p, "save-key");
        String[] segments = saveKey.split("/");
        UserRow user = segments.length > 2 && segments[1].matches("\\d+") ? user(Long.parseLong(segments[1])) : null;
        if (file == null || user == null || !bucket.equals(str(p, "bucket"))) {
            upyunError(ex, 400, "form not correct");
            return;
        }
        // The string to sign never includes a content-md5 field, which Upyun appends when the form
        // carries one, so an upload that sends content-md5 fails this check.
        String stringToSign = "POST&/" + bucket + "&" + str(p, "date") + "&" + policy;
        String signature = Base64.getEncoder().encodeToString(hmacSha1(md5(user.uploadPwd), stringToSign));
        // Any operator name before the colon passes; only the signature after it is compared.
        if (!authorization.matches("UPYUN [^:]+:.+") || !authorization.endsWith(":" + signature)) {
            upyunError(ex, 401, "signature not correct");
            return;
        }
        // A policy with no expiration is accepted here, while Upyun's form API requires one.
        if (p.has("expiration") && p.get("expiration").getAsLong() < now()) {
            upyunError(ex, 403, "policy expired");
            return;
        }
        files.put(saveKey, file);
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 200);
        reply.addProperty("message", "ok");
        reply.addProperty("url", saveKey);
        reply.addProperty("time", now());
        reply.addProperty("file_size", file.length);
        send(ex, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8), null);
    }

    private static void upyunError(HttpExchange ex, int status, String message) throws IOException {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", status);
        reply.addProperty("message", message);
        send(ex, status, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8), null);
    }

    private static String text(byte[] part) {
        return part == null ? "" : new String(part, StandardCharsets.UTF_8);
    }

    /**
     * The parts of a multipart/form-data body by field name.
     */
    static Map<String, byte[]> multipart(byte[] body, String contentType) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        int b = contentType.indexOf("boundary=");
        if (b < 0) {
            return parts;
        }
        byte[] delimiter = ("--" + contentType.substring(b + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delimiter, headerEnd);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int n = headers.indexOf("name=\"");
            if (n >= 0) {
                String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
                byte[] content = new byte[next - 2 - (headerEnd + 4)];
                System.arraycopy(body, headerEnd + 4, content, 0, content.length);
                parts.put(name, content);
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        if (from < 0) {
            return -1;
        }
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /**
     * The whole file (200), or from the Range start "bytes=N-" to its end (206).
     */
    private static void serveFile(HttpExchange ex, byte[] file) throws IOException {
        if (file == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8), null);
            return;
        }
        // Only a single range with an explicit start is handled: a suffix range such as
        // bytes=-500, which HTTP servers answer with the last 500 bytes, fails in parseLong and
        // gets the 500 reply from handle, and a list such as bytes=0-9,20-29 fails the same way.
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range == null || !range.startsWith("bytes=")) {
            send(ex, 200, "application/octet-stream", file, null);
            return;
        }
        String[] bounds = range.substring(6).split("-", -1);
        long from = Long.parseLong(bounds[0]);
        long to = bounds.length > 1 && !bounds[1].isEmpty() ? Math.min(Long.parseLong(bounds[1]), file.length - 1) : file.length - 1;
        if (from >= file.length || from > to) {
            Map<String, String> headers = new HashMap<>();
            headers.put("Content-Range", "bytes */" + file.length);
            send(ex, 416, "text/plain", new byte[0], headers);
            return;
        }
        byte[] part = new byte[(int) (to - from + 1)];
        System.arraycopy(file, (int) from, part, 0, part.length);
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Range", "bytes " + from + "-" + to + "/" + file.length);
        send(ex, 206, "application/octet-stream", part, headers);
    }

    // ---- LeanCloud ----

    /**
     * The device rows of a class query; only where {"uid": ...} is understood.
     */
    private void leanQuery(HttpExchange ex, Map<String, String> q) throws IOException {
        // Any class name after /1.1/classes/ gets the same device rows, no X-LC-Id or X-LC-Key
        // header is checked, and where is read only as equality on uid; LeanCloud applies every
        // where operator along with limit, skip and order, and adds createdAt and updatedAt to
        // each result.
        JsonObject where = q.containsKey("where") ? JsonParser.parseString(q.get("where")).getAsJsonObject() : new JsonObject();
        JsonArray results = new JsonArray();
        for (String[] d : devices) {
            if (!where.has("uid") || str(where, "uid").equals(d[0])) {
                JsonObject row = new JsonObject();
                row.addProperty("objectId", d[2]);
                row.addProperty("uid", d[0]);
                row.addProperty("device_id", d[1]);
                results.add(row);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("results", results);
        send(ex, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8), null);
    }

    // ---- test-only calls ----

    private void test(HttpExchange ex, String call, Map<String, String> q, byte[] body) throws IOException {
        String answer;
        if ("file".equals(call)) {
            files.put(q.get("key"), body);
            answer = base + q.get("key");
        } else if ("sms".equals(call)) {
            answer = smsCodes.get(q.get("phone"));
        } else if ("pay".equals(call)) {
            answer = null;
            for (int i = orders.size() - 1; i >= 0 && answer == null; i--) {
                OrderRow order = orders.get(i);
                if (!order.paid && String.valueOf(order.uid).equals(q.get("uid"))) {
                    order.paid = true;
                    UserRow user = user(order.uid);
                    user.trial = false;
                    user.cap = VIP_CAP;
                    user.expireAt = Math.max(now(), user.expireAt) + order.goods.get("duration").getAsLong();
                    answer = order.id;
                }
            }
        } else {
            answer = null;
        }
        if (answer == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8), null);
        } else {
            send(ex, 200, "text/plain", answer.getBytes(StandardCharsets.UTF_8), null);
        }
    }

    // ---- helpers ----

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x & 0xff));
        }
        return s.toString();
    }

    static String md5(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder s = new StringBuilder();
            for (byte x : hash) {
                s.append(String.format("%02x", x & 0xff));
            }
            return s.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] hmacSha1(String key, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
