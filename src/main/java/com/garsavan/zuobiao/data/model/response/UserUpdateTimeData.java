/*
 * Carries per-user update timestamps, one UserUpdateTime per user, in the JSON shape shown on the
 * list field.
 */
package com.garsavan.zuobiao.data.model.response;

import java.util.List;

public class UserUpdateTimeData extends BaseData {
    /**
     * {
     *   "list":[
     *     {
     *        "userId":1, 用户ID
     *        "updateTimestamp":1556870637939 用户信息更新时间
     *     }
     *   ]
     * }
     */

    public List<UserUpdateTime> list;

    /**
     * Non-static inner class that mirrors GroupUpdateTime but is keyed by userId. Missing values
     * read as 0 because both fields are primitive longs.
     */
    public class UserUpdateTime extends BaseData{
        public long userId;
        public long updateTimestamp;

        @Override
        public String toString() {
            return "UserUpdateTime{" +
                    "userId=" + userId +
                    ", updateTimestamp=" + updateTimestamp +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "UserUpdateTimeData{" +
                "list=" + list +
                '}';
    }
}
