/*
 * Converts group responses into Realm Group entities. It handles a single group, a list of groups,
 * and a GroupListData whose created, managed and joined lists are concatenated. Manager ids and
 * member ids are wrapped as RealmLong entries, and the notice and the caller's own member config
 * are copied into new Realm objects. A group that fails to convert becomes null.
 */
package com.garsavan.zuobiao.data.model.mapper;

import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.zuobiao.data.model.Group;
import com.garsavan.zuobiao.data.model.GroupMemberConfig;
import com.garsavan.zuobiao.data.model.GroupNotice;
import com.garsavan.zuobiao.data.model.RealmLong;
import com.garsavan.zuobiao.data.model.response.GroupData;
import com.garsavan.zuobiao.data.model.response.GroupListData;
import com.garsavan.zuobiao.data.model.response.GroupNoticeData;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组
 */

public class GroupMapper {

    /**
     * The managers and members lists are set only when the source is non-empty. From each member
     * digest, only the memberId is kept.
     */
    public Group convertFrom(GroupData.Group data) {
        if (data == null) {
            LogUtil.e("group can't be null");
            return null;
        }

        Group group = null;
        try {
            group = new Group();
            group.realmSet$groupId(data.groupId);
            group.realmSet$cube(data.cube);
            group.realmSet$founderId(data.founderId);
            group.realmSet$masterId(data.masterId);
            group.realmSet$groupName(data.groupName);
            group.realmSet$face(data.face);
            group.realmSet$largeFace(data.largeFace);
            group.realmSet$smallFace(data.smallFace);
            group.realmSet$qrUrl(data.qrUrl);
            group.realmSet$totalCount(data.totalCount);
            group.realmSet$confirmation(data.confirmation);
            group.realmSet$createTimestamp(data.createTimestamp);
            group.realmSet$updateTimestamp(data.updateTimestamp);
            group.realmSet$delGroup(data.delGroup);

            if (data.managers != null && !data.managers.isEmpty()) {
                RealmList<RealmLong> managers = new RealmList<>();
                // Each manager id becomes one RealmLong entry, in source order.
                for (long managerId : data.managers) {
                    managers.add(new RealmLong(managerId));
                }
                group.realmSet$managers(managers);
            }

            if (data.members != null && !data.members.isEmpty()) {
                RealmList<RealmLong> members = new RealmList<>();
                for (GroupData.Group.GroupMemberDigest member : data.members) {
                    members.add(new RealmLong(member.memberId));
                }
                group.realmSet$members(members);
            }

            // Only the notice's content, timestamps and updater id are copied.
            if (data.notice != null) {
                GroupNoticeData.GroupNotice dataGroupNotice = data.notice;
                GroupNotice groupNotice = new GroupNotice();
                groupNotice.realmSet$content(dataGroupNotice.content);
                groupNotice.realmSet$createTimestamp(dataGroupNotice.createTimestamp);
                groupNotice.realmSet$updateUserId(dataGroupNotice.updateUserId);
                groupNotice.realmSet$updateTimestamp(dataGroupNotice.updateTimestamp);
                group.realmSet$notice(groupNotice);
            }

            if (data.selfConfig != null) {
                GroupMemberConfig selfConfig = new GroupMemberConfig();
                selfConfig.realmSet$groupId(data.selfConfig.groupId);
                selfConfig.realmSet$configId(data.selfConfig.configId);
                selfConfig.realmSet$userId(data.selfConfig.userId);
                selfConfig.realmSet$muteNotifications(data.selfConfig.muteNotifications);
                selfConfig.realmSet$updateTime(data.selfConfig.updateTime);
                group.realmSet$selfConfig(selfConfig);
            }
        } catch (Exception e) {
            LogUtil.e("转换Group出错");
            e.printStackTrace();
            // Any exception gives null rather than a partly filled Group.
            group = null;
        }

        return group;
    }

    /**
     * A null or empty list gives null, not an empty list. Groups that fail to convert appear as
     * null entries.
     */
    public List<Group> convertFrom(List<GroupData.Group> groupList) {
        if (groupList == null || groupList.isEmpty()) {
            LogUtil.e("groupList can't be null");
            return null;
        }

        List<Group> groups = new ArrayList<>();
        for (GroupData.Group group : groupList) {
            groups.add(convertFrom(group));
        }

        return groups;
    }

    /**
     * Concatenates the created, managed and joined groups in that order without removing
     * duplicates. For example, 2 created, 1 managed and 3 joined give 6 entries, even if one group
     * appears in two categories.
     */
    public List<Group> convertFrom(GroupListData dataGroups) {
        if (dataGroups == null) {
            LogUtil.e("dataGroups can't be null");
            return null;
        }

        List<GroupData.Group> createGroups = dataGroups.createGroup;//我创建的群
        List<GroupData.Group> managerGroups = dataGroups.managerGroup;//我管理的群
        List<GroupData.Group> joinGroups = dataGroups.joinGroup;//我加入的群

        List<Group> groups = new ArrayList<>();
        // These emptiness checks are required because convertFrom(List) returns null for an empty
        // list, and addAll rejects null with a NullPointerException.
        if (createGroups != null && !createGroups.isEmpty()) {
            groups.addAll(convertFrom(createGroups));
        }
        if (managerGroups != null && !managerGroups.isEmpty()) {
            groups.addAll(convertFrom(managerGroups));
        }
        if (joinGroups != null && !joinGroups.isEmpty()) {
            groups.addAll(convertFrom(joinGroups));
        }

        // The logged count includes any duplicates across the three categories.
        LogUtil.i("group.size-->"+groups.size());
        return groups;
    }
}
