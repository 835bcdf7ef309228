/*
 * Loads the schedules in a time range from local storage, orders them and splits them into a "今天"
 * section and a "以前" section for the month view. Status changes go first to the remote
 * ScheduleRepository.scheduleMark call, then to local storage, and the refreshed record is read
 * back and handed to the view. Every request shows the view's loading dialog before it starts and
 * hides it on the next result, on an error or on completion. The three list fields are reused on
 * every query.
 */
package com.garsavan.zuobiao.schedule.ui.month;

import android.content.Context;

import rx.Observable;
import rx.functions.Func1;

import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.cubeware.utils.DateUtil;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.schedule.data.model.response.ScheduleData;
import com.garsavan.zuobiao.schedule.data.model.viewmodel.ScheduleMonthSectionViewModel;
import com.garsavan.zuobiao.schedule.data.model.viewmodel.ScheduleViewModel;
import com.garsavan.zuobiao.schedule.data.repository.ScheduleRepository;
import com.garsavan.zuobiao.ui.home.homerepository.HomeRepository;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class ScheduleMonthPresenter extends ScheduleMonthContract.Persenter {
    /**
     * Values written into each view model's today field; TODAT marks the "今天" section and BEFORE
     * marks the "以前" section.
     */
    private static int TODAT = 0;
    private static int BEFORE = 1;

    /**
     * The list the view receives: header rows followed by their items. The same instance is
     * cleared and refilled by the next query.
     */
    private List<ScheduleMonthSectionViewModel> mScheduleList = new ArrayList<>();
    private List<ScheduleMonthSectionViewModel> mToday = new ArrayList<>();
    private List<ScheduleMonthSectionViewModel> mBefore = new ArrayList<>();

    public ScheduleMonthPresenter(Context context, ScheduleMonthContract.View view) {
        super(context, view);
    }


    /**
     * Sorting happens in place before grouping, so both sections keep the sorted order. The count
     * sent to the view is the size of the raw list.
     */
    @Override
    public void queryDataBaseSchedule(long startTime, long endTime) {
        mView.showLoading();
        super.addSubscribe(HomeRepository.getInstance().queryDateScheduleListFromLocal(startTime, endTime)
                .compose(RxSchedulers.io_main())
                .subscribe(new ApiSubscriber<List<ScheduleViewModel>>(mContext) {
                    @Override
                    protected void _onNext(List<ScheduleViewModel> scheduleViewModels) {
                        sortScheduelList(scheduleViewModels);
                        getScheduleViewModelList(scheduleViewModels);
                        mView.hideLoading();
                        mView.queryDataBaseSucceed(mScheduleList,scheduleViewModels.size());
                    }

                    @Override
                    protected void _onError(String message) {
                        mView.showTips(message);
                        mView.hideLoading();
                    }

                    @Override
                    protected void _onCompleted() {
                        mView.hideLoading();
                    }
                }));
    }

    @Override
    public void updateScheduleStatus(final long scheId, final int status) {
        mView.showLoading();
        // The chain runs in order: mark the schedule remotely, drop a null response or one without
        // a schedule, update the local status, then read the schedule back locally and emit it.
        super.addSubscribe(ScheduleRepository.getInstance().scheduleMark(scheId, status)
                .filter(new Func1<ScheduleData, Boolean>() {
                    @Override
                    public Boolean call(ScheduleData scheduleData) {
                        // If this filter drops the response, no item reaches _onNext, and the
                        // dialog is hidden only through _onCompleted.
                        return scheduleData != null && scheduleData.schedule != null;
                    }
                })
                .flatMap(new Func1<ScheduleData, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(ScheduleData data) {
                        return ScheduleRepository.getInstance().updateScheduleStatusFromLocal(scheId, status);
                    }
                }).flatMap(new Func1<Boolean, Observable<ScheduleViewModel>>() {
                    @Override
                    public Observable<ScheduleViewModel> call(Boolean aBoolean) {
                        return ScheduleRepository.getInstance().queryScheduleFromLocal(scheId);
                    }
                })
                .compose(RxSchedulers.io_main())
                .subscribe(new ApiSubscriber<ScheduleViewModel>(mContext) {
                    @Override
                    protected void _onNext(ScheduleViewModel scheduleViewModel) {
                        mView.hideLoading();
                        mView.updateScheduleStatusSucceed(scheduleViewModel);
                    }

                    @Override
                    protected void _onError(String message) {
                        mView.hideLoading();
                        mView.showTips("markSchedule==" + message);
                    }

                    @Override
                    protected void _onCompleted() {
                        mView.hideLoading();
                    }
                }));
    }

    /**
     * The three lists are cleared first, so a null or empty input leaves the view with an empty
     * list.
     */
    private void getScheduleViewModelList(List<ScheduleViewModel> list) {
        mScheduleList.clear();
        mToday.clear();
        mBefore.clear();

        if (list == null || list.isEmpty()) {
            return;
        }
        for (ScheduleViewModel viewModel : list) {
            try {
                // A schedule goes to the today group if it starts today, or if
                // DateUtil.belongCalendar accepts the current time against its start and end.
                boolean today = DateUtil.IsToday(DateUtil.dateToString(viewModel.getStartTimestamp()));
                boolean stradd = DateUtil.belongCalendar(new Date(DateUtil.getCurrentTimeMillis()),new Date(viewModel.getStartTimestamp()),new Date(viewModel.getEndTimestamp()));
                if (today || stradd) {
                    // The input view model itself is changed, not a copy.
                    viewModel.today=TODAT;
                    mToday.add(new ScheduleMonthSectionViewModel(viewModel));
                } else {
                    viewModel.today=BEFORE;
                    mBefore.add(new ScheduleMonthSectionViewModel(viewModel));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // A header row is added only when its group has items. For example, one today item and two
        // older items give five rows: the "今天" header, the today item, the "以前" header, then the
        // two older items.
        if (!mToday.isEmpty()) {
            mScheduleList.add(new ScheduleMonthSectionViewModel(true, "今天"));
            mScheduleList.addAll(mToday);
        }
        if (!mBefore.isEmpty()) {
            mScheduleList.add(new ScheduleMonthSectionViewModel(true, "以前"));
            mScheduleList.addAll(mBefore);
        }
    }

    /**
     * Sorts in place by a derived key, with larger keys first.
     */
    private void sortScheduelList(List<ScheduleViewModel> list) {
        Collections.sort(list, new Comparator<ScheduleViewModel>() {
            @Override
            public int compare(ScheduleViewModel lhs, ScheduleViewModel rhs) {
                if (lhs == null || rhs == null) {
                    return -2;
                }

                long lhsStart = lhs.getStartTimestamp();
                long rhsStart = rhs.getStartTimestamp();

                // A schedule that DateUtil.differentDays places more than one day apart gets key
                // 0, so it sinks to the end. A schedule with an end time of 0 keeps its start as
                // the key. Otherwise the key is the start if the schedule starts today and the end
                // if it does not. If parsing fails, the key stays at the start.
                if (DateUtil.differentDays(new Date(lhs.getStartTimestamp()),
                        new Date(lhs.getEndTimestamp())) > 1) {
                    lhsStart = 0;
                } else {
                    if (lhs.getEndTimestamp() != 0) {
                        try {
                            if (DateUtil.IsToday(DateUtil.dateToString(lhs.getStartTimestamp()))) {
                                lhsStart = lhs.getStartTimestamp();
                            } else {
                                lhsStart = lhs.getEndTimestamp();
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    } else {
                        lhsStart = lhs.getStartTimestamp();
                    }
                }

                if (DateUtil.differentDays(new Date(rhs.getStartTimestamp()),
                        new Date(rhs.getEndTimestamp())) > 1) {
                    rhsStart = 0;
                } else {
                    if (rhs.getEndTimestamp() != 0) {
                        try {
                            if (DateUtil.IsToday(DateUtil.dateToString(rhs.getStartTimestamp()))) {
                                rhsStart = rhs.getStartTimestamp();
                            } else {
                                rhsStart = rhs.getEndTimestamp();
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    } else {
                        rhsStart = rhs.getStartTimestamp();
                    }
                }

                // The key order is reversed. For example, keys 1500, 0 and 1200 end up in the
                // order 1500, 1200, 0.
                if (lhsStart > rhsStart) {
                    return -1;
                } else if (lhsStart < rhsStart) {
                    return 1;
                } else if (lhsStart == rhsStart) {
                    return 0;
                } else {
                    return 0;
                }
            }
        });
    }


}
