/*
 * Serializable, selectable group-member entry whose getTarget override returns userName as the
 * target string of the BaseIndexPinyinBean it extends, with isChecked holding the selection state.
 */
package com.garsavan.zuobiao.ui.chat.group.task.data.model.viewmodel;

import com.garsavan.cubeware.widgets.indexbar.bean.BaseIndexPinyinBean;

import java.io.Serializable;

public class GroupTaskMemberViewModel extends BaseIndexPinyinBean implements Serializable {
    public long userId;
    public long groupId;
    public String userName;
    public String face;
    public boolean isChecked;

    @Override
    public String getTarget() {
        return userName;
    }
}
