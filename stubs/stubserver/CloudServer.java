// Stand-in for the product's cloud API: an in-memory HTTP server on 127.0.0.1 answering every POST path the app calls.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps users, tokens, reset codes, devices, pets, messages, uploads and feedback in memory and
 * answers each call with HTTP 200 and {"code":N,"data":...} computed from the request and that state.
 */
public class CloudServer {
    private static final long TOKEN_LIFE = 7200;

    static class User {
        String username, password, name = "", avatar = "", regid, pushId = "";
        int language, isAgree, disturbEn;
        int[] disturbTime;
        boolean third;
        final List<Message> messages = new ArrayList<>();
    }

    static class Message {
        String title, content, name;
        long time;
        boolean read;
    }

    static class Pet {
        long id;
        String owner, name, petBreed, defaultPortraitPath, url = "";
        int type, birthday, weight;
    }

    static class Token {
        String access, refresh, username;
        long expires;
    }

    static class Upload {
        byte[] bytes;
        String type;
    }

    /** A fountain as the cloud holds it; the device stand-in creates its own and reports it on binding. */
    public static class Device {
        public final String sn;
        public String name, ver = "1.0", sak, mac, ip = "127.0.0.1";
        public int line = 1, switchX = 1, tds, level = 4, watertime, filtertime, motortime, led = 10, ledmode;
        public int timingEn;
        public int[] section = {1320, 420}, timingTime = {480, 1200};
        String owner;

        public Device(String sn, String name) {
            this.sn = sn;
            this.name = name;
            sak = UUID.randomUUID().toString().replace("-", "");
            int h = sn.hashCode();
            // The MAC is derived from the serial number rather than reported by hardware: the
            // leading 02 marks a locally administered address and the sn's hash fills the last
            // four bytes, so the same sn always gives the same MAC.
            mac = String.format("02:00:%02X:%02X:%02X:%02X", h >>> 24, (h >>> 16) & 0xff, (h >>> 8) & 0xff, h & 0xff);
            watertime = filtertime = motortime = (int) now();
        }
    }

    private final Map<String, User> users = new HashMap<>();
    private final Map<String, Token> accessTokens = new HashMap<>();
    private final Map<String, Token> refreshTokens = new HashMap<>();
    private final Map<String, String> resetCodes = new HashMap<>();
    private final Map<String, Device> devices = new LinkedHashMap<>();
    private final Map<Long, Pet> pets = new LinkedHashMap<>();
    private final Map<String, Upload> uploads = new HashMap<>();
    private final List<String> feedback = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private long nextPetId = 1;
    private HttpServer http;

    public static CloudServer start(int port) throws IOException {
        CloudServer s = new CloudServer();
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    // ---- stub-only calls for runs and tests ----

    public synchronized String resetCode(String username) {
        return resetCodes.get(username);
    }

    public synchronized String password(String username) {
        User u = users.get(username);
        return u == null ? null : u.password;
    }

    /** The push registration id held for a user ("" none), or null when there is no such user. */
    public synchronized String pushId(String username) {
        User u = users.get(username);
        return u == null ? null : u.pushId;
    }

    public synchronized List<String> feedback() {
        return new ArrayList<>(feedback);
    }

    public synchronized void addDevice(String username, String sn, String name) {
        Device d = new Device(sn, name);
        d.owner = username;
        devices.put(sn, d);
    }

    /** The device record, so runs and tests can set what the fountain reports (tds, level, times...). */
    public synchronized Device device(String sn) {
        return devices.get(sn);
    }

    public synchronized void addMessage(String username, String text, long timeSeconds) {
        Message m = new Message();
        m.title = text;
        m.content = text;
        m.name = "";
        m.time = timeSeconds;
        users.get(username).messages.add(m);
    }

    public synchronized void expireAccessTokens() {
        for (Token t : accessTokens.values()) t.expires = 0;
    }

    // ---- calls from the device stand-in ----

    /** Binds the device to the user whose regid it was given; false if no user has that regid. */
    public synchronized boolean deviceBound(String regid, Device d) {
        for (User u : users.values()) {
            if (u.regid.equals(regid)) {
                d.owner = u.username;
                d.line = 1;
                devices.put(d.sn, d);
                return true;
            }
        }
        return false;
    }

    public synchronized boolean isBound(String sn) {
        Device d = devices.get(sn);
        return d != null && d.owner != null;
    }

    public synchronized void setLine(String sn, int line) {
        Device d = devices.get(sn);
        if (d != null) d.line = line;
    }

    // ---- HTTP ----

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("GET".equals(ex.getRequestMethod())) {
                Upload up = uploads.get(path);
                if (up == null) {
                    ex.sendResponseHeaders(404, -1);
                } else {
                    send(ex, up.type, up.bytes);
                }
                return;
            }
            JsonObject reply;
            try {
                reply = route(path, ex.getRequestHeaders(), readAll(ex.getRequestBody()));
            } catch (RuntimeException e) {
                reply = reply(400, null);
            }
            send(ex, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private JsonObject route(String path, Headers headers, byte[] raw) {
        String type = headers.getFirst("Content-Type");
        Map<String, Upload> parts = null;
        JsonObject b = new JsonObject();
        if (type != null && type.startsWith("multipart/")) {
            parts = multipart(type, raw);
        } else if (raw.length > 0) {
            b = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        switch (path) {
            case "/app/user/100": return reply(200, b);
            case "/app/user/101": return login(b);
            case "/app/user/110": return register(b);
            case "/app/user/113": return sendResetCode(b);
            case "/app/user/123": return resetPassword(b);
            case "/app/user/151151": return refresh(b);
        }
        String token = headers.getFirst("accessToken");
        Token t = token == null ? null : accessTokens.get(token);
        if (t == null || t.expires <= now()) return reply(401, null);
        User u = users.get(t.username);
        Device d = devices.get(str(b, "sn"));
        if (d != null && !u.username.equals(d.owner)) d = null;
        JsonObject data = new JsonObject();
        switch (path) {
            case "/app/user/104":
                accessTokens.remove(t.access);
                refreshTokens.remove(t.refresh);
                u.pushId = "";
                return reply(200, null);
            case "/app/user/115":
                if (str(b, "content") == null) return reply(400, null);
                b.addProperty("username", u.username);
                feedback.add(b.toString());
                return reply(200, null);
            case "/app/user/117":
                if (str(b, "name") == null) return reply(400, null);
                u.name = str(b, "name");
                return reply(200, null);
            case "/app/user/120":
                if (d == null) return reply(400, null);
                d.owner = null;
                return reply(200, null);
            case "/app/user/124":
                if (u.password == null || !u.password.equals(str(b, "oldPassword"))) return reply(402, null);
                if (isEmpty(str(b, "newPassword"))) return reply(400, null);
                u.password = str(b, "newPassword");
                return reply(200, null);
            case "/app/user/126":
                u.disturbEn = num(b, "en");
                if (b.has("time")) u.disturbTime = ints(b.getAsJsonArray("time"));
                return reply(200, null);
            case "/app/user/127":
                u.messages.clear();
                return reply(200, null);
            case "/app/user/128":
                String push = pushId(b);
                if (push == null) return reply(400, null);
                u.pushId = push;
                return reply(200, null);
            case "/app/user/226":
                Upload avatar = parts == null ? null : parts.get("file");
                if (avatar == null) return reply(400, null);
                u.avatar = store(avatar);
                return reply(200, null);
            case "/app/user/273":
                u.isAgree = num(b, "isAgree");
                return reply(200, null);
            case "/app/user/500":
                JsonArray list = new JsonArray();
                for (Device dev : devices.values()) {
                    if (u.username.equals(dev.owner)) list.add(devJson(dev));
                }
                data.add("dev", list);
                return reply(200, data);
            case "/app/user/506":
                if (b.has("language")) u.language = num(b, "language");
                data.addProperty("username", u.username);
                data.addProperty("name", u.name);
                data.addProperty("avatar", u.avatar);
                data.addProperty("url", baseUrl());
                return reply(200, data);
            case "/app/user/507":
                data.addProperty("en", u.disturbEn);
                if (u.disturbTime != null) data.add("time", array(u.disturbTime));
                return reply(200, data);
            case "/app/user/611":
                data.addProperty("isAgree", u.isAgree);
                return reply(200, data);
            case "/app/user/612":
                int badge = 0;
                for (Message m : u.messages) if (!m.read) badge++;
                data.addProperty("badge", badge);
                return reply(200, data);
            case "/app/user/31104":
                return searchMessages(u, b);
            case "/app/pet/130":
                return changePet(u, b);
            case "/app/pet/131":
                Upload pic = parts == null ? null : parts.get("file");
                Upload id = parts == null ? null : parts.get("id");
                Pet pet = id == null ? null : pets.get(Long.parseLong(new String(id.bytes, StandardCharsets.UTF_8).trim()));
                if (pic == null || pet == null || !pet.owner.equals(u.username)) return reply(400, null);
                pet.url = store(pic);
                return reply(200, null);
            case "/app/pet/505":
                JsonArray petList = new JsonArray();
                for (Pet p : pets.values()) {
                    if (p.owner.equals(u.username)) petList.add(petJson(p));
                }
                data.add("pet", petList);
                return reply(200, data);
        }
        if (!path.startsWith("/app/pww/")) return reply(404, null);
        // device calls: the sn must name a device of this user
        if (d == null) return reply(path.equals("/app/pww/31101") ? 500 : 400, null);
        switch (path) {
            case "/app/pww/201":
                if (str(b, "name") == null) return reply(400, null);
                d.name = str(b, "name");
                return reply(200, null);
            case "/app/pww/21101":
                d.switchX = b.has("switch") ? num(b, "switch") : num(b, "switchX");
                return reply(200, null);
            case "/app/pww/21102":
                d.timingEn = num(b, "en");
                if (b.has("time")) d.timingTime = ints(b.getAsJsonArray("time"));
                return reply(200, null);
            case "/app/pww/21103":
                d.motortime = (int) now();
                return reply(200, null);
            case "/app/pww/21104":
                d.led = num(b, "led");
                d.ledmode = num(b, "ledmode");
                if (b.has("section") && b.getAsJsonArray("section").size() >= 2) {
                    d.section = ints(b.getAsJsonArray("section"));
                }
                return reply(200, null);
            case "/app/pww/21105":
                d.filtertime = (int) now();
                return reply(200, null);
            case "/app/pww/21107":
                d.watertime = (int) now();
                return reply(200, null);
            case "/app/pww/31101":
                data.addProperty("switch", d.switchX);
                data.addProperty("switchX", d.switchX);
                data.addProperty("tds", d.tds);
                data.addProperty("level", d.level);
                data.addProperty("watertime", d.watertime);
                data.addProperty("filtertime", d.filtertime);
                data.addProperty("motortime", d.motortime);
                data.addProperty("led", d.led);
                data.addProperty("ledmode", d.ledmode);
                data.add("section", array(d.section));
                return reply(200, data);
            case "/app/pww/31102":
                data.addProperty("en", d.timingEn);
                data.add("time", array(d.timingTime));
                return reply(200, data);
        }
        return reply(404, null);
    }

    private JsonObject login(JsonObject b) {
        String name = str(b, "username");
        if (isEmpty(name)) return reply(400, null);
        User u = users.get(name);
        if (num(b, "nocheck") == 1) {
            // third-party login: the provider vouches for the user, the account is made on first use
            if (u == null) {
                u = newUser(name, null);
                u.third = true;
            }
        } else if (u == null) {
            return reply(418, null);
        } else if (u.password == null || !u.password.equals(str(b, "password"))) {
            return reply(402, null);
        }
        u.language = num(b, "language");
        String push = pushId(b);
        if (push != null) u.pushId = push;
        JsonObject data = tokenJson(issue(u.username));
        data.addProperty("username", u.username);
        data.addProperty("name", u.name);
        data.addProperty("avatar", u.avatar);
        data.addProperty("url", baseUrl());
        data.addProperty("regid", u.regid);
        data.addProperty("domain", baseUrl());
        return reply(200, data);
    }

    private JsonObject register(JsonObject b) {
        String name = str(b, "username");
        if (users.containsKey(name)) return reply(430, null);
        if (isEmpty(name) || isEmpty(str(b, "password"))) return reply(400, null);
        newUser(name, str(b, "password"));
        return reply(200, null);
    }

    private JsonObject sendResetCode(JsonObject b) {
        String name = str(b, "username");
        if (!users.containsKey(name)) return reply(402, null);
        String code = String.format("%06d", random.nextInt(1000000));
        resetCodes.put(name, code);
        // The code is only kept and printed to standard output, not delivered to the user, so runs
        // and tests read it back through resetCode().
        System.out.println("reset code for " + name + ": " + code);
        return reply(200, null);
    }

    private JsonObject resetPassword(JsonObject b) {
        String name = str(b, "username");
        User u = users.get(name);
        if (u == null) return reply(402, null);
        String code = resetCodes.get(name);
        if (code == null || !code.equals(str(b, "auth"))) return reply(418, null);
        if (isEmpty(str(b, "password"))) return reply(400, null);
        u.password = str(b, "password");
        resetCodes.remove(name);
        return reply(200, null);
    }

    private JsonObject refresh(JsonObject b) {
        String refresh = str(b, "refreshToken");
        Token old = refresh == null ? null : refreshTokens.remove(refresh);
        if (old == null) return reply(401, null);
        // the old access token stays good until it expires: calls already sent with it still pass
        return reply(200, tokenJson(issue(old.username)));
    }

    private JsonObject searchMessages(User u, JsonObject b) {
        long start = num(b, "starttime"), end = num(b, "endtime");
        int max = num(b, "num");
        List<Message> found = new ArrayList<>();
        for (Message m : u.messages) {
            if (m.time >= start && (end <= 0 || m.time < end)) found.add(m);
        }
        found.sort((x, y) -> Long.compare(y.time, x.time));
        JsonArray msg = new JsonArray();
        for (Message m : found) {
            if (max > 0 && msg.size() >= max) break;
            m.read = true;
            JsonObject o = new JsonObject();
            o.addProperty("title", m.title);
            o.addProperty("content", m.content);
            o.addProperty("name", m.name);
            o.addProperty("time", m.time);
            msg.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("msg", msg);
        return reply(200, data);
    }

    /** 130: mode 0 add, 1 update, 2 delete; 402 when the user already has a pet of that name. */
    private JsonObject changePet(User u, JsonObject b) {
        JsonObject p = b.getAsJsonObject("pet");
        if (p == null) return reply(400, null);
        long id = p.has("id") ? p.get("id").getAsLong() : 0;
        Pet pet = pets.get(id);
        boolean mine = pet != null && pet.owner.equals(u.username);
        String name = str(p, "name");
        switch (num(b, "mode")) {
            case 0:
                if (isEmpty(name)) return reply(400, null);
                if (nameTaken(u, name, 0)) return reply(402, null);
                pet = new Pet();
                pet.id = nextPetId++;
                pet.owner = u.username;
                fillPet(pet, p);
                pets.put(pet.id, pet);
                JsonObject data = new JsonObject();
                data.addProperty("id", pet.id);
                return reply(200, data);
            case 1:
                if (!mine) return reply(400, null);
                if (name != null && nameTaken(u, name, id)) return reply(402, null);
                fillPet(pet, p);
                return reply(200, null);
            case 2:
                if (!mine) return reply(400, null);
                pets.remove(id);
                return reply(200, null);
        }
        return reply(400, null);
    }

    private boolean nameTaken(User u, String name, long exceptId) {
        for (Pet p : pets.values()) {
            if (p.owner.equals(u.username) && p.id != exceptId && p.name.equals(name)) return true;
        }
        return false;
    }

    private static void fillPet(Pet pet, JsonObject p) {
        if (p.has("name")) pet.name = str(p, "name");
        pet.type = num(p, "type");
        pet.birthday = num(p, "birthday");
        pet.weight = num(p, "weight");
        if (p.has("petBreed")) pet.petBreed = str(p, "petBreed");
        if (p.has("defaultPortraitPath")) pet.defaultPortraitPath = str(p, "defaultPortraitPath");
    }

    private static JsonObject petJson(Pet p) {
        JsonObject o = new JsonObject();
        o.addProperty("id", p.id);
        o.addProperty("name", p.name);
        o.addProperty("type", p.type);
        o.addProperty("birthday", p.birthday);
        o.addProperty("weight", p.weight);
        o.addProperty("url", p.url);
        o.addProperty("defaultPortraitPath", p.defaultPortraitPath == null ? "" : p.defaultPortraitPath);
        o.addProperty("petBreed", p.petBreed == null ? "" : p.petBreed);
        return o;
    }

    private static JsonObject devJson(Device d) {
        JsonObject o = new JsonObject();
        o.addProperty("sn", d.sn);
        o.addProperty("name", d.name);
        o.addProperty("line", d.line);
        o.addProperty("ver", d.ver);
        o.addProperty("sak", d.sak);
        o.addProperty("mac", d.mac);
        o.addProperty("ip", d.ip);
        return o;
    }

    private User newUser(String username, String password) {
        User u = new User();
        u.username = username;
        u.password = password;
        u.regid = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        users.put(username, u);
        return u;
    }

    private Token issue(String username) {
        Token t = new Token();
        t.access = UUID.randomUUID().toString();
        t.refresh = UUID.randomUUID().toString();
        t.username = username;
        t.expires = now() + TOKEN_LIFE;
        accessTokens.put(t.access, t);
        refreshTokens.put(t.refresh, t);
        return t;
    }

    private static JsonObject tokenJson(Token t) {
        JsonObject o = new JsonObject();
        o.addProperty("accessToken", t.access);
        o.addProperty("refreshToken", t.refresh);
        o.addProperty("expiresIn", TOKEN_LIFE);
        return o;
    }

    /** Stores an uploaded file and returns the URL this server serves it at. */
    private String store(Upload up) {
        String path = "/files/" + (uploads.size() + 1) + ".jpg";
        uploads.put(path, up);
        return baseUrl() + path.substring(1);
    }

    /** Splits a multipart/form-data body into its parts by name (bytes kept as sent). */
    private static Map<String, Upload> multipart(String contentType, byte[] raw) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
        Map<String, Upload> parts = new HashMap<>();
        if (!bm.find()) return parts;
        String all = new String(raw, StandardCharsets.ISO_8859_1);
        for (String chunk : all.split(Pattern.quote("--" + bm.group(1)))) {
            int sep = chunk.indexOf("\r\n\r\n");
            if (sep < 0) continue;
            String head = chunk.substring(0, sep);
            String body = chunk.substring(sep + 4);
            if (body.endsWith("\r\n")) body = body.substring(0, body.length() - 2);
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) continue;
            Matcher type = Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(head);
            Upload p = new Upload();
            p.bytes = body.getBytes(StandardCharsets.ISO_8859_1);
            p.type = type.find() ? type.group(1) : "application/octet-stream";
            parts.put(name.group(1), p);
        }
        return parts;
    }

    private static JsonObject reply(int code, JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.add("data", data == null ? new JsonObject() : data);
        return o;
    }

    private static String pushId(JsonObject b) {
        JsonObject t = b.has("androidtoken") ? b.getAsJsonObject("androidtoken") : null;
        return t == null ? null : str(t, "registrationId");
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static int[] ints(JsonArray a) {
        int[] r = new int[a.size()];
        for (int i = 0; i < r.length; i++) r[i] = a.get(i).getAsInt();
        return r;
    }

    private static JsonArray array(int[] values) {
        JsonArray a = new JsonArray();
        for (int v : values) a.add(v);
        return a;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws Exception {
        CloudServer cloud = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        FountainDevice device = new FountainDevice(cloud);
        device.start();
        System.out.println("cloud API at " + cloud.baseUrl());
        System.out.println("fountain " + device.sn() + " on udp port " + device.port());
    }
}
