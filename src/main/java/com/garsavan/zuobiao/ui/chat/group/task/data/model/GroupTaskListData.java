/*
 * Response page of group tasks with a total, a count and the id carried as nextTaskId.
 */
package com.garsavan.zuobiao.ui.chat.group.task.data.model;

import com.garsavan.zuobiao.data.model.response.BaseData;

import java.util.List;

/**
 * 分页查询任务的返回数据
 */

public class GroupTaskListData extends BaseData{
    public String nextTaskId;
    public int total;
    public int count;
    public List<GroupTaskDataModel>tasks;
}
