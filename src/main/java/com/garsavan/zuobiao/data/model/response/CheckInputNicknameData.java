/*
 * Answers a nickname check with a user id, a modified flag and a timestamp, all primitives that
 * default to 0 or false until set.
 */
package com.garsavan.zuobiao.data.model.response;

/**
 * 判断昵称是否可以输入的Model
 */
public class CheckInputNicknameData extends BaseData {

    public long userId;
    public boolean modified;
    public long timestamp;

    @Override
    public String toString() {
        return "CheckInputNicknameData{" +
                "userId=" + userId +
                ", modified=" + modified +
                ", timestamp=" + timestamp +
                '}';
    }
}
