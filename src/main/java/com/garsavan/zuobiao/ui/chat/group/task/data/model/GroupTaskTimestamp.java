/*
 * Response listing each task id with its update time.
 */
package com.garsavan.zuobiao.ui.chat.group.task.data.model;

import com.garsavan.zuobiao.data.model.response.BaseData;

import java.util.List;

/**
 * 任务的更新时间戳列表
 */
public class GroupTaskTimestamp extends BaseData {

    public List<Timestamp> tasks;

    /**
     * Timestamp is a non-static inner class, so each instance belongs to an enclosing
     * GroupTaskTimestamp.
     */
    public class Timestamp {
        public String taskId;
        public long updateTime;
    }
}
