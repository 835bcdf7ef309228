/*
 * Response wrapper holding a single group task under the field task.
 */
package com.garsavan.zuobiao.ui.chat.group.task.data.model;

import com.garsavan.zuobiao.data.model.response.BaseData;

public class GroupTaskData extends BaseData {
    public GroupTaskDataModel task;
}
