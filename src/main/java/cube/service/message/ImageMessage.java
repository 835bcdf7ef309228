/*
 * Image message that adds pixel dimensions, a thumbnail file and URL, and a thumbnail flag to a
 * file message of type Image. computeWidthHeight reads the dimensions from the image file. Each
 * JSON method adds width, height and the thumbnail URL to the "file" object its parent builds, and
 * getThumbImage hands out a copy marked as a thumbnail.
 */
package cube.service.message;

import android.graphics.BitmapFactory;

import cube.core.Logger2;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图像消息。
 */
public class ImageMessage extends FileMessage implements Cloneable {

    private static final long serialVersionUID = -1183331806331792647L;

    private int width = 0;

    private int height = 0;

    private File thumb = null;

    private String thumbUrl = null;

    /**
     * Separate from FileMessage's private isThumb; isThumb() and setThumb read and write only this
     * field.
     */
    private boolean isThumb = false;

    public ImageMessage() {
        // Passes a null file, receiver and sender; the parent's initMd5 skips a null file.
        super(MessageType.Image, null, null, null, 0);
    }

    public ImageMessage(long sn) {
        super(MessageType.Image, null, null, null, sn);
    }

    public ImageMessage(File image) {
        super(MessageType.Image, image, null, null, 0);
    }

    public ImageMessage(File image, Receiver receiver, Sender sender, long sn) {
        super(MessageType.Image, image, receiver, sender, sn);
    }

    public ImageMessage(File image, String id, String name) {
        super(MessageType.Image, image, new Receiver(id), new Sender(name), 0);
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public void setThumbFile(File thumb) {
        this.thumb = thumb;
    }

    public File getThumbFile() {
        return this.thumb;
    }

    public String getThumbUrl() {
        return this.thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setThumb(boolean isThumb) {
        this.isThumb = isThumb;
    }

    public boolean isThumb() {
        return this.isThumb;
    }

    public void computeWidthHeight() {
        // Leaves width and height unchanged when there is no file or the file does not exist.
        if (null != this.getFile() && this.getFile().exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes only the image bounds, so no pixel memory is allocated. If the file can't be
            // decoded, the outputs are -1 and are stored as they are.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(this.getFile().getAbsolutePath(), options);
            this.width = options.outWidth;
            this.height = options.outHeight;
        }
    }

    /**
     * 获取缩略图。
     */
    public ImageMessage getThumbImage() {
        // The flag is set only while cloning, so the copy carries isThumb true and this message
        // goes back to false afterwards. If clone throws, the error is printed and null is
        // returned.
        this.isThumb = true;
        ImageMessage imageMessage = null;
        try {
            imageMessage = (ImageMessage) this.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        this.isThumb = false;
        return imageMessage;
    }

    @Override
    public JSONObject toContentJSON() {
        JSONObject content = super.toContentJSON();

        try {
            // Relies on the parent having put a "file" object. Width and height are written even
            // while they are still 0.
            JSONObject file = content.getJSONObject("file");
            file.put("width", this.width);
            file.put("height", this.height);

            if (null != this.thumbUrl) {
                // Written only when a thumbnail URL is set.
                file.put("thumb", this.thumbUrl);
            }
        } catch (JSONException e) {
            Logger2.error(e);
        }

        return content;
    }

    @Override
    public JSONObject toReplySourceJSON() {
        JSONObject content = super.toReplySourceJSON();

        try {
            // Same additions as toContentJSON, applied to the parent's reply-source "file" object.
            JSONObject file = content.getJSONObject("file");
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
    public JSONObject toJSON() {
        JSONObject content = super.toJSON();

        try {
            // Same additions again, applied to the parent's full "file" object.
            JSONObject file = content.getJSONObject("file");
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
            // super.toString already calls this class's toJSON, so width, height and thumb are in
            // the parsed JSON. This step adds the thumbnail's absolute path when that file exists.
            // A parse error is logged and null is returned.
            JSONObject json = new JSONObject(super.toString());
            JSONObject file = json.getJSONObject("file");

            if (null != this.thumbUrl) {
                file.put("thumb", this.thumbUrl);
            }
            if (null != this.getThumbFile() && this.getThumbFile().exists()) {
                file.put("thumbPath", this.getThumbFile().getAbsolutePath());
            }

            json.put("file", file);
            return json.toString();
        } catch (JSONException e) {
            Logger2.error(e);
        }
        return null;
    }
}
