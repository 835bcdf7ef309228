/*
 * Runs the calendar-tab schedule flows end to end under Robolectric. Before each test a fresh user
 * logs in and opens the calendar tab; the test then drives the create, details, edit, search,
 * share and alarm screens by clicking views. TestServers.waitFor polls until the UI or the server
 * has caught up. Helpers find the calendar fragment's view and bind the list's rows off-screen to
 * look for text. Where no screen reaches a presenter, a Recorder proxy serves as the contract's
 * view and captures its callbacks. The @After method logs out of the Cube engine when it has
 * started.
 */
package com.garsavan.zuobiao.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.garsavan.cubeware.utils.MD5Util;
import com.garsavan.cubeware.ui.chat.activity.share.ForwardMessageActivity;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.schedule.data.model.viewmodel.ScheduleMonthSectionViewModel;
import com.garsavan.zuobiao.schedule.data.model.viewmodel.ScheduleViewModel;
import com.garsavan.zuobiao.schedule.data.repository.ScheduleRepository;
import com.garsavan.zuobiao.schedule.ui.create.CreateScheduleActivity;
import com.garsavan.zuobiao.schedule.ui.create.CreateScheduleContract;
import com.garsavan.zuobiao.schedule.ui.create.CreateSchedulePresenter;
import com.garsavan.zuobiao.schedule.ui.details.ScheduleDetailsActivity;
import com.garsavan.zuobiao.schedule.ui.details.ScheduleDetailsEditActivity;
import com.garsavan.zuobiao.schedule.ui.main.ScheduleAlarmService;
import com.garsavan.zuobiao.schedule.ui.main.ScheduleMainContract;
import com.garsavan.zuobiao.schedule.ui.main.ScheduleMainFragment;
import com.garsavan.zuobiao.schedule.ui.main.ScheduleMainPresenter;
import com.garsavan.zuobiao.schedule.ui.month.ScheduleMonthContract;
import com.garsavan.zuobiao.schedule.ui.month.ScheduleMonthPresenter;
import com.garsavan.zuobiao.schedule.ui.notification.NotificationActivity;
import com.garsavan.zuobiao.schedule.ui.search.SearchScheduleActivity;
import com.garsavan.zuobiao.schedule.widget.calendar.CalendarUtils;
import com.garsavan.zuobiao.schedule.widget.calendar.schedule.ScheduleLayout;
import com.garsavan.zuobiao.ui.main.HomeActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import cube.service.CubeEngine;
import standin.Screens;
import standin.StandInApp;
import standin.TestServers;
import standin.cube.AppCube;
import standin.rest.RestServer;
import standin.rest.Store;

/**
 * The schedule jobs from the calendar tab of the main screen, logged in from the login screen
 * against the REST stand-in: G2 create, G1 the day's list and marking done, G3 the details screen,
 * its edit screen and delete, G4 share to a friend's chat, G5 delete by long press, G6 search, G7 the
 * alarm's notification; G8 (ScheduleMonthActivity, which nothing starts) through its presenter.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class ScheduleJobsTest {

    /**
     * The main screen reached by logging in; the calendar tab and most screens in the tests are
     * opened from it.
     */
    private HomeActivity home;
    /**
     * The logged-in user and a befriended second user, both created anew before each test.
     */
    private Store.User me;
    private Store.User friend;

    /** A view of any contract that records each call with its arguments. */
    private static class Recorder implements InvocationHandler {
        /**
         * Each entry holds the method name at index 0 followed by that call's arguments, in
         * arrival order. It is read and written only inside synchronized methods, because await
         * polls it while calls are being added.
         */
        final List<Object[]> calls = new ArrayList<>();

        @Override
        public synchronized Object invoke(Object proxy, Method method, Object[] args) {
            // Object's own methods are answered here and not recorded: equals compares identity,
            // hashCode gives the identity hash, and toString returns a fixed name. This lets the
            // proxy be compared or put in collections.
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : "recorder";
            }
            // A call without arguments arrives with args null and yields a one-element entry
            // holding just the name. For example, createSucceed(model) is stored as
            // {"createSucceed", model}.
            Object[] call = new Object[(args == null ? 0 : args.length) + 1];
            call[0] = method.getName();
            if (args != null) {
                System.arraycopy(args, 0, call, 1, args.length);
            }
            calls.add(call);
            // Every recorded method returns null, so a contract method with a primitive return
            // type would fail with a NullPointerException on unboxing.
            return null;
        }

        /**
         * Returns the first recorded call with that name, or null if there is none yet; later
         * calls of the same name are not reachable through this method.
         */
        synchronized Object[] find(String name) {
            for (Object[] call : calls) {
                if (call[0].equals(name)) {
                    return call;
                }
            }
            return null;
        }

        /**
         * Blocks in TestServers.waitFor until a call of that name has been recorded, then returns
         * the first such call.
         */
        Object[] await(final String name) throws Exception {
            TestServers.waitFor(name, new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return find(name) != null;
                }
            });
            return find(name);
        }

        @SuppressWarnings("unchecked")
        <T> T view(Class<T> type) {
            // One handler can back any interface; the proxy implements only the given type and
            // uses that type's class loader.
            return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, this);
        }
    }

    /** The user, with a friend (Bob) on the REST stand-in, logged in on the calendar tab. */
    @Before
    public void openTheCalendarTab() throws Exception {
        // Both accounts store the MD5 hash of the same password, which logInHome below is given in
        // plain text.
        Store store = TestServers.rest().getStore();
        me = store.newUser(Screens.newAccount(), null, MD5Util.getStringMD5("secret1"));
        me.nicknameModified = true;
        friend = store.newUser(Screens.newAccount(), null, MD5Util.getStringMD5("secret1"));
        friend.displayName = "Bob";
        friend.nicknameModified = true;
        // Befriending before login puts the friend among the user's contacts, and the share test
        // G4 picks from them.
        TestServers.befriend(me, friend);
        home = Screens.logInHome(me.mobile, "secret1");
        ((ViewGroup) home.findViewById(R.id.main_tabbar)).getChildAt(3).performClick();
        TestServers.waitFor("the calendar tab", () -> calendar() != null);
    }

    @After
    public void endCubeLogin() {
        // Logging out only when the engine has started keeps this step from acting on a login that
        // never happened.
        if (CubeEngine.getInstance().isStarted()) {
            CubeEngine.getInstance().getAccountService().logout();
        }
    }

    /**
     * Returns the view of the attached ScheduleMainFragment, or null while it is absent or has no
     * view yet. Callers query it again each time instead of keeping it.
     */
    private View calendar() {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ScheduleMainFragment && fragment.getView() != null) {
                return fragment.getView();
            }
        }
        return null;
    }

    /** G2's path: the calendar's "new", the text typed, "done"; gives the calendar's row of it. */
    private RecyclerView.ViewHolder create(String content) throws Exception {
        // The row is returned only after the create screen has finished, meaning the save went
        // through, and the list shows the text.
        calendar().findViewById(R.id.toolbar_create).performClick();
        CreateScheduleActivity create = Screens.open(home, CreateScheduleActivity.class);
        Screens.type(create, R.id.content_et, content);
        create.findViewById(R.id.right).performClick();
        TestServers.waitFor("the new schedule", create::isFinishing);
        return row(content);
    }

    /** The calendar's row that shows the text, bound as the list binds it. */
    private RecyclerView.ViewHolder row(String content) throws Exception {
        // The one-slot array lets the lambda pass back the holder it found, since a lambda may
        // only capture effectively final locals.
        RecyclerView.ViewHolder[] found = new RecyclerView.ViewHolder[1];
        TestServers.waitFor("the row " + content, () -> (found[0] = rowOrNull(content)) != null);
        return found[0];
    }

    @SuppressWarnings("unchecked")
    private RecyclerView.ViewHolder rowOrNull(String content) {
        // Creates and binds a fresh holder for every adapter position rather than reading laid-out
        // children. Rows that are off-screen or never drawn are therefore still searched, and the
        // first one whose item view shows the text is returned.
        RecyclerView list = ((ScheduleLayout) calendar().findViewById(R.id.schedule_layout)).getSchedulerRecyclerView();
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // The view type is asked for each position, so each position gets the holder type the
            // adapter itself would use for it.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            if (Screens.find(holder.itemView, content) != null) {
                return holder;
            }
        }
        return null;
    }

    /** The view in the tree that shows exactly that text. */
    @Test
    public void g2ANewScheduleWithoutReminderIsListedOnTheCalendar() throws Exception {
        // A schedule made without a reminder shows its alarm icon as INVISIBLE, which keeps its
        // space, rather than GONE.
        RecyclerView.ViewHolder row = create("季度评审");
        assertEquals(View.INVISIBLE, row.itemView.findViewById(R.id.alarm_iv).getVisibility());
    }

    @Test
    public void g1TodayAfterPagingAYearAheadListsTodaysSchedulesAgain() throws Exception {
        // One schedule is made now through the screen, and one through the presenter for the same
        // day of the month at 10:00 twelve months ahead, so no date picker is needed.
        create("今天的会");
        Calendar now = Calendar.getInstance();
        createAt("明年今天的会", at(12, now.get(Calendar.DAY_OF_MONTH), 10), 0, "0");
        View month = ((ScheduleLayout) calendar().findViewById(R.id.schedule_layout)).getMonthCalendar();
        // Twelve flings move the month view a year forward. The title is awaited after each fling
        // so the next one starts only once the page has changed.
        for (int i = 1; i <= 12; i++) {
            flingLeft(month);
            // The expected title is the month number 1 to 12 followed by the month suffix. For
            // example, starting in November (MONTH 10) with i = 3 gives (10 + 3) % 12 + 1 = 2.
            String shown = (now.get(Calendar.MONTH) + i) % 12 + 1 + "月";
            TestServers.waitFor("the month " + shown, () -> shown.contentEquals(((TextView) calendar().findViewById(R.id.time_month_tv)).getText()));
        }
        // The year-ahead schedule must be listed after paging; toolbar_today must then bring
        // today's schedule back.
        row("明年今天的会");
        calendar().findViewById(R.id.toolbar_today).performClick();
        row("今天的会");
    }

    @Test
    public void g2TheCreateScreenSendsNoScheduleWithoutText() throws Exception {
        calendar().findViewById(R.id.toolbar_create).performClick();
        CreateScheduleActivity create = Screens.open(home, CreateScheduleActivity.class);
        Screens.type(create, R.id.content_et, "  ");
        create.findViewById(R.id.right).performClick();
        // Whitespace-only text counts as empty: the screen shows the toast and stays open.
        assertEquals("请输入日程内容", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertFalse(create.isFinishing());
    }

    @Test
    public void g2ACreateThatFailedIsSentAgainOnTheNextDone() throws Exception {
        calendar().findViewById(R.id.toolbar_create).performClick();
        CreateScheduleActivity create = Screens.open(home, CreateScheduleActivity.class);
        Screens.type(create, R.id.content_et, "重试的会");
        // the server fails the first create with an error of its own
        RestServer.Route created = ReflectionHelpers.<Map<String, RestServer.Route>>getField(TestServers.rest(), "routes").get("/schedule/new");
        AtomicBoolean failed = new AtomicBoolean();
        // getAndSet returns false only on the first request, which gets code 500 with empty data.
        // Every later request goes to the saved handler.
        TestServers.rest().route("/schedule/new", r -> failed.getAndSet(true) ? created.handle(r) : RestServer.map("code", 500, "data", RestServer.map()));
        // Clearing earlier toasts makes the wait below react only to the failure's toast.
        ShadowToast.reset();
        create.findViewById(R.id.right).performClick();
        TestServers.waitFor("the failure's tip", () -> ShadowToast.getLatestToast() != null);
        create.findViewById(R.id.right).performClick();
        TestServers.waitFor("the new schedule", create::isFinishing);
        row("重试的会");
    }

    @Test
    public void g2TheTimeRowsOfAScheduleOpenedByIdWaitForItsTimes() throws Exception {
        CreateScheduleActivity.start(home, 999999L, "", true); // no such schedule: the query fails
        CreateScheduleActivity gone = Screens.open(home, CreateScheduleActivity.class);
        // The loading dialog closing marks the end of the failed query. The clicks on the start
        // and end rows, with no times loaded, must then pass without throwing.
        TestServers.waitFor("the failed query", () -> !ReflectionHelpers.<android.app.Dialog>getField(gone, "mLoadingDialog").isShowing());
        gone.findViewById(R.id.start_ll).performClick();
        gone.findViewById(R.id.end_ll).performClick();
        create("周会");
        long day = System.currentTimeMillis();
        // The new schedule's id is read from the server for one day either side of now; get(0)
        // relies on it being the fresh user's only schedule.
        long scheId = ScheduleRepository.getInstance().queryScheduleListFromRemote(day - 86400000L, day + 86400000L).toBlocking().single().get(0).scheId;
        CreateScheduleActivity.start(home, scheId, "", true);
        CreateScheduleActivity create = Screens.open(home, CreateScheduleActivity.class);
        TestServers.waitFor("the schedule", () -> "周会".contentEquals(((TextView) create.findViewById(R.id.content_et)).getText()));
        create.findViewById(R.id.end_ll).performClick();
        // Once the schedule's times have loaded, the end row opens the time picker, which the test
        // reads from the private mCustomTime field.
        assertTrue(ReflectionHelpers.<com.garsavan.zuobiao.widget.wheelview.TimePickerView>getField(create, "mCustomTime").isShowing());
    }

    @Test
    public void g1MarkingARowDoneMovesItToTheFinishedOnes() throws Exception {
        // Ticking checked_iv finishes the schedule. The wait binds the row again until its holder
        // contains schedule_finish_tv.
        create("周会").itemView.findViewById(R.id.checked_iv).performClick();
        TestServers.waitFor("the row finished", () -> row("周会").itemView.findViewById(R.id.schedule_finish_tv) != null);
    }

    @Test
    public void g3TheDetailsScreenShowsEditsAndDeletesTheSchedule() throws Exception {
        create("评审").itemView.performClick();
        ScheduleDetailsActivity details = Screens.open(home, ScheduleDetailsActivity.class);
        TestServers.waitFor("the schedule's details", () -> "评审".contentEquals(((TextView) details.findViewById(R.id.content_et)).getText()));
        // With no reminder set, the details screen hides the reminder-time row entirely (GONE).
        assertEquals(View.GONE, details.findViewById(R.id.remind_time_Layout).getVisibility());

        // The right toolbar button opens the edit screen. Saving there closes it, and the open
        // details screen and the calendar row must both show the new text.
        details.findViewById(R.id.right).performClick();
        ScheduleDetailsEditActivity edit = Screens.open(details, ScheduleDetailsEditActivity.class);
        TestServers.waitFor("the schedule to edit", () -> "评审".contentEquals(((TextView) edit.findViewById(R.id.content_et)).getText()));
        Screens.type(edit, R.id.content_et, "评审（改期）");
        edit.findViewById(R.id.right).performClick();
        TestServers.waitFor("the edit saved", edit::isFinishing);
        assertEquals("评审（改期）", ((TextView) details.findViewById(R.id.content_et)).getText().toString());
        row("评审（改期）");

        details.findViewById(R.id.delete_btn).performClick();
        // The confirmation dialog's button is found by its label, the same label as the delete
        // action.
        Screens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除").performClick();
        TestServers.waitFor("the details closed", details::isFinishing);
        TestServers.waitFor("the row gone", () -> rowOrNull("评审（改期）") == null);
    }

    @Test
    public void g3TypingPastTheHundredCharactersKeepsTheCursorWhereTheTextEnds() throws Exception {
        // Ninety-nine copies of one character plus a last one make exactly 100 characters, the
        // limit the edit screen holds the content to.
        String text = new String(new char[99]).replace('\0', '会') + "末";
        create(text).itemView.performClick();
        ScheduleDetailsActivity details = Screens.open(home, ScheduleDetailsActivity.class);
        details.findViewById(R.id.right).performClick();
        ScheduleDetailsEditActivity edit = Screens.open(details, ScheduleDetailsEditActivity.class);
        EditText content = (EditText) edit.findViewById(R.id.content_et);
        TestServers.waitFor("the schedule to edit", () -> text.contentEquals(content.getText()));
        content.setSelection(text.length());
        content.getText().insert(content.getSelectionEnd(), "议"); // one too many: taken back
        content.getText().delete(Math.max(0, content.getSelectionEnd() - 1), content.getSelectionEnd()); // backspace
        content.getText().insert(content.getSelectionEnd(), "尾");
        // Starting at the end, the insert past the limit is taken back and the backspace removes
        // the last character. The next insert must then land where the text ends, giving 99 copies
        // plus the new character.
        assertEquals(text.substring(0, 99) + "尾", content.getText().toString());
    }

    @Test
    public void g5ALongPressDeletesTheSchedule() throws Exception {
        // A long press opens a popup whose delete item asks for confirmation in a dialog; both are
        // clicked by their label.
        create("取消的会").itemView.performLongClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        Screens.find(popup, "删除").performClick();
        Screens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除").performClick();
        TestServers.waitFor("the row gone", () -> rowOrNull("取消的会") == null);
    }

    @Test
    public void g6SearchFindsSchedulesByAWordOfTheirText() throws Exception {
        // Only the first of these two schedules contains the search word, so the result list must
        // hold exactly one item.
        create("和设计组对接口");
        create("体检");
        calendar().findViewById(R.id.toolbar_search).performClick();
        SearchScheduleActivity search = Screens.open(home, SearchScheduleActivity.class);
        Screens.type(search, R.id.search_edt, "设计");
        RecyclerView found = (RecyclerView) search.findViewById(R.id.search_rv);
        TestServers.waitFor("the found schedule", () -> found.getAdapter().getItemCount() == 1);
    }

    @Test
    public void g4ASharedScheduleReachesTheFriendsDeviceAsACardAndStaysOnceInTheCalendar() throws Exception {
        // The AppCube session, opened with both users' cube accounts, lets the test read what
        // reached the friend. try-with-resources closes it before the final calendar check.
        try (AppCube cube = new AppCube(me.cube, friend.cube, null)) {
            create("发布会").itemView.performClick();
            ScheduleDetailsActivity details = Screens.open(home, ScheduleDetailsActivity.class);
            details.findViewById(R.id.share_btn).performClick();
            ForwardMessageActivity forward = Screens.open(details, ForwardMessageActivity.class);
            // the friends' tab, then the friend's row
            ((ViewGroup) ((ViewGroup) forward.findViewById(R.id.forward_tab_layout)).getChildAt(0)).getChildAt(1).performClick();
            // The friends' list is the forward screen's second fragment.
            View friends = forward.getSupportFragmentManager().getFragments().get(1).getView();
            TestServers.waitFor("the friend's row", () -> Screens.find(friends, "Bob") != null);
            View row = Screens.find(friends, "Bob");
            // The matched text view has no click listener of its own, so the loop climbs through
            // its parents to the row that has one.
            while (!row.hasOnClickListeners()) {
                row = (View) row.getParent();
            }
            row.performClick();
            forward.findViewById(R.id.right).performClick();
            // Robolectric does not deliver activity results by itself, so the forward screen's
            // result intent is handed to the details screen here so that its result handling runs.
            shadowOf(details).receiveResult(forward.getIntent(), Activity.RESULT_OK, shadowOf(forward).getResultIntent());

            // The first message pulled on the friend's side must be a card that contains the
            // schedule's text.
            JSONObject card = cube.othersPull().getJSONObject(0);
            assertEquals("card", card.getString("type"));
            assertTrue(card.toString(), card.toString().contains("发布会"));
        }
        long day = System.currentTimeMillis();
        // After the share, the server must still hold exactly one schedule in the day around now,
        // so sharing did not add a copy.
        assertEquals(1, ScheduleRepository.getInstance().queryScheduleListFromRemote(day - 86400000L, day + 86400000L).toBlocking().single().size());
    }

    @Test
    public void g7TheAlarmNotifiesOpensTheScheduleAndMarksItDone() throws Exception {
        calendar().findViewById(R.id.toolbar_create).performClick();
        CreateScheduleActivity create = Screens.open(home, CreateScheduleActivity.class);
        Screens.type(create, R.id.content_et, "年会");
        create.findViewById(R.id.start_ll).performClick();
        pick(0, 1); // the year: the same time next year
        create.findViewById(R.id.remind_ll).performClick();
        pick(0, 1); // "日程开始时"
        create.findViewById(R.id.right).performClick();
        TestServers.waitFor("the new schedule", create::isFinishing);

        // Scans the set alarms for ScheduleAlarmService's action; a later match overwrites an
        // earlier one, and the wait ends once any match exists.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) home.getSystemService(Context.ALARM_SERVICE));
        Intent[] fired = new Intent[1];
        TestServers.waitFor("the alarm", () -> {
            for (ShadowAlarmManager.ScheduledAlarm set : alarms.getScheduledAlarms()) {
                Intent intent = shadowOf(set.operation).getSavedIntent();
                fired[0] = ScheduleAlarmService.ACTION.equals(intent.getAction()) ? intent : fired[0];
            }
            return fired[0] != null;
        });
        // The service is started directly with the alarm's intent, because Robolectric's alarm
        // manager only records alarms and does not fire them.
        Robolectric.buildService(ScheduleAlarmService.class, fired[0]).create().startCommand(0, 1);

        // The details screen is built from the saved content intent of the first notification
        // posted, and must show the schedule.
        Notification notification = shadowOf((NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        ScheduleDetailsActivity details = Robolectric.buildActivity(ScheduleDetailsActivity.class,
                shadowOf(notification.contentIntent).getSavedIntent()).setup().get();
        TestServers.waitFor("the schedule's details", () -> "年会".contentEquals(((TextView) details.findViewById(R.id.content_et)).getText()));
        NotificationActivity alarm = Screens.open(null, NotificationActivity.class);
        // The dialog's positive_tv button must mark the schedule done, after which the activity
        // finishes.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_tv).performClick();
        TestServers.waitFor("the schedule marked done", alarm::isFinishing);
    }

    /**
     * Returns the given day at that hour, minute 0, monthsFromNow months ahead. GregorianCalendar
     * is lenient, so month values past December roll into the next year; for example, MONTH 11
     * plus 12 becomes December of next year.
     */
    private static long at(int monthsFromNow, int day, int hour) {
        Calendar now = Calendar.getInstance();
        return new GregorianCalendar(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + monthsFromNow, day, hour, 0).getTimeInMillis();
    }

    /**
     * Creates the schedule through the presenter with a Recorder view, waits for createSucceed and
     * returns the ScheduleViewModel passed to it.
     */
    private ScheduleViewModel createAt(String content, long start, long end, String remindType) throws Exception {
        Recorder recorder = new Recorder();
        new CreateSchedulePresenter(home, recorder.view(CreateScheduleContract.View.class))
                .createSchedule(content, start, end, remindType);
        return (ScheduleViewModel) recorder.await("createSucceed")[1];
    }

    @Test
    public void g1AListForTodayHoldsTodaysStoredSchedulesOnly() throws Exception {
        Calendar now = Calendar.getInstance();
        // Midnight today in the default time zone; the day's range runs from it for 86400000 ms,
        // which is 24 hours.
        long todayStart = new GregorianCalendar(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).getTimeInMillis();
        createAt("今天的会", todayStart + 60000L, 0, "0");
        createAt("明年今天的会", at(12, now.get(Calendar.DAY_OF_MONTH), 10), 0, "0");
        // The home repository and the schedule repository are both asked for today's range, and
        // each must return only the schedule set one minute after midnight.
        List<ScheduleViewModel> today = com.garsavan.zuobiao.ui.home.homerepository.HomeRepository.getInstance()
                .queryScheduleList(todayStart, todayStart + 86400000L).toBlocking().single();
        assertEquals(1, today.size());
        assertEquals("今天的会", today.get(0).content);
        assertEquals(1, ScheduleRepository.getInstance().queryScheduleList(todayStart, todayStart + 86400000L).toBlocking().single().size());
    }

    @Test
    public void g8TheOverviewPutsTodaysOpenSchedulesFirstAndLeavesDoneOnesOut() throws Exception {
        Calendar now = Calendar.getInstance();
        long todayStart = new GregorianCalendar(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).getTimeInMillis();
        // Nine o'clock three days before today.
        long threeDaysAgo = CalendarUtils.updateTimestamp(todayStart, 0, 0, -3) + 9 * 3600000L;
        ScheduleViewModel today = createAt("今天的站会", todayStart + 60000L, 0, "0");
        ScheduleViewModel earlier = createAt("三天前的会", threeDaysAgo, threeDaysAgo + 3600000L, "0");
        ScheduleViewModel done = createAt("做完的事", threeDaysAgo + 60000L, 0, "0");
        Recorder main = new Recorder();
        // Marks the third schedule with status 1 through the main presenter and waits for the
        // success callback before the month query runs.
        new ScheduleMainPresenter(home, main.view(ScheduleMainContract.View.class)).updateScheduleStatus(done.scheId, 1);
        main.await("updateScheduleStatusSucceed");

        Recorder recorder = new Recorder();
        // The range runs from 30 days before today to tomorrow's midnight, which covers all three
        // schedules.
        new ScheduleMonthPresenter(home, recorder.view(ScheduleMonthContract.View.class))
                .queryDataBaseSchedule(CalendarUtils.updateTimestamp(todayStart, 0, 0, -30), CalendarUtils.updateTimestamp(todayStart, 0, 0, 1));
        Object[] call = recorder.await("queryDataBaseSucceed");
        @SuppressWarnings("unchecked")
        List<ScheduleMonthSectionViewModel> sections = (List<ScheduleMonthSectionViewModel>) call[1];
        // The callback's second argument must be 2, and the list must hold four entries: a header
        // and today's row, then a header and the earlier row. The finished schedule has no entry.
        assertEquals(2, call[2]);
        assertEquals(4, sections.size());
        assertTrue(sections.get(0).isHeader);
        assertEquals(today.scheId, sections.get(1).data.scheId);
        assertTrue(sections.get(2).isHeader);
        assertEquals(earlier.scheId, sections.get(3).data.scheId);
    }

    /** On the picker that is open: drags its wheel of that index up by so many steps, then confirms. */
    private static void pick(int wheel, int steps) {
        // The picker is the latest dialog. Wheels are collected in tree order, so index 0 is the
        // first NumberPicker found.
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        View view = wheels(picker, new ArrayList<>()).get(wheel);
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        // A short 20-pixel move comes first, then a further move of steps × height/3 upward. For
        // example, with a 300-pixel wheel and 1 step the y values are 150, 130 and 30.
        float[] ys = {view.getHeight() / 2f, view.getHeight() / 2f - 20, view.getHeight() / 2f - 20 - steps * view.getHeight() / 3f};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // Events are 50 ms apart. The last two both use the final y, so the up event lands
            // where the second move ended.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, actions[i], x, ys[Math.min(i, 2)], 0));
        }
        picker.findViewById(R.id.submit_tv).performClick();
    }

    /** A finger flung from right to left across the view. */
    private static void flingLeft(View view) {
        long t = SystemClock.uptimeMillis();
        // The finger crosses 60% of the view's width, from 80% to 20%, in 40 ms.
        float[] xs = {view.getWidth() * 0.8f, view.getWidth() * 0.5f, view.getWidth() * 0.2f};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, actions[i], xs[i], view.getHeight() / 2f, 0));
        }
    }

    private static List<View> wheels(View view, List<View> found) {
        // Depth-first search that adds each NumberPicker in child order to the list passed in, and
        // returns that same list.
        if (view instanceof NumberPicker) {
            found.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                wheels(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }
}
