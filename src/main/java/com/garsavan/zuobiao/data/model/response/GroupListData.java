/*
 * Splits groups into three lists, createGroup, joinGroup and managerGroup, each of GroupData.Group
 * entries; toString prints all three.
 */
package com.garsavan.zuobiao.data.model.response;

import java.util.List;

/**
 * 群组列表
 */
public class GroupListData extends BaseData {

    public List<GroupData.Group> createGroup;
    public List<GroupData.Group> joinGroup;
    public List<GroupData.Group> managerGroup;

    @Override
    public String toString() {
        return "GroupListData{" +
                "createGroup=" + createGroup +
                ", joinGroup=" + joinGroup +
                ", managerGroup=" + managerGroup +
                '}';
    }
}
