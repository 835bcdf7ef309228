/*
 * Video clip message built on a file message. Every serialization form takes the parent's JSON and
 * adds the clip metadata into its nested "file" object through putClip. toString does the same on
 * the parent's string form.
 */
package cube.service.message;

import cube.core.Logger2;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频片段消息。时长、宽高和缩略图地址写在 "file" 对象的 "duration"、"width"、"height"、
 * "thumb" 键，与图片消息相同；本地缩略图路径只出现在 toString 的 "thumbPath"。
 */
public class VideoClipMessage extends FileMessage {

    private static final long serialVersionUID = 5419302667180342215L;

    /**
     * Duration, width and height default to 0 and are written even when they were never set.
     */
    private int duration = 0;

    private int width = 0;

    private int height = 0;

    /**
     * Local thumbnail; none of the three JSON forms writes it, and only toString checks and
     * reports it.
     */
    private File thumb = null;

    private String thumbUrl = null;

    /**
     * Separate from the private field of the same name in FileMessage.
     */
    private boolean isThumb = false;

    /**
     * Starts with no local file and the given serial number.
     */
    public VideoClipMessage(long sn) {
        super(MessageType.VideoClip, null, null, null, sn);
    }

    /**
     * Starts from a local file with serial number 0, leaving the handling of that value to the
     * parent.
     */
    public VideoClipMessage(File file) {
        super(MessageType.VideoClip, file, null, null, 0);
    }

    public int getDuration() {
        return this.duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getWidth() {
        return this.width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return this.height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public File getThumbFile() {
        return this.thumb;
    }

    public void setThumbFile(File thumb) {
        this.thumb = thumb;
    }

    public String getThumbUrl() {
        return this.thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public boolean isThumb() {
        return this.isThumb;
    }

    public void setThumb(boolean isThumb) {
        this.isThumb = isThumb;
    }

    @Override
    public JSONObject toContentJSON() {
        return this.putClip(super.toContentJSON());
    }

    @Override
    public JSONObject toReplySourceJSON() {
        return this.putClip(super.toReplySourceJSON());
    }

    @Override
    public JSONObject toJSON() {
        return this.putClip(super.toJSON());
    }

    /**
     * Edits the parent's "file" object in place and returns the same object. With no "file" object
     * present, getJSONObject throws, the error is logged, and the content comes back without clip
     * fields. For example, duration 12 at 640x360 with no thumbnail URL adds
     * "duration":12,"width":640,"height":360 and no "thumb".
     */
    private JSONObject putClip(JSONObject content) {
        try {
            JSONObject file = content.getJSONObject("file");
            file.put("duration", this.duration);
            file.put("width", this.width);
            file.put("height", this.height);

            if (null != this.thumbUrl) {
                file.put("thumb", this.thumbUrl);
            }
        } catch (JSONException e) {
            Logger2.error(e);
        }
        return content;
    }

    @Override
    public String toString() {
        try {
            // Relies on the parent's toString being JSON text that holds a "file" object;
            // otherwise the exception is logged and null is returned.
            JSONObject json = new JSONObject(super.toString());
            JSONObject file = json.getJSONObject("file");

            if (null != this.thumbUrl) {
                file.put("thumb", this.thumbUrl);
            }
            // The path is added only when the thumbnail exists on disk at the time of the call.
            if (null != this.thumb && this.thumb.exists()) {
                file.put("thumbPath", this.thumb.getAbsolutePath());
            }

            json.put("file", file);
            return json.toString();
        } catch (JSONException e) {
            Logger2.error(e);
        }
        return null;
    }
}
