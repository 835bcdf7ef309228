/*
 * Holds the system notification switches shown in the sample JSON: alert, do-not-disturb, full
 * display, sound and vibrate flags, plus the do-not-disturb interval. NotificationInfo is a
 * non-static inner class, so it is bound to an enclosing SystemNotificationData.
 */
package com.garsavan.zuobiao.data.model.response;

public class SystemNotificationData extends BaseData {

    /**
     * {
     * "notification": {
     * "isNewMessageAlert": false,
     * "isNotDisturb": false,
     * "isShowFull": false,
     * "isSound": false,
     * "isVibrate": false,
     * "notDisturbInterval": "22:00-07:00"
     *    }
     * }
     */

    public NotificationInfo notification;

    public class NotificationInfo extends BaseData {
        public boolean isNewMessageAlert;
        public boolean isNotDisturb;
        public boolean isShowFull;
        public boolean isSound;
        public boolean isVibrate;
        /**
         * Kept as raw text such as 22:00-07:00. Nothing here splits or checks it, and in that
         * sample the end time is earlier than the start time.
         */
        public String notDisturbInterval;

        @Override
        public String toString() {
            return "NotificationInfo{" +
                    "isNewMessageAlert=" + isNewMessageAlert +
                    ", isNotDisturb=" + isNotDisturb +
                    ", isShowFull=" + isShowFull +
                    ", isSound=" + isSound +
                    ", isVibrate=" + isVibrate +
                    ", notDisturbInterval='" + notDisturbInterval + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "SystemNotificationData{" +
                "notification=" + notification +
                '}';
    }
}
