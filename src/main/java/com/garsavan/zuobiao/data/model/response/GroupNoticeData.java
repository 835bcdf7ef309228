/*
 * Wraps a single group notice holding its content text, creation and update timestamps, and the id
 * of the updating user.
 */
package com.garsavan.zuobiao.data.model.response;

/**
 * 群公告
 */

public class GroupNoticeData extends BaseData {

    public GroupNotice notice;

    /**
     * Non-static inner class, so each GroupNotice is tied to an enclosing GroupNoticeData. The
     * notice field stays null when a response carries none.
     */
    public class GroupNotice extends BaseData {
        public String content;
        public long createTimestamp;
        public long updateUserId;
        public long updateTimestamp;

        @Override
        public String toString() {
            return "GroupNotice{" +
                    "content='" + content + '\'' +
                    ", createTimestamp=" + createTimestamp +
                    ", updateUserId=" + updateUserId +
                    ", updateTimestamp=" + updateTimestamp +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "GroupNoticeData{" +
                "notice=" + notice +
                '}';
    }
}
