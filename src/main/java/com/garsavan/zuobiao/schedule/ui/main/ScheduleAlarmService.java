/*
 * Started service that raises a schedule reminder. onStartCommand takes the schedule from the
 * start intent and calls showAlarm. When the user counts as logged in and the schedule qualifies,
 * showAlarm posts a notification, wakes the screen, disables the keyguard and opens
 * NotificationActivity. The keyguard lock is kept in a field so onDestroy can re-enable it. Bound
 * clients reach the instance through MyBinder.
 */
package com.garsavan.zuobiao.schedule.ui.main;

import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.zuobiao.App;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.schedule.data.model.viewmodel.ScheduleViewModel;
import com.garsavan.zuobiao.schedule.ui.details.ScheduleDetailsActivity;
import com.garsavan.zuobiao.schedule.ui.notification.NotificationActivity;
import com.garsavan.zuobiao.utils.SpUtil;

public class ScheduleAlarmService extends Service {

    private final IBinder mBinder = new MyBinder();
    /**
     * The schedule from the latest start intent. It keeps its old value when a start arrives
     * without an intent or bundle.
     */
    private ScheduleViewModel schedule;
    public static final String ACTION = "com.garsavan.zuobiao.schedule.ui.main.ScheduleAlarmService";
    /**
     * Extra condition checked by showAlarm; it starts as true.
     */
    boolean isUser = true;
    private KeyguardManager.KeyguardLock mKeyguardLock;

    /**
     * 绑定Service的时候回调
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        //外部可通过MyBinder获得ScheduleAlarmService实例
        return mBinder;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A START_STICKY restart can deliver a null intent, and then the previous schedule is
        // used, or null on a fresh instance.
        if (intent != null) {
            Bundle data = intent.getBundleExtra(ScheduleMainFragment.START_ALARM_DATA);
            if (data != null) {
                schedule = (ScheduleViewModel) data.getSerializable(ScheduleMainFragment.START_ALARM_KEY);
            }
        }
        showAlarm();
        return START_STICKY;
    }


    private void showAlarm() {
        // A missing is_login entry counts as logged in.
        boolean isLogin = SpUtil.getBoolean("is_login", true);
        LogUtil.e("showAlarm", "展示闹钟通知==" + isLogin);
        // 仅对未完成且需要提醒的日程展示
        if (isLogin && isUser && schedule != null &&
                schedule.status == 0 &&
                schedule.remindType != null
                && schedule.remindType.get(0).intValue() != 0) {
            // This line runs only when remindType is non-null and its first entry is nonzero. A
            // non-null empty list would throw at get(0) before reaching it.
            LogUtil.i("showAlarm", "展示闹钟通知==" + isLogin);
            showNotify(this);
            wakePhoneAndUnlock();
            NotificationActivity.start(App.getContext(), schedule);
        }
    }

    public void showNotify(Context context) {
        // Tapping the notification opens the details screen with scheId and position 0 inside a
        // "data" bundle.
        Intent intent = new Intent(context, ScheduleDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("scheId", schedule.scheId);
        bundle.putInt("postion", 0);
        intent.putExtra("data", bundle);
        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        inboxStyle.addLine(schedule.content);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setStyle(inboxStyle);
        builder.setAutoCancel(true);
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setTicker(getString(R.string.schedule_alarm));
        builder.setContentText(schedule.content);
        builder.setContentTitle(getString(R.string.schedule));
        builder.setWhen(System.currentTimeMillis());
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        // scheId cast to int is both the request code and the notification id. A repeat alarm for
        // the same schedule therefore replaces its notification, and FLAG_CANCEL_CURRENT puts in
        // the new extras. Ids that share their low 32 bits use the same slot.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) schedule.scheId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        builder.setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify((int) schedule.scheId, builder.build());
    }


    private void wakePhoneAndUnlock() {
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired. The lock is
        // released as soon as the keyguard has been disabled.
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "WakeLock");
        wl.acquire();
        KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        // A single keyguard lock is created and reused, so onDestroy re-enables the same one that
        // was disabled.
        if (mKeyguardLock == null) {
            mKeyguardLock = km.newKeyguardLock("Lock");
        }
        mKeyguardLock.disableKeyguard();
        wl.release();
    }

    @Override
    public void onDestroy() {
        if (mKeyguardLock != null) {
            mKeyguardLock.reenableKeyguard();
        }
        super.onDestroy();
    }

    public class MyBinder extends Binder {
        /**
         * Returns the running service to a bound client.
         */
        public ScheduleAlarmService getService() {
            return ScheduleAlarmService.this;
        }
    }
}
