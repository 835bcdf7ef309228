/*
 * Holds a group id and its mute setting. muteNotifications is a boxed Integer and may be null.
 */
package com.garsavan.zuobiao.data.model.viewmodel;

import java.io.Serializable;

public class GroupNotificationViewModel implements Serializable{
    public long groupId;
    public Integer muteNotifications;
}
