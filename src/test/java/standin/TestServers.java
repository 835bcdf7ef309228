package standin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import standin.cube.CubeServer;
import standin.rest.RestServer;

/** Test side of the stand-ins: one REST stand-in per test sandbox, and waiting on the main looper. */
public final class TestServers {

    private static RestServer rest;
    private static CubeServer cube;
    private static File stickers;

    private TestServers() {
    }

    /** The REST stand-in on a free port of 127.0.0.1, started once, joined to the Cube stand-in. */
    public static synchronized RestServer rest() throws IOException {
        if (rest == null) {
            File data = Files.createTempDirectory("rest-data").toFile();
            stickers = new File(data, "stickers");
            rest = new RestServer(data).start(0);
            // its notices and the cards it shares reach the users' devices through the Cube stand-in
            rest.setCube(cube().getHttpBase());
        }
        return rest;
    }

    /** The Cube stand-in on free ports of 127.0.0.1, started once: the SDK fixes its HTTP address once its class loads. */
    public static synchronized CubeServer cube() throws IOException {
        if (cube == null) {
            cube = new CubeServer().start(0, 0);
        }
        return cube;
    }

    /** Puts a sticker package into the stand-in's folder: data.json, a cover and its stickers. */
    public static void addStickerPackage(long packageId, String name, String... stickerKeys) throws IOException {
        rest();
        File folder = new File(stickers, String.valueOf(packageId));
        folder.mkdirs();
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < stickerKeys.length; i++) {
            write(new File(folder, (i + 1) + ".gif"), "GIF89a" + stickerKeys[i]);
            list.append(i == 0 ? "" : ",").append("{\"key\":\"").append(stickerKeys[i]).append("\",\"name\":\"")
                    .append(stickerKeys[i]).append("\",\"prefixName\":").append(i + 1).append(",\"size\":8}");
        }
        write(new File(folder, "cover.png"), "cover");
        write(new File(folder, "data.json"), "{\"packageId\":\"" + packageId + "\",\"name\":\"" + name
                + "\",\"cover\":\"cover.png\",\"date\":" + packageId + ",\"size\":" + stickerKeys.length
                + ",\"count\":" + stickerKeys.length + ",\"type\":1,\"list\":[" + list + "]}");
    }

    /** Copies a package the stand-in holds into a folder, as the app unpacks a downloaded one. */
    public static void unpackStickerPackage(long packageId, File into) throws IOException {
        rest();
        into.mkdirs();
        File[] files = new File(stickers, String.valueOf(packageId)).listFiles();
        for (File file : files) {
            Files.copy(file.toPath(), new File(into, file.getName()).toPath());
        }
    }

    /** Logs in on the REST stand-in as a client would (POST /auth/login) and gives the token. */
    public static String login(String account, String pwd) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(rest().getBaseUrl() + "auth/login").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        String form = "userName=" + URLEncoder.encode(account, "UTF-8") + "&pwd=" + URLEncoder.encode(pwd, "UTF-8");
        connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        byte[] body = readAll(connection.getInputStream());
        connection.disconnect();
        return new JSONObject(new String(body, StandardCharsets.UTF_8)).getJSONObject("data").getString("token");
    }

    /** A form POST to the REST stand-in with a token, as another user's client sends it: its data (the reply's code must be 200). */
    public static JSONObject call(String token, String path, Object... params) throws Exception {
        StringBuilder form = new StringBuilder("token=").append(token);
        for (int i = 0; i < params.length; i += 2) {
            form.append('&').append(params[i]).append('=').append(URLEncoder.encode(String.valueOf(params[i + 1]), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(rest().getBaseUrl() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
        JSONObject reply = new JSONObject(new String(readAll(connection.getInputStream()), StandardCharsets.UTF_8));
        connection.disconnect();
        if (reply.getInt("code") != 200) {
            throw new AssertionError(path + ": " + reply);
        }
        return reply.optJSONObject("data") == null ? new JSONObject() : reply.getJSONObject("data");
    }

    /** Each of the others asks `user` for friendship and `user` accepts, on the REST stand-in. */
    public static void befriend(standin.rest.Store.User user, standin.rest.Store.User... others) throws Exception {
        String token = login(user.mobile, user.pwd);
        for (standin.rest.Store.User other : others) {
            call(login(other.mobile, other.pwd), "v2/application/new", "userId", user.userId);
            org.json.JSONArray applications = call(token, "v2/application/history").getJSONArray("applications");
            call(token, "v2/application/deal", "applicationId", applications.getJSONObject(applications.length() - 1).get("id"), "action", 2);
        }
    }

    /** The requests the REST stand-in gets on the route from now on, which it answers as before. */
    public static java.util.List<RestServer.Request> record(String path) throws IOException {
        java.util.Map<String, RestServer.Route> routes = org.robolectric.util.ReflectionHelpers.getField(rest(), "routes");
        RestServer.Route route = routes.get(path);
        java.util.List<RestServer.Request> got = new java.util.concurrent.CopyOnWriteArrayList<>();
        rest.route(path, r -> {
            got.add(r);
            return route.handle(r);
        });
        return got;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /** Runs the main looper until the condition holds; fails after thirty seconds (room for a loaded machine). */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    private static void write(File file, String text) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes(StandardCharsets.UTF_8));
        out.close();
    }
}
