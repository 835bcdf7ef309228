/*
 * Holds one user's full profile in User, wrapped by UserData. Other responses reuse User and its
 * nested types: LoginData for the signed-in user, UserListData for lists, and InvitationData for
 * the invitee's contact. User adds fields that GroupMemberData.GroupMember lacks, such as remark,
 * role, binding, categoryName, contactId and groupVerify, and keeps its own copies of the contact,
 * area and industry types. Every nested type here is a non-static inner class, so each instance is
 * bound to an enclosing instance.
 */
package com.garsavan.zuobiao.data.model.response;

/**
 * 用户信息
 */

public class UserData extends BaseData {

    public User user;

    /**
     * Because User is non-static, a User created outside a UserData needs an enclosing instance,
     * written as userData.new User().
     */
    public class User extends BaseData {
        public long userId;
        public String displayName;
        public String remark;
        public String remarkMessage;
        public String zbId;
        public String cube;
        public int role;
        public long birthday;
        public int sex;
        public int status;
        public String face;
        public String largeFace;
        public String smallFace;
        public String qrUrl;
        /**
         * contact and binding have the same two fields but are distinct types, told apart in
         * output by their UserContact{ and UserBinding{ prefixes.
         */
        public UserContact contact;
        public UserBinding binding;
        public boolean isFriend;
        public long categoryId;
        public String categoryName;
        public long contactId;
        public UserArea area;
        public UserIndustry industry;
        public int groupVerify;
        public String company;
        public String job;
        public long updateTimestamp;

        public class UserContact extends BaseData {
            public String mobile;
            public String email;

            @Override
            public String toString() {
                return "UserContact{" +
                        "email='" + email + '\'' +
                        ", mobile='" + mobile + '\'' +
                        '}';
            }
        }

        /**
         * This is a separate type from UserContact with identical fields, so a binding cannot be
         * assigned to contact or the other way round.
         */
        public class UserBinding extends BaseData {
            public String mobile;
            public String email;

            @Override
            public String toString() {
                return "UserBinding{" +
                        "email='" + email + '\'' +
                        ", mobile='" + mobile + '\'' +
                        '}';
            }
        }

        public class UserArea extends BaseData {
            public String province;
            public String city;
            public String county;

            @Override
            public String toString() {
                return "UserArea{" +
                        "province='" + province + '\'' +
                        ", city='" + city + '\'' +
                        ", county='" + county + '\'' +
                        '}';
            }
        }

        public class UserIndustry extends BaseData {
            public int code;
            public String name;

            @Override
            public String toString() {
                // Prints the int code inside single quotes. For example, code 7 with name null
                // renders as UserIndustry{code='7', name='null'}.
                return "UserIndustry{" +
                        "code='" + code + '\'' +
                        ", name='" + name + '\'' +
                        '}';
            }
        }

        @Override
        public String toString() {
            // Unlike the other toString methods in these models, this one ends with "} " followed
            // by BaseData's own toString, so the tail of the output depends on that class.
            return "User{" +
                    "userId=" + userId +
                    ", displayName='" + displayName + '\'' +
                    ", remark='" + remark + '\'' +
                    ", remarkMessage='" + remarkMessage + '\'' +
                    ", zbId='" + zbId + '\'' +
                    ", cube='" + cube + '\'' +
                    ", role=" + role +
                    ", birthday=" + birthday +
                    ", sex=" + sex +
                    ", status=" + status +
                    ", face='" + face + '\'' +
                    ", largeFace='" + largeFace + '\'' +
                    ", smallFace='" + smallFace + '\'' +
                    ", qrUrl='" + qrUrl + '\'' +
                    ", contact=" + contact +
                    ", binding=" + binding +
                    ", isFriend=" + isFriend +
                    ", categoryId=" + categoryId +
                    ", categoryName='" + categoryName + '\'' +
                    ", contactId=" + contactId +
                    ", area=" + area +
                    ", industry=" + industry +
                    ", groupVerify=" + groupVerify +
                    ", company='" + company + '\'' +
                    ", job='" + job + '\'' +
                    ", updateTimestamp=" + updateTimestamp +
                    "} " + super.toString();
        }
    }

    @Override
    public String toString() {
        return "UserData{" +
                "user=" + user +
                '}';
    }
}
