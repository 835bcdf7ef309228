/*
 * Pairs a group id with a signature string, and toString shows both fields.
 */
package com.garsavan.zuobiao.data.model.response;

/**
 * 群聊成员签名对象
 */
public class ApiHashCodeGroupMemberData extends BaseData {


    public long groupId;
    public String sign;

    @Override
    public String toString() {
        return "ApiHashCodeGroupMemberData{" +
                "groupId=" + groupId +
                ", sign='" + sign + '\'' +
                '}';
    }
}
