/*
 * Wraps either a User or a GroupMemberViewModel for a pinyin-indexed list. getTarget uses the
 * user's remark when it is non-empty and the display name otherwise.
 */
package com.garsavan.zuobiao.data.model.viewmodel;

import com.garsavan.cubeware.utils.StringUtil;
import com.garsavan.cubeware.widgets.indexbar.bean.BaseIndexPinyinBean;
import com.garsavan.zuobiao.data.model.User;

import java.io.Serializable;

public class UserViewModel extends BaseIndexPinyinBean implements Serializable {

    public UserViewModel() {
    }

    public UserViewModel(User user) {
        this.user = user;
    }

    public UserViewModel(GroupMemberViewModel groupMemberViewModel) {
        this.groupMemberViewModel = groupMemberViewModel;
    }

    @Override
    public String getTarget() {
        // user must be set, and an instance built only from a GroupMemberViewModel has user null.
        // With remark "" and display name "abc", the target is "abc". With remark "x", it is "x".
        return StringUtil.isEmpty(user.realmGet$remark())?user.realmGet$displayName():user.realmGet$remark();
    }
    public User user;
    public GroupMemberViewModel groupMemberViewModel;




    @Override
    public String toString() {
        return "UserModel{" +
                "user=" + user +
                ", groupMemberViewModel=" + groupMemberViewModel +
                '}';
    }
}
