/*
 * Value object for one managed file or folder. Name, size, type, creation time and permission come
 * from the constructor and stay fixed, and of these only the serial number can be changed later.
 * The local file, the parent folder and the progress listener are attached afterwards through
 * setters. The listener is transient, so a deserialized copy comes back without one and needs a
 * new listener before progress can be reported.
 */
package cube.service.file;

import java.io.File;
import java.io.Serializable;

/**
 * 文件管理中的一个文件或文件夹。以序列号（sn）标识。
 */
public class FileInfo implements Serializable {

    /**
     * Fixed stream version; changing it makes previously serialized instances unreadable.
     */
    private static final long serialVersionUID = -6207348561239480177L;

    /** 文件名。 */
    private String name;

    /** 文件大小。 */
    private long size;

    /** 文件类型。 */
    private FileType type;

    /** 服务器上的序列号。 */
    private String sn;

    /** 创建时间。 */
    private long createTime;

    /** 权限。 */
    private int permission;

    /** 本地文件。 */
    private File file;

    /** 所在文件夹。 */
    private FileInfo parent;

    /** 上传下载进度监听器，不随对象序列化。 */
    private transient FileStatusListener listener;

    public FileInfo(String name, long size, FileType type, String sn, long createTime, int permission) {
        this.name = name;
        this.size = size;
        this.type = type;
        this.sn = sn;
        this.createTime = createTime;
        this.permission = permission;
    }

    public String getName() {
        return this.name;
    }

    public long getSize() {
        return this.size;
    }

    public FileType getType() {
        return this.type;
    }

    public String getSn() {
        return this.sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public int getPermission() {
        return this.permission;
    }

    public File getFile() {
        return this.file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public FileInfo getParent() {
        return this.parent;
    }

    /**
     * The parent is a full FileInfo reference, so serializing one entry also serializes its whole
     * chain of enclosing folders.
     */
    public void setParent(FileInfo parent) {
        this.parent = parent;
    }

    public FileStatusListener getListener() {
        return this.listener;
    }

    public void setListener(FileStatusListener listener) {
        this.listener = listener;
    }
}
