/*
 * Holds the notification switches as booleans. The do-not-disturb period is kept as a String whose
 * format is not checked here.
 */
package com.garsavan.zuobiao.data.model.viewmodel;

import java.io.Serializable;

public class SystemNotificationViewModel implements Serializable{
    public boolean isNewMessageAlert;
    public boolean isShowFull;
    public boolean isSound;
    public boolean isVibrate;
    public boolean isNotDisturb;
    public String notDisturbInterval;
}
