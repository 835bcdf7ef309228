/*
 * Entry for a sectioned group list. The two-argument constructor makes a header row with its
 * title, and the other wraps one Group as an item.
 */
package com.garsavan.zuobiao.data.model.viewmodel;

import com.garsavan.cubeware.widgets.recyclerview.entity.SectionEntity;
import com.garsavan.zuobiao.data.model.Group;

public class GroupSectionViewModel extends SectionEntity<Group> {

    public GroupSectionViewModel(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public GroupSectionViewModel(Group group) {
        super(group);
    }
}
