/*
 * Singleton facade that sends schedule operations either to the local DAO from DatabaseFactory or
 * to one shared ApiFactory, and returns RxJava 1 Observables. Most methods pass straight through.
 * The list queries add paging, merging and caching on top. Remote lists are fetched by recursive
 * concatMap/concatWith chains, either over time windows or over a nextScheId cursor, and collect
 * folds the pages into one list. Local results are turned into view models by a new ScheduleMapper
 * for each emission, and an empty result becomes null. Fetched remote schedules are written back
 * to the database, and local date queries start a sync task.
 */
package com.garsavan.zuobiao.schedule.data.repository;

import rx.functions.Action1;
import rx.functions.Action2;
import rx.functions.Actions;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.Observable;

import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.zuobiao.data.api.ApiFactory;
import com.garsavan.zuobiao.data.db.DatabaseFactory;
import com.garsavan.zuobiao.data.model.response.BaseData;
import com.garsavan.zuobiao.data.model.response.ShareScheduleURLData;
import com.garsavan.zuobiao.schedule.data.model.db.ScheduleDBModel;
import com.garsavan.zuobiao.schedule.data.model.mapper.ScheduleMapper;
import com.garsavan.zuobiao.schedule.data.model.response.ScheduleCountListData;
import com.garsavan.zuobiao.schedule.data.model.response.ScheduleData;
import com.garsavan.zuobiao.schedule.data.model.response.ScheduleIdListData;
import com.garsavan.zuobiao.schedule.data.model.response.ScheduleListData;
import com.garsavan.zuobiao.schedule.data.model.response.ScheduleTimeListData;
import com.garsavan.zuobiao.schedule.data.model.viewmodel.ScheduleViewModel;
import com.garsavan.zuobiao.schedule.data.sync.SyncScheduleDataTask;
import com.garsavan.zuobiao.schedule.widget.calendar.CalendarUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ScheduleRepository {
    /**
     * Volatile, so the unlocked read in getInstance sees a fully built repository once another
     * thread has published it.
     */
    private static volatile ScheduleRepository mInstance;

    /**
     * Created once in the private constructor and shared by every remote call. Nothing here
     * replaces it afterwards.
     */
    private ApiFactory mApiFactory;

    private ScheduleRepository() {
        mApiFactory = new ApiFactory();
    }

    /**
     * Double-checked locking. The first null check keeps later calls free of the lock. The second
     * check inside the lock stops two threads that both saw null from building two repositories.
     */
    public static ScheduleRepository getInstance() {
        if (mInstance == null) {
            synchronized (ScheduleRepository.class) {
                if (mInstance == null) {
                    mInstance = new ScheduleRepository();
                }
            }
        }
        return mInstance;
    }

    //插入或更新日程
    public Observable<Boolean> insertOrUpdate(ScheduleDBModel scheduleDBModel) {
        return DatabaseFactory.getScheduleDao().insertOrUpdate(scheduleDBModel);
    }

    //从本地删除一条日程
    public Observable<Boolean> deleteScheduleFromLocal(long scheId) {
        return DatabaseFactory.getScheduleDao().deleteSchedule(scheId);
    }

    //更新一条日程
    public Observable<Boolean> updateScheduleFromLocal(long scheId, String content, long startTimestamp, long endTimestamp, String remindType) {
        return DatabaseFactory.getScheduleDao().updateSchedule(scheId, content, startTimestamp, endTimestamp, remindType);
    }

    //更新一条日程状态
    public Observable<Boolean> updateScheduleStatusFromLocal(long scheId, int status) {
        return DatabaseFactory.getScheduleDao().updateScheduleStatus(scheId, status);
    }

    //查询一条日程
    public Observable<ScheduleViewModel> queryScheduleFromLocal(long scheId) {
        return DatabaseFactory.getScheduleDao().querySchedule(scheId)
                .map(new Func1<ScheduleDBModel, ScheduleViewModel>() {
                    @Override
                    public ScheduleViewModel call(ScheduleDBModel scheduleDBModel) {
                        // If the DAO emits null, the subscriber receives a null item rather than
                        // an error. Each non-null row gets its own mapper.
                        return scheduleDBModel != null ? new ScheduleMapper().convertToViewModel(scheduleDBModel) : null;
                    }
                });
    }

    //创建日程
    public Observable<ScheduleData> createSchedule(String content, long startTimestamp, long endTimestamo, String remindType) {
        return mApiFactory.createSchedule(content, startTimestamp, endTimestamo, remindType);
    }

    //更新日程
    public Observable<ScheduleData> updateSchedule(long scheduleId, String content, long startTimestamp, long endTimestamo, String remindType) {
        return mApiFactory.updateSchedule(scheduleId, content, startTimestamp, endTimestamo, remindType);
    }

    //获取分享日程URL
    public Observable<ShareScheduleURLData> getShareScheduleUrl(long scheId) {
        // The API takes the id as text, so String.valueOf turns 42 into "42".
        return mApiFactory.getShareScheduleURL(String.valueOf(scheId));
    }

    //删除日程
    public Observable<ScheduleData> deleteSchedule(long scheId) {
        return mApiFactory.deleteSchedule(scheId);
    }

    //日程详情
    public Observable<ScheduleData> scheduleDetails(long scheId, String scheIdEnc) {
        return mApiFactory.scheduleDetails(scheId, scheIdEnc);
    }

    //标记日程状态
    public Observable<ScheduleData> scheduleMark(long scheId, int status) {
        return mApiFactory.scheduleMark(scheId, status);
    }

    //查询日程idList，循环请求数据
    public Observable<List<ScheduleIdListData.ScheduleId>> queryScheduleIdListFromRemote(final long startTimestamp, final long endTimezstamp) {
        // Subscribes to the whole windowed chain from pageQueryScheduleIdList. It emits one merged
        // list only after the last window completes.
        return pageQueryScheduleIdList(startTimestamp, endTimezstamp)
                .collect(new Func0<List<ScheduleIdListData.ScheduleId>>() {
                    @Override
                    public List<ScheduleIdListData.ScheduleId> call() {
                        // collect calls this once per subscription, so each subscriber folds into
                        // its own fresh list.
                        return new ArrayList<>();
                    }
                }, new Action2<List<ScheduleIdListData.ScheduleId>, ScheduleIdListData>() {
                    @Override
                    public void call(List<ScheduleIdListData.ScheduleId> scheduleIds, ScheduleIdListData scheduleIdListData) {
                        // Each page is appended, then the list is rebuilt from a HashSet. This
                        // drops entries equal in both scheId and updateTimestamp, and does not
                        // keep the server's order. A page whose list is null adds nothing.
                        if (scheduleIdListData.list != null) {
                            scheduleIds.addAll(scheduleIdListData.list);
                        }

                        //去掉重复的id
                        HashSet<ScheduleIdListData.ScheduleId> scheduleIdSet = new HashSet<>(scheduleIds);
                        scheduleIds.clear();
                        scheduleIds.addAll(scheduleIdSet);
                    }
                })
                .onErrorReturn(new Func1<Throwable, List<ScheduleIdListData.ScheduleId>>() {
                    @Override
                    public List<ScheduleIdListData.ScheduleId> call(Throwable t) {
                        // Any error in paging or folding is swallowed here: it is logged and the
                        // subscriber gets one null item instead of onError.
                        LogUtil.i("queryScheduleIdListFromRemote error");
                        return null;
                    }
                });
    }

    //按时间段分页查询日程id列表，未到结束时间时继续请求下一段
    public Observable<ScheduleIdListData> pageQueryScheduleIdList(final long startTimestamp, final long endTimezstamp) {
        // The window ends at CalendarUtils.updateTimestamp(start, 0, 2, 0), cut back so it never
        // passes the requested end.
        long nextTimestamp = CalendarUtils.updateTimestamp(startTimestamp, 0, 2, 0);
        // Example: if the stepped value is 150 and the end is 120, the window is start to 120. The
        // check below then sees finalNextTime equal to the end and requests nothing more.
        if (nextTimestamp >= endTimezstamp) {
            nextTimestamp = endTimezstamp;
        }
        // Copied into a final local because the anonymous concatMap function reads it.
        final long finalNextTime = nextTimestamp;
        // One API request per window, covering startTimestamp to finalNextTime.
        return mApiFactory.scheduleIdList(startTimestamp, finalNextTime)
                .filter(new Func1<ScheduleIdListData, Boolean>() {
                    @Override
                    public Boolean call(ScheduleIdListData scheduleIdListData) {
                        // A null response is rejected here.
                        return scheduleIdListData != null;
                    }
                })
                .concatMap(new Func1<ScheduleIdListData, Observable<? extends ScheduleIdListData>>() {
                    // A null page is stopped by the filter and never reaches this point, so it
                    // also ends the paging: no later windows are requested.
                    @Override
                    public Observable<? extends ScheduleIdListData> call(ScheduleIdListData data) {
                        // More windows remain only while this one stopped short of the end, so the
                        // loop ends once a window reaches it.
                        if (finalNextTime < endTimezstamp) {
                            // This gives the same value as finalNextTime, because this branch runs
                            // only when no clamping happened. The next window therefore starts
                            // where this one ended.
                            long nextTime = CalendarUtils.updateTimestamp(startTimestamp, 0, 2, 0);
                            // concatWith keeps the pages in window order and subscribes the next
                            // request only after this page's item has been emitted.
                            return Observable.just(data).concatWith(pageQueryScheduleIdList(nextTime, endTimezstamp));
                        } else {
                            return Observable.just(data);
                        }
                    }
                })
                .onErrorReturn(new Func1<Throwable, ScheduleIdListData>() {
                    @Override
                    public ScheduleIdListData call(Throwable throwable) {
                        // A failed request becomes one null item and ends the chain at that
                        // window. Each recursive call has its own onErrorReturn, so pages emitted
                        // before the failure are kept.
                        return null;
                    }
                });
    }

    //查询日程time列表
    public Observable<ScheduleTimeListData> scheduleTimeList(long start, long end) {
        return mApiFactory.scheduleTimeList(start, end);
    }

    //按日期查询日程列表
    public Observable<List<ScheduleViewModel>> queryDateScheduleListFromLocal(final long startTime, final long endTime) {
        return DatabaseFactory.getScheduleDao().queryScheduleDateList(startTime, endTime)
                .doOnNext(new Action1<List<ScheduleDBModel>>() {
                    @Override
                    public void call(List<ScheduleDBModel> scheduleDBModels) {
                        //开始同步日程信息
                        SyncScheduleDataTask.getInstance().start("schedule_message", startTime, endTime, true);
                    }
                })
                .map(new Func1<List<ScheduleDBModel>, List<ScheduleViewModel>>() {
                    @Override
                    public List<ScheduleViewModel> call(List<ScheduleDBModel> scheduleDBModels) {
                        // A null or an empty DB list both become null, not an empty list, so
                        // subscribers must treat null as "no schedules".
                        return scheduleDBModels != null && !scheduleDBModels.isEmpty() ? new ScheduleMapper().convertToViewModelList(scheduleDBModels) : null;
                    }
                });
    }

    //查询关键字日程列表
    public Observable<List<ScheduleViewModel>> queryKeyScheduleListFromLocal(String keyword) {
        // Same null-for-empty rule as the date query, but no sync task is started. The keyword
        // goes to the DAO as given.
        return DatabaseFactory.getScheduleDao().queryScheduleKeyList(keyword)
                .map(new Func1<List<ScheduleDBModel>, List<ScheduleViewModel>>() {
                    @Override
                    public List<ScheduleViewModel> call(List<ScheduleDBModel> scheduleDBModels) {
                        return scheduleDBModels != null && !scheduleDBModels.isEmpty() ? new ScheduleMapper().convertToViewModelList(scheduleDBModels) : null;
                    }
                });
    }

    //按关键字查询日程列表
    public Observable<ScheduleListData> searchScheduleByKey(String keyword, int count, long nextScheId) {
        return mApiFactory.searchScheduleByKey(keyword, count, nextScheId);
    }

    //加载日程列表集合
    public Observable<List<ScheduleViewModel>> queryScheduleList(long startTimestamp, long endTimestamp) {
        // Combines the local and remote results for the range. Only non-empty lists pass the check
        // below, so the empty local case, which maps to null, is dropped.
        return Observable.concat(DatabaseFactory.getScheduleDao().queryScheduleDateList(startTimestamp, endTimestamp)
                        .map(new Func1<List<ScheduleDBModel>, List<ScheduleViewModel>>() {
                            @Override
                            public List<ScheduleViewModel> call(List<ScheduleDBModel> scheduleDBModels) {
                                return scheduleDBModels != null && !scheduleDBModels.isEmpty() ? new ScheduleMapper().convertToViewModelList(scheduleDBModels) : null;
                            }
                        }),
                queryScheduleListFromRemote(startTimestamp, endTimestamp))
                .takeFirst(new Func1<List<ScheduleViewModel>, Boolean>() {
                    @Override
                    public Boolean call(List<ScheduleViewModel> scheduleViewModels) {
                        return scheduleViewModels != null && !scheduleViewModels.isEmpty();
                    }
                });
    }

    //从本地加载日程列表
    public Observable<List<ScheduleViewModel>> queryScheduleListFromLocal() {
        // The DAO call takes no range, and unlike the date query it starts no sync task. An empty
        // result still maps to null.
        return DatabaseFactory.getScheduleDao().queryScheduleList()
                .map(new Func1<List<ScheduleDBModel>, List<ScheduleViewModel>>() {
                    @Override
                    public List<ScheduleViewModel> call(List<ScheduleDBModel> scheduleDBModels) {
                        return scheduleDBModels != null && !scheduleDBModels.isEmpty() ? new ScheduleMapper().convertToViewModelList(scheduleDBModels) : null;
                    }
                });
    }

    //从服务器加载日程列表
    public Observable<List<ScheduleViewModel>> queryScheduleListFromRemote(final long startTime, final long endTime) {
        // Begins paging with cursor 0. All pages are gathered into one list, which is emitted once
        // after the final page.
        return pageQueryScheduleListFromRemote(startTime, endTime, 0L)
                .collect(new Func0<List<ScheduleViewModel>>() {
                    @Override
                    public List<ScheduleViewModel> call() {
                        return new ArrayList<>();
                    }
                }, new Action2<List<ScheduleViewModel>, ScheduleListData>() {
                    @Override
                    public void call(List<ScheduleViewModel> scheduleViewModels, ScheduleListData scheduleListData) {
                        // Pages are appended in request order. Unlike the id query, no duplicates
                        // are removed.
                        scheduleViewModels.addAll(scheduleListData.schedules);
                    }
                })
                .doOnNext(new Action1<List<ScheduleViewModel>>() {
                    @Override
                    public void call(List<ScheduleViewModel> scheduleViewModels) {
                        //保存日程到本地
                        if (scheduleViewModels != null && !scheduleViewModels.isEmpty()) {
                            // The save is fire-and-forget. Its subscription is not tied to this
                            // stream, the list is passed on whether or not the write succeeds, and
                            // a write failure is only logged.
                            List<ScheduleDBModel> scheduleDBModels = new ScheduleMapper().convertToDBModelList(scheduleViewModels);
                            DatabaseFactory.getScheduleDao().insertOrUpdate(scheduleDBModels)
                                    .subscribe(Actions.empty(), new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            LogUtil.i("insertOrUpdate schedules error");
                                        }
                                    });
                        }
                    }
                });
    }

    //查询日程列表，50条为单位，循环请求数据
    private Observable<ScheduleListData> pageQueryScheduleListFromRemote(final long startTimestamp, final long endTimestamp, long nextScheId) {
        // Each request asks for up to 50 schedules in the range and sends 0 as the updateTimestamp
        // argument. nextScheId is the cursor, 0 on the first call.
        return mApiFactory.searchScheduleByTime(startTimestamp, endTimestamp, 50, nextScheId, 0L)
                .filter(new Func1<ScheduleListData, Boolean>() {
                    // Dropping a null page means concatMap never runs for it, so paging ends
                    // quietly without an error.
                    @Override
                    public Boolean call(ScheduleListData scheduleListData) {
                        return scheduleListData != null;
                    }
                })
                .concatMap(new Func1<ScheduleListData, Observable<? extends ScheduleListData>>() {
                    @Override
                    public Observable<? extends ScheduleListData> call(ScheduleListData data) {
                        // A nextScheId of 0 marks the last page. Example: if the responses carry
                        // 870 and then 0, two pages come out, and the second request is sent with
                        // cursor 870.
                        long nextId = data.nextScheId;
                        if (nextId == 0) {
                            return Observable.just(data);
                        } else {
                            return Observable.just(data).concatWith(pageQueryScheduleListFromRemote(startTimestamp, endTimestamp, nextId));
                        }
                    }
                });
    }

    //按时间查询日程列表
    public Observable<ScheduleListData> searchScheduleByTime(long startTimestamp, long endTimestamp, int count, long nextScheId, long updateTimestamp) {
        // A single request with a caller-chosen count, cursor and updateTimestamp. Unlike the
        // private pager, it does no looping.
        return mApiFactory.searchScheduleByTime(startTimestamp, endTimestamp, count, nextScheId, updateTimestamp);
    }

    //按日程ids批量获取日程列表
    public Observable<ScheduleListData> searchScheduleByIds(String scheIds) {
        // The ids are sent as one String that the caller builds. No paging or merging happens
        // here.
        return mApiFactory.searchScheduleByIds(scheIds);
    }

    //获取日程数列表
    public Observable<ScheduleCountListData> scheduleCountList(long start, long end) {
        return mApiFactory.scheduleCountList(start, end);
    }

    //转发日程
    public Observable<BaseData> scheduleForward(String scheIdEnc) {
        return mApiFactory.scheduleForward(scheIdEnc);
    }
}
