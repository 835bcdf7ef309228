package com.garsavan.zuobiao.mail.ui.box;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.garsavan.cubeware.utils.LogUtil;

/**
 * 闹铃服务工具，定时重复启动服务
 */

public class AlarmUtil {

    private static AlarmManager alarmManager;

    /**
     * @param context            上下文
     * @param ACTION             intent的action名称
     * @param type               闹钟的类型
     * @param triggerAtMillis    闹钟第一次执行时间（以毫秒为单位）
     * @param intervalMillis     每次闹钟的间隔
     * @param intent             intent data
     * @param requestCode        唯一值，如果有多个闹钟在运行，那么对不同的闹钟要区分开
     * @param flags              取值FLAG_ONE_SHOT,FLAG_NO_CREATE,FLAG_CANCEL_CURRENT,FLAG_UPDATE_CURRENT
     */
    public static void startAlarmService(Context context, String ACTION, int type, long triggerAtMillis,
                                         long intervalMillis, Intent intent, int requestCode, int flags) {
        LogUtil.i("AlarmUtil", "==Start service...");
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Sets the action on the caller's own intent, so the passed intent is changed.
        intent.setAction(ACTION);
        // The alarm is later matched by requestCode plus the intent's action and target; extras
        // are not compared. stopAlarmService must pass the same action, requestCode and service
        // class to cancel it.
        PendingIntent pendingIntent = PendingIntent.getService(context, requestCode, intent, flags);
        alarmManager.setRepeating(type, triggerAtMillis, intervalMillis, pendingIntent);
    }


    /**
     * @param context     上下文
     * @param ACTION      intent的action名称
     * @param requestCode 唯一值，如果有多个闹钟在运行， 那么对不同的闹钟要区分开
     * @param intent      intent data
     * @param flags       取值FLAG_ONE_SHOT,FLAG_NO_CREATE,FLAG_CANCEL_CURRENT,FLAG_UPDATE_CURRENT
     */
    public static void stopAlarmService(Context context, String ACTION, int requestCode, Intent intent, int flags) {
        LogUtil.i("AlarmUtil", "==Stop service...");
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        intent.setAction(ACTION);
        PendingIntent pendingIntent = PendingIntent.getService(context, requestCode, intent, flags);
        alarmManager.cancel(pendingIntent);
        // Cancelling the alarm only stops future starts; the running service is stopped separately
        // here.
        context.stopService(intent);
    }

}
