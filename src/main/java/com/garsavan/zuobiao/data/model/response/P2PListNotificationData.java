/*
 * Returns several NotificationData settings in one list named setting.
 */
package com.garsavan.zuobiao.data.model.response;

import java.util.List;

public class P2PListNotificationData extends BaseData {

    public List<NotificationData> setting;
}
