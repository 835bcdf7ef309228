/*
 * Server response describing a group's file storage summary, held in the nested GroupFileTotal.
 * The repository converts it to a database model, stores it and later compares it with local file
 * timestamps.
 */
package com.garsavan.zuobiao.ui.chat.group.file.data.model.reponse;

import com.garsavan.zuobiao.data.model.response.BaseData;

import java.io.Serializable;

/**
 * 群组文件大小
 */

public class GroupFileTotalData extends BaseData {

    /**
     * Null when the server sends no summary; queryGroupFileTotal checks it before converting.
     */
    public GroupFileTotal total;

    @Override
    public String toString() {
        return "GroupFileTotalData{" +
                "total=" + total +
                '}';
    }

    public static class GroupFileTotal implements Serializable {
        public String id;
        public long groupId;
        public long spaceSize;
        public long useSpace;
        public int fileCount;
        /**
         * queryGroupFileIsNewest compares this against the newest timestamp among the group's
         * local files.
         */
        public long maxUpdateTime;

        @Override
        public String toString() {
            return "GroupFileTotalData{" +
                    "id=" + id +
                    ", groupId=" + groupId +
                    ", spaceSize=" + spaceSize +
                    ", useSpace=" + useSpace +
                    ", fileCount=" + fileCount +
                    ", maxUpdateTime=" + maxUpdateTime +
                    '}';
        }
    }
}
