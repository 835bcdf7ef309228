/*
 * Holds one application record, such as a request to join a group, as plain public fields that
 * callers fill in and the UI reads. It carries the applicant's ids, name and avatar strings, plus
 * the time the application was made and the time it was handled. State, type and verify state are
 * stored as raw ints, and a nested GroupInfo holds the group's name, id and avatar. toString
 * chains to the base class, so log output also shows any inherited state.
 */
package com.garsavan.zuobiao.data.model.viewmodel;

import com.garsavan.zuobiao.data.model.response.BaseData;

import java.io.Serializable;

public class ApplicationViewModel extends BaseViewModel {

    /**
     * 群组id
     */
    public long groupId;

    /**
     * 群组用户Id
     */
    public int acceptUserId;
    public String addition;
    public long applicationId;
    /**
     * Raw int. The meaning of each value comes from whoever sets the field, not from this class.
     */
    public int applicationState;
    public long applicationTimestamp;
    /**
     * 群组分类
     */
    public long categoryId;
    public String cube;
    /**
     * Stays 0 until set, so here an unhandled application cannot be told apart from one handled at
     * time 0.
     */
    public long dealTimestamp;
    public String face;
    public String largeFace;
    public String smallFace;
    public long userId;
    public String userName;
    public int applicationType;

    /**
     * 申请入群的群Id
     */
    public long invitationId;

    /**
     * 申请入群的群名称
     */
    public String invitationName;
    public String applicationRemark;

    /**
     * 验证状态
     */
    public int verifyState;

    /**
     * 群信息
     */
    public GroupInfo groupInfo;
    public String managerName;
    /**
     * managerId is an int while dealPeopleId is a long, so a value copied from the long side needs
     * a range check.
     */
    public int managerId;
    public String dealPeopleName;
    public long dealPeopleId;

    @Override
    public String toString() {
        return "ApplicationViewModel{" +
                "acceptUserId=" + acceptUserId +
                ", addition='" + addition + '\'' +
                ", applicationId=" + applicationId +
                ", applicationState=" + applicationState +
                ", applicationTimestamp=" + applicationTimestamp +
                ", categoryId=" + categoryId +
                ", cube='" + cube + '\'' +
                ", dealTimestamp=" + dealTimestamp +
                ", face='" + face + '\'' +
                ", largeFace='" + largeFace + '\'' +
                ", smallFace='" + smallFace + '\'' +
                ", userId=" + userId +
                ", userName='" + userName + '\'' +
                ", applicationType=" + applicationType +
                ", invitationId=" + invitationId +
                ", invitationName='" + invitationName + '\'' +
                ", applicationRemark='" + applicationRemark + '\'' +
                ", verifyState=" + verifyState +
                ", groupInfo=" + groupInfo +
                ", groupId=" + groupId +
                ", dealPeopleName='" + dealPeopleName + '\'' +
                ", dealPeopleId=" + dealPeopleId +
                "} " + super.toString();
    }

    /**
     * GroupInfo is a non-static inner class, so every instance is tied to an enclosing
     * ApplicationViewModel and must be created through one.
     */
    public class GroupInfo extends BaseData implements Serializable {
        /**
         * 群名称
         */
        public String groupName;
        /**
         * 群Id
         */
        public long groupId;
        /**
         * 群头像
         */
        public String groupFace;

        @Override
        public String toString() {
            return "GroupInfo{" +
                    "groupName='" + groupName + '\'' +
                    ", groupId=" + groupId +
                    ", groupFace='" + groupFace + '\'' +
                    '}' + " " + super.toString();
        }
    }
}
