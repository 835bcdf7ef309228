/*
 * Holds one page of friends as UserData.User entries, plus updateTimestamp, count, totalCount and
 * nextUserId, all longs; toString prints users first.
 */
package com.garsavan.zuobiao.data.model.response;

import java.util.List;

/**
 * 朋友列表数据的Model
 */
public class FriendListData extends BaseData {

    public long updateTimestamp;
    public long count;
    public long totalCount;
    public long nextUserId;
    public List<UserData.User> users;

    @Override
    public String toString() {
        return "FriendListData{" +
                "users=" + users +
                ", updateTimestamp=" + updateTimestamp +
                ", count=" + count +
                ", totalCount=" + totalCount +
                ", nextUserId=" + nextUserId +
                '}';
    }
}
