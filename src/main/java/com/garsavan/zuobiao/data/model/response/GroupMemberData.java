/*
 * Holds one group member as a response delivers it. GroupMemberData pairs a group id and cube
 * string with a single GroupMember. GroupMember carries the member's profile plus group-specific
 * fields such as memberRemark, memberRole and joinTime. GroupMember is static and Serializable,
 * extends the index-bar pinyin bean base, and overrides its getTarget. The nested contact, area
 * and industry types belong to GroupMember, are separate from the like-named types in UserData,
 * and cannot be assigned across.
 */
package com.garsavan.zuobiao.data.model.response;

import com.garsavan.cubeware.widgets.indexbar.bean.BaseIndexPinyinBean;

import java.io.Serializable;

/**
 * 成员信息
 */

public class GroupMemberData extends BaseData {

    public long groupId;
    public String groupCube;
    public GroupMember member;

    @Override
    public String toString() {
        return "GroupMemberData{" +
                "groupId=" + groupId +
                ", groupCube='" + groupCube + '\'' +
                ", member=" + member +
                '}';
    }

    /**
     * Static nested, unlike the other nested types in these models, so a GroupMember can be
     * created without an enclosing GroupMemberData instance.
     */
    public static class GroupMember extends BaseIndexPinyinBean implements Serializable{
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
        public UserContact contact;
        public boolean isFriend;
        public long categoryId;
        /**
         * groupId and groupCube repeat the outer GroupMemberData fields, and nothing here keeps
         * the two copies equal.
         */
        public long groupId;
        public String groupCube;
        public String memberRemark;
        public int memberRole;
        public long joinTime;
        public UserArea area;
        public UserIndustry industry;
        public String company;
        public String job;
        public long updateTimestamp;

        /**
         * This is a non-static inner class, so each instance belongs to an enclosing GroupMember.
         * It is a different type from UserData.User.UserContact even though the two fields match.
         */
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
         * This is a separate type from UserData.User.UserArea with the same three string fields,
         * so values cannot be passed between the two models without copying.
         */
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
                // Prints the int code inside single quotes like the string fields. For example,
                // code 12 with a null name renders as UserIndustry{code='12', name='null'}.
                return "UserIndustry{" +
                        "code='" + code + '\'' +
                        ", name='" + name + '\'' +
                        '}';
            }
        }

        /**
         * Returns memberRemark, not displayName, so a member with no remark hands the base class
         * null as its target.
         */
        @Override
        public String getTarget() {
            return memberRemark;
        }

        @Override
        public String toString() {
            // Nested objects print through their own toString, and a null contact, area or
            // industry prints as the text null.
            return "GroupMember{" +
                    "userId=" + userId +
                    ", displayName='" + displayName + '\'' +
                    ", zbId='" + zbId + '\'' +
                    ", cube='" + cube + '\'' +
                    ", birthday=" + birthday +
                    ", sex=" + sex +
                    ", status=" + status +
                    ", face='" + face + '\'' +
                    ", largeFace='" + largeFace + '\'' +
                    ", smallFace='" + smallFace + '\'' +
                    ", qrUrl='" + qrUrl + '\'' +
                    ", contact=" + contact +
                    ", isFriend=" + isFriend +
                    ", categoryId=" + categoryId +
                    ", groupId=" + groupId +
                    ", groupCube='" + groupCube + '\'' +
                    ", memberRemark='" + memberRemark + '\'' +
                    ", memberRole=" + memberRole +
                    ", joinTime=" + joinTime +
                    ", area=" + area +
                    ", industry=" + industry +
                    ", company='" + company + '\'' +
                    ", job='" + job + '\'' +
                    ", updateTimestamp=" + updateTimestamp +
                    '}';
        }
    }


}
