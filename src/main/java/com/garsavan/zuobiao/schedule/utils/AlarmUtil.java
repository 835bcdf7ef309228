/*
 * Schedules or cancels a wake-up alarm that starts a Service for one schedule entry.
 * startAlarmService reads the entry from a Bundle inside the given Intent, turns its first
 * reminder code into an absolute trigger time and registers a PendingIntent keyed by the entry id.
 * stopAlarmService rebuilds a PendingIntent with the same request code and action and cancels it.
 * Both calls overwrite the shared static alarmManager before using it, and both must be given an
 * Intent for the same Service and the same action for the cancel to match the alarm.
 */
package com.garsavan.zuobiao.schedule.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.zuobiao.schedule.data.model.viewmodel.ScheduleViewModel;
import com.garsavan.zuobiao.schedule.ui.main.ScheduleMainFragment;

public class AlarmUtil {
    /**
     * Holds the last AlarmManager fetched; each public method reassigns it from the passed Context
     * before use.
     */
    private static AlarmManager alarmManager;
    /**
     *
     * @param context
     * @param ntermediate 时间越短，响应越快
     * @param intent
     * @param action Service设置的 Action 相同
     */
    public static void startAlarmService(Context context,int ntermediate, Intent intent,String action) {
        LogUtil.i("AlarmUtil", "==Start service..." );
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The action is set before the PendingIntent is built so it takes part in PendingIntent
        // matching; stopAlarmService sets the same action to find this alarm again.
        intent.setAction(action);

        Bundle mBundle = intent.getBundleExtra(ScheduleMainFragment.START_ALARM_DATA);
        ScheduleViewModel viewModel= (ScheduleViewModel) mBundle.getSerializable(ScheduleMainFragment.START_ALARM_KEY);
        // Returns without scheduling if the Bundle holds no entry under START_ALARM_KEY, or below
        // if the entry has no reminder list.
        if(viewModel==null){
            return;
        }

        if(viewModel.remindType==null){
            return;
        }
        // The entry's scheId, narrowed to int, is the request code; FLAG_UPDATE_CURRENT replaces
        // the extras of an existing matching PendingIntent instead of making a second one.
        final PendingIntent pendingIntent = PendingIntent.getService(context, (int)viewModel.scheId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Only the first element of remindType is read: 1 fires at startTimestamp, 2 to 8 subtract
        // 1, 5, 10, 15, 30 or 60 minutes or 24 hours; e.g. code 4 with start 1,000,000,000 ms
        // gives 1,000,000,000 - 600,000 = 999,400,000.
        long time = 0;
        if (viewModel.remindType.get(0)==1){
            time=viewModel.startTimestamp;
        }else if (viewModel.remindType.get(0)==2){
            time=viewModel.startTimestamp-1*60*1000;
        }else if (viewModel.remindType.get(0)==3){
            time=viewModel.startTimestamp-5*60*1000;
        }else if (viewModel.remindType.get(0)==4){
            time=viewModel.startTimestamp-10*60*1000;
        }else if (viewModel.remindType.get(0)==5){
            time=viewModel.startTimestamp-15*60*1000;
        }else if (viewModel.remindType.get(0)==6){
            time=viewModel.startTimestamp-30*60*1000;
        }else if (viewModel.remindType.get(0)==7){
            time=viewModel.startTimestamp-1*60*60*1000;
        }else if (viewModel.remindType.get(0)==8){
            time=viewModel.startTimestamp-24*60*60*1000;
        }else {
            time=0;
        }
        // A trigger time already passed, including the 0 from an unknown code, leaves no alarm
        // set.
        if(time<System.currentTimeMillis()){
            return;
        }
        // From API 23 the alarm fires exactly even while the device idles; API 19 to 22 use
        // setExact; older releases use setRepeating, the only branch that reads ntermediate, as a
        // period in seconds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        } else {
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, time, ntermediate*1000,
                    pendingIntent);
        }
    }

    public static void stopAlarmService(Context context,Intent intent,String action) {
        LogUtil.i("AlarmUtil", "==Stop service..." );
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        intent.setAction(action);
        // The id comes from the STOP_ALARM_KEY extra, not from the Bundle the start call reads; 0,
        // the default when it is absent, means nothing is cancelled.
        long scheId = intent.getLongExtra(ScheduleMainFragment.STOP_ALARM_KEY,0);
        if(scheId!=0){
            final PendingIntent pendingIntent = PendingIntent.getService(context,(int)scheId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager.cancel(pendingIntent);
        }

    }

}
