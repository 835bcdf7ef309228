/*
 * Displays a month calendar with a list of the selected day's schedules, and keeps the reminder
 * alarms of those schedules in step with changes. The presenter's month query fills mSchedules.
 * From that list setMonthHints works out the marked days for the previous, current and next month,
 * then setSelectDaySchedules filters the selected day's entries into mSelectSchedules and hands
 * them to the adapter. Bus events for delete, refresh and create, list actions (tap, long-press,
 * check toggle) and presenter callbacks all edit mSchedules and then rerun that chain. mSchedule
 * holds the item last long-pressed or toggled, so the success callbacks know which item to act on.
 * Alarms start or stop through one reused intent to ScheduleAlarmService.
 */
package com.garsavan.zuobiao.schedule.ui.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import rx.functions.Action1;

import com.garsavan.cubeware.utils.DateUtil;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.NetworkUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.widgets.bottomPopupDialog.BottomPopupDialog;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseFragmentForHome;
import com.garsavan.zuobiao.schedule.data.model.viewmodel.ScheduleViewModel;
import com.garsavan.zuobiao.schedule.ui.create.CreateScheduleActivity;
import com.garsavan.zuobiao.schedule.ui.details.ScheduleDetailsActivity;
import com.garsavan.zuobiao.schedule.ui.main.adapter.ScheduleAdapter;
import com.garsavan.zuobiao.schedule.ui.search.SearchScheduleActivity;
import com.garsavan.zuobiao.schedule.utils.AlarmUtil;
import com.garsavan.zuobiao.schedule.widget.calendar.CalendarUtils;
import com.garsavan.zuobiao.schedule.widget.calendar.OnCalendarClickListener;
import com.garsavan.zuobiao.schedule.widget.calendar.OnScheduleStateListener;
import com.garsavan.zuobiao.schedule.widget.calendar.schedule.ScheduleLayout;
import com.garsavan.zuobiao.schedule.widget.calendar.schedule.ScheduleRecyclerView;
import com.garsavan.zuobiao.schedule.widget.calendar.schedule.ScheduleState;
import com.garsavan.zuobiao.statistics.ReportManager;
import com.garsavan.zuobiao.ui.recent.RecentActivity;
import com.garsavan.zuobiao.widget.CustomLoadingDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

public class ScheduleMainFragment extends BaseFragmentForHome<ScheduleMainPresenter> implements ScheduleMainContract.View, OnCalendarClickListener, OnScheduleStateListener {

    private static final String TAG = "ScheduleMainActivity";
    private ScheduleLayout mScheduleLayout;
    private ScheduleRecyclerView mScheduleRv;
    private RelativeLayout mNoTaskRl;

    /**
     * Schedules of the loaded month as last delivered by queryDateScheduleListSucceed, which
     * replaces this reference rather than copying into it; every filter and hint pass reads from
     * here.
     */
    private List<ScheduleViewModel> mSchedules = new ArrayList<>();
    /**
     * Subset of mSchedules that covers the selected day, cleared and rebuilt by
     * setSelectDaySchedules and shown in the list.
     */
    private List<ScheduleViewModel> mSelectSchedules = new ArrayList<>();
    /**
     * Selected date: the month is a 0-based Calendar index (0 to 11) while the day is 1-based, so
     * each place that builds a date key adds one to the month.
     */
    private int mCurrentSelectYear;
    private int mCurrentSelectMonth;
    private int mCurrentSelectDay;
    private ImageView mToday;
    private ImageView mToolbarSearch;
    private ImageView mToolbarCreate;
    private ImageView mToolbarMessage;
    private ImageView mNewMessage;
    private ScheduleAdapter mScheduleAdapter;
    /**
     * Extra keys for the alarm intent: the schedule goes into a Bundle under START_ALARM_KEY, that
     * Bundle goes under START_ALARM_DATA, and a stop request carries only the id under
     * STOP_ALARM_KEY.
     */
    public static String START_ALARM_KEY = "schedule";
    public static String STOP_ALARM_KEY = "schedule_id";
    public static String START_ALARM_DATA = "schedule_data";
    /**
     * One intent shared by the start and stop helpers; each call adds its extra to the same
     * object, so extras from earlier calls stay on it.
     */
    private Intent mIntent;
    /**
     * Item last long-pressed or status-toggled; deleteScheduleSucceed and
     * updateScheduleStatusSucceed read it because those callbacks do not get the item back.
     */
    private ScheduleViewModel mSchedule;
    private CustomLoadingDialog mLoadingDialog;
    private LinearLayout mTimeTitleLl;
    private TextView mTimeCloseTitle;
    private TextView mTimeMonthTv;
    private TextView mTimeYearTv;
    /**
     * Slide animations for the year/month header, started from setState when the calendar opens or
     * closes.
     */
    private TranslateAnimation translateAnimationOpen, translateAnimationClose;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_schedule_main;
    }

    @Override
    protected ScheduleMainPresenter createPresenter() {
        return new ScheduleMainPresenter(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A Long id removes that schedule: its alarm is stopped, the first entry with that id
        // leaves mSchedules and the hints are rebuilt; any other payload is ignored.
        getRxManager().on("event_delete_schedule", new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (o == null || !(o instanceof Long)) {
                    return;
                }
                long scheduleId = (Long) o;
                stopAlarmService(scheduleId);
                for (int i = 0; i < mSchedules.size(); i++) {
                    if (mSchedules.get(i).scheId == scheduleId) {
                        if (mSchedules.remove(mSchedules.get(i))) {
                            setMonthHints();
                            break;
                        }
                    }
                }
                // Runs even when no entry matched the id, so the day list is redrawn in every
                // case.
                setSelectDaySchedules();
            }
        });

        // A ScheduleViewModel payload replaces the entry with the same id in place and sets its
        // alarm; a Boolean payload instead reloads the whole selected month.
        getRxManager().on("event_refresh_schedule_detail", new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (o == null) {
                    return;
                }
                if (o instanceof ScheduleViewModel) {
                    ScheduleViewModel schedule = (ScheduleViewModel) o;

                    for (int i = 0; i < mSchedules.size(); i++) {
                        if (mSchedules.get(i).scheId == schedule.scheId) {
                            mSchedules.set(i, schedule);
                            setMonthHints();
                            break;
                        }
                    }
                    // Alarm rule used throughout: status 0 with a non-zero first remindType entry
                    // arms the alarm, anything else stops it, so an edited schedule that no longer
                    // needs a reminder loses its alarm.
                    if (schedule.status == 0 && schedule.remindType != null
                            && schedule.remindType.get(0).intValue() != 0) {
                        startAlarmService(schedule);

                    } else {
                        stopAlarmService(schedule.scheId);
                    }
                }

                if (o instanceof Boolean) {
                    queryMonthSchedules(mCurrentSelectYear, mCurrentSelectMonth);
                }
            }
        });

        // A new schedule is not inserted locally; the month is queried again and the new entry
        // arrives through queryDateScheduleListSucceed, while the alarm is armed right away under
        // the same rule.
        getRxManager().on("create_schedule", new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (o == null) {
                    return;
                }
                if (o instanceof ScheduleViewModel) {
                    ScheduleViewModel viewModel = (ScheduleViewModel) o;
                    LogUtil.d("主页创建日程：" + viewModel.toString());
                    queryMonthSchedules(mCurrentSelectYear, mCurrentSelectMonth);
                    if (viewModel.status == 0 && viewModel.remindType != null
                            && viewModel.remindType.get(0).intValue() != 0) {
                        startAlarmService(viewModel);
                    }
                }
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        initLoadingView();
        mScheduleLayout = mRootView.findViewById(R.id.schedule_layout);
        mNoTaskRl = mRootView.findViewById(R.id.no_task_rl);
        // The list view belongs to the calendar layout, so it is taken from there instead of being
        // found by id.
        mScheduleRv = mScheduleLayout.getSchedulerRecyclerView();

        mToday = mRootView.findViewById(R.id.toolbar_today);
        mToolbarMessage = mRootView.findViewById(R.id.toolbar_message);
        mNewMessage = mRootView.findViewById(R.id.toolbar_new_message);
        mToolbarCreate = mRootView.findViewById(R.id.toolbar_create);
        mToolbarSearch = mRootView.findViewById(R.id.toolbar_search);
        mTimeTitleLl = mRootView.findViewById(R.id.time_title_ll);
        mTimeCloseTitle = mRootView.findViewById(R.id.time_close_title_tv);
        mTimeMonthTv = mRootView.findViewById(R.id.time_month_tv);
        mTimeYearTv = mRootView.findViewById(R.id.time_year_tv);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mScheduleRv.setLayoutManager(manager);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        // Turning off change animations stops the default cross-fade when a single item is
        // updated, for example after its checked state flips.
        itemAnimator.setSupportsChangeAnimations(false);
        mScheduleRv.setItemAnimator(itemAnimator);
        mScheduleAdapter = new ScheduleAdapter(getActivity());
        mScheduleRv.setAdapter(mScheduleAdapter);
    }

    private void initLoadingView() {
        // The loading dialog does not close on outside touches; showLoading and hideLoading are
        // the only places that toggle it.
        mLoadingDialog = new CustomLoadingDialog(getActivity());
        mLoadingDialog.setCanceledOnTouchOutside(false);
    }


    @Override
    protected void initListener() {
        super.initListener();
        // All four toolbar buttons are routed to this fragment's onClick, which switches on the
        // view id.
        mToday.setOnClickListener(this);
        mToolbarSearch.setOnClickListener(this);
        mToolbarCreate.setOnClickListener(this);
        mToolbarMessage.setOnClickListener(this);
        mScheduleLayout.setOnCalendarClickListener(this);
        mScheduleLayout.setOnScheduleStateListener(this);
        // The open slide starts as far down as the header's top offset, read when this method
        // runs, and ends at its resting place; fill-after holds the end frame until the end
        // listener moves the real layout.
        translateAnimationOpen = new TranslateAnimation(0, 0, mTimeTitleLl.getTop(), 0);
        translateAnimationOpen.setDuration(100);
        translateAnimationOpen.setFillAfter(true);

        // The close slide moves the header up 150 pixels; the end listener shifts the layout by
        // the same amount so the view does not jump back.
        translateAnimationClose = new TranslateAnimation(0, 0, 0, -150);
        translateAnimationClose.setDuration(100);
        translateAnimationClose.setFillAfter(true);
        mScheduleAdapter.setOnItemListener(new ScheduleAdapter.OnItemListener() {
            @Override
            public void onItemClick(int pos, ScheduleViewModel item) {
                ScheduleDetailsActivity.start(getActivity(), item.scheId,0);
            }

            @Override
            public void onItemLongClick(int pos, ScheduleViewModel item) {
                // The item is saved before the confirmation dialog opens, because the dialog's
                // click handler and deleteScheduleSucceed both read mSchedule.
                mSchedule = item;
                deleteSchedule();
            }

            @Override
            public void onCheckedClick(int pos, ScheduleViewModel item) {
                // The toggle needs both network checks to pass; otherwise only a toast asking the
                // user to connect appears and the item is left as it was.
                if (NetworkUtil.isNetworkConnected(getActivity()) && NetworkUtil.isNetAvailable(getActivity())) {
                    mSchedule = item;
                    // Status 0 becomes 1 and any other value becomes 0, so a status of 2 would
                    // also flip back to 0.
                    int status = item.status == 0 ? 1 : 0;
                    mPresenter.updateScheduleStatus(item.scheId, status);
                } else {
                    ToastUtil.showToast(getActivity(), "请联网后操作");
                }
            }
        });

        translateAnimationOpen.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Clearing the animation drops the fill-after offset; re-laying out at the current
                // top makes the header settle at its real position.
                mTimeTitleLl.clearAnimation();
                int left = mTimeTitleLl.getLeft();
                int top = mTimeTitleLl.getTop() + 0;
                int width = mTimeTitleLl.getWidth();
                int height = mTimeTitleLl.getHeight();
                mTimeTitleLl.layout(left, top, left + width, top + height);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        translateAnimationClose.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mTimeTitleLl.clearAnimation();
                int left = mTimeTitleLl.getLeft();
                // Moves the real bounds up the same 150 pixels the close slide used, then hides
                // the header so the compact title shown by setState takes its place.
                int top = mTimeTitleLl.getTop() - 150;
                int width = mTimeTitleLl.getWidth();
                int height = mTimeTitleLl.getHeight();
                mTimeTitleLl.layout(left, top, left + width, top + height);
                mTimeTitleLl.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // Starts on today's date; setCurrentSelectDate uses mScheduleAdapter, so initView must
        // have run first.
        Calendar calendar = Calendar.getInstance();
        mCurrentSelectYear = calendar.get(Calendar.YEAR);
        mCurrentSelectMonth = calendar.get(Calendar.MONTH);
        mCurrentSelectDay = calendar.get(Calendar.DAY_OF_MONTH);
        // The fields already hold these values, so setCurrentSelectDate sees no month change and
        // only filters the still-empty list; the query on the next lines loads the month.
        setCurrentSelectDate(mCurrentSelectYear, mCurrentSelectMonth, mCurrentSelectDay);
        // The alarm helpers put their extras on this intent, so it has to exist before any alarm
        // is started or stopped.
        mIntent = new Intent(getActivity(), ScheduleAlarmService.class);
        queryMonthSchedules(mCurrentSelectYear, mCurrentSelectMonth);
        queryAllSchedules();
    }

    private void queryAllSchedules() {
        // Range comes from DateUtil's start and end times; queryScheduleListSucceed, the handler
        // for this list, only arms alarms and leaves the calendar untouched.
        mPresenter.queryScheduleListByTime(DateUtil.getStartTime(), DateUtil.getEndTime());
    }

    private void queryMonthSchedules(int year, int month) {
        // The month's first and last day stamps bound the query; the month is passed as the
        // 0-based index.
        long date1 = CalendarUtils.getFirstDayStamp(year, month);
        long date2 = CalendarUtils.getLastDayStamp(year, month);
        mPresenter.queryScheduleListByDate(date1, date2);
    }

    private void startAlarmService(ScheduleViewModel scheduleViewModel) {
        FragmentActivity activity = getActivity();
        // A detached fragment has no activity, so the alarm request is dropped instead of being
        // sent.
        if (activity != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(START_ALARM_KEY, scheduleViewModel);
            mIntent.putExtra(START_ALARM_DATA, bundle);
            AlarmUtil.startAlarmService(activity, 0, mIntent, "com.garsavan.zuobiao.schedule.ui.main.ScheduleAlarmService");

        }
    }

    private void stopAlarmService(long scheduleId) {
        FragmentActivity activity = getActivity();
        // Stopping needs only the id, which is written under STOP_ALARM_KEY on the shared intent.
        if (activity != null) {
            mIntent.putExtra(STOP_ALARM_KEY, scheduleId);
            AlarmUtil.stopAlarmService(activity, mIntent, "com.garsavan.zuobiao.schedule.ui.main.ScheduleAlarmService");
        }
    }

    /**
     * 设置当前选择的时间
     *
     * @param year  年
     * @param month 月
     * @param day   日
     */
    private void setCurrentSelectDate(int year, int month, int day) {
        // DateUtil.getCustomizationTime takes a 1-based month here, hence the +1; the adapter gets
        // the selected day's time.
        long time = DateUtil.getCustomizationTime(year, month + 1, day);
        mScheduleAdapter.setTime(time);
        // The old month is kept before the fields change. A new month triggers a query whose
        // success rebuilds the hints and the day list. The same month only re-filters the loaded
        // list. Both the year and the month index are compared.
        int oldYear = mCurrentSelectYear;
        int oldMonth = mCurrentSelectMonth;
        mCurrentSelectYear = year;
        mCurrentSelectMonth = month;
        mCurrentSelectDay = day;
        if (oldMonth != mCurrentSelectMonth || oldYear != mCurrentSelectYear) {
            queryMonthSchedules(mCurrentSelectYear, mCurrentSelectMonth);
        } else {
            setSelectDaySchedules();
        }
    }

    private void setSelectDaySchedules() {
        mSelectSchedules.clear();
        // The loaded list is filtered only when the reference is set; the selection is always
        // cleared first, so a missing list leaves an empty day.
        if (mSchedules != null) {
            addSelectSchedule();
        }
    }

    private void addSelectSchedule() {
        // Dates become yyyymmdd integers so that ranges compare as plain numbers: year*10000 plus
        // month*100 plus day, where month index 2 and day 5 add 305. The order holds because
        // month*100 never reaches 10000 and day stays under 100.
        int selectDate = mCurrentSelectYear * 10000 + (mCurrentSelectMonth + 1) * 100 + mCurrentSelectDay;
        for (int i = 0; i < mSchedules.size(); i++) {
            long startTimestamp = mSchedules.get(i).startTimestamp;
            long endTimeStamp = mSchedules.get(i).endTimestamp;
            int startYear = DateUtil.getYear(startTimestamp);
            int startMonth = DateUtil.getMonth(startTimestamp) + 1;
            int startDay = DateUtil.getDay(startTimestamp);
            // An end stamp of 0 marks a schedule with no end: it appears only on its start day.
            // Otherwise every day from the start day to the end day, both included, lists it, and
            // clock times are ignored.
            if (endTimeStamp != 0) {
                int endYear = DateUtil.getYear(endTimeStamp);
                int endMonth = DateUtil.getMonth(endTimeStamp) + 1;
                int endDay = DateUtil.getDay(endTimeStamp);
                int endDate = endYear * 10000 + endMonth * 100 + endDay;
                int startDate = startYear * 10000 + startMonth * 100 + startDay;
                if (selectDate >= startDate && selectDate <= endDate) {
                    mSelectSchedules.add(mSchedules.get(i));
                }
            } else {
                if (startYear == mCurrentSelectYear && (startMonth) == mCurrentSelectMonth + 1 && startDay == mCurrentSelectDay) {
                    mSelectSchedules.add(mSchedules.get(i));
                }
            }
        }
        displaySchedules(mSelectSchedules);
    }

    /**
     * The adapter is refreshed even with an empty or null list, and then the no-task view is shown
     * in place of the list.
     */
    public void displaySchedules(List<ScheduleViewModel> schedules) {
        mScheduleAdapter.refresh(schedules);
        if (schedules != null && !schedules.isEmpty()) {
            mNoTaskRl.setVisibility(View.GONE);
        } else {
            mNoTaskRl.setVisibility(View.VISIBLE);
        }
    }

    private void deleteSchedule() {
        List<String> lists = new ArrayList<>();
        // The dialog has one entry, delete, at position 0, and setRedPosition(0) highlights it;
        // cancelling leaves the schedule alone.
        lists.add(getActivity().getString(R.string.delete));
        BottomPopupDialog centerPopupDialog = new BottomPopupDialog(getActivity(), lists);
        centerPopupDialog.showCancelBtn(true);
        centerPopupDialog.setTitleText(getString(R.string.is_or_no_delete_the_schedule));
        centerPopupDialog.setRedPosition(0);
        centerPopupDialog.show();
        centerPopupDialog.setCancelable(true);
        centerPopupDialog.setOnItemClickListener(new BottomPopupDialog.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only position 0 sends the delete request for mSchedule; list and alarm cleanup
                // wait for deleteScheduleSucceed.
                if (position == 0) {
                    mPresenter.deleteSchedule(mSchedule.scheId);
                    centerPopupDialog.dismiss();
                }
            }
        });
        centerPopupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
            }
        });
    }

    /**
     * 设置月数据提示
     */
    private void setMonthHints() {
        List<Integer> currentMonth = new LinkedList<>();
        List<Integer> prevMonth = new LinkedList<>();
        List<Integer> nextMonth = new LinkedList<>();
        // Neighbour months wrap across the year: index 0 gives previous month 11 of the year
        // before, and index 11 gives next month 0 of the year after.
        int prevYear = mCurrentSelectMonth == 0 ? mCurrentSelectYear - 1 : mCurrentSelectYear;
        int prevMonthIndex = (mCurrentSelectMonth + 11) % 12;
        int nextYear = mCurrentSelectMonth == 11 ? mCurrentSelectYear + 1 : mCurrentSelectYear;
        int nextMonthIndex = (mCurrentSelectMonth + 1) % 12;
        for (int i = 0; i < mSchedules.size(); i++) {
            long startTimestamp = mSchedules.get(i).startTimestamp;
            long endTimeStamp = mSchedules.get(i).endTimestamp;
            int startYear = DateUtil.getYear(startTimestamp);
            int startMonth = DateUtil.getMonth(startTimestamp) + 1;
            int startDay = DateUtil.getDay(startTimestamp);
            if (endTimeStamp != 0) {
                int endYear = DateUtil.getYear(endTimeStamp);
                int endMonth = DateUtil.getMonth(endTimeStamp) + 1;
                int endDay = DateUtil.getDay(endTimeStamp);
                int startDate = startYear * 10000 + startMonth * 100 + startDay;
                int endDate = endYear * 10000 + endMonth * 100 + endDay;

                // Each month gets a base key yyyymm00, so base plus day j is that day's yyyymmdd
                // key and can be compared directly with startDate and endDate.
                int prevMonthDays = CalendarUtils.getMonthDays(prevYear, prevMonthIndex);
                int day = 1;
                int currentMonthDays = CalendarUtils.getMonthDays(mCurrentSelectYear, mCurrentSelectMonth);
                int nextMonthDays = CalendarUtils.getMonthDays(nextYear, nextMonthIndex);
                int prevMonthDaysTime = (prevYear * 10000) + ((prevMonthIndex + 1) * 100);
                int currentMonthDaysTime = (mCurrentSelectYear * 10000) + ((mCurrentSelectMonth + 1) * 100);
                int nextMonthDaysTime = (nextYear * 10000) + ((nextMonthIndex + 1) * 100);
                // A schedule that starts inside this month is scanned from its start day,
                // otherwise from day 1; the neighbour months below use the same step.
                if (startDate >= prevMonthDaysTime + 1 && startDate <= prevMonthDaysTime + prevMonthDays) {
                    day = startDay;
                }
                for (int j = day; j <= prevMonthDays; j++) {
                    // The scan stops once the day passes the end, or at once when the whole month
                    // lies before the start. With month index 2 (31 days), an event from day 28 to
                    // day 2 of month index 3 marks 28 to 31 here.
                    if (prevMonthDaysTime + j > endDate || prevMonthDaysTime + prevMonthDays < startDate) {
                        break;
                    }
                    // Each day number goes into the list only once, even when several schedules
                    // cover it.
                    if (prevMonthDaysTime + j >= startDate && prevMonthDaysTime + j <= endDate && !prevMonth.contains(j)) {
                        prevMonth.add(j);
                    }
                }
                day = 1;
                if (startDate >= currentMonthDaysTime + 1 && startDate <= currentMonthDaysTime + currentMonthDays) {
                    day = startDay;
                }
                for (int j = day; j <= currentMonthDays; j++) {
                    if (currentMonthDaysTime + j > endDate || currentMonthDaysTime + currentMonthDays < startDate) {
                        break;
                    }
                    if (currentMonthDaysTime + j >= startDate && currentMonthDaysTime + j <= endDate && !currentMonth.contains(j)) {
                        currentMonth.add(j);
                    }
                }
                // Continuing that example, the next month starts at day 1, marks days 1 and 2, and
                // stops at day 3 because it passes endDate.
                day = 1;
                if (startDate >= nextMonthDaysTime + 1 && startDate <= nextMonthDaysTime + nextMonthDays) {
                    day = startDay;
                }
                for (int j = day; j <= nextMonthDays; j++) {
                    if (nextMonthDaysTime + j > endDate || nextMonthDaysTime + nextMonthDays < startDate) {
                        break;
                    }
                    if (nextMonthDaysTime + j >= startDate && nextMonthDaysTime + j <= endDate && !nextMonth.contains(j)) {
                        nextMonth.add(j);
                    }
                }
            } else {
                // Events with no end mark only their start day. The 1-based start month is matched
                // against the three shown months: the current one in the selected year, and the
                // previous and next ones in their own years.
                if (startYear == mCurrentSelectYear && (startMonth) == mCurrentSelectMonth + 1) {
                    if (!currentMonth.contains(startDay)) {
                        currentMonth.add(startDay);
                    }
                } else if (startYear == prevYear && (startMonth) == prevMonthIndex + 1) {
                    if (!prevMonth.contains(startDay)) {
                        prevMonth.add(startDay);
                    }
                } else if (startYear == nextYear && (startMonth) == nextMonthIndex + 1) {
                    if (!nextMonth.contains(startDay)) {
                        nextMonth.add(startDay);
                    }
                }
            }
        }
        // The neighbour lists are passed with the selected year and the month index minus or plus
        // one.
        mScheduleLayout.addTaskHints(mCurrentSelectYear, mCurrentSelectMonth, currentMonth);
        mScheduleLayout.addTaskHints(mCurrentSelectYear, mCurrentSelectMonth - 1, prevMonth);
        mScheduleLayout.addTaskHints(mCurrentSelectYear, mCurrentSelectMonth + 1, nextMonth);
        // Rebuilding the hints ends with a day-list refresh, so each caller of setMonthHints also
        // gets the selected day redrawn.
        setSelectDaySchedules();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.toolbar_search:
                SearchScheduleActivity.start(getActivity());
                break;
            case R.id.toolbar_create:
                // A new schedule defaults to the selected day at the current hour and minute; the
                // string is built with a 1-based month to match the parse pattern.
                String time = mCurrentSelectYear + "-" + (mCurrentSelectMonth + 1) + "-" + mCurrentSelectDay
                        + " " + DateUtil.getCurrentHour() + ":" + DateUtil.getCurrentMinute();
                long startTimestamp = DateUtil.stringToDate(time, "yyyy-MM-dd HH:mm").getTime();
                CreateScheduleActivity.start(getActivity(), startTimestamp);
                // Swaps in the open animation for the create screen, with no exit animation for
                // this screen.
                getActivity().overridePendingTransition(R.anim.activity_open, 0);
                break;
            case R.id.toolbar_message:
                RecentActivity.start(getActivity());
                break;
            case R.id.toolbar_today:
                ReportManager.getInstance().reportEvent(getActivity(), "A_C_TODAY");
                // Moves the month calendar to today after reporting the tap.
                mScheduleLayout.getMonthCalendar().setTodayToView();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClickDate(int year, int month, int day) {
        // Tapping a date goes through setCurrentSelectDate, which either reloads a new month or
        // just filters the loaded one.
        setCurrentSelectDate(year, month, day);

    }

    @Override
    public void onPageChange(int year, int month, int day) {

    }

    @Override
    public void showLoading() {
        // The isShowing checks stop repeated show or dismiss calls when load and hide requests
        // overlap.
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void queryScheduleListFailed(String msg) {
        Log.e(TAG, "queryScheduleListFailed: " + msg);
    }

    @Override
    public void queryScheduleListSucceed(List<ScheduleViewModel> scheduleViewModels) {
        Log.e(TAG, "queryScheduleListSucceed: ");
        if (scheduleViewModels != null && !scheduleViewModels.isEmpty()) {
            for (int i = 0; i < scheduleViewModels.size(); i++) {
                ScheduleViewModel schedule = scheduleViewModels.get(i);
                if (schedule.status == 0 && schedule.remindType != null
                        && schedule.remindType.get(0).intValue() != 0) {
                    startAlarmService(schedule);
                }
            }
        }
    }

    @Override
    public void queryDateScheduleListFailed(String msg) {
        if (!TextUtils.isEmpty(msg))
            Log.i(TAG, "queryDateScheduleListFailed: " + msg);
    }

    @Override
    public void queryDateScheduleListSucceed(List<ScheduleViewModel> schedules) {
        Log.e(TAG, "queryDateScheduleListSucceed: ");
        // A null result empties the month; otherwise the returned list becomes mSchedules, and
        // later removals act on that same list.
        if (schedules == null) {
            mSchedules.clear();
        } else {
            mSchedules = schedules;
        }
        setMonthHints();
        // The header shows the year and the 1-based month, and the compact title joins both for
        // the collapsed state.
        mTimeYearTv.setText(mCurrentSelectYear + "年");
        mTimeMonthTv.setText(mCurrentSelectMonth + 1 + "月");
        mTimeCloseTitle.setText(mCurrentSelectYear + "年" + (mCurrentSelectMonth + 1) + "月");
    }

    @Override
    public void updateScheduleStatusFailed(String msg) {
        Log.e(TAG, "updateScheduleStatusFailed: " + msg);
    }

    @Override
    public void updateScheduleStatusSucceed(ScheduleViewModel schedule) {
        // The adapter updates mSchedule, the toggled item kept by onCheckedClick, not the returned
        // object.
        mScheduleAdapter.changeScheduleState(mSchedule);
        // The alarm is stopped first and then armed again only under the reminder rule, so a
        // schedule marked done ends up with no alarm.
        stopAlarmService(schedule.scheId);
        if (schedule.status == 0 && schedule.remindType != null
                && schedule.remindType.get(0).intValue() != 0) {
            startAlarmService(schedule);
        }
        Log.e(TAG, "updateScheduleStatusSucceed: " + schedule.toString());
    }

    @Override
    public void deleteScheduleFailed(String msg) {
        Log.e(TAG, "deleteScheduleFailed: " + msg);
    }

    @Override
    public void deleteScheduleSucceed() {
        // Deletion acts on mSchedule, set by the long-press before the dialog opened.
        stopAlarmService(mSchedule.scheId);
        mSchedules.remove(mSchedule);
        // The list is redrawn right away only when the deleted item was on the selected day;
        // setMonthHints then refreshes the marks and the day list again.
        if (mSelectSchedules.remove(mSchedule)) {
            displaySchedules(mSelectSchedules);
        }
        setMonthHints();
    }

    @Override
    public void setState(ScheduleState state) {
        // The OPEN state slides the year/month header away and shows the one-line title; any other
        // state shows the header, hides the title and slides the header back in.
        if (state == ScheduleState.OPEN) {
            mTimeTitleLl.startAnimation(translateAnimationClose);
            mTimeCloseTitle.setVisibility(View.VISIBLE);
        } else {
            mTimeTitleLl.setVisibility(View.VISIBLE);
            mTimeCloseTitle.setVisibility(View.GONE);
            mTimeTitleLl.startAnimation(translateAnimationOpen);
        }
    }
}
