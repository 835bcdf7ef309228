/*
 * Part of the REST stand-in (see RestServer): the rest of the app server. Uploaded pictures
 * (faces, complaint evidence) served back under /files/, QR codes (the code's text is a
 * /qr/user/ or /qr/group/ address of this server; the picture is drawn with zxing), logging in a
 * desktop client by scanning its QR code, complaints, the latest app version and the weather it
 * was given (data folder: update.json, the files it offers under release/ served at /release/,
 * weather.json keyed by "province/city/county"), and the
 * usage-statistics service (device registration, crash and error reports).
 */
package standin.rest;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.imageio.ImageIO;

import static standin.rest.AuthRoutes.BAD_REQUEST;
import static standin.rest.AuthRoutes.FORBIDDEN;
import static standin.rest.AuthRoutes.NOT_FOUND;
import static standin.rest.AuthRoutes.OK;
import static standin.rest.AuthRoutes.fail;
import static standin.rest.AuthRoutes.ok;
import static standin.rest.RestServer.map;

class MiscRoutes {

    /** A desktop login waiting for the phone: created, scanned, then confirmed or cancelled. */
    static class QrLogin {
        String state = "created";
        long userId;
        String token;
    }

    private final RestServer server;
    private final Store store;
    private final AuthRoutes auth;
    private final GroupRoutes groups;
    private final Gson gson = new Gson();
    private final Map<Long, byte[]> files = new LinkedHashMap<>();
    private final Map<String, QrLogin> qrLogins = new LinkedHashMap<>();
    final List<String> complaints = new ArrayList<>();
    final List<String> reports = new ArrayList<>();
    private final Map<String, String> devices = new LinkedHashMap<>();

    MiscRoutes(RestServer server, Store store, AuthRoutes auth, GroupRoutes groups) {
        this.server = server;
        this.store = store;
        this.auth = auth;
        this.groups = groups;
    }

    void register() {
        server.route("/files/*", r -> {
            byte[] bytes = files.get(AuthRoutes.parseId(r.path.substring("/files/".length())));
            return bytes == null ? null : new RestServer.Raw("application/octet-stream", bytes);
        });
        server.route("/user/face/update", auth.authed((r, u) -> {
            String url = keep(r.files.get("faceImage"));
            if (url == null) {
                return fail(BAD_REQUEST);
            }
            u.face = url;
            u.updateTimestamp = System.currentTimeMillis();
            server.noticeFriends(u, "update", "userId", u.cube);
            return ok(map("user", AuthRoutes.userJson(u)));
        }));
        server.route("/group/face/update", auth.authed((r, u) -> {
            GroupRoutes.Group g = groups.member(u, r.param("groupId"));
            if (g == null) {
                return fail(NOT_FOUND);
            }
            if (GroupRoutes.role(g, u.userId) == 0) {
                return fail(FORBIDDEN);
            }
            String url = r.files.isEmpty() ? null : keep(r.files.values().iterator().next());
            if (url == null) {
                return fail(BAD_REQUEST);
            }
            g.face = url;
            g.updateTimestamp = System.currentTimeMillis();
            server.notice(g.members.keySet(), "updateGroupFace", "sessionId", g.cube, "newFace", url, "operator", u.cube);
            return ok(map("group", group(g, u)));
        }));
        server.route("/system/complaints/user", auth.authed((r, u) -> complain(r, u, "user", r.param("userId"))));
        server.route("/system/complaints/group", auth.authed((r, u) -> complain(r, u, "group", r.param("groupId"))));

        // a code's address is public: whoever scans it asks it as it is, without a token
        server.route("/qr/user/*", auth.open(r -> {
            Store.User found = store.users.get(AuthRoutes.parseId(last(r.path)));
            return found == null ? fail(NOT_FOUND) : ok(map("user", AuthRoutes.userJson(found)));
        }));
        server.route("/qr/group/*", auth.open(r -> {
            GroupRoutes.Group g = groups.groups.get(AuthRoutes.parseId(last(r.path)));
            Store.User viewer = store.userOf(r.param("token"));
            return g == null ? fail(NOT_FOUND) : ok(map("group", group(g, viewer != null ? viewer : new Store.User())));
        }));
        server.route("/qr/image/*", r -> {
            String what = r.path.substring("/qr/image/".length());
            return new RestServer.Raw("image/png", qrPng(what.equals("login") ? loginQrText(r.param("qrKey"))
                    : server.getBaseUrl() + "qr/" + what));
        });

        server.route("/auth/login/qr/new", auth.open(r -> {
            String key = store.newToken();
            qrLogins.put(key, new QrLogin());
            return ok(map("qrKey", key, "qrText", loginQrText(key),
                    "qrUrl", server.getBaseUrl() + "qr/image/login?qrKey=" + key));
        }));
        server.route("/auth/login/qr/state", auth.open(r -> {
            QrLogin login = qrLogins.get(r.param("qrKey"));
            return login == null ? fail(NOT_FOUND) : ok(map("state", login.state, "token", login.token));
        }));
        server.route("/auth/login/qr/scan", auth.authed((r, u) -> {
            QrLogin login = qrLogins.get(r.param("qrKey"));
            if (login == null || !"created".equals(login.state)) {
                return fail(NOT_FOUND);
            }
            login.state = "scanned";
            login.userId = u.userId;
            return ok(null);
        }));
        server.route("/auth/login/qr", auth.authed((r, u) -> {
            QrLogin login = qrLogins.get(r.param("qrKey"));
            if (login == null || !"scanned".equals(login.state) || login.userId != u.userId) {
                return fail(NOT_FOUND);
            }
            Store.Session session = new Store.Session();
            session.token = store.newToken();
            session.userId = u.userId;
            session.plat = "pc";
            session.loginTimestamp = System.currentTimeMillis();
            store.sessions.put(session.token, session);
            login.state = "confirmed";
            login.token = session.token;
            server.notice(u, "loginIn", "otherPlat", session.plat, "timestamp", session.loginTimestamp);
            return ok(null);
        }));
        server.route("/auth/login/qr/cancel", auth.open(r -> {
            QrLogin login = qrLogins.get(r.param("qrKey"));
            if (login == null) {
                return fail(NOT_FOUND);
            }
            login.state = "cancelled";
            return ok(null);
        }));

        server.route("/api/getLatest", auth.open(r -> {
            Map<String, Object> update = readJson("update.json");
            // nothing newer on offer: the answer holds no update
            return update == null ? ok(map("data", map())) : ok(map("data", map("update", update)));
        }));
        server.route("/release/*", r -> {
            File apk = new File(server.getDataFolder(), "release/" + last(r.path));
            return apk.isFile() ? new RestServer.Raw("application/vnd.android.package-archive", RestServer.readAll(new FileInputStream(apk))) : null;
        });
        server.route("/update/init", auth.authed((r, u) -> ok(null)));
        server.route("/weather/info/by_area", auth.authed((r, u) -> {
            Map<String, Object> all = readJson("weather.json");
            Object weather = all == null ? null : all.get(r.param("province") + "/" + r.param("city") + "/" + r.param("county"));
            return weather == null ? fail(NOT_FOUND) : ok(weather);
        }));

        server.route("/initApp", this::initApp);
        server.route("/crashReport", r -> report("crash", r));
        server.route("/errorReport", r -> report("error", r));
    }

    private Object complain(RestServer.Request r, Store.User user, String kind, String id) {
        if (id == null || r.param("complaintTypes") == null) {
            return fail(BAD_REQUEST);
        }
        List<String> evidence = new ArrayList<>();
        for (byte[] bytes : r.files.values()) {
            evidence.add(keep(bytes));
        }
        complaints.add(user.userId + " -> " + kind + " " + id + ": " + r.param("complaintTypes") + " "
                + r.param("content") + " " + evidence);
        return ok(null);
    }

    /** The body is the device's description, gzip-compressed JSON; a device keeps its id. */
    private Object initApp(RestServer.Request r) throws IOException {
        Map<String, Object> device = gson.fromJson(new String(gunzip(r.body), StandardCharsets.UTF_8),
                new TypeToken<Map<String, Object>>() { }.getType());
        if (device == null) {
            return map("status", "error");
        }
        String key = String.valueOf(device.get("did"));
        String did = devices.get(key);
        if (did == null) {
            did = device.get("did") != null ? key : store.newToken();
            devices.put(did, did);
        }
        return map("status", "ok", "result", map("did", did, "token", store.newToken(), "enabled", 1,
                "disabledTimeout", 0, "cfg", map("actionAge", 3600, "actions", 100, "interval", 60, "intervalOnIdle", 600)));
    }

    private Object report(String kind, RestServer.Request r) {
        reports.add(kind + " " + r.params + " " + (r.files.isEmpty() ? r.body.length : r.files.keySet()));
        return map("code", OK, "data", map());
    }

    private String keep(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        long id = store.nextId();
        files.put(id, bytes);
        return server.getBaseUrl() + "files/" + id;
    }

    private Map<String, Object> group(GroupRoutes.Group g, Store.User viewer) {
        Map<String, Object> json = groups.json(g, viewer);
        json.put("qrUrl", server.getBaseUrl() + "qr/image/group/" + g.groupId);
        return json;
    }

    private Map<String, Object> readJson(String name) throws IOException {
        File file = new File(server.getDataFolder(), name);
        if (!file.isFile()) {
            return null;
        }
        InputStream in = new FileInputStream(file);
        try {
            return gson.fromJson(new String(RestServer.readAll(in), StandardCharsets.UTF_8),
                    new TypeToken<Map<String, Object>>() { }.getType());
        } finally {
            in.close();
        }
    }

    /** What a desktop client's login QR code says: this server's /qr/login with the key. */
    private String loginQrText(String key) {
        return server.getBaseUrl() + "qr/login?plat=pc&qrKey=" + key;
    }

    private static byte[] qrPng(String text) throws WriterException, IOException {
        // two pixels a module: zxing's reader misses some sharp codes drawn with larger modules
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 0, 0);
        BufferedImage image = new BufferedImage(matrix.getWidth() * 2, matrix.getHeight() * 2, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, matrix.get(x / 2, y / 2) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static byte[] gunzip(byte[] bytes) throws IOException {
        try {
            return RestServer.readAll(new GZIPInputStream(new ByteArrayInputStream(bytes)));
        } catch (IOException e) {
            return bytes;
        }
    }

    private static String last(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
