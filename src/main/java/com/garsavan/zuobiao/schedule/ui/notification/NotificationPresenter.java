/*
 * markScheduleRemindType chains a server mark call, a check that the response holds a schedule, a
 * local status update and a local re-read of the schedule. On success the view hides loading and
 * closes, and the re-read schedule is posted on RxBus as "event_refresh_schedule_detail". Errors
 * hide loading and pass a prefixed message to the view. The subscription is handed to the base
 * presenter through addSubscribe.
 */
package com.garsavan.zuobiao.schedule.ui.notification;

import android.content.Context;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

import com.garsavan.cubeware.rx.RxBus;
import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.schedule.data.model.response.ScheduleData;
import com.garsavan.zuobiao.schedule.data.model.viewmodel.ScheduleViewModel;
import com.garsavan.zuobiao.schedule.data.repository.ScheduleRepository;

public class NotificationPresenter extends NotificationContract.Presenter {

    public NotificationPresenter(Context context, NotificationContract.View view) {
        super(context, view);
    }

    @Override
    public void markScheduleRemindType(long scheId, final int status) {
        // Loading is shown before the request starts, and each of the three callbacks hides it.
        if (mView != null)
            mView.showLoading();
        Subscription subscription = ScheduleRepository.getInstance().scheduleMark(scheId, status)
                .filter(new Func1<ScheduleData, Boolean>() {
                    @Override
                    public Boolean call(ScheduleData scheduleData) {

                        // A null response or schedule drops the item, so the chain completes
                        // without onNext: loading hides, but MarkSuccess is not called.
                        return scheduleData != null && scheduleData.schedule != null;
                    }
                })
                .flatMap(new Func1<ScheduleData, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(ScheduleData scheduleData) {
                        // The Boolean from the local update is ignored; the re-read below runs
                        // whether it is true or false.
                        return ScheduleRepository.getInstance().updateScheduleStatusFromLocal(scheId, status);
                    }
                })
                .flatMap(new Func1<Boolean, Observable<ScheduleViewModel>>() {
                    @Override
                    public Observable<ScheduleViewModel> call(Boolean aBoolean) {
                        return ScheduleRepository.getInstance().queryScheduleFromLocal(scheId);
                    }
                })
                .compose(RxSchedulers.io_main())
                .subscribe(new ApiSubscriber<ScheduleViewModel>(mContext) {
                    @Override
                    protected void _onNext(ScheduleViewModel item) {
                        // The refresh event is posted only while the view is still attached.
                        if (mView != null) {
                            mView.hideLoading();
                            mView.MarkSuccess();
                            RxBus.getInstance().post("event_refresh_schedule_detail", item);
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        if (mView != null) {
                            mView.hideLoading();
                            // The prefix tells this failure apart in the log, since the view only
                            // logs it.
                            mView.showTips("markSchedule==" + message);
                        }
                    }

                    @Override
                    protected void _onCompleted() {
                        if (mView != null)
                            mView.hideLoading();
                    }
                });
        // Registered with the base presenter so the pending request is tracked there.
        addSubscribe(subscription);
    }
}
