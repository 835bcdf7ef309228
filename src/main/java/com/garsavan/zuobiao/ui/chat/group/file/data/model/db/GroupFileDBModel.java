/*
 * Holds one group file as a Realm row. It keeps the server metadata: ids, names, links, size,
 * permission, download count and times. It also keeps local transfer state: md5, fromCube,
 * groupCube, fromId, progress and the upload, pushing, downloading, failed and paused flags.
 * GroupFileMapper fills it from server GroupFile data or from GroupFileViewModel, and reads it
 * back into view models. The realmGet$/realmSet$ methods read and write the public fields
 * directly.
 */
package com.garsavan.zuobiao.ui.chat.group.file.data.model.db;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

/**
 * 群文件
 */

public class GroupFileDBModel extends RealmObject implements Serializable {
    /**
     * fileId is the Realm primary key, so at most one stored row exists per id. The mapper copies
     * it unchanged from both server data and view models.
     */
    @PrimaryKey
    public String fileId;//文件id
    public String fileKey;//文件key
    public String fileName;//文件名称
    public String mimeType;//文件mime
    public String path;//存储路径
    public String url;//文件地址
    public long groupId;//群聊id
    public long uploaderId;//上传者id
    public String uploader;//上传者名称
    public int module;
    public String parentId;//父节点id
    public int permission;//权限
    public int downCount;//下载次数
    public int postfixNum;//重命名文件后缀数
    public String thumbUrl;//缩略图
    public long fileSize;//文件大小
    public long expires;//文件过期时间
    public long createTime;//创建时间
    public long updateTime;//更新时间

    //=====业务字段
    public String md5;
    public long sn;

    public String fromCube;//文件来源
    public String groupCube;
    public long fromId;

    /**
     * Set only from a GroupFileViewModel in the mapper. A row built from server data keeps
     * progress at 0 and the flags below at false.
     */
    public long progress;//显示进度
    public boolean isUploadFile;//是否是上传的文件
    public boolean isPushing;//是否正在发送
    public boolean isDownloading;//是否正在下载
    public boolean isFailed;//是否失败
    public boolean isPaused;//是否已暂停

    /**
     * Prints every field. Strings are wrapped in quotes, so a null fileName shows as
     * fileName='null', while numbers and flags print bare.
     */
    @Override
    public String toString() {
        return "GroupFileDBModel{" +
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

    /**
     * The accessors below return or assign the matching public field on this instance. Only some
     * fields have them: fileId has no setter and postfixNum has no getter.
     */
    public String realmGet$fileId() {
        return fileId;
    }

    public String realmGet$fileName() {
        return fileName;
    }

    public void realmSet$fileName(String fileName) {
        this.fileName = fileName;
    }

    public String realmGet$path() {
        return path;
    }

    public void realmSet$path(String path) {
        this.path = path;
    }

    public String realmGet$url() {
        return url;
    }

    public void realmSet$url(String url) {
        this.url = url;
    }

    public String realmGet$thumbUrl() {
        return thumbUrl;
    }

    public void realmSet$thumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public long realmGet$fileSize() {
        return fileSize;
    }

    public void realmSet$fileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long realmGet$expires() {
        return expires;
    }

    public void realmSet$expires(long expires) {
        this.expires = expires;
    }

    public void realmSet$postfixNum(int postfixNum) {
        this.postfixNum = postfixNum;
    }
}
