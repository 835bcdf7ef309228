/*
 * Serializable row of the group task list, filled by GroupTaskMapper with a task's id, title,
 * deadline, star flag, creation time and completed/total member counts.
 */
package com.garsavan.zuobiao.ui.chat.group.task.data.model.viewmodel;

import java.io.Serializable;

public class GroupTaskMainViewModel implements Serializable {
    public int isStar;//是否置顶
    public String title;//任务名称
    public long time;//截止时间
    public int count;//完成人数
    public int number;//总人数
    public String taskId;
    public long groupId;
    public long createTime;// 创建时间

    public long getCreatTime() {
        return createTime;
    }
}
