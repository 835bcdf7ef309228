/*
 * A single gallery image record that can travel between screens either as a Parcelable or through
 * Java serialization. Equality rests only on the file path, so equality-based list lookups and
 * removals match entries by path whatever the other fields hold.
 */
package com.garsavan.cubeware.ui.chat.activity.imagepicker.bean;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 相册里的一张图片；选中结果以 Parcelable/Serializable 列表 "extra_result_items" 返回
 */
public class ImageItem implements Serializable, Parcelable {

    public long imageID;
    public String name;
    public String path;
    public long size;
    public int width;
    public int height;
    public String mimeType;
    public long addTime;
    /**
     * 文件的 uri（不参与序列化）
     */
    public transient Uri uri;
    /**
     * 是否发送原图
     */
    public boolean isSendOrigin;

    public ImageItem() {
    }

    /**
     * 路径相同即为同一张图片
     */
    @Override
    public boolean equals(Object o) {
        // A null path makes this return false for any ImageItem, including the same object.
        // Arguments that are not ImageItems fall back to identity comparison.
        if (o instanceof ImageItem) {
            ImageItem item = (ImageItem) o;
            return this.path != null && this.path.equals(item.path);
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // The hash agrees with equals: the path's hash, or 0 for a null path.
        return path == null ? 0 : path.hashCode();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Changing either side without
     * the other shifts every later field.
     */
    protected ImageItem(Parcel in) {
        imageID = in.readLong();
        name = in.readString();
        path = in.readString();
        size = in.readLong();
        width = in.readInt();
        height = in.readInt();
        mimeType = in.readString();
        addTime = in.readLong();
        // uri is transient for serialization but is still parceled here, so it survives only the
        // Parcelable path.
        uri = in.readParcelable(Uri.class.getClassLoader());
        // The boolean is carried as one byte, and any non-zero value reads as true.
        isSendOrigin = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(imageID);
        dest.writeString(name);
        dest.writeString(path);
        dest.writeLong(size);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(mimeType);
        dest.writeLong(addTime);
        dest.writeParcelable(uri, flags);
        dest.writeByte((byte) (isSendOrigin ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // 0 reports that the contents hold no file descriptors.
        return 0;
    }

    /**
     * The platform uses this creator to rebuild items and arrays when unparceling.
     */
    public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
        @Override
        public ImageItem createFromParcel(Parcel source) {
            return new ImageItem(source);
        }

        @Override
        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }
    };
}
