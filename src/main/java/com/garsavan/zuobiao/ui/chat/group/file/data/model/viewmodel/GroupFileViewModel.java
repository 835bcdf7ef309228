/*
 * Flat UI-facing record of one group file, converted from the server's GroupFile or from a
 * database row. It adds local-only data such as the file path and transfer state. The repository
 * passes it to the database as well as returning it to callers.
 */
package com.garsavan.zuobiao.ui.chat.group.file.data.model.viewmodel;

import java.io.Serializable;

/**
 * 群组文件信息
 */
public class GroupFileViewModel implements Serializable{
    public String fileId;
    /**
     * Sent to the server by createGroupFile, and used by queryGroupFileByKey to find matching
     * database rows.
     */
    public String fileKey;
    public String fileName;
    public String mimeType;
    /**
     * Local path; the server's GroupFile has no such field, so createGroupFile copies it from the
     * request model onto the server result.
     */
    public String path;
    public String parentId;
    /**
     * Sent as the checksum argument when createGroupFile registers the file with the server.
     */
    public String md5;
    public String url;                   //文件的下载地址
    public String thumbUrl;
    public String fromCube;
    public String groupCube;
    public long uploaderId;
    public String uploader;

    public int module;
    public int downCount;
    public int postfixNum;
    public int permission;

    public long sn;
    public long fileSize;
    public long fromId;
    public long groupId;
    public long expires;
    public long createTime;
    /**
     * queryGroupFileTimeStampList sorts by this field, largest first.
     */
    public long updateTime;

    /**
     * progress and the flags below have no matching field in the server's GroupFile; they hold
     * transfer state kept on the client side.
     */
    public long progress;
    public boolean isUploadFile;
    public boolean isPushing;
    public boolean isDownloading;
    public boolean isFailed;
    public boolean isPaused;

    /**
     * Prints every field; add new fields here as well so log output stays complete.
     */
    @Override
    public String toString() {
        return "GroupFileViewModel{" +
                "fileId='" + fileId + '\'' +
                ", fileKey='" + fileKey + '\'' +
                ", fileName='" + fileName + '\'' +
                ", mimeType='" + mimeType + '\'' +
                ", path='" + path + '\'' +
                ", parentId='" + parentId + '\'' +
                ", md5='" + md5 + '\'' +
                ", url='" + url + '\'' +
                ", thumbUrl='" + thumbUrl + '\'' +
                ", fromCube='" + fromCube + '\'' +
                ", groupCube='" + groupCube + '\'' +
                ", uploaderId=" + uploaderId +
                ", uploader='" + uploader + '\'' +
                ", module=" + module +
                ", downCount=" + downCount +
                ", postfixNum=" + postfixNum +
                ", permission=" + permission +
                ", sn=" + sn +
                ", fileSize=" + fileSize +
                ", fromId=" + fromId +
                ", groupId=" + groupId +
                ", expires=" + expires +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", progress=" + progress +
                ", isUploadFile=" + isUploadFile +
                ", isPushing=" + isPushing +
                ", isDownloading=" + isDownloading +
                ", isFailed=" + isFailed +
                ", isPaused=" + isPaused +
                '}';
    }
}
