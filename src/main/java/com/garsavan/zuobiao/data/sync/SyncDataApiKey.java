/*
 * Holds the keys naming each kind of sync; keys ending in an underscore are prefixes that
 * SyncDataModel's checks join with an id or cube.
 */
package com.garsavan.zuobiao.data.sync;

/**
 * 同步数据的key
 */
public class SyncDataApiKey {
    public static final String FRIEND_CATEGORY_LIST = "friend_category_list";
    public static final String FRIEND_LIST = "friend_list";
    public static final String USER_DETAIL_ = "user_detail_";
    public static final String GROUP_LIST = "group_list";
    public static final String GROUP_MEMBER_LIST_ = "group_member_list_";
    public static final String GROUP_DETAIL_ = "group_detail_";
    public static final String MOBILE_CONTACT_LIST = "mobile_contact_list";
}
