/*
 * Pairs a group notice with the member who published it. It has no base class and is not
 * Serializable, so it cannot be passed where a BaseViewModel is expected.
 */
package com.garsavan.zuobiao.data.model.viewmodel;

import com.garsavan.zuobiao.data.model.GroupNotice;

public class GroupNoticeViewModel {

    public GroupMemberViewModel publisher;

    public GroupNotice groupNotice;

    @Override
    public String toString() {
        return "GroupNoticeViewModel{" +
                "publisher=" + publisher +
                ", groupNotice=" + groupNotice +
                '}';
    }
}
