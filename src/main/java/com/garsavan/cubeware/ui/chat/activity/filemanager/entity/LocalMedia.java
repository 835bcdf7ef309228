/*
 * Serializable holder for a local media file's path, size and int type, with TYPE_IMAGE and
 * TYPE_VIDEO as the defined type values; only the constructor sets the fields.
 */
package com.garsavan.cubeware.ui.chat.activity.filemanager.entity;

import java.io.Serializable;

/**
 * 本地的一个媒体文件
 */
public class LocalMedia implements Serializable {

    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    private String path;
    private long size;
    private int type;

    public LocalMedia(String path, long size, int type) {
        this.path = path;
        this.size = size;
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public int getType() {
        return type;
    }
}
