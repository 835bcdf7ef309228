/*
 * Wraps one Group with ids and cube, founder, master and manager ids, a name and face images, a
 * notice and a QR URL. It also holds member digests, a selfConfig settings record and timestamps.
 * Group, GroupMemberConfig and GroupMemberDigest are non-static inner classes, so each needs its
 * enclosing instance when built directly. GroupListData, GroupListData2 and FriendApplicationData
 * all reuse GroupData.Group.
 */
package com.garsavan.zuobiao.data.model.response;

import java.util.List;

/**
 * 获取群组信息的对象
 */
public class GroupData extends BaseData {

    public Group group;

    @Override
    public String toString() {
        return "GroupData{" +
                "group=" + group +
                '}';
    }

    public class Group extends BaseData {

        public long groupId;
        public String cube;
        public long founderId;
        public long masterId;
        public String groupName;
        public String face;
        public String largeFace;
        public String smallFace;
        public GroupNoticeData.GroupNotice notice;
        public String qrUrl;
        /**
         * selfConfig is a single GroupMemberConfig that ties one userId to this groupId, with
         * muteNotifications and an update time.
         */
        public GroupMemberConfig selfConfig;
        public long totalCount;
        public long createTimestamp;
        public long updateTimestamp;
        /**
         * managers is a list kept apart from masterId and founderId, which are each a single long
         * id.
         */
        public List<Long> managers;
        /**
         * Each GroupMemberDigest holds only a member's id, remark and update time, not a full
         * member record.
         */
        public List<GroupMemberDigest> members;
        public int confirmation;
        public int delGroup;

        /**
         * delGroup is left out of this text, and no Object identity text is appended.
         */
        @Override
        public String toString() {
            return "Group{" +
                    "groupId=" + groupId +
                    ", cube='" + cube + '\'' +
                    ", founderId=" + founderId +
                    ", masterId=" + masterId +
                    ", managers=" + managers +
                    ", members=" + members +
                    ", groupName='" + groupName + '\'' +
                    ", face='" + face + '\'' +
                    ", largeFace='" + largeFace + '\'' +
                    ", smallFace='" + smallFace + '\'' +
                    ", notice=" + notice +
                    ", qrUrl='" + qrUrl + '\'' +
                    ", selfConfig=" + selfConfig +
                    ", totalCount=" + totalCount +
                    ", confirmation=" + confirmation +
                    ", createTimestamp=" + createTimestamp +
                    ", updateTimestamp=" + updateTimestamp +
                    '}';
        }

        /**
         * Per-user settings for one group, identified by groupId and userId together with a string
         * configId.
         */
        public class GroupMemberConfig extends BaseData {

            public long groupId;
            public long userId;
            public String configId;
            public int muteNotifications;
            public long updateTime;

            @Override
            public String toString() {
                return "GroupMemberConfig{" +
                        "groupId=" + groupId +
                        ", userId=" + userId +
                        ", configId='" + configId + '\'' +
                        ", muteNotifications=" + muteNotifications +
                        ", updateTime=" + updateTime +
                        '}';
            }
        }

        public class GroupMemberDigest extends BaseData {

            public long memberId;
            public String memberRemark;
            public long updateTimestamp;

            @Override
            public String toString() {
                return "GroupMemberDigest{" +
                        "memberId=" + memberId +
                        ", memberRemark='" + memberRemark + '\'' +
                        ", updateTimestamp=" + updateTimestamp +
                        '}';
            }
        }
    }
}
