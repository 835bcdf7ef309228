/*
 * File shown on a whiteboard, described by JSON. A "path" key makes it a local file with
 * originFile set. Without that key it is treated as a file already on the shared server.
 */
package cube.service.whiteboard;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 白板中展示的文件。由描述它的 JSON 构造：带 "path" 的是待上传的本地文件，否则是共享服务器上
 * 已有的文件。
 */
public class WhiteboardFile {

    private JSONObject json;

    /** 本地原始文件，服务器上的文件为 null。 */
    private File originFile = null;

    public WhiteboardFile(JSONObject json) {
        // A null JSON is replaced by an empty object, which has no path and so makes the file a
        // shared server file.
        this.json = (null != json) ? json : new JSONObject();
        String path = this.json.optString("path", null);
        if (null != path) {
            this.originFile = new File(path);
        }
    }

    public File getOriginFile() {
        return this.originFile;
    }

    /**
     * 文件是否已在共享服务器上。
     */
    public boolean isSharedFile() {
        return null == this.originFile;
    }

    /**
     * 返回描述该文件的 JSON 副本。
     */
    public JSONObject toJSON() {
        try {
            // Reparsing the string gives the caller a separate object, which they can change
            // without touching the JSON held here.
            return new JSONObject(this.json.toString());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
