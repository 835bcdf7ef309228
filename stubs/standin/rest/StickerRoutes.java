/*
 * Part of the REST stand-in (see RestServer): the sticker server's endpoints, served from the
 * packages in its sticker folder. Each package is a sub-folder holding data.json (packageId, name,
 * cover, pc_banner, chatPanel, mobileBanner, date, size, count, type, list of {key, name,
 * prefixName, size}) and the files it names (a sticker's file is its prefixName number and ".gif",
 * as the app reads it).
 */
package standin.rest;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static standin.rest.RestServer.map;

/**
 * Serves the sticker endpoints by rereading every package's data.json from the sticker folder on
 * each request, so nothing is cached. packages() parses the packages and sorts them by packageId.
 * list, show, url and batchByKey build maps whose file addresses point back at the file and zip
 * routes. file and zip return raw bytes, or null when the path is not a file or folder. Gson reads
 * JSON numbers as doubles, so parseLong, intText and number turn them into whole values before
 * comparing or emitting them.
 */
class StickerRoutes {

    private final RestServer server;
    private final Gson gson = new Gson();

    StickerRoutes(RestServer server) {
        this.server = server;
    }

    void register() {
        server.route("/emoji/package/list", this::list);
        server.route("/emoji/package/show", this::show);
        server.route("/emoji/package/url", this::url);
        server.route("/emoji/url/batch_by_key", this::batchByKey);
        server.route("/emoji/package/zip/*", this::zip);
        server.route("/emoji/file/*", this::file);
    }

    /** Packages of the asked type, ordered by id, after nextEId ("0": from the first), count at most. */
    private Object list(RestServer.Request request) throws IOException {
        long after = parseLong(request.param("nextEId"), 0);
        int count = (int) parseLong(request.param("count"), Integer.MAX_VALUE);
        String type = request.param("eType");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> pkg : packages()) {
            long id = parseLong(String.valueOf(pkg.get("packageId")), -1);
            if (id <= after || list.size() >= count || (type != null && !type.equals(intText(pkg.get("type"))))) {
                continue;
            }
            list.add(map("type", number(pkg.get("type")), "size", number(pkg.get("size")),
                    "count", number(pkg.get("count")), "packageId", id,
                    "cover", fileUrl(pkg, "cover"), "name", pkg.get("name"), "download", false,
                    "date", number(pkg.get("date")), "mobileBanner", fileUrl(pkg, "mobileBanner"),
                    "chatPanel", fileUrl(pkg, "chatPanel"), "pcBanner", fileUrl(pkg, "pc_banner")));
        }
        return map("state", "200", "data", map("list", list));
    }

    private Object show(RestServer.Request request) throws IOException {
        Map<String, Object> pkg = find(request.param("packageId"));
        if (pkg == null) {
            return map("state", "404");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> sticker : stickers(pkg)) {
            String url = server.getBaseUrl() + "emoji/file/" + pkg.get("folder") + "/" + intText(sticker.get("prefixName")) + ".gif";
            list.add(map("thumbUrl", url, "url", url));
        }
        return map("state", "200", "data", map("name", pkg.get("name"),
                "mobileBanner", fileUrl(pkg, "mobileBanner"), "list", list));
    }

    private Object url(RestServer.Request request) throws IOException {
        Map<String, Object> pkg = find(request.param("packageId"));
        if (pkg == null) {
            return map("state", "404");
        }
        return map("state", "200", "data", map("url", server.getBaseUrl() + "emoji/package/zip/" + pkg.get("folder")));
    }

    /** keys: comma-separated sticker keys; each found key gets the address of its file. */
    private Object batchByKey(RestServer.Request request) throws IOException {
        List<String> keys = Arrays.asList(String.valueOf(request.param("keys")).split(","));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> pkg : packages()) {
            for (Map<String, Object> sticker : stickers(pkg)) {
                if (keys.contains(String.valueOf(sticker.get("key")))) {
                    list.add(map("key", sticker.get("key"), "url",
                            server.getBaseUrl() + "emoji/file/" + pkg.get("folder") + "/" + intText(sticker.get("prefixName")) + ".gif"));
                }
            }
        }
        return map("state", "200", "data", map("list", list));
    }

    /** The whole package folder as a zip, data.json included. */
    private Object zip(RestServer.Request request) throws IOException {
        File folder = new File(server.getStickerFolder(), lastSegment(request.path));
        File[] files = folder.listFiles();
        if (files == null) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        for (File file : files) {
            if (file.isFile()) {
                zip.putNextEntry(new ZipEntry(file.getName()));
                zip.write(read(file));
                zip.closeEntry();
            }
        }
        zip.close();
        return new RestServer.Raw("application/zip", bytes.toByteArray());
    }

    private Object file(RestServer.Request request) throws IOException {
        String rest = request.path.substring("/emoji/file/".length());
        File file = new File(server.getStickerFolder(), rest);
        if (rest.contains("..") || !file.isFile()) {
            return null;
        }
        return new RestServer.Raw("application/octet-stream", read(file));
    }

    private List<Map<String, Object>> packages() throws IOException {
        List<Map<String, Object>> packages = new ArrayList<>();
        File[] folders = server.getStickerFolder().listFiles();
        if (folders == null) {
            return packages;
        }
        for (File folder : folders) {
            File data = new File(folder, "data.json");
            if (data.isFile()) {
                Map<String, Object> pkg = gson.fromJson(new String(read(data), StandardCharsets.UTF_8),
                        new TypeToken<Map<String, Object>>() { }.getType());
                pkg.put("folder", folder.getName());
                packages.add(pkg);
            }
        }
        packages.sort(Comparator.comparingLong(p -> parseLong(String.valueOf(p.get("packageId")), -1)));
        return packages;
    }

    private Map<String, Object> find(String packageId) throws IOException {
        for (Map<String, Object> pkg : packages()) {
            if (parseLong(String.valueOf(pkg.get("packageId")), -1) == parseLong(packageId, -2)) {
                return pkg;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> stickers(Map<String, Object> pkg) {
        Object list = pkg.get("list");
        return list instanceof List ? (List<Map<String, Object>>) list : new ArrayList<Map<String, Object>>();
    }

    private String fileUrl(Map<String, Object> pkg, String field) {
        Object name = pkg.get(field);
        if (name == null && "mobileBanner".equals(field)) {
            name = pkg.get("cover");
        }
        return name == null ? null : server.getBaseUrl() + "emoji/file/" + pkg.get("folder") + "/" + name;
    }

    private static String lastSegment(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private static Object number(Object value) {
        return value instanceof Number ? ((Number) value).longValue() : 0L;
    }

    private static String intText(Object value) {
        return value instanceof Number ? String.valueOf(((Number) value).longValue()) : String.valueOf(value);
    }

    private static long parseLong(String text, long fallback) {
        try {
            return (long) Double.parseDouble(text);
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static byte[] read(File file) throws IOException {
        FileInputStream in = new FileInputStream(file);
        try {
            return RestServer.readAll(in);
        } finally {
            in.close();
        }
    }
}
