/*
 * Plain serializable copy of a group card for the UI and API layer, with the same fields as the
 * database model but no Realm behaviour.
 */
package com.garsavan.zuobiao.ui.chat.group.card.data.model.viewmodel;

import java.io.Serializable;

public class GroupCardViewModel implements Serializable {
    /**
     * Not filled in automatically. A model created with the no-argument constructor keeps it null
     * until a mapper sets it.
     */
    public String groupCardId;//主键， userId_groupId_cardId组合

    public long cardId;//群名片ID

    public long groupId;//所属群组ID

    public long userId;//所属用户ID

    public String name;//名字

    public String mobile;//手机号

    public String email;//邮箱地址

    public String job;//职位

    public String company;//公司

    public String address;//公司地址

    @Override
    public String toString() {
        return "GroupCardViewModel{" +
                "groupCardId='" + groupCardId + '\'' +
                ", cardId=" + cardId +
                ", groupId=" + groupId +
                ", userId=" + userId +
                ", name='" + name + '\'' +
                ", mobile='" + mobile + '\'' +
                ", email='" + email + '\'' +
                ", job='" + job + '\'' +
                ", company='" + company + '\'' +
                ", address='" + address + '\'' +
                '}';
    }
}
