package com.garsavan.zuobiao.schedule.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.garsavan.zuobiao.schedule.data.model.viewmodel.ScheduleViewModel;
import com.garsavan.zuobiao.schedule.ui.main.ScheduleAlarmService;
import com.garsavan.zuobiao.schedule.ui.main.ScheduleMainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Collections;
import java.util.List;

/**
 * G7, the schedule reminder as ScheduleMainFragment sets it: one exact alarm per schedule at the
 * chosen time before its start, aimed at ScheduleAlarmService with the schedule; none for a time
 * already past or an unknown choice; a new time replaces the old one; stopping cancels it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlarmUtilTest {

    private static final String ACTION = "com.garsavan.zuobiao.schedule.ui.main.ScheduleAlarmService";
    private final Context mContext = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager mAlarms = shadowOf((AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE));

    private static ScheduleViewModel schedule(long id, long start, int remindType) {
        ScheduleViewModel schedule = new ScheduleViewModel();
        schedule.scheId = id;
        schedule.content = "weekly meeting";
        schedule.startTimestamp = start;
        schedule.remindType = Collections.singletonList(remindType);
        return schedule;
    }

    /** The intent the fragment passes: its one shared intent with the schedule in a bundle. */
    private Intent start(Intent intent, ScheduleViewModel schedule) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(ScheduleMainFragment.START_ALARM_KEY, schedule);
        intent.putExtra(ScheduleMainFragment.START_ALARM_DATA, bundle);
        AlarmUtil.startAlarmService(mContext, 0, intent, ACTION);
        return intent;
    }

    @Test
    public void theReminderIsSetExactlyTheChosenTimeBeforeTheStartAndCanBeStopped() {
        Intent intent = new Intent(mContext, ScheduleAlarmService.class);
        long start = System.currentTimeMillis() + 2 * 60 * 60 * 1000;
        // 6: half an hour before.
        start(intent, schedule(42, start, 6));

        List<ShadowAlarmManager.ScheduledAlarm> alarms = mAlarms.getScheduledAlarms();
        assertEquals(1, alarms.size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(start - 30 * 60 * 1000, alarm.getTriggerAtMs());
        assertTrue(alarm.isAllowWhileIdle());
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(ScheduleAlarmService.class.getName(), fired.getComponent().getClassName());
        assertEquals(ACTION, fired.getAction());
        ScheduleViewModel carried = (ScheduleViewModel) fired.getBundleExtra(ScheduleMainFragment.START_ALARM_DATA)
                .getSerializable(ScheduleMainFragment.START_ALARM_KEY);
        assertEquals(42, carried.scheId);

        // Edited to 7, an hour before: the alarm of the same schedule moves.
        start(intent, schedule(42, start, 7));
        assertEquals(1, mAlarms.getScheduledAlarms().size());
        assertEquals(start - 60 * 60 * 1000, mAlarms.getScheduledAlarms().get(0).getTriggerAtMs());

        // A second schedule has an alarm of its own.
        start(intent, schedule(43, start, 1));
        assertEquals(2, mAlarms.getScheduledAlarms().size());

        intent.putExtra(ScheduleMainFragment.STOP_ALARM_KEY, 42L);
        AlarmUtil.stopAlarmService(mContext, intent, ACTION);
        assertEquals(1, mAlarms.getScheduledAlarms().size());
        assertEquals(start, mAlarms.getScheduledAlarms().get(0).getTriggerAtMs());
    }

    @Test
    public void noAlarmForAReminderAlreadyPastOrAnUnknownChoice() {
        long start = System.currentTimeMillis() + 2 * 60 * 60 * 1000;
        // 8: a day before, which has passed already.
        start(new Intent(mContext, ScheduleAlarmService.class), schedule(50, start, 8));
        start(new Intent(mContext, ScheduleAlarmService.class), schedule(51, start, 9));
        start(new Intent(mContext, ScheduleAlarmService.class), schedule(52, System.currentTimeMillis() - 1000, 1));
        assertTrue(mAlarms.getScheduledAlarms().isEmpty());
    }
}
