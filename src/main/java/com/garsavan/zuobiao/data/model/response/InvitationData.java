/*
 * Describes a friend invitation by pairing the invitee's profile with the invitation's status and
 * ttl.
 */
package com.garsavan.zuobiao.data.model.response;

/**
 * 好友邀请
 */

public class InvitationData extends BaseData {

    public Invitee invitee;
    public Invitation invitation;

    public class Invitation extends BaseData {
        public int status;
        public long ttl;
    }

    public class Invitee extends BaseData {
        public long userId;
        public String displayName;
        public String zbId;
        public String cube;
        public long birthday;
        public int sex;
        public int status;
        public String face;
        public String largeFace;
        public String smallFace;
        public String qrUrl;
        public long contactId;
        /**
         * Reuses UserData's contact type, so mobile and email here have the same shape and
         * toString as a full user's contact.
         */
        public UserData.User.UserContact contact;
    }

}
