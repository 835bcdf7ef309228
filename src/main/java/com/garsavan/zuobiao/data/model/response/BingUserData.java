/*
 * Holds a UserData.User and an unbindingIndex string; toString prints unbindingIndex first, then
 * user.
 */
package com.garsavan.zuobiao.data.model.response;

/**
 * 绑定返回的数据对象
 */
public class BingUserData extends BaseData {
    public UserData.User user;
    public String unbindingIndex;

    @Override
    public String toString() {
        return "BingUserData{" +
                "unbindingIndex=" + unbindingIndex + "user=" + user +
                '}';
    }
}
