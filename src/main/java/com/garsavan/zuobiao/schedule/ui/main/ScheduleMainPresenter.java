/*
 * Presenter for the schedule main screen. It runs each of the contract's four operations as an Rx
 * chain registered with addSubscribe and composed with RxSchedulers.io_main(). List reads come
 * only from the local store. Status changes and deletions go to the server first and are written
 * locally only when the reply carries a schedule. Every view call is guarded by a null check on
 * mView.
 */
package com.garsavan.zuobiao.schedule.ui.main;

import android.content.Context;

import rx.Observable;
import rx.functions.Func1;

import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.schedule.data.model.response.ScheduleData;
import com.garsavan.zuobiao.schedule.data.model.viewmodel.ScheduleViewModel;
import com.garsavan.zuobiao.schedule.data.repository.ScheduleRepository;

import java.util.List;

public class ScheduleMainPresenter extends ScheduleMainContract.Presenter {


    public ScheduleMainPresenter(Context context, ScheduleMainContract.View view) {
        super(context, view);
    }

    @Override
    public void queryScheduleListByTime(long startTime, long endTime) {
        if (mView != null) {
            mView.showLoading();
        }
        // startTime and endTime are not passed on, so the whole local list is loaded and handed to
        // the view in one call.
        super.addSubscribe(ScheduleRepository.getInstance().queryScheduleListFromLocal()
                .compose(RxSchedulers.io_main())
                .subscribe(new ApiSubscriber<List<ScheduleViewModel>>(mContext) {
                    @Override
                    protected void _onNext(List<ScheduleViewModel> scheduleViewModels) {
                        if (mView != null) {
                            mView.queryScheduleListSucceed(scheduleViewModels);
                            mView.hideLoading();
                        }
                    }

                    @Override
                    protected void _onError(String msg) {
                        if (mView != null) {
                            mView.queryScheduleListFailed(msg);
                            mView.hideLoading();
                        }
                    }

                    @Override
                    protected void _onCompleted() {
                        // Also clears loading when the chain completes without an onNext.
                        if (mView != null) {
                            mView.hideLoading();
                        }
                    }
                }));
    }

    @Override
    public void updateScheduleStatus(final long scheId, final int status) {
        // The server mark comes first, then the local status write, then a fresh local read. So
        // the view receives the stored model after the change, not the server reply.
        super.addSubscribe(ScheduleRepository.getInstance().scheduleMark(scheId, status)
                .filter(new Func1<ScheduleData, Boolean>() {
                    @Override
                    public Boolean call(ScheduleData scheduleData) {
                        // A reply without a schedule stops the chain with no view callback at all,
                        // because _onCompleted is empty.
                        return scheduleData != null && scheduleData.schedule != null;
                    }
                })
                .flatMap(new Func1<ScheduleData, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(ScheduleData scheduleData) {
                        return ScheduleRepository.getInstance().updateScheduleStatusFromLocal(scheId, status);
                    }
                })
                .flatMap(new Func1<Boolean, Observable<ScheduleViewModel>>() {
                    @Override
                    public Observable<ScheduleViewModel> call(Boolean isUpdata) {
                        // Runs whatever Boolean the local write returned, false included.
                        return ScheduleRepository.getInstance().queryScheduleFromLocal(scheId);
                    }
                })
                .compose(RxSchedulers.io_main())
                .subscribe(new ApiSubscriber<ScheduleViewModel>(mContext) {
                    @Override
                    protected void _onNext(ScheduleViewModel scheduleViewModel) {
                        if (mView != null) {
                            mView.updateScheduleStatusSucceed(scheduleViewModel);
                        }
                    }

                    @Override
                    protected void _onError(String msg) {
                        if (mView != null) {
                            mView.updateScheduleStatusFailed(msg);
                        }
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                }));
    }

    @Override
    public void deleteSchedule(final long scheId) {
        // Deletes on the server first, then deletes the local row by the id passed in. No loading
        // indicator is shown.
        super.addSubscribe(ScheduleRepository.getInstance()
                .deleteSchedule(scheId)
                .filter(new Func1<ScheduleData, Boolean>() {
                    @Override
                    public Boolean call(ScheduleData data) {
                        return data != null && data.schedule != null;
                    }
                })
                .flatMap(new Func1<ScheduleData, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(ScheduleData data) {
                        return ScheduleRepository.getInstance()
                                .deleteScheduleFromLocal(scheId);
                    }
                })
                .compose(RxSchedulers.io_main())
                .subscribe(new ApiSubscriber<Boolean>(mContext) {
                    @Override
                    protected void _onNext(Boolean aBoolean) {
                        // A false result from the local delete sends neither a success nor a
                        // failure callback.
                        if (aBoolean) {
                            if (mView != null) {
                                mView.deleteScheduleSucceed();
                            }
                        }
                    }

                    @Override
                    protected void _onError(String error) {
                        if (mView != null) {
                            mView.deleteScheduleFailed(error);
                        }
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                }));
    }

    @Override
    public void queryScheduleListByDate(long startTime, long endTime) {
        // Passes the time range straight to the local query. Failures go to
        // queryDateScheduleListFailed, and no loading indicator is shown.
        super.addSubscribe(ScheduleRepository.getInstance().queryDateScheduleListFromLocal(startTime, endTime)
                .compose(RxSchedulers.io_main())
                .subscribe(new ApiSubscriber<List<ScheduleViewModel>>(mContext) {
                    @Override
                    protected void _onNext(List<ScheduleViewModel> scheduleViewModels) {
                        if (mView != null) {
                            mView.queryDateScheduleListSucceed(scheduleViewModels);
                        }
                    }

                    @Override
                    protected void _onError(String msg) {
                        if (mView != null) {
                            mView.queryDateScheduleListFailed(msg);
                        }
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                }));

    }
}
