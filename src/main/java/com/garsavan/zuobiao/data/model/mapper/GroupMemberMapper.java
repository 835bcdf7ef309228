/*
 * Converts group-member records both ways, one at a time or as lists. One form is the response
 * type GroupMemberData.GroupMember, which has public fields, and the other is the GroupMember
 * model, which uses setters and getters. Each single conversion logs and returns null on null
 * input or on any exception. The list methods call the single ones for each element, so those
 * nulls pass through into their results.
 */
package com.garsavan.zuobiao.data.model.mapper;

import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.zuobiao.data.model.GroupMember;
import com.garsavan.zuobiao.data.model.response.GroupMemberData;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * 群聊成员Mapper
 */
public class GroupMemberMapper {
    public GroupMember convertFrom(GroupMemberData.GroupMember groupMember) {
        if (groupMember == null) {
            LogUtil.e("groupMember can't be null");
            return null;
        }
        try {
            GroupMember groupMembers = new GroupMember();
            // The model id is the user id followed by the group id as text; for example, userId 12
            // and groupId 345 give "12345".
            groupMembers.setId(String.valueOf(groupMember.userId) + String.valueOf(groupMember.groupId));
            groupMembers.setMemberId(groupMember.userId);
            groupMembers.setMemberCube(groupMember.cube);
            groupMembers.setGroupId(groupMember.groupId);
            groupMembers.setGroupCube(groupMember.groupCube);
            groupMembers.setMemberRemark(groupMember.memberRemark);
            groupMembers.setMemberRole(groupMember.memberRole);
            groupMembers.setJoinGroupTime(groupMember.joinTime);
            groupMembers.setUpdateTimestamp(groupMember.updateTimestamp);
            groupMembers.setSmallFace(groupMember.face);
            return groupMembers;
        } catch (Exception e) {
            LogUtil.e("转换GroupMember出错");
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The reverse of convertFrom: the model's id is only checked for being numeric and is not
     * copied into the result.
     */
    public GroupMemberData.GroupMember convertFromTo(GroupMember group) {
        if (group == null) {
            LogUtil.e("groupMember can't be null");
            return null;
        }
        try {
            GroupMemberData.GroupMember groupMember = new GroupMemberData.GroupMember();
            // new BigInteger throws on a null or non-numeric id, and the catch below then turns
            // the whole conversion into null.
            new BigInteger(group.getId());
            groupMember.userId = group.getMemberId();
            groupMember.cube = group.getMemberCube();
            groupMember.groupId = group.getGroupId();
            groupMember.groupCube = group.getGroupCube();
            groupMember.memberRemark = group.getMemberRemark();
            groupMember.memberRole = group.getMemberRole();
            groupMember.joinTime = group.getJoinGroupTime();
            groupMember.updateTimestamp = group.getUpdateTimestamp();
            groupMember.face = group.getSmallFace();
            return groupMember;
        } catch (Exception e) {
            LogUtil.e("转换GroupMember出错");
            e.printStackTrace();
            return null;
        }
    }

    public List<GroupMember> convertFrom(List<GroupMemberData.GroupMember> groupMembers) {
        // An empty list is treated like null and yields null rather than an empty list, so callers
        // must check for null.
        if (groupMembers == null || groupMembers.isEmpty()) {
            LogUtil.e("groupMemberList can't be null");
            return null;
        }
        List<GroupMember> groupMemberList = new ArrayList<>();
        for (GroupMemberData.GroupMember groupMember : groupMembers) {
            // An element that fails to convert adds a null entry, so the result always has the
            // same size as the input.
            groupMemberList.add(convertFrom(groupMember));
        }
        return groupMemberList;
    }

    public List<GroupMemberData.GroupMember> convertFromToList(List<GroupMember> groupMembers) {
        if (groupMembers == null || groupMembers.isEmpty()) {
            LogUtil.e("groupMemberList can't be null");
            return null;
        }
        List<GroupMemberData.GroupMember> groupMemberList = new ArrayList<>();
        for (GroupMember groupMember : groupMembers) {
            // Here too, an entry whose id is not numeric becomes null in the output list.
            groupMemberList.add(convertFromTo(groupMember));
        }
        return groupMemberList;
    }
}
