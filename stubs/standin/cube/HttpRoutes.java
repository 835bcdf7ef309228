/*
 * The Cube stand-in's HTTP side (com.sun.net.httpserver on 127.0.0.1): custom messages the app
 * server sends for a user (/message/custom/, from, to or group, header and body), the message file upload
 * (/message/upload/, multipart with tracker "sender,receiver" and the file), the resumable upload
 * (/message/file/broken/{upload,resume,pause,progress}/, by sn, with the bytes as a file part or
 * as the body from the Range offset), downloads of stored files (/message/file/<id>/<name>, or
 * /message/file/f<sn>, a file message's key: the file that message got), the
 * message sync (/message/v1/sync/) and pull (/message/pull/) by login token, the top list of
 * pinned contacts (/recent/message/top/list/), the app server's notices to an account (/message/notice/,
 * "to" and "header"), and a licence endpoint (/auth/license/get, /v2/license) that always
 * refuses: HTTP 200 with {"state":{"code":403}}. It issues no licence, ever.
 */
package standin.cube;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpRoutes {

    /** One stored file: its bytes so far and its expected size. */
    static final class StoredFile {
        final String id;
        final String name;
        long size;
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        StoredFile(String id, String name, long size) {
            this.id = id;
            this.name = name;
            this.size = size;
        }
    }

    private final CubeServer server;
    private HttpServer http;
    /** Files by id; uploads in progress by message sn. */
    private final Map<String, StoredFile> files = new LinkedHashMap<>();
    private final Map<Long, StoredFile> bySn = new HashMap<>();
    private final Map<String, String> urlByMd5 = new HashMap<>();

    HttpRoutes(CubeServer server) {
        this.server = server;
    }

    void start(int port) throws IOException {
        this.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.http.setExecutor(Executors.newCachedThreadPool());
        this.http.createContext("/", this::serve);
        this.http.start();
    }

    void stop() {
        if (null != this.http) {
            this.http.stop(0);
            this.http = null;
        }
    }

    int getPort() {
        return this.http.getAddress().getPort();
    }

    /** The download URL of an uploaded file with this MD5, or null. */
    synchronized String urlOfMd5(String md5) {
        return (null == md5) ? null : this.urlByMd5.get(md5);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = readAll(exchange.getRequestBody());
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            Map<String, String> params = new LinkedHashMap<>();
            Map<String, byte[]> parts = new LinkedHashMap<>();
            Map<String, String> partNames = new LinkedHashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            if (null != contentType && contentType.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            } else if (null != contentType && contentType.startsWith("multipart/form-data")) {
                parseMultipart(contentType, body, params, parts, partNames);
            }
            String range = exchange.getRequestHeaders().getFirst("Range");
            Object reply;
            if (path.startsWith("/auth/license/") || path.startsWith("/v2/license")) {
                reply = result(403, "refused", null);
            } else if (path.equals("/message/upload/")) {
                reply = this.upload(params, parts, partNames);
            } else if (path.startsWith("/message/file/broken/")) {
                reply = this.broken(path.substring("/message/file/broken/".length()).replace("/", ""), params, parts, body, contentType, range);
            } else if (path.startsWith("/message/file/")) {
                this.download(exchange, path.substring("/message/file/".length()));
                return;
            } else if (path.startsWith("/message/v1/sync")) {
                reply = this.sync(params);
            } else if (path.startsWith("/message/custom")) {
                reply = this.custom(params);
            } else if (path.startsWith("/message/pull")) {
                reply = this.pull(params);
            } else if (path.startsWith("/recent/message/top/list")) {
                reply = this.top(params);
            } else if (path.startsWith("/message/notice")) {
                reply = this.notice(params);
            } else {
                send(exchange, 404, "text/plain", ("no route " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    static JSONObject result(int code, String desc, Object data) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("state", CubeServer.state(code, desc));
        if (null != data) {
            json.put("data", data);
        }
        return json;
    }

    /** The plain upload: the newest waiting file message from the sender with that name gets it. */
    private JSONObject upload(Map<String, String> params, Map<String, byte[]> parts, Map<String, String> partNames) throws JSONException {
        byte[] bytes = parts.get("file");
        String tracker = params.get("tracker");
        if (null == bytes || null == tracker) {
            return result(400, "No file or tracker", null);
        }
        return result(200, "Ok", this.uploaded(tracker.split(",")[0], partNames.get("file"), bytes));
    }

    /**
     * A whole file arrived from the sender (by HTTP or in chunks over the talk connection): the
     * newest waiting file message from the sender with that file name gets it.
     */
    JSONObject uploaded(String sender, String fileName, byte[] bytes) throws JSONException {
        Messaging.Stored message = this.server.messaging.waitingFile(sender, fileName);
        StoredFile file = this.store(fileName, bytes.length);
        synchronized (this) {
            file.bytes.write(bytes, 0, bytes.length);
        }
        return this.complete(file, null == message ? 0 : message.sn);
    }

    private synchronized StoredFile store(String name, long size) {
        String id = Long.toString(this.server.nextSerial());
        StoredFile file = new StoredFile(id, name, size);
        this.files.put(id, file);
        return file;
    }

    private String urlOf(StoredFile file) {
        try {
            return this.server.getHttpBase() + "/message/file/" + file.id + "/" + URLEncoder.encode(file.name, "UTF-8").replace("+", "%20");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The file is whole: it gets its URL and MD5, and its message reaches the receivers. */
    private JSONObject complete(StoredFile file, long sn) throws JSONException {
        byte[] bytes;
        synchronized (this) {
            bytes = file.bytes.toByteArray();
        }
        String md5 = md5(bytes);
        String url = this.urlOf(file);
        synchronized (this) {
            this.urlByMd5.put(md5, url);
        }
        if (sn != 0) {
            this.server.messaging.fileUploaded(sn, url, md5);
        }
        JSONObject data = new JSONObject();
        data.put("sn", sn);
        data.put("name", file.name);
        data.put("size", bytes.length);
        data.put("md5", md5);
        data.put("url", url);
        return data;
    }

    private JSONObject broken(String step, Map<String, String> params, Map<String, byte[]> parts, byte[] body,
                              String contentType, String range) throws JSONException {
        long sn;
        try {
            sn = Long.parseLong(params.get("sn"));
        } catch (RuntimeException e) {
            return result(400, "No sn", null);
        }
        Messaging.Stored message = this.server.messaging.get(sn);
        if (null == message || !message.isFile()) {
            return result(404, "No file message " + sn, null);
        }
        JSONObject fileJson = message.json.getJSONObject("file");
        long total = fileJson.optLong("size", 0);
        StoredFile file;
        synchronized (this) {
            file = this.bySn.get(sn);
        }
        switch (step) {
            case "upload":
            case "resume": {
                // The file part under any field name: the SDK's resumable upload names it by the file's path.
                byte[] bytes = !parts.isEmpty() ? parts.values().iterator().next()
                        : (null != contentType && (contentType.startsWith("multipart/") || contentType.startsWith("application/x-www-form"))) ? null : body;
                if (null == bytes) {
                    return result(400, "No file", null);
                }
                long offset = 0;
                if (null != range) {
                    Matcher m = Pattern.compile("bytes=(\\d+)-").matcher(range);
                    if (m.find()) {
                        offset = Long.parseLong(m.group(1));
                    }
                }
                synchronized (this) {
                    if (null == file || "upload".equals(step) && offset == 0) {
                        file = this.store(fileJson.optString("name", "file"), total);
                        this.bySn.put(sn, file);
                    }
                    if (offset != file.bytes.size()) {
                        return this.progress(409, "Expected offset " + file.bytes.size(), file, total, message);
                    }
                    file.bytes.write(bytes, 0, bytes.length);
                }
                if (file.bytes.size() >= total && !message.delivered) {
                    this.complete(file, sn);
                }
                return this.progress(200, "Ok", file, total, message);
            }
            case "pause":
            case "progress":
                if (null == file && message.delivered) {
                    return this.progress(200, "Ok", null, total, message);
                }
                return this.progress(200, "Ok", file, total, message);
            default:
                return result(404, "No step " + step, null);
        }
    }

    private JSONObject progress(int code, String desc, StoredFile file, long total, Messaging.Stored message) throws JSONException {
        long current;
        synchronized (this) {
            current = (null != file) ? file.bytes.size() : (message.delivered ? total : 0);
        }
        JSONObject data = new JSONObject();
        data.put("total", total);
        data.put("current", current);
        data.put("message", new JSONObject(message.json.toString()));
        return result(code, desc, data);
    }

    private void download(HttpExchange exchange, String rest) throws IOException {
        String id = rest.contains("/") ? rest.substring(0, rest.indexOf('/')) : rest;
        if (id.startsWith("f")) {
            // a file message's key: the file its message was given
            String url = this.server.messaging.fileUrl(Long.parseLong(id.substring(1)));
            if (null != url) {
                String path = url.substring(url.indexOf("/message/file/") + "/message/file/".length());
                id = path.substring(0, path.indexOf('/'));
            }
        }
        byte[] bytes = null;
        synchronized (this) {
            StoredFile file = this.files.get(id);
            if (null != file) {
                bytes = file.bytes.toByteArray();
            }
        }
        if (null == bytes) {
            send(exchange, 404, "text/plain", new byte[0]);
        } else {
            send(exchange, 200, "application/octet-stream", bytes);
        }
    }

    /** The account logged in with this token, or null. */
    private String accountOf(String token) {
        if (null == token) {
            return null;
        }
        for (CubeServer.Client client : this.server.loggedIn()) {
            if (token.equals(client.token)) {
                return client.name;
            }
        }
        return null;
    }

    /**
     * A custom message the app server sends for the account "from" (a QR card it shares) to the
     * account "to" or the group "group": "header" (a JSON object) and "body" as given (Messaging.custom).
     */
    private JSONObject custom(Map<String, String> params) throws JSONException {
        String from = params.get("from");
        if (null == from || null == params.get("header") || (null == params.get("to") && null == params.get("group"))) {
            return result(400, "No sender, receiver or header", null);
        }
        long sn = this.server.messaging.custom(from, params.get("to"), params.get("group"), new JSONObject(params.get("header")), params.get("body"));
        return 0 == sn ? result(404, "No group", null) : result(200, "Ok", new JSONObject().put("sn", sn));
    }

    /** The sns per conversation since syncTimestamp. */
    private JSONObject sync(Map<String, String> params) throws JSONException {
        String account = this.accountOf(params.get("token"));
        if (null == account) {
            return result(401, "Unauthorized", null);
        }
        long since = 0;
        try {
            since = Long.parseLong(params.get("syncTimestamp"));
        } catch (RuntimeException e) {
            // From the start
        }
        Map<String, JSONArray> byConversation = new LinkedHashMap<>();
        long latest = since;
        for (JSONObject message : this.server.messaging.since(account, since)) {
            Messaging.Stored stored = this.server.messaging.get(message.getLong("sn"));
            String conversation = stored.conversationOf(account);
            JSONArray sns = byConversation.get(conversation);
            if (null == sns) {
                sns = new JSONArray();
                byConversation.put(conversation, sns);
            }
            sns.put(stored.sn);
            latest = Math.max(latest, stored.timestamp());
        }
        JSONArray items = new JSONArray();
        for (Map.Entry<String, JSONArray> entry : byConversation.entrySet()) {
            items.put(new JSONObject().put("name", entry.getKey()).put("sns", entry.getValue()));
        }
        JSONObject data = new JSONObject();
        data.put("message", items);
        data.put("syncTimestamp", latest);
        return result(200, "Ok", data);
    }

    /** The messages of the given sns ("1,2,3"), grouped by conversation. */
    private JSONObject pull(Map<String, String> params) throws JSONException {
        String account = this.accountOf(params.get("token"));
        if (null == account) {
            return result(401, "Unauthorized", null);
        }
        String sns = params.get("sns");
        Map<String, JSONArray> byConversation = new LinkedHashMap<>();
        for (String part : (null == sns ? "" : sns.replaceAll("[\\[\\]\\s]", "")).split(",")) {
            if (part.isEmpty()) {
                continue;
            }
            Messaging.Stored stored = this.server.messaging.get(Long.parseLong(part));
            if (null == stored || !stored.delivered || !stored.involves(account)) {
                continue;
            }
            String conversation = stored.conversationOf(account);
            JSONArray list = byConversation.get(conversation);
            if (null == list) {
                list = new JSONArray();
                byConversation.put(conversation, list);
            }
            list.put(new JSONObject(stored.json.toString()));
        }
        JSONArray items = new JSONArray();
        for (Map.Entry<String, JSONArray> entry : byConversation.entrySet()) {
            items.put(new JSONObject().put("name", entry.getKey()).put("messages", entry.getValue()));
        }
        return result(200, "Ok", items);
    }

    /** The app server's notice (header: a JSON object) pushed to the account "to" (Messaging.notice). */
    private JSONObject notice(Map<String, String> params) throws JSONException {
        String to = params.get("to");
        if (null == to || null == params.get("header")) {
            return result(400, "No account or header", null);
        }
        return result(200, "Ok", new JSONObject().put("sn", this.server.messaging.notice(to, new JSONObject(params.get("header")))));
    }

    /** The master's pinned contacts (update-top), the newest pin first. */
    private JSONObject top(Map<String, String> params) throws JSONException {
        String master = params.get("master");
        if (null == master) {
            return result(400, "No master", null);
        }
        List<JSONObject> tops = this.server.messaging.tops(master);
        return result(200, "Ok", new JSONObject().put("recents", new JSONArray(tops)));
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (null == form || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(name, value);
        }
    }

    /** Text parts become params; file parts go to parts, their file names to names. */
    private static void parseMultipart(String contentType, byte[] body, Map<String, String> params,
                                       Map<String, byte[]> parts, Map<String, String> names) {
        String boundary = "--" + contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (fileName.find()) {
                parts.put(name.group(1), bytes);
                names.put(name.group(1), new String(fileName.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            } else {
                params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }
}
