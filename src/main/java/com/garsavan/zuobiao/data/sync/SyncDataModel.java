/*
 * Carries one sync request: a key, an optional long id or String cube, and a force flag. Its
 * checks report which sync the key names by comparing it with a SyncDataApiKey constant, or, for
 * prefix keys, with the prefix joined to this model's own id or cube.
 */
package com.garsavan.zuobiao.data.sync;

import java.io.Serializable;

public class SyncDataModel implements Serializable {
    //同步数据的key
    public String apiKey;
    //key为long的参数
    public long id = -1;
    //key为String的参数
    public String cube;
    //强制同步
    public boolean isForceSync = false;

    public SyncDataModel(String apiKey, long id, boolean isForceSync) {
        this.apiKey = apiKey;
        this.id = id;
        this.isForceSync = isForceSync;
    }

    public SyncDataModel(String apiKey, String cube, boolean isForceSync) {
        this.apiKey = apiKey;
        this.cube = cube;
        this.isForceSync = isForceSync;
    }

    public SyncDataModel(String apiKey, boolean isForceSync) {
        this.apiKey = apiKey;
        this.isForceSync = isForceSync;
    }

    @Override
    public String toString() {
        return "SyncDataModel{" +
                "apiKey=" + apiKey +
                ", id=" + id +
                ", cube='" + cube + '\'' +
                '}';
    }

    public boolean isSyncFriendCategoryList() {
        // A null apiKey throws NullPointerException here and in every check below.
        return apiKey.equals(SyncDataApiKey.FRIEND_CATEGORY_LIST);
    }

    public boolean isSyncFriendList() {
        return apiKey.equals(SyncDataApiKey.FRIEND_LIST);
    }

    public boolean isSyncGroupList() {
        return apiKey.equals(SyncDataApiKey.GROUP_LIST);
    }

    public boolean isSyncGroupMemberListById() {
        // Matches only when the key carries this model's own id, e.g. id 7 needs key
        // "group_member_list_7"; a model built without an id compares against
        // "group_member_list_-1".
        return apiKey.equals(SyncDataApiKey.GROUP_MEMBER_LIST_ + id);
    }

    public boolean isSyncGroupMemberListByCube() {
        return apiKey.equals(SyncDataApiKey.GROUP_MEMBER_LIST_ + cube);
    }

    public boolean isSyncUserDetailById() {
        return apiKey.equals(SyncDataApiKey.USER_DETAIL_ + id);
    }

    public boolean isSyncUserDetailByCube() {
        // If cube was never set it is null, and Java joins it as "user_detail_null", so such a key
        // would match.
        return apiKey.equals(SyncDataApiKey.USER_DETAIL_ + cube);
    }

    public boolean isSyncGroupDetailById() {
        return apiKey.equals(SyncDataApiKey.GROUP_DETAIL_ + id);
    }

    public boolean isSyncGroupDetailByCube() {
        return apiKey.equals(SyncDataApiKey.GROUP_DETAIL_ + cube);
    }
}
