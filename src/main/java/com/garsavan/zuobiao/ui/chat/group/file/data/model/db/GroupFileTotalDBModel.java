/*
 * Holds one group's file-space summary as a Realm row keyed by id: the group id, total and used
 * space, the newest update time and the file count. GroupFileMapper builds it from
 * GroupFileTotalData.total, and the two getters return fields directly.
 */
package com.garsavan.zuobiao.ui.chat.group.file.data.model.db;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

/**
 * 数据库：群文件概况数据
 */

public class GroupFileTotalDBModel extends RealmObject implements Serializable {
    /**
     * Primary key, so one stored summary exists per id value.
     */
    @PrimaryKey
    public String id;//唯一标示
    public long groupId;
    public long spaceSize;
    public long useSpace;
    public long maxUpdateTime;//最新更新时间
    public int fileCount;//群文件数量

    @Override
    public String toString() {
        return "GroupFileTotalDBModel{" +
                "id=" + id +
                ", groupId=" + groupId +
                ", spaceSize=" + spaceSize +
                ", useSpace=" + useSpace +
                ", maxUpdateTime=" + maxUpdateTime +
                ", fileCount=" + fileCount +
                '}';
    }

    public int realmGet$fileCount() {
        return fileCount;
    }

    public long realmGet$maxUpdateTime() {
        return maxUpdateTime;
    }
}
