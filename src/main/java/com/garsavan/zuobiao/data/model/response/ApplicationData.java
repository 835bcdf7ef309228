/*
 * Wraps one Application, a request record with applicant, inviter, handler and manager fields,
 * timestamps, state codes and a GroupInfo. Application and GroupInfo are non-static inner classes,
 * so building either directly needs an enclosing ApplicationData instance. Other responses refer
 * to the record as ApplicationData.Application.
 */
package com.garsavan.zuobiao.data.model.response;

/**
 * 获取申请信息
 */
public class ApplicationData extends BaseData {

    public Application application;

    @Override
    public String toString() {
        return "application{" +
                "application=" + application +
                '}';
    }


    public class Application extends BaseData {

        public int acceptUserId;
        public String addition;
        public long id;
        public int state;
        public long timestamp;
        public long dealTimestamp;
        public String face;
        public String largeFace;
        public String smallFace;
        public long userId;
        public String userName;
        public String inviteName;
        public long inviteId;
        public String remark;
        /**
         * groupInfo uses the GroupInfo class declared below, which holds a group's name, id and
         * face.
         */
        public GroupInfo groupInfo;
        public String dealName;
        public long dealId;
        public String cube;
        public long categoryId;
        public int verifyState;
        public long groupId;
        public int type;
        /**
         * managerId and acceptUserId are ints, while userId, inviteId and dealId are longs.
         */
        public int managerId;
        public String managerName;

        /**
         * The type field is printed under the label apiKey, and managerId and managerName are left
         * out. The text ends with Object's class-name@hash string, since BaseData overrides
         * nothing.
         */
        @Override
        public String toString() {
            return "Application{" +
                    "acceptUserId=" + acceptUserId +
                    ", addition='" + addition + '\'' +
                    ", id=" + id +
                    ", state=" + state +
                    ", timestamp=" + timestamp +
                    ", categoryId=" + categoryId +
                    ", cube='" + cube + '\'' +
                    ", dealTimestamp=" + dealTimestamp +
                    ", face='" + face + '\'' +
                    ", largeFace='" + largeFace + '\'' +
                    ", smallFace='" + smallFace + '\'' +
                    ", userId=" + userId +
                    ", userName='" + userName + '\'' +
                    ", apiKey=" + type +
                    ", inviteId=" + inviteId +
                    ", inviteName='" + inviteName + '\'' +
                    ", remark='" + remark + '\'' +
                    ", verifyState=" + verifyState +
                    ", groupInfo=" + groupInfo +
                    ", groupId=" + groupId +
                    ", dealName='" + dealName + '\'' +
                    ", dealId=" + dealId +
                    "} " + super.toString();
        }
    }

    /**
     * Its toString also ends with Object's class-name@hash text through BaseData.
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
