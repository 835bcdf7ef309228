/*
 * Carries one page of members for a group, together with the group's id and cube string and the
 * counts count, total and nextUserId as received. Nothing here checks that count matches
 * members.size().
 */
package com.garsavan.zuobiao.data.model.response;

import java.util.List;

/**
 * 成员信息列表
 */

public class GroupMemberListData extends BaseData {

    public long groupId;
    public String groupCube;
    public List<GroupMemberData.GroupMember> members;
    public long count;
    public long total;
    public long nextUserId;

    @Override
    public String toString() {
        return "GroupMemberListData{" +
                "groupId=" + groupId +
                ", groupCube='" + groupCube + '\'' +
                ", members=" + members +
                ", count=" + count +
                ", total=" + total +
                ", nextUserId=" + nextUserId +
                '}';
    }
}
