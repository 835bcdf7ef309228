package com.garsavan.cubeware.utils;

import android.app.NotificationManager;
import android.content.Context;

/**
 * 通知栏工具
 */
public class NotificationUtil {

    private static volatile NotificationUtil sInstance;
    private final NotificationManager mNotificationManager;

    private NotificationUtil(Context context) {
        mNotificationManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static NotificationUtil getInstance(Context context) {
        if (sInstance == null) {
            synchronized (NotificationUtil.class) {
                if (sInstance == null) {
                    sInstance = new NotificationUtil(context);
                }
            }
        }
        return sInstance;
    }

    public void cancelNotification(int id) {
        if (mNotificationManager != null) {
            mNotificationManager.cancel(id);
        }
    }

    public void cancelAllNotification() {
        if (mNotificationManager != null) {
            mNotificationManager.cancelAll();
        }
    }
}
