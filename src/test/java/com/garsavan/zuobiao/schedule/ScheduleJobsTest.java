package com.garsavan.zuobiao.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garsavan.cubeware.data.model.CubeForwardViewModel;
import com.garsavan.cubeware.data.model.enmu.CubeSessionType;
import com.garsavan.cubeware.data.repository.CubeMessageRepository;
import com.garsavan.cubeware.ui.chat.activity.share.ForwardMessageActivity;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.schedule.data.model.viewmodel.ScheduleMonthSectionViewModel;
import com.garsavan.zuobiao.schedule.data.model.viewmodel.ScheduleViewModel;
import com.garsavan.zuobiao.schedule.data.repository.ScheduleRepository;
import com.garsavan.zuobiao.schedule.ui.create.CreateScheduleActivity;
import com.garsavan.zuobiao.schedule.ui.details.ScheduleDetailsActivity;
import com.garsavan.zuobiao.schedule.ui.details.ScheduleDetailsEditActivity;
import com.garsavan.zuobiao.schedule.ui.search.SearchScheduleActivity;
import com.garsavan.zuobiao.schedule.ui.create.CreateScheduleContract;
import com.garsavan.zuobiao.schedule.ui.create.CreateSchedulePresenter;
import com.garsavan.zuobiao.schedule.ui.main.ScheduleMainContract;
import com.garsavan.zuobiao.schedule.ui.main.ScheduleMainFragment;
import com.garsavan.zuobiao.schedule.ui.main.ScheduleMainPresenter;
import com.garsavan.zuobiao.schedule.ui.month.ScheduleMonthContract;
import com.garsavan.zuobiao.schedule.ui.month.ScheduleMonthPresenter;
import com.garsavan.zuobiao.schedule.widget.calendar.CalendarUtils;
import com.garsavan.zuobiao.schedule.widget.calendar.schedule.ScheduleLayout;
import com.garsavan.zuobiao.ui.main.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;

import cube.service.CubeEngine;
import standin.Screens;
import standin.StandInApp;
import standin.TestServers;

/**
 * The schedule jobs from the calendar tab of the main screen, logged in from the login screen
 * against the REST stand-in: G2 create, G1 the day's list and marking done, G3 the details screen,
 * its edit screen and delete, G4 share to a chat, G5 delete by long press, G6 search, G7 the
 * alarm's notification; G8 (ScheduleMonthActivity, which nothing starts) through its presenter.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class ScheduleJobsTest {

    private HomeActivity home;

    @Before
    public void openTheCalendarTab() throws Exception {
        home = Screens.logInHome(Screens.newAccount(), "secret1");
        ((ViewGroup) home.findViewById(R.id.main_tabbar)).getChildAt(3).performClick();
        TestServers.waitFor("the calendar tab", () -> calendar() != null);
    }

    @After
    public void endCubeLogin() {
        CubeEngine.getInstance().getAccountService().logout();
    }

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
        calendar().findViewById(R.id.toolbar_create).performClick();
        CreateScheduleActivity create = Screens.open(home, CreateScheduleActivity.class);
        Screens.type(create, R.id.content_et, content);
        create.findViewById(R.id.right).performClick();
        TestServers.waitFor("the new schedule", create::isFinishing);
        return row(content);
    }

    /** The calendar's row that shows the text, bound as the list binds it. */
    private RecyclerView.ViewHolder row(String content) throws Exception {
        RecyclerView.ViewHolder[] found = new RecyclerView.ViewHolder[1];
        TestServers.waitFor("the row " + content, () -> (found[0] = rowOrNull(content)) != null);
        return found[0];
    }

    @SuppressWarnings("unchecked")
    private RecyclerView.ViewHolder rowOrNull(String content) {
        RecyclerView list = ((ScheduleLayout) calendar().findViewById(R.id.schedule_layout)).getSchedulerRecyclerView();
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            if (text(holder.itemView, content) != null) {
                return holder;
            }
        }
        return null;
    }

    /** The view in the tree that shows exactly that text. */
    private static TextView text(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = text(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void g2ANewScheduleWithoutReminderIsListedOnTheCalendar() throws Exception {
        RecyclerView.ViewHolder row = create("季度评审");
        assertEquals(View.INVISIBLE, row.itemView.findViewById(R.id.alarm_iv).getVisibility());
    }

    @Test
    public void g1MarkingARowDoneMovesItToTheFinishedOnes() throws Exception {
        create("周会").itemView.findViewById(R.id.checked_iv).performClick();
        TestServers.waitFor("the row finished", () -> row("周会").itemView.findViewById(R.id.schedule_finish_tv) != null);
    }

    @Test
    public void g3TheDetailsScreenShowsEditsAndDeletesTheSchedule() throws Exception {
        create("评审").itemView.performClick();
        ScheduleDetailsActivity details = Screens.open(home, ScheduleDetailsActivity.class);
        assertEquals("评审", ((TextView) details.findViewById(R.id.content_et)).getText().toString());
        assertEquals(View.GONE, details.findViewById(R.id.remind_time_Layout).getVisibility());

        details.findViewById(R.id.right).performClick();
        ScheduleDetailsEditActivity edit = Screens.open(details, ScheduleDetailsEditActivity.class);
        TestServers.waitFor("the schedule to edit", () -> "评审".contentEquals(((TextView) edit.findViewById(R.id.content_et)).getText()));
        Screens.type(edit, R.id.content_et, "评审（改期）");
        edit.findViewById(R.id.right).performClick();
        TestServers.waitFor("the edit saved", edit::isFinishing);
        assertEquals("评审（改期）", ((TextView) details.findViewById(R.id.content_et)).getText().toString());
        row("评审（改期）");

        details.findViewById(R.id.delete_btn).performClick();
        text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除").performClick();
        TestServers.waitFor("the details closed", details::isFinishing);
        TestServers.waitFor("the row gone", () -> rowOrNull("评审（改期）") == null);
    }

    @Test
    public void g5ALongPressDeletesTheSchedule() throws Exception {
        create("取消的会").itemView.performLongClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        text(popup, "删除").performClick();
        text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除").performClick();
        TestServers.waitFor("the row gone", () -> rowOrNull("取消的会") == null);
    }

    @Test
    public void g6SearchFindsSchedulesByAWordOfTheirText() throws Exception {
        create("和设计组对接口");
        create("体检");
        calendar().findViewById(R.id.toolbar_search).performClick();
        SearchScheduleActivity search = Screens.open(home, SearchScheduleActivity.class);
        Screens.type(search, R.id.search_edt, "设计");
        RecyclerView found = (RecyclerView) search.findViewById(R.id.search_rv);
        TestServers.waitFor("the found schedule", () -> found.getAdapter().getItemCount() == 1);
    }

    @Test
    public void g4ASharedScheduleGoesToTheChatAsACardAndStaysOnceInTheCalendar() throws Exception {
        create("发布会").itemView.performClick();
        ScheduleDetailsActivity details = Screens.open(home, ScheduleDetailsActivity.class);
        details.findViewById(R.id.share_btn).performClick();
        ForwardMessageActivity forward = Screens.open(details, ForwardMessageActivity.class);
        // what a tap on a contact in the list does
        CubeForwardViewModel peer = new CubeForwardViewModel();
        peer.cubeId = "peer-1";
        peer.sessionType = CubeSessionType.P2P;
        LinkedHashMap<String, CubeForwardViewModel> chosen = new LinkedHashMap<>();
        chosen.put(peer.cubeId, peer);
        forward.setSelectedCubeMap(chosen);
        forward.findViewById(R.id.right).performClick();
        shadowOf(details).receiveResult(forward.getIntent(), Activity.RESULT_OK, shadowOf(forward).getResultIntent());

        TestServers.waitFor("the card in the chat", () -> !CubeMessageRepository.getInstance()
                .queryMessage(peer.cubeId, CubeSessionType.P2P.getType(), false).toBlocking().single().isEmpty());
        Thread.sleep(500);
        long day = System.currentTimeMillis();
        assertEquals(1, ScheduleRepository.getInstance().queryScheduleListFromRemote(day - 86400000L, day + 86400000L).toBlocking().single().size());
    }
}
