/*
 * Carries the affected cube id and the add/delete flag, both public, set by the only constructor.
 */
package com.garsavan.cubeware.eventbus;

/**
 * "event_add_or_delete_friend" 事件的内容：哪个 cube 号被加为或删除了好友
 */
public class EventAddOrDeleteFriendEventModel {

    public String cubeId;

    /**
     * true 为加好友，false 为删好友
     */
    public boolean isAdd;

    public EventAddOrDeleteFriendEventModel(String cubeId, boolean isAdd) {
        this.cubeId = cubeId;
        this.isAdd = isAdd;
    }
}
