/*
 * File message holding a local file, preset metadata (name, size, modified time, md5, key) and
 * transfer state such as progress, URL and status. Metadata comes either from presetInfo, for a
 * file not yet on disk, or from the File itself. The getters prefer preset values and fall back to
 * the file when those are unset, and initMd5 fills the checksum at most once. toContentJSON,
 * toReplySourceJSON and toJSON each add the same "file" object to the parent's JSON, and toString
 * adds transfer state on top of toJSON.
 */
package cube.service.message;

import cube.core.Md5Util;
import cube.core.Logger2;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件消息。
 */
public class FileMessage extends MessageEntity {

    private static final long serialVersionUID = 6809051717209957707L;

    private File file = null;

    private String fileName = null;

    private long fileSize = 0;

    private long lastModified = 0;

    private String url;

    private boolean isUrl = false;

    /**
     * Amount transferred so far, as set by callers.
     */
    private long processed = 0;

    private boolean isThumb = false;

    private String md5 = null;

    private String key = null;

    private FileMessageStatus fileStatus = FileMessageStatus.None;

    protected String THUMB_SUFFIX = ".thumb";

    public FileMessage() {
        super(MessageType.File, 0);
    }

    public FileMessage(long sn) {
        super(MessageType.File, sn);
    }

    /**
     * Lets subclasses choose the message type while sharing this file handling.
     */
    protected FileMessage(MessageType msgType, File file, Receiver receiver, Sender sender, long sn) {
        super(msgType, receiver, sender, sn);
        this.file = file;
        // Computes the md5 right away if the file exists.
        initMd5();
    }

    public FileMessage(File file) {
        super(MessageType.File, 0);
        this.file = file;
        initMd5();
    }

    public FileMessage(File file, Receiver receiver, Sender sender, long sn) {
        super(MessageType.File, receiver, sender, sn);
        this.file = file;
        initMd5();
    }

    public FileMessage(File file, String id, String name) {
        super(MessageType.File, new Receiver(id), new Sender(name), 0);
        this.file = file;
        initMd5();
    }

    /**
     * 预设文件信息。
     */
    public void presetInfo(String fileName, long fileSize, long lastModified, String md5, String key) {
        // Fills in metadata without a local file. Preset values win over the file in the getters,
        // and a non-null md5 set here stops initMd5 from computing one.
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.lastModified = lastModified;
        this.md5 = md5;
        this.key = key;
    }

    public void setFile(File file) {
        if (null != file) {
            this.file = file;

            // Copies metadata from the file only when none was preset, so presetInfo values are
            // not overwritten.
            if (this.file.exists() && null == this.fileName && this.fileSize <= 0 && this.lastModified <= 0) {
                this.fileName = this.file.getName();
                this.fileSize = this.file.length();
                this.lastModified = this.file.lastModified();
            }

            // Does nothing if an md5 is already held, even one taken from an earlier file.
            initMd5();
        }
    }

    public File getFile() {
        return this.file;
    }

    public String getFileName() {
        // A null name falls back to the file's name, but only if the file exists; otherwise null
        // is returned.
        if (null == this.fileName && null != this.file && this.file.exists()) {
            return this.file.getName();
        }
        else {
            return this.fileName;
        }
    }

    public void setFileName(String name) {
        this.fileName = name;
    }

    public long getFileSize() {
        // A positive stored size wins. Otherwise the length of an existing file is used, and with
        // no file or a missing one the stored value (0 or less) is returned.
        if (this.fileSize <= 0) {
            if (null != this.file) {
                return this.file.exists() ? this.file.length() : this.fileSize;
            }
            else {
                return this.fileSize;
            }
        }
        else {
            return this.fileSize;
        }
    }

    public long getFileLastModified() {
        // Same order as getFileSize: a positive stored time first, then an existing file's time,
        // then the stored value.
        if (this.lastModified <= 0) {
            if (null != this.file) {
                return this.file.exists() ? this.file.lastModified() : this.lastModified;
            }
            else {
                return this.lastModified;
            }
        }
        else {
            return this.lastModified;
        }
    }

    public long getProcessed() {
        return this.processed;
    }

    public void setProcessed(long processed) {
        this.processed = processed;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isUrl() {
        return isUrl;
    }

    /**
     * This overload sets the flag, while setUrl(String) sets the address.
     */
    public void setUrl(boolean isUrl) {
        this.isUrl = isUrl;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getThumbName() {
        // Inserts the suffix before the last dot, so "photo.jpg" gives "photo.thumb.jpg". A name
        // with no dot, or with its only dot in front as in ".profile", is returned unchanged.
        // Requires fileName to be set.
        StringBuilder sb = new StringBuilder(this.fileName);
        int dot = this.fileName.lastIndexOf(".");
        if (dot > 0) {
            return sb.insert(dot, this.THUMB_SUFFIX).toString();
        }
        else {
            return this.fileName;
        }
    }

    public FileMessageStatus getFileStatus() {
        return this.fileStatus;
    }

    public void setFileStatus(FileMessageStatus fileStatus) {
        // Mirrors transfer states onto the message status; None and Pause leave the message status
        // as it was.
        if (fileStatus == FileMessageStatus.Downloading) {
            this.setStatus(MessageStatus.Receiving);
        } else if (fileStatus == FileMessageStatus.Uploading) {
            this.setStatus(MessageStatus.Sending);
        } else if (fileStatus == FileMessageStatus.Succeed) {
            this.setStatus(MessageStatus.Succeed);
        } else if (fileStatus == FileMessageStatus.Failed) {
            this.setStatus(MessageStatus.Failed);
        }

        this.fileStatus = fileStatus;
    }

    public String getMd5() {
        return this.md5;
    }

    private void initMd5() {
        // Runs only when no md5 is held and the file exists, so the checksum is computed at most
        // once.
        if (null == this.md5 && null != this.file && this.file.exists()) {
            this.md5 = Md5Util.getFileMd5(this.file);
        }
    }

    @Override
    public JSONObject toContentJSON() {
        JSONObject content = super.toContentJSON();

        try {
            JSONObject file = new JSONObject();

            // With a file, its live name, size, modified time and absolute path are written and
            // the preset metadata is ignored; without a file, the preset values are used.
            if (null != this.file) {
                file.put("name", this.file.getName());
                file.put("size", this.file.length());
                file.put("modified", this.file.lastModified());
                file.put("filePath", this.file.getAbsolutePath());
            } else {
                file.put("name", fileName);
                file.put("size", fileSize);
                file.put("modified", lastModified);
            }

            if (null != md5) {
                file.put("md5", md5);
            }

            if (null != key) {
                file.put("key", key);
            }

            // When both the flag and a URL string are set, the string put below replaces true
            // under "url".
            if (this.isUrl) {
                file.put("url", true);
            }

            if (null != this.url) {
                file.put("url", this.url);
            }

            content.put("file", file);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return content;
    }

    /**
     * Builds the same "file" object as toContentJSON, on top of the parent's reply-source JSON.
     */
    @Override
    public JSONObject toReplySourceJSON() {
        JSONObject content = super.toReplySourceJSON();

        try {
            JSONObject file = new JSONObject();

            if (null != this.file) {
                file.put("name", this.file.getName());
                file.put("size", this.file.length());
                file.put("modified", this.file.lastModified());
                file.put("filePath", this.file.getAbsolutePath());
            } else {
                file.put("name", fileName);
                file.put("size", fileSize);
                file.put("modified", lastModified);
            }

            if (null != md5) {
                file.put("md5", md5);
            }

            if (null != key) {
                file.put("key", key);
            }

            if (this.isUrl) {
                file.put("url", true);
            }

            if (null != this.url) {
                file.put("url", this.url);
            }

            content.put("file", file);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return content;
    }

    /**
     * Builds the same "file" object again, on top of the parent's full JSON.
     */
    @Override
    public JSONObject toJSON() {
        JSONObject content = super.toJSON();

        try {
            JSONObject file = new JSONObject();

            if (null != this.file) {
                file.put("name", this.file.getName());
                file.put("size", this.file.length());
                file.put("modified", this.file.lastModified());
                file.put("filePath", this.file.getAbsolutePath());
            }
            else {
                file.put("name", fileName);
                file.put("size", fileSize);
                file.put("modified", lastModified);
            }

            if (null != md5) {
                file.put("md5", md5);
            }

            if (null != key) {
                file.put("key", key);
            }

            if (this.isUrl) {
                file.put("url", true);
            }

            if (null != this.url) {
                file.put("url", this.url);
            }

            content.put("file", file);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return content;
    }

    @Override
    public String toString() {
        try {
            // Requires the parent's toString to be JSON text; a JSONException is logged and null
            // is returned.
            JSONObject json = new JSONObject(super.toString());
            // Takes the "file" object from this.toJSON(), so fields added by a subclass override
            // such as ImageMessage's also appear here.
            JSONObject file = this.toJSON().getJSONObject("file");

            // Adds the status code and progress, which the JSON methods leave out.
            file.put("fileStatus", this.fileStatus.getStatusCode());

            if (null != this.url) {
                file.put("url", this.url);
            }

            file.put("processed", this.processed);

            // filePath is written here only when the file exists, while toJSON writes it for any
            // non-null file.
            if (null != this.getFile() && this.getFile().exists()) {
                file.put("filePath", this.getFile().getAbsolutePath());
            }

            json.put("file", file);
            return json.toString();
        } catch (JSONException e) {
            Logger2.error(e);
        }
        return null;
    }
}
