/*
 * Entry for a sectioned user search list. The two-argument constructor makes a header row with a
 * title, and the one-argument constructor wraps a User as an item.
 */
package com.garsavan.zuobiao.data.model.viewmodel;

import com.garsavan.cubeware.widgets.recyclerview.entity.SectionEntity;
import com.garsavan.zuobiao.data.model.User;

public class SearchUserSectionViewModel extends SectionEntity<User> {

    public SearchUserSectionViewModel(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public SearchUserSectionViewModel(User user) {
        super(user);
    }
}
