/*
 * Presenter for the schedule details screen. It loads one schedule from the local store, sends
 * edits and deletions to the server through ScheduleRepository, and copies each accepted change
 * into the local store. It also shares a schedule as card messages. Each operation runs an Rx
 * chain composed with RxSchedulers.io_main() and reports back through the view's callbacks and
 * showTips. A server reply with no schedule is filtered out before any local write, so the local
 * copy changes only after the server returns a schedule.
 */
package com.garsavan.zuobiao.schedule.ui.details;

import android.content.Context;
import android.os.Bundle;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.functions.Func2;

import com.google.gson.Gson;
import com.garsavan.cubeware.data.model.CubeUser;
import com.garsavan.cubeware.manager.MessageManager;
import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.cubeware.utils.DateUtil;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.SpUtil;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.data.model.response.ShareScheduleURLData;
import com.garsavan.zuobiao.schedule.data.model.response.ScheduleData;
import com.garsavan.zuobiao.schedule.data.model.viewmodel.ScheduleViewModel;
import com.garsavan.zuobiao.schedule.data.repository.ScheduleRepository;
import com.garsavan.zuobiao.utils.AppUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ScheduleDetailsPresenter extends ScheduleDetailsContract.Persenter {
    /**
     * Icon address sent with every schedule card message that shareSchedule sends.
     */
    private static final String SCHEDULE_ICON = "http://files.example/c3810aaf-ae3c-48fd-a16e-a73e5037f44c";//卡片图标
    /**
     * The schedule the server returned in the latest updataSchedule call. It is written inside
     * that chain's flatMap and read by its _onNext, and it starts as an empty model.
     */
    private ScheduleViewModel mSchedule = new ScheduleViewModel();


    public ScheduleDetailsPresenter(Context context, ScheduleDetailsContract.View view) {
        super(context, view);
    }


    /**
     * 从本地查询日程
     */
    @Override
    public void queryDataBaseSchedule(long scheId) {
        mView.showLoading();
        // Reads one schedule by id from the local store and passes each emitted model to
        // queryDataBaseSucceed. Loading is hidden on completion or on error, and an error also
        // shows its message as a tip.
        ScheduleRepository.getInstance()
                .queryScheduleFromLocal(scheId)
                .compose(RxSchedulers.io_main())
                .subscribe(new Subscriber<ScheduleViewModel>() {
                    @Override
                    public void onCompleted() {
                        mView.hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.hideLoading();
                        mView.showTips(" querySchedule==" + e.getMessage());
                    }

                    @Override
                    public void onNext(ScheduleViewModel scheduleViewModel) {
                        mView.queryDataBaseSucceed(scheduleViewModel);
                    }
                });
    }

    /**
     * 修改日程
     *
     * @param scheId         日程ID
     * @param content        内容
     * @param startTimestamp 开始时间
     * @param endTimestamp   结束时间
     * @param remindType     响铃类型
     */
    @Override
    public void updataSchedule(final long scheId, String content, long startTimestamp, long endTimestamp, String remindType) {
        mView.showLoading();
        ScheduleRepository.getInstance()
                .updateSchedule(scheId, content, startTimestamp, endTimestamp, remindType)
                .filter(new Func1<ScheduleData, Boolean>() {
                    @Override
                    public Boolean call(ScheduleData data) {
                        return data != null && data.schedule != null;
                    }
                })
                .flatMap(new Func1<ScheduleData, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(ScheduleData data) {
                        Gson gson = new Gson();
                        List<Integer> list = new ArrayList<>();
                        // remindType must be a decimal integer string, because parseInt throws
                        // otherwise and the chain ends in _onError. The value is stored locally as
                        // a one-element JSON array, so "2" becomes [2].
                        list.add(Integer.parseInt(remindType));
                        String remingType = gson.toJson(list);
                        // The local write uses the server's content and times, not this method's
                        // arguments, so the local row matches what the server returned.
                        long startTime = data.schedule.startTimestamp;
                        long endTime = data.schedule.endTimestamp;
                        // Kept so that _onNext can pass the server's copy to updataSucceed.
                        mSchedule = data.schedule;
                        //更新本地数据
                        return ScheduleRepository.getInstance().updateScheduleFromLocal(data.schedule.scheId, data.schedule.content, startTime, endTime, remingType);
                    }
                })
                .compose(RxSchedulers.io_main())
                .subscribe(new ApiSubscriber<Boolean>(mContext) {
                    @Override
                    protected void _onNext(Boolean aBoolean) {
                        // If the local write returns false, no success callback is sent and
                        // loading is cleared only by _onCompleted.
                        if (aBoolean) {
                            mView.updataSucceed(mSchedule);
                            mView.hideLoading();
                        }
                    }

                    @Override
                    protected void _onError(String error) {
                        mView.hideLoading();
                        mView.showTips("updataSchedule==" + error);
                    }

                    @Override
                    protected void _onCompleted() {
                        mView.hideLoading();
                    }
                });
    }

    /**
     * 删除日程
     *
     * @param scheId 日程ID
     */
    @Override
    public void deleteSchedule(final long scheId) {
        mView.showLoading();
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
                        // The local row is deleted by the id passed to this method, not by the id
                        // in the server reply.
                        return ScheduleRepository.getInstance().deleteScheduleFromLocal(scheId);
                    }
                })
                .compose(RxSchedulers.io_main())
                .subscribe(new ApiSubscriber<Boolean>(mContext) {
                    @Override
                    protected void _onNext(Boolean aBoolean) {
                        // Loading is hidden in _onCompleted, not here.
                        if (aBoolean) {
                            mView.deleteSucceed();
                        }
                    }

                    @Override
                    protected void _onError(String error) {
                        mView.hideLoading();
                        mView.showTips("deleteSchedule==" + error);
                    }

                    @Override
                    protected void _onCompleted() {
                        mView.hideLoading();
                    }
                }));
    }

    @Override
    public void shareSchedule(final ArrayList<String> selectCubes, long scheId) {
        // zip waits for both the share URL from the server and the local schedule, and packs them
        // into one Bundle under the keys "url" and "model". If either source fails, onError shows
        // a tip and nothing is sent.
        super.addSubscribe(Observable.zip(getShareScheduleUrl(scheId),
                ScheduleRepository.getInstance().queryScheduleFromLocal(scheId), new Func2<String, ScheduleViewModel, Bundle>() {
                    @Override
                    public Bundle call(String url, ScheduleViewModel scheduleViewModel) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", url);
                        bundle.putSerializable("model", scheduleViewModel);
                        return bundle;
                    }
                })
                .compose(RxSchedulers.io_main())
                .subscribe(new Subscriber<Bundle>() {
                    @Override
                    public void onCompleted() {
                        mView.hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.hideLoading();
                        mView.showTips(" querySchedule==" + e.getMessage());
                    }

                    @Override
                    public void onNext(Bundle bundle) {
                        CubeUser user = SpUtil.getCubeUser();
                        // Without a stored user, a recipient list or a bundle, the forward is
                        // neither counted nor sent.
                        if (user == null || selectCubes == null || bundle == null) return;
                        String url = bundle.getString("url");
                        String id;
                        // Strips the host prefix for the current build type. The replaceFirst
                        // regex then removes everything up to and including /schedule/info/, so a
                        // URL ending in /schedule/info/abc yields the id abc whichever host it
                        // came from.
                        if (AppUtil.isDebug()) {
                            id = url.replaceAll("http://api-test.example/schedule/info/", "");
                        } else {
                            id = url.replaceAll("https://api.example/schedule/info/", "");
                        }
                        id = id.replaceFirst("^.*/schedule/info/", "");
                        LogUtil.i("scheduleForward==" + id + "url=" + url);
                        //转发计数
                        ScheduleRepository.getInstance().scheduleForward(id).subscribe(new Subscriber<Object>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                LogUtil.i("scheduleForward==" + e.getMessage());
                            }

                            @Override
                            public void onNext(Object o) {
                            }
                        });
                        ScheduleViewModel model = (ScheduleViewModel) bundle.getSerializable("model");
                        // Sends one card per selected recipient, each with the content, the start
                        // time, the end time only when endTimestamp is nonzero, the icon, the
                        // recipient and sender ids and the share URL. With endTimestamp 0 the text
                        // holds only the start line.
                        for (String cubeId : selectCubes) {

                            StringBuilder info = new StringBuilder();
                            info.append("开始: ");
                            info.append(DateUtil.getTimeWithWeekInfo(new Date(model.startTimestamp)));
                            if (model.endTimestamp != 0) {
                                info.append("\n");
                                info.append("结束: ");
                                info.append(DateUtil.getTimeWithWeekInfo(new Date(model.endTimestamp)));
                            }
                            MessageManager.getInstance().sendCardMessage(model.content, info.toString(), SCHEDULE_ICON, cubeId, user.getCubeId(), url, mContext.getResources().getString(R.string.schedule), "");
                        }
                    }
                }));
    }

    @Override
    public Observable<String> getShareScheduleUrl(long scheId) {
        // Emits only the url field of the server's share response.
        return ScheduleRepository.getInstance()
                .getShareScheduleUrl(scheId)
                .map(new Func1<ShareScheduleURLData, String>() {
                    @Override
                    public String call(ShareScheduleURLData shareScheduleURLData) {
                        return shareScheduleURLData.url;
                    }
                });
    }
}
