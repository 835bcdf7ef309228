/*
 * Bundles a Group with a GroupMember record stored as myself, so one object carries both the group
 * and that membership.
 */
package com.garsavan.zuobiao.data.model.viewmodel;

import com.garsavan.zuobiao.data.model.Group;
import com.garsavan.zuobiao.data.model.GroupMember;

public class GroupViewModel extends BaseViewModel {

    public Group group;

    public GroupMember myself;

    @Override
    public String toString() {
        return "GroupViewModel{" +
                "group=" + group +
                ", myself=" + myself +
                '}';
    }
}
