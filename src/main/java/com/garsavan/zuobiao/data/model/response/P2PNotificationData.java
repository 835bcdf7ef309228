/*
 * Wraps a single NotificationData under the field setting.
 */
package com.garsavan.zuobiao.data.model.response;

public class P2PNotificationData extends BaseData {

    public NotificationData setting;
}
