/*
 * Creates or looks up a schedule through ScheduleRepository and reports each step to the
 * contract's view. createSchedule shows loading and sends the new schedule with io_main
 * scheduling. On success it maps the response to a database model and stores it with
 * insertOrUpdate, and it calls createSucceed only when the store reports true. querySchedule
 * fetches one schedule by its id and encoded id and passes it to querySucceed, or passes the error
 * text to queryError. Every subscription is registered through addSubscribe, including the nested
 * store.
 */
package com.garsavan.zuobiao.schedule.ui.create;

import android.content.Context;

import rx.Subscriber;

import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.schedule.data.model.mapper.ScheduleMapper;
import com.garsavan.zuobiao.schedule.data.model.response.ScheduleData;
import com.garsavan.zuobiao.schedule.data.repository.ScheduleRepository;

public class CreateSchedulePresenter extends CreateScheduleContract.Presenter {

    public CreateSchedulePresenter(Context context, CreateScheduleContract.View view) {
        super(context, view);
    }

    @Override
    public void createSchedule(String content, long startTimestamp, long endTimestamp, String remindType) {
        // Loading stays up across both the network call and the database save, and whichever
        // completion or error callback runs hides it.
        mView.showLoading();
        addSubscribe(ScheduleRepository.getInstance().createSchedule(content, startTimestamp, endTimestamp, remindType)
                .compose(RxSchedulers.<ScheduleData>io_main())
                .subscribe(new ApiSubscriber<ScheduleData>(mContext) {
                    @Override
                    protected void _onNext(final ScheduleData data) {
                        // The response is converted and saved before the view hears of success, so
                        // the stored copy exists by the time createSucceed runs.
                        ScheduleMapper mapper = new ScheduleMapper();
                        //保存到数据库
                        addSubscribe(ScheduleRepository.getInstance().insertOrUpdate(mapper.convertToDBModel(data))
                                .subscribe(new Subscriber<Boolean>() {
                                    @Override
                                    public void onCompleted() {
                                        mView.hideLoading();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        mView.hideLoading();
                                        mView.showTips(e.toString());
                                    }

                                    @Override
                                    public void onNext(Boolean isSave) {
                                        // When the store emits false the view gets no success
                                        // call, and onCompleted still hides loading.
                                        if (isSave) {
                                            mView.createSucceed(data.schedule);
                                        }
                                    }
                                }));
                    }

                    @Override
                    protected void _onError(String message) {
                        // A network failure never reaches the save step, so only the message is
                        // shown.
                        mView.hideLoading();
                        mView.showTips(message);
                    }

                    @Override
                    protected void _onCompleted() {
                        mView.hideLoading();
                    }
                }));
    }

    @Override
    public void querySchedule(long scheId, String scheIdEnc) {
        mView.showLoading();
        addSubscribe(ScheduleRepository.getInstance().scheduleDetails(scheId, scheIdEnc)
                .compose(RxSchedulers.<ScheduleData>io_main())
                .subscribe(new ApiSubscriber<ScheduleData>(mContext) {
                    @Override
                    protected void _onNext(ScheduleData data) {
                        mView.querySucceed(data.schedule);
                    }

                    @Override
                    protected void _onError(String message) {
                        // Unlike createSchedule, query errors go to queryError rather than
                        // showTips.
                        mView.queryError(message);
                        mView.hideLoading();
                    }

                    @Override
                    protected void _onCompleted() {
                        mView.hideLoading();
                    }
                }));
    }
}
