/*
 * Callback that receives one chosen group task participant and its position in the list.
 */
package com.garsavan.zuobiao.ui.chat.group.task.listener;

import com.garsavan.zuobiao.ui.chat.group.task.data.model.viewmodel.GroupTaskMemberViewModel;

public interface onGroupTaskMemberSelectorLinstener {
    //第几个参与者 参与者
    void selector(int position, GroupTaskMemberViewModel model);
}
