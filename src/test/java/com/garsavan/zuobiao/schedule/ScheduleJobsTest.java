package com.garsavan.zuobiao.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.preference.PreferenceManager;

import com.garsavan.zuobiao.App;
import com.garsavan.zuobiao.data.api.ApiManager;
import com.garsavan.zuobiao.data.db.DatabaseHelper;
import com.garsavan.zuobiao.schedule.data.model.viewmodel.ScheduleMonthSectionViewModel;
import com.garsavan.zuobiao.schedule.data.model.viewmodel.ScheduleViewModel;
import com.garsavan.zuobiao.schedule.data.repository.ScheduleRepository;
import com.garsavan.zuobiao.schedule.ui.create.CreateScheduleContract;
import com.garsavan.zuobiao.schedule.ui.create.CreateSchedulePresenter;
import com.garsavan.zuobiao.schedule.ui.details.ScheduleDetailsContract;
import com.garsavan.zuobiao.schedule.ui.details.ScheduleDetailsPresenter;
import com.garsavan.zuobiao.schedule.ui.main.ScheduleMainContract;
import com.garsavan.zuobiao.schedule.ui.main.ScheduleMainPresenter;
import com.garsavan.zuobiao.schedule.ui.month.ScheduleMonthContract;
import com.garsavan.zuobiao.schedule.ui.month.ScheduleMonthPresenter;
import com.garsavan.zuobiao.schedule.ui.search.SearchScheduleContract;
import com.garsavan.zuobiao.schedule.ui.search.SearchSchedulePresenter;
import com.garsavan.zuobiao.schedule.widget.calendar.CalendarUtils;
import com.garsavan.zuobiao.utils.SpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.Callable;

import standin.TestServers;
import standin.rest.Store;

/**
 * The schedule jobs through their presenters, ScheduleRepository, the app's REST client (pointed at
 * the REST stand-in by the api_server setting) and the Realm DAO: G2 create, G1 the month list and
 * marking done, G3 edit and delete on the details screen (with G4's share link), G5 delete by long
 * press, G6 search, G8 the overview.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class ScheduleJobsTest {

    private Context mContext;

    /** A view of any contract that records each call with its arguments. */
    private static class Recorder implements InvocationHandler {
        final List<Object[]> calls = new ArrayList<>();

        @Override
        public synchronized Object invoke(Object proxy, Method method, Object[] args) {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : "recorder";
            }
            Object[] call = new Object[(args == null ? 0 : args.length) + 1];
            call[0] = method.getName();
            if (args != null) {
                System.arraycopy(args, 0, call, 1, args.length);
            }
            calls.add(call);
            return null;
        }

        synchronized Object[] find(String name) {
            for (Object[] call : calls) {
                if (call[0].equals(name)) {
                    return call;
                }
            }
            return null;
        }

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
            return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, this);
        }
    }

    @Before
    public void signIn() throws Exception {
        mContext = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                .putString(ApiManager.API_SERVER, TestServers.rest().getBaseUrl()).commit();
        String account = "139" + System.nanoTime() % 100000000L;
        Store.User user = TestServers.rest().getStore().newUser(account, null, "pwd-md5");
        SpUtil.setToken(TestServers.login(account, "pwd-md5"));
        SpUtil.setUserId(user.userId);
        DatabaseHelper.getInstance().reset();
    }

    private static long at(int monthsFromNow, int day, int hour) {
        Calendar now = Calendar.getInstance();
        return new GregorianCalendar(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + monthsFromNow, day, hour, 0).getTimeInMillis();
    }

    private ScheduleViewModel create(String content, long start, long end, String remindType) throws Exception {
        Recorder recorder = new Recorder();
        new CreateSchedulePresenter(mContext, recorder.view(CreateScheduleContract.View.class))
                .createSchedule(content, start, end, remindType);
        return (ScheduleViewModel) recorder.await("createSucceed")[1];
    }

    @Test
    public void g2ACreatedScheduleComesBackFromTheServerAndIsStoredLocally() throws Exception {
        long start = at(1, 15, 10);
        ScheduleViewModel created = create("季度评审", start, start + 3600000L, "6");
        assertTrue(created.scheId > 0);
        assertEquals(start, created.startTimestamp);
        assertEquals(Integer.valueOf(6), created.remindType.get(0));

        ScheduleViewModel stored = ScheduleRepository.getInstance().queryScheduleFromLocal(created.scheId).toBlocking().first();
        assertEquals("季度评审", stored.content);
        assertEquals(start + 3600000L, stored.endTimestamp);
    }

    @Test
    public void g1TheMonthListHoldsTheMonthsSchedulesAndMarkingDoneIsKept() throws Exception {
        ScheduleViewModel inMonth = create("周会", at(1, 3, 9), 0, "1");
        create("下月的周会", at(2, 3, 9), 0, "1");
        Calendar month = new GregorianCalendar();
        month.setTimeInMillis(at(1, 1, 0));
        int year = month.get(Calendar.YEAR);
        int monthIndex = month.get(Calendar.MONTH);

        Recorder recorder = new Recorder();
        ScheduleMainPresenter presenter = new ScheduleMainPresenter(mContext, recorder.view(ScheduleMainContract.View.class));
        presenter.queryScheduleListByDate(CalendarUtils.getFirstDayStamp(year, monthIndex), CalendarUtils.getLastDayStamp(year, monthIndex));
        @SuppressWarnings("unchecked")
        List<ScheduleViewModel> list = (List<ScheduleViewModel>) recorder.await("queryDateScheduleListSucceed")[1];
        assertEquals(1, list.size());
        assertEquals(inMonth.scheId, list.get(0).scheId);

        presenter.updateScheduleStatus(inMonth.scheId, 1);
        ScheduleViewModel marked = (ScheduleViewModel) recorder.await("updateScheduleStatusSucceed")[1];
        assertEquals(1, marked.status);
        assertEquals(1, ScheduleRepository.getInstance().queryScheduleFromLocal(inMonth.scheId).toBlocking().first().status);
    }

    @Test
    public void g5DeletingRemovesTheScheduleOnTheServerAndLocally() throws Exception {
        ScheduleViewModel created = create("取消的会", at(1, 20, 14), 0, "0");
        Recorder recorder = new Recorder();
        new ScheduleMainPresenter(mContext, recorder.view(ScheduleMainContract.View.class)).deleteSchedule(created.scheId);
        recorder.await("deleteScheduleSucceed");

        long month = at(1, 1, 0);
        assertNull(ScheduleRepository.getInstance()
                .queryDateScheduleListFromLocal(month, CalendarUtils.updateTimestamp(month, 0, 1, 0)).toBlocking().first());
        try {
            ScheduleRepository.getInstance().scheduleMark(created.scheId, 1).toBlocking().first();
            fail("the server still has the deleted schedule");
        } catch (RuntimeException expected) {
            // The stand-in answers NOT_FOUND, which the client turns into an error.
        }
    }

    @Test
    public void g6SearchFindsSchedulesByAWordOfTheirText() throws Exception {
        ScheduleViewModel wanted = create("和设计组对接口", at(1, 8, 15), 0, "0");
        create("体检", at(1, 9, 8), 0, "0");
        Recorder recorder = new Recorder();
        new SearchSchedulePresenter(mContext, recorder.view(SearchScheduleContract.View.class)).searchScheduleList("设计");
        @SuppressWarnings("unchecked")
        List<ScheduleViewModel> found = (List<ScheduleViewModel>) recorder.await("SearchSuccess")[1];
        assertEquals(1, found.size());
        assertEquals(wanted.scheId, found.get(0).scheId);
    }

    @Test
    public void g3AnEditedScheduleIsKeptOnBothSidesAndTheDetailsScreenDeletesIt() throws Exception {
        ScheduleViewModel created = create("评审", at(1, 10, 9), 0, "1");
        long newStart = at(1, 11, 15);
        Recorder recorder = new Recorder();
        ScheduleDetailsPresenter presenter = new ScheduleDetailsPresenter(mContext, recorder.view(ScheduleDetailsContract.View.class));
        presenter.updataSchedule(created.scheId, "评审（改期）", newStart, newStart + 1800000L, "3");
        ScheduleViewModel updated = (ScheduleViewModel) recorder.await("updataSucceed")[1];
        assertEquals("评审（改期）", updated.content);
        assertEquals(newStart, updated.startTimestamp);
        ScheduleViewModel stored = ScheduleRepository.getInstance().queryScheduleFromLocal(created.scheId).toBlocking().first();
        assertEquals("评审（改期）", stored.content);
        assertEquals(newStart + 1800000L, stored.endTimestamp);
        assertEquals(Integer.valueOf(3), stored.remindType.get(0));

        // G4 starts from the share link of the schedule, which names it without its id.
        String url = presenter.getShareScheduleUrl(created.scheId).toBlocking().first();
        assertTrue(url, url.startsWith(TestServers.rest().getBaseUrl() + "schedule/info/"));

        presenter.deleteSchedule(created.scheId);
        recorder.await("deleteSucceed");
        assertNull(ScheduleRepository.getInstance().queryScheduleFromLocal(created.scheId).toBlocking().first());
    }

    @Test
    public void g8TheOverviewPutsTodaysOpenSchedulesFirstAndLeavesDoneOnesOut() throws Exception {
        Calendar now = Calendar.getInstance();
        long todayStart = new GregorianCalendar(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).getTimeInMillis();
        long threeDaysAgo = CalendarUtils.updateTimestamp(todayStart, 0, 0, -3) + 9 * 3600000L;
        ScheduleViewModel today = create("今天的站会", todayStart + 60000L, 0, "0");
        ScheduleViewModel earlier = create("三天前的会", threeDaysAgo, threeDaysAgo + 3600000L, "0");
        ScheduleViewModel done = create("做完的事", threeDaysAgo + 60000L, 0, "0");
        Recorder main = new Recorder();
        new ScheduleMainPresenter(mContext, main.view(ScheduleMainContract.View.class)).updateScheduleStatus(done.scheId, 1);
        main.await("updateScheduleStatusSucceed");

        Recorder recorder = new Recorder();
        new ScheduleMonthPresenter(mContext, recorder.view(ScheduleMonthContract.View.class))
                .queryDataBaseSchedule(CalendarUtils.updateTimestamp(todayStart, 0, 0, -30), CalendarUtils.updateTimestamp(todayStart, 0, 0, 1));
        Object[] call = recorder.await("queryDataBaseSucceed");
        @SuppressWarnings("unchecked")
        List<ScheduleMonthSectionViewModel> sections = (List<ScheduleMonthSectionViewModel>) call[1];
        assertEquals(2, call[2]);
        assertEquals(4, sections.size());
        assertTrue(sections.get(0).isHeader);
        assertEquals(today.scheId, sections.get(1).data.scheId);
        assertTrue(sections.get(2).isHeader);
        assertEquals(earlier.scheId, sections.get(3).data.scheId);
    }
}
