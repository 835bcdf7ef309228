/*
 * Stand-in for the app's REST servers (the app's own backend and the sticker server), which can't
 * be had: a small HTTP server on 127.0.0.1 that keeps its state in memory and computes each reply
 * from what clients sent. Tests start it in-process; `java ... standin.rest.RestServer [port]
 * [data-folder]` starts it alone (see README.md). What it is given lives in its data folder:
 * stickers/ (the sticker packages), weather.json (by area) and update.json (the latest app).
 * Its notices (friends, groups, logins) reach the users' devices through the Cube stand-in whose
 * HTTP address the setting rest.cube (or setCube) names.
 */
package standin.rest;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class RestServer {

    /** What a route answers: a JSON-able object, or raw bytes with {@link Raw}. */
    public interface Route {
        Object handle(Request request) throws Exception;
    }

    /** One request: its path, its form or query fields and its body. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final byte[] body;
        public final String contentType;
        /** The file parts of a multipart body: field name to bytes. */
        public final Map<String, byte[]> files = new LinkedHashMap<>();

        Request(String method, String path, Map<String, String> params, byte[] body, String contentType) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.body = body;
            this.contentType = contentType;
        }

        public String param(String name) {
            return params.get(name);
        }
    }

    /** A reply that is sent as it is, not as JSON. */
    public static class Raw {
        final String contentType;
        final byte[] bytes;

        public Raw(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Gson gson = new Gson();
    private final File dataFolder;
    private final Store store = new Store();
    private HttpServer server;
    /** The Cube stand-in's HTTP address, through which the users' devices get the server's notices. */
    private volatile String cube = System.getProperty("rest.cube");
    private SocialRoutes social;

    public RestServer(File dataFolder) {
        this.dataFolder = dataFolder;
        new StickerRoutes(this).register();
        AuthRoutes auth = new AuthRoutes(this, store);
        auth.register();
        new ScheduleRoutes(this, store, auth).register();
        new MailboxRoutes(this, store, auth).register();
        GroupRoutes groups = new GroupRoutes(this, store, auth);
        groups.register();
        social = new SocialRoutes(this, store, auth, groups);
        social.register();
        new GroupExtraRoutes(this, store, auth, groups).register();
        new MiscRoutes(this, store, auth, groups).register();
    }

    /** The app server's state: the tests read what a phone or a mailbox would receive from it. */
    public Store getStore() {
        return store;
    }

    /** Names the Cube stand-in's HTTP address (http://127.0.0.1:8001): the notices go there; none without it. */
    public RestServer setCube(String httpBase) {
        this.cube = httpBase;
        return this;
    }

    /**
     * A notice to the user's logged-in devices: the Cube stand-in (/message/notice/) pushes a custom
     * message with the header type "notify", the operate and the other headers (name, value; a null
     * value is left out), which the app's CoreService hands to its listeners. Unsent without a Cube
     * stand-in, or when it can't be reached, as to devices that are off.
     */
    void notice(Store.User user, String operate, Object... headers) {
        if (user == null) {
            return;
        }
        Map<String, Object> header = map("operate", operate);
        for (int i = 0; i + 1 < headers.length; i += 2) {
            if (headers[i + 1] != null) {
                header.put((String) headers[i], String.valueOf(headers[i + 1]));
            }
        }
        toCube("/message/notice/", "to", user.cube, "header", gson.toJson(header));
    }

    /**
     * A custom message (header operate, body) from the user to a user's or a group's cube (kind
     * "to" or "group"), as the app's server sends one through the chat server (a shared QR card).
     */
    void custom(Store.User from, String kind, String cube, String operate, String body) {
        toCube("/message/custom/", "from", from.cube, kind, cube, "header", gson.toJson(map("operate", operate)), "body", body);
    }

    /** A form POST (names and values) to the Cube stand-in; unsent without one, or when it can't be reached. */
    private void toCube(String path, String... form) {
        if (cube == null) {
            return;
        }
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i + 1 < form.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(cube + path).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
            connection.getResponseCode();
            connection.disconnect();
        } catch (IOException e) {
            // not delivered
        }
    }

    /** The notice to each of the users. */
    void notice(Iterable<Long> userIds, String operate, Object... headers) {
        for (Long userId : userIds) {
            notice(store.users.get(userId), operate, headers);
        }
    }

    /** The notice to the user and to those who have the user as their friend. */
    void noticeFriends(Store.User user, String operate, Object... headers) {
        notice(user, operate, headers);
        notice(social.friendsOf(user), operate, headers);
    }

    /** The users' cubes as a JSON array. */
    String cubes(Iterable<Long> userIds) {
        List<String> cubes = new ArrayList<>();
        for (Long userId : userIds) {
            if (store.users.get(userId) != null) {
                cubes.add(store.users.get(userId).cube);
            }
        }
        return gson.toJson(cubes);
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public File getStickerFolder() {
        return new File(dataFolder, "stickers");
    }

    /** The address clients use, e.g. http://127.0.0.1:8090/ */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Starts on 127.0.0.1; port 0 takes a free one. */
    public RestServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::serve);
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = readAll(exchange.getRequestBody());
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            Request request = new Request(exchange.getRequestMethod(), path, params, body, contentType);
            if (contentType != null && contentType.startsWith("multipart/form-data")) {
                parseMultipart(request);
            }
            Route route = routes.get(path);
            if (route == null) {
                route = prefixRoute(path);
            }
            if (route == null) {
                send(exchange, 404, "text/plain", ("no route " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Object reply = route.handle(request);
            if (reply instanceof Raw) {
                send(exchange, 200, ((Raw) reply).contentType, ((Raw) reply).bytes);
            } else if (reply == null) {
                send(exchange, 404, "text/plain", new byte[0]);
            } else {
                send(exchange, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Routes registered as "/a/b/*" answer every path below /a/b/. */
    private Route prefixRoute(String path) {
        for (Map.Entry<String, Route> entry : routes.entrySet()) {
            String key = entry.getKey();
            if (key.endsWith("/*") && path.startsWith(key.substring(0, key.length() - 1))) {
                return entry.getValue();
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(name, value);
        }
    }

    /** Splits a multipart/form-data body: text parts become params, file parts files. */
    private static void parseMultipart(Request request) {
        String boundary = "--" + request.contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String text = new String(request.body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (headers.contains("filename=")) {
                String key = request.files.containsKey(name.group(1)) ? name.group(1) + "#" + request.files.size() : name.group(1);
                request.files.put(key, bytes);
            } else {
                request.params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    /** A JSON object built in place: map("a", 1, "b", "x"). */
    public static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("rest.port", 8090);
        File data = new File(args.length > 1 ? args[1] : System.getProperty("rest.data", "rest-data"));
        RestServer server = new RestServer(data).start(port);
        System.out.println("REST stand-in on " + server.getBaseUrl() + ", data from " + data.getAbsolutePath());
    }
}
