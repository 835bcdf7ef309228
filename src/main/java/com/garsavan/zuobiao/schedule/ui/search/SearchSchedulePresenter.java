/*
 * Does the search screen's data work through ScheduleRepository and reports back to
 * SearchScheduleContract.View. A search is a local keyword query whose list, together with its
 * key, goes to SearchSuccess. Marking a schedule sends the mark, updates the local status,
 * re-reads the schedule and passes it to markSuccess. Failures in either chain end in showTips,
 * and each subscription is handed to addSubscribe.
 */
package com.garsavan.zuobiao.schedule.ui.search;

import android.content.Context;

import rx.functions.Func1;
import rx.Observable;
import rx.Subscriber;

import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.schedule.data.model.response.ScheduleData;
import com.garsavan.zuobiao.schedule.data.model.viewmodel.ScheduleViewModel;
import com.garsavan.zuobiao.schedule.data.repository.ScheduleRepository;

import java.util.List;

public class SearchSchedulePresenter extends SearchScheduleContract.Presenter {

    public SearchSchedulePresenter(Context context, SearchScheduleContract.View mView) {
        super(context, mView);
    }

    @Override
    public void searchScheduleList(final String key) {
        // key is final, so each result is reported with the keyword that produced it, even if the
        // user has typed more since.
        super.addSubscribe(
                ScheduleRepository.getInstance().queryKeyScheduleListFromLocal(key)
                        .compose(RxSchedulers.<List<ScheduleViewModel>>io_main())
                        .subscribe(new Subscriber<List<ScheduleViewModel>>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                // Error text is prefixed with the operation name so that logged
                                // failures can be told apart.
                                mView.showTips("searchSchedule"+e.toString());
                            }

                            @Override
                            public void onNext(List<ScheduleViewModel> list) {
                                mView.SearchSuccess(list,key);
                            }
                        }));
    }

    @Override
    public void markScheduleRemindType(final long scheduleId, final int type) {
        addSubscribe(
                ScheduleRepository.getInstance().scheduleMark(scheduleId,type)
                        .filter(new Func1<ScheduleData, Boolean>() {
                            @Override
                            public Boolean call(ScheduleData scheduleData) {
                                // A null response, or one without a schedule, ends the chain
                                // quietly: there is no local update, no markSuccess and no
                                // showTips.
                                return scheduleData != null && scheduleData.schedule != null;
                            }
                        })
                        .flatMap(new Func1<ScheduleData, Observable<Boolean>>() {
                            @Override
                            public Observable<Boolean> call(ScheduleData scheduleData) {
                                // The local status is written only after the mark call has
                                // returned a schedule.
                                return ScheduleRepository.getInstance().updateScheduleStatusFromLocal(scheduleId, type);
                            }
                        })
                        .flatMap(new Func1<Boolean, Observable<ScheduleViewModel>>() {
                            @Override
                            public Observable<ScheduleViewModel> call(Boolean aBoolean) {
                                // The Boolean from the local update is not checked, so the
                                // schedule is re-read and reported whatever it says.
                                return ScheduleRepository.getInstance().queryScheduleFromLocal(scheduleId);
                            }
                        })
                        .compose(RxSchedulers.<ScheduleViewModel>io_main())
                        .subscribe(new ApiSubscriber<ScheduleViewModel>(mContext) {
                            @Override
                            protected void _onNext(ScheduleViewModel scheduleViewModel) {
                                mView.markSuccess(scheduleViewModel);
                            }

                            @Override
                            protected void _onError(String message) {
                                mView.showTips("markSchedule=="+message);

                            }

                            @Override
                            protected void _onCompleted() {

                            }
                        })
        );
    }
}
