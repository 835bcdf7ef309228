/*
 * Callback the member list uses to report each toggled member together with the current selected
 * count.
 */
package com.garsavan.zuobiao.ui.chat.group.task.taskdetaileditoraddordel;

import com.garsavan.zuobiao.data.model.response.GroupMemberData;

public interface onTaskMembersListener {

    void selector(int selectedNum, GroupMemberData.GroupMember member);
}
