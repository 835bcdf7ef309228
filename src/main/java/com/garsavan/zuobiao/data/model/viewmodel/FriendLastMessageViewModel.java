/*
 * Carries one friend's display data for the contact category screen: user id, cube, nickname,
 * avatar, signature and category id. getTarget hands the nickname to the BaseIndexPinyinBean base,
 * so entries are indexed by displayName.
 */
package com.garsavan.zuobiao.data.model.viewmodel;

import com.garsavan.cubeware.widgets.indexbar.bean.BaseIndexPinyinBean;

import java.io.Serializable;

/**
 * 用这个bean汇集 联系人分类管理界面的展示
 */

public class FriendLastMessageViewModel extends BaseIndexPinyinBean implements Serializable {

    /**
     * 用户id
     */
    public long userId;

    /**
     * 用户cube
     */
    public String cube;

    /**
     * 用户昵称
     */
    public String displayName;

    /**
     * 用户头像
     */
    public String face;


    /**
     * 签名
     */
    public String sign;


    public long categoryId;

    /**
     * Raw int whose values are not interpreted anywhere in this class.
     */
    public int condition;

    @Override
    public String getTarget() {
        // Returns null if displayName was never set.
        return displayName;
    }

    @Override
    public String toString() {
        return "FriendLastMessageViewModel{" +
                "userId=" + userId +
                ", cube='" + cube + '\'' +
                ", displayName='" + displayName + '\'' +
                ", face='" + face + '\'' +
                ", sign='" + sign + '\'' +
                ", categoryId=" + categoryId +
                ", condition=" + condition +
                '}';
    }
}
