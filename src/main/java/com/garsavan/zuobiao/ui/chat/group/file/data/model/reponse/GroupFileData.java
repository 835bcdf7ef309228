/*
 * Server response for one group file: the record sits in the nested GroupFile, and its uploader
 * sits in a further nested Uploader. The repository reads file from rename, move, create and
 * detail responses and converts it to a GroupFileViewModel. It treats a null file as no result.
 */
package com.garsavan.zuobiao.ui.chat.group.file.data.model.reponse;

import com.garsavan.zuobiao.data.model.response.BaseData;

import java.io.Serializable;

/**
 * 群组文件信息
 */

public class GroupFileData extends BaseData {
    /**
     * May be null; each repository step that maps it checks for null first and then emits null or
     * an error.
     */
    public GroupFile file;

    @Override
    public String toString() {
        return "GroupFileData{" +
                "file=" + file +
                '}';
    }

    /**
     * Serializable, like Uploader, so any field type added here must also be serializable or Java
     * serialization of a GroupFile fails.
     */
    public static class GroupFile implements Serializable {
        public String fileId;
        public String fileMd5;
        public String fileKey;
        public String fileName;
        public String parentId;
        public String url;
        public String thumbUrl;
        public long groupId;
        public int module;

        public int permission;
        public int downCount;
        public long fileSize;
        public long sn;
        public long expires;
        public long createTime;
        public long updateTime;

        /**
         * May be null; toString prints it in Object's default form, because Uploader does not
         * override toString.
         */
        public Uploader uploader;

        @Override
        public String toString() {
            return "GroupFile{" +
                    "fileId='" + fileId + '\'' +
                    ", fileMd5='" + fileMd5 + '\'' +
                    ", fileKey='" + fileKey + '\'' +
                    ", fileName='" + fileName + '\'' +
                    ", parentId='" + parentId + '\'' +
                    ", url='" + url + '\'' +
                    ", thumbUrl='" + thumbUrl + '\'' +
                    ", groupId=" + groupId +
                    ", module=" + module +
                    ", permission=" + permission +
                    ", downCount=" + downCount +
                    ", fileSize=" + fileSize +
                    ", sn=" + sn +
                    ", expires=" + expires +
                    ", createTime=" + createTime +
                    ", updateTime=" + updateTime +
                    ", uploader=" + uploader +
                    '}';
        }

        public static class Uploader implements Serializable {
            public long id;
            public String name;
        }
    }
}
