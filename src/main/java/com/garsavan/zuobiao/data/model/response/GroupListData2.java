/*
 * Holds a single flat list of GroupData.Group entries in groups, unlike the three lists of
 * GroupListData.
 */
package com.garsavan.zuobiao.data.model.response;

import java.util.List;

/**
 * 群组列表
 */
public class GroupListData2 extends BaseData {

    public List<GroupData.Group> groups;

    @Override
    public String toString() {
        return "GroupListData2{" +
                "groups=" + groups +
                '}';
    }
}
