/*
 * Wraps one FriendApplication, a request record shaped like ApplicationData.Application with some
 * differences. It uses longer names such as applicationId, applicationState and dealPeopleName,
 * and its group is typed as GroupData.Group. FriendApplication and the GroupInfo nested inside it
 * are non-static inner classes, so building either directly needs the enclosing instances.
 */
package com.garsavan.zuobiao.data.model.response;

/**
 * 获取申请信息
 */
public class FriendApplicationData extends BaseData {

    public FriendApplication application;

    @Override
    public String toString() {
        return "FriendApplicationData{" +
                "application=" + application +
                '}';
    }

    public class FriendApplication extends BaseData {
        public int acceptUserId;
        public String addition;
        public long applicationId;
        public long applicationTimestamp;
        public long dealTimestamp;
        public String face;
        public String largeFace;
        public String smallFace;
        public long userId;
        public String userName;
        public String invitationName;
        public long invitationId;

        public int applicationState;
        public String applicationRemark;
        /**
         * Typed as GroupData.Group, so it carries full group data rather than the three fields of
         * the GroupInfo declared below.
         */
        public GroupData.Group groupInfo;
        public String dealPeopleName;
        public long dealPeopleId;
        public String cube;
        public long categoryId;
        public int verifyState;
        public long groupId;
        public int applicationType;

        /**
         * The printed label is ApplicationViewModel, and cube appears as senderCube.
         * invitationName, invitationId, applicationRemark and verifyState are not printed, and no
         * BaseData identity text is appended.
         */
        @Override
        public String toString() {
            return "ApplicationViewModel{" +
                    "acceptUserId=" + acceptUserId +
                    ", addition='" + addition + '\'' +
                    ", applicationId=" + applicationId +
                    ", applicationState=" + applicationState +
                    ", applicationTimestamp=" + applicationTimestamp +
                    ", categoryId=" + categoryId +
                    ", senderCube='" + cube + '\'' +
                    ", dealTimestamp=" + dealTimestamp +
                    ", face='" + face + '\'' +
                    ", largeFace='" + largeFace + '\'' +
                    ", smallFace='" + smallFace + '\'' +
                    ", userId=" + userId +
                    ", userName='" + userName + '\'' +
                    ", groupInfo=" + groupInfo +
                    ", groupId=" + groupId +
                    ", dealPeopleName='" + dealPeopleName + '\'' +
                    ", dealPeopleId=" + dealPeopleId +
                    ", applicationType=" + applicationType +
                    '}';
        }


        /**
         * Building this directly takes a FriendApplication, which in turn takes a
         * FriendApplicationData; its toString ends with Object's class-name@hash text.
         */
        public class GroupInfo extends BaseData {

            public String groupName;
            public long groupId;
            public String groupFace;

            @Override
            public String toString() {
                return "GroupInfo{" +
                        "groupName='" + groupName + '\'' +
                        ", groupId=" + groupId +
                        ", groupFace='" + groupFace + '\'' +
                        "} " + super.toString();
            }
        }
    }


}
