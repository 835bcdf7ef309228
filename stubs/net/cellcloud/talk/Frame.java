/*
 * The wire format of this replacement for the Cell Cloud talk client (no package registry serves
 * the original; this format is our own). Shared by the client (TalkService) and any server.
 *
 * A frame is a 4-byte big-endian length followed by that many bytes of UTF-8 JSON:
 *   {"type": ..., "tag": ..., "cellet": ..., "cellets": [...], "code": n, "desc": ..., "dialect": {...}}
 * Types and their fields:
 *   call          client -> server  tag (client tag), cellets       ask for the cellets
 *   contacted     server -> client  tag (server tag), cellet        the cellet accepted the call
 *   failed        server -> client  tag, cellet, code, desc         the cellet refused the call
 *   hang-up       client -> server  cellets                         end the calls to the cellets
 *   quit          server -> client  tag, cellet                     the server ended the cellet's call
 *   dialect       both ways         cellet, dialect                 one dialect to or from a cellet
 *   heartbeat     client -> server  tag                             keep-alive
 *   heartbeat-ack server -> client  tag                             answer to a heartbeat
 * A dialect body is {"name": "ActionDialect" | "ChunkDialect", "tracker": tag, ...}: an action has
 * "action" and "params" (an object of named values); a chunk has "sign", "file", "total", "index",
 * "num" and base64 "data".
 */
package net.cellcloud.talk;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.cellcloud.talk.dialect.Dialect;
import net.cellcloud.talk.dialect.DialectEnumerator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Frame {

    public static final String CALL = "call";
    public static final String CONTACTED = "contacted";
    public static final String FAILED = "failed";
    public static final String HANG_UP = "hang-up";
    public static final String QUIT = "quit";
    public static final String DIALECT = "dialect";
    public static final String HEARTBEAT = "heartbeat";
    public static final String HEARTBEAT_ACK = "heartbeat-ack";

    /** Frames longer than this are refused as corrupt. */
    public static final int MAX_LENGTH = 16 * 1024 * 1024;

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final String type;
    private String tag;
    private String cellet;
    private List<String> cellets = Collections.emptyList();
    private int code;
    private String description;
    private Dialect dialect;

    public Frame(String type) {
        this.type = type;
    }

    public static Frame call(String tag, List<String> cellets) {
        return new Frame(CALL).setTag(tag).setCellets(cellets);
    }

    public static Frame contacted(String tag, String cellet) {
        return new Frame(CONTACTED).setTag(tag).setCellet(cellet);
    }

    public static Frame failed(String tag, String cellet, int code, String description) {
        return new Frame(FAILED).setTag(tag).setCellet(cellet).setCode(code).setDescription(description);
    }

    public static Frame hangUp(String tag, List<String> cellets) {
        return new Frame(HANG_UP).setTag(tag).setCellets(cellets);
    }

    public static Frame quit(String tag, String cellet) {
        return new Frame(QUIT).setTag(tag).setCellet(cellet);
    }

    public static Frame dialect(String tag, String cellet, Dialect dialect) {
        return new Frame(DIALECT).setTag(tag).setCellet(cellet).setDialect(dialect);
    }

    public String getType() {
        return this.type;
    }

    public String getTag() {
        return this.tag;
    }

    public Frame setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public String getCellet() {
        return this.cellet;
    }

    public Frame setCellet(String cellet) {
        this.cellet = cellet;
        return this;
    }

    public List<String> getCellets() {
        return this.cellets;
    }

    public Frame setCellets(List<String> cellets) {
        this.cellets = Collections.unmodifiableList(new ArrayList<>(cellets));
        return this;
    }

    public int getCode() {
        return this.code;
    }

    public Frame setCode(int code) {
        this.code = code;
        return this;
    }

    public String getDescription() {
        return this.description;
    }

    public Frame setDescription(String description) {
        this.description = description;
        return this;
    }

    public Dialect getDialect() {
        return this.dialect;
    }

    public Frame setDialect(Dialect dialect) {
        this.dialect = dialect;
        return this;
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("type", this.type);
        if (null != this.tag) {
            json.put("tag", this.tag);
        }
        if (null != this.cellet) {
            json.put("cellet", this.cellet);
        }
        if (!this.cellets.isEmpty()) {
            json.put("cellets", new JSONArray(this.cellets));
        }
        if (0 != this.code) {
            json.put("code", this.code);
        }
        if (null != this.description) {
            json.put("desc", this.description);
        }
        if (null != this.dialect) {
            json.put("dialect", this.dialect.toJSON());
        }
        return json;
    }

    public static Frame fromJSON(JSONObject json) throws JSONException {
        Frame frame = new Frame(json.getString("type"));
        frame.tag = json.optString("tag", null);
        frame.cellet = json.optString("cellet", null);
        JSONArray array = json.optJSONArray("cellets");
        if (null != array) {
            List<String> list = new ArrayList<>();
            for (int i = 0; i < array.length(); ++i) {
                list.add(array.getString(i));
            }
            frame.cellets = Collections.unmodifiableList(list);
        }
        frame.code = json.optInt("code", 0);
        frame.description = json.optString("desc", null);
        JSONObject body = json.optJSONObject("dialect");
        if (null != body) {
            frame.dialect = DialectEnumerator.getInstance().createDialect(body);
        }
        return frame;
    }

    public byte[] encode() throws JSONException {
        return this.toJSON().toString().getBytes(UTF8);
    }

    public static Frame decode(byte[] bytes) throws JSONException {
        return fromJSON(new JSONObject(new String(bytes, UTF8)));
    }

    /**
     * Writes one frame; the caller keeps writes to one stream apart.
     */
    public static void write(OutputStream out, Frame frame) throws IOException {
        byte[] body;
        try {
            body = frame.encode();
        } catch (JSONException e) {
            throw new IOException("Frame not encodable: " + e.getMessage());
        }
        byte[] head = new byte[]{
                (byte) (body.length >>> 24), (byte) (body.length >>> 16), (byte) (body.length >>> 8), (byte) body.length
        };
        out.write(head);
        out.write(body);
        out.flush();
    }

    /**
     * Reads one frame.
     *
     * @return the frame, or null when the stream ended between frames
     * @throws IOException on a broken, oversized or malformed frame
     */
    public static Frame read(InputStream in) throws IOException {
        DataInputStream din = (in instanceof DataInputStream) ? (DataInputStream) in : new DataInputStream(in);
        int length;
        try {
            length = din.readInt();
        } catch (EOFException e) {
            return null;
        }
        if (length < 0 || length > MAX_LENGTH) {
            throw new IOException("Bad frame length: " + length);
        }
        byte[] body = new byte[length];
        din.readFully(body);
        try {
            return decode(body);
        } catch (JSONException e) {
            throw new IOException("Bad frame: " + e.getMessage());
        }
    }

    @Override
    public String toString() {
        return "Frame[" + this.type + " " + (null != this.cellet ? this.cellet : this.cellets) + (null != this.dialect ? " " + this.dialect : "") + "]";
    }
}
