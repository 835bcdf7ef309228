/*
 * Reconciles locally stored schedules with the server for a time range. syncData accepts only the
 * schedule-message key and may throttle by the last logged response time. syncScheduleMessage then
 * pairs the local and remote lists of scheId and updateTimestamp and works out which ids to delete
 * and which to refetch. It deletes first, then refetches the rest in batches, stores them and
 * posts a refresh event. Because syncData is synchronized, only one caller runs it at a time.
 */
package com.garsavan.zuobiao.schedule.data.sync;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;

import com.garsavan.cubeware.rx.RxBus;
import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.cubeware.utils.CollectionUtil;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.NetworkUtil;
import com.garsavan.zuobiao.App;
import com.garsavan.zuobiao.data.api.ApiFactory;
import com.garsavan.zuobiao.data.db.DatabaseFactory;
import com.garsavan.zuobiao.data.model.ApiLog;
import com.garsavan.zuobiao.data.sync.SyncDataSubscriber;
import com.garsavan.zuobiao.mail.utils.EqualsUtil;
import com.garsavan.zuobiao.schedule.data.model.db.ScheduleDBModel;
import com.garsavan.zuobiao.schedule.data.model.mapper.ScheduleMapper;
import com.garsavan.zuobiao.schedule.data.model.response.ScheduleIdListData;
import com.garsavan.zuobiao.schedule.data.model.response.ScheduleListData;
import com.garsavan.zuobiao.schedule.data.repository.ScheduleRepository;
import com.garsavan.zuobiao.utils.EmptyUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * description:同步日程表数据的任务线程
 */
public class SyncScheduleDataWorker {
    /**
     * This is the minimum gap, 60 000 ms, between the last logged response and a new unforced
     * sync.
     */
    private static final long SPACE_TIMESTAMP = 60 * 1000;
    private ApiFactory mApiFactory;

    public SyncScheduleDataWorker() {
        mApiFactory = new ApiFactory();
    }

    /**
     * Only requests whose apiKey is SCHEDULE_MESSAGE do anything, and any other key is just
     * logged. A forced request goes straight to syncScheduleMessage without reading the api log.
     */
    public synchronized void syncData(final SyncScheduleDataModel syncDataModel) {
        LogUtil.i("同步日程数据的Model：" + syncDataModel);
        if (syncDataModel.isSyncScheduleMessage()) {
            if (syncDataModel.isForceSync) {
                syncScheduleMessage(syncDataModel.startTime, syncDataModel.endTime);
            } else {
                isNeedSyncData(syncDataModel.apiKey).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isNeed) {
                        LogUtil.i("是否需要同步数据：" + isNeed);
                        if (isNeed) {
                            syncScheduleMessage(syncDataModel.startTime, syncDataModel.endTime);
                        }
                    }
                });
            }
        }
    }

    /**
     * 是否需要同步数据：时间间隔超过默认的间隔时间戳
     */
    private Observable<Boolean> isNeedSyncData(String apiKey) {
        return DatabaseFactory.getApiLogDao()
                .queryApiLog(apiKey)
                .map(new Func1<ApiLog, Boolean>() {
                    @Override
                    public Boolean call(ApiLog apiLog) {
                        if (apiLog != null) {
                            // Example: a last response at 1 000 000 ms and a current time of 1 050
                            // 000 ms give 50 000, which is not above 60 000, so the result is
                            // false. At 1 070 000 ms the gap is 70 000 and sync runs. A missing
                            // log entry always allows sync.
                            return System.currentTimeMillis() - apiLog.realmGet$lastResponseTimestamp() > SPACE_TIMESTAMP;
                        } else {
                            return true;
                        }
                    }
                });
    }

    private void saveApiLog(String apiKey, String guid) {
        // The entry is stamped with System.currentTimeMillis() and written through insertOrUpdate.
        ApiLog apiLog = new ApiLog(apiKey, guid, 0L, System.currentTimeMillis());
        DatabaseFactory.getApiLogDao().insertOrUpdate(apiLog).subscribe(new SyncDataSubscriber<Boolean>() {
            @Override
            protected void _onNext(Boolean aBoolean) {
                LogUtil.i("ApiLog保存成功：" + aBoolean);
            }
        });
    }

    /**
     * 从服务器端同步日程消息
     */
    private void syncScheduleMessage(final long startTime, final long endTime) {
        // Without a network connection the whole sync is skipped, so nothing is deleted or
        // fetched.
        if (!NetworkUtil.isNetAvailable(App.getContext())) {
            return;
        }
        LogUtil.i("同步日程信息 ===》 开始");
        // Each stored schedule in the range is reduced to its scheId and updateTimestamp so it can
        // be compared with the server's id list. A null or empty query result becomes an empty
        // list.
        Observable<List<ScheduleIdListData.ScheduleId>> localScheduleListTimes = DatabaseFactory.getScheduleDao().queryScheduleDateList(startTime, endTime)
                .map(new Func1<List<ScheduleDBModel>, List<ScheduleIdListData.ScheduleId>>() {
                    @Override
                    public List<ScheduleIdListData.ScheduleId> call(List<ScheduleDBModel> scheduleList) {
                        List<ScheduleIdListData.ScheduleId> scheduleIds = new ArrayList<>();
                        if (scheduleList != null && !scheduleList.isEmpty()) {
                            for (ScheduleDBModel schedule : scheduleList) {
                                // ScheduleId is an inner class, so an enclosing ScheduleIdListData
                                // instance has to be created for each one.
                                ScheduleIdListData.ScheduleId scheduleId = new ScheduleIdListData().new ScheduleId();
                                scheduleId.scheId = schedule.realmGet$scheId();
                                scheduleId.updateTimestamp = schedule.realmGet$updateTimestamp();
                                scheduleIds.add(scheduleId);
                            }
                        }
                        return scheduleIds;
                    }
                });
        Observable<List<ScheduleIdListData.ScheduleId>> scheduleListLTimes = ScheduleRepository.getInstance().queryScheduleIdListFromRemote(startTime, endTime);

        // zip pairs the local and remote lists, so the diff runs only once both have emitted. An
        // error from either source goes to the outer SyncDataSubscriber instead.
        Observable.zip(localScheduleListTimes, scheduleListLTimes,
                new Func2<List<ScheduleIdListData.ScheduleId>, List<ScheduleIdListData.ScheduleId>, Map<String, List<Long>>>() {
                    @Override
                    public Map<String, List<Long>> call(List<ScheduleIdListData.ScheduleId> localScheduleIds, List<ScheduleIdListData.ScheduleId> scheduleIds) {
                        LogUtil.i("同步日程列表 ===》 本地返回的时间戳：" + localScheduleIds);
                        LogUtil.i("同步日程列表 ===》 服务器回的时间戳：" + scheduleIds);
                        // When EqualsUtil.toJsonEquals reports both lists equal, null is returned
                        // and the filter below drops it, so nothing is deleted or fetched.
                        if (EqualsUtil.toJsonEquals(localScheduleIds, scheduleIds)) {
                            return null;
                        }

                        //最终返回值
                        Map<String, List<Long>> updateScheduleMap = new HashMap<>();

                        List<Long> updateScheduleIds = new ArrayList<>();       //需要更新的列表：服务器有，本地没有或时间戳不同
                        List<Long> deleteScheduleIds = new ArrayList<>();       //需要删除的列表：本地有，服务器没有

                        //把服务器端的scheduleId排序
                        if (scheduleIds == null) {
                            // A null server list is treated as empty, which turns every local
                            // schedule in the range into a deletion.
                            scheduleIds = new ArrayList<>();
                        }
                        if (EmptyUtil.isNotEmpty(scheduleIds)) {
                            // The list is sorted by scheId before the copy is taken, so the update
                            // ids come out in ascending scheId order.
                            Collections.sort(scheduleIds, new Comparator<ScheduleIdListData.ScheduleId>() {
                                @Override
                                public int compare(ScheduleIdListData.ScheduleId o1, ScheduleIdListData.ScheduleId o2) {
                                    return o1.scheId < o2.scheId ? -1 : (o1.scheId == o2.scheId ? 0 : 1);
                                }
                            });
                        }

                        //筛选出需要添加的数据
                        List<ScheduleIdListData.ScheduleId> copyOfScheduleId = new ArrayList<>(scheduleIds);

                        // For each local entry, the first server entry with the same scheId
                        // decides the outcome. Equal timestamps remove that entry from the copy as
                        // unchanged, differing timestamps leave it to be refetched, and no match
                        // marks the local id for deletion. Example: local 1@10, 2@20, 3@30 against
                        // server 1@10, 2@25, 4@40 leave the copy as [2, 4] for update and give [3]
                        // for deletion.
                        if (localScheduleIds != null && !localScheduleIds.isEmpty()) {
                            for (ScheduleIdListData.ScheduleId localScheduleId : localScheduleIds) {
                                boolean isDelete = true;
                                for (ScheduleIdListData.ScheduleId serverScheduleId : scheduleIds) {
                                    if (localScheduleId.scheId == serverScheduleId.scheId) {
                                        //不需要更新的情况
                                        if (localScheduleId.updateTimestamp == serverScheduleId.updateTimestamp) {
                                            copyOfScheduleId.remove(serverScheduleId);
                                        }
                                        isDelete = false;
                                        break;
                                    }
                                }
                                if (isDelete) {
                                    deleteScheduleIds.add(localScheduleId.scheId);
                                }
                            }
                        }

                        //需要更新的列表
                        if (!copyOfScheduleId.isEmpty()) {
                            // Whatever remains in the copy is either new on the server or changed
                            // there.
                            for (ScheduleIdListData.ScheduleId scheduleId : copyOfScheduleId) {
                                updateScheduleIds.add(scheduleId.scheId);
                            }
                        }

                        // The filter and the subscriber below read these two keys back, so the
                        // strings must stay in step.
                        updateScheduleMap.put("update", updateScheduleIds);
                        updateScheduleMap.put("deleteById", deleteScheduleIds);
                        return updateScheduleMap;
                    }
                })
                .filter(new Func1<Map<String, List<Long>>, Boolean>() {
                    @Override
                    public Boolean call(Map<String, List<Long>> map) {
                        // Only a non-null map with at least one non-empty list passes, so an
                        // unchanged range does no database or network work.
                        return map != null && (EmptyUtil.isNotEmpty(map.get("deleteById")) || EmptyUtil.isNotEmpty(map.get("update")));
                    }
                })
                .subscribe(new SyncDataSubscriber<Map<String, List<Long>>>() {
                    @Override
                    protected void _onNext(Map<String, List<Long>> map) {
                        final List<Long> deleteById = map.get("deleteById");
                        final List<Long> updateIds = map.get("update");
                        LogUtil.i("同步日程列表 ===》 需要删除的数据：" + deleteById);
                        LogUtil.i("同步日程列表 ===》 需要更新的数据：" + updateIds);

                        // Deletion runs first and its Boolean result is not inspected; the update
                        // step starts once it emits.
                        DatabaseFactory.
                                getScheduleDao().
                                deleteScheduleList(deleteById).
                                flatMap(new Func1<Boolean, Observable<Boolean>>() {
                                    @Override
                                    public Observable<Boolean> call(Boolean aBoolean) {
                                        // The update ids are split by CollectionUtil.getSubList
                                        // with 20, and each sub-list becomes its own
                                        // searchScheduleByIds request. With no updates, a single
                                        // true is emitted instead.
                                        if (EmptyUtil.isNotEmpty(updateIds)) {
                                            return Observable.from(CollectionUtil.getSubList(updateIds, 20))
                                                    .flatMap(new Func1<List<Long>, Observable<Boolean>>() {
                                                        @Override
                                                        public Observable<Boolean> call(List<Long> ids) {
                                                            // The ids are sent as a JSON array string, so ids 2
                                                            // and 4 become "[2,4]".
                                                            return mApiFactory.searchScheduleByIds(new JSONArray(ids).toString())
                                                                    .filter(new Func1<ScheduleListData, Boolean>() {
                                                                        @Override
                                                                        public Boolean call(ScheduleListData scheduleListData) {
                                                                            // A response without a schedules list is dropped, so
                                                                            // that batch stores nothing and emits nothing
                                                                            // downstream.
                                                                            return scheduleListData != null && scheduleListData.schedules != null;
                                                                        }
                                                                    })
                                                                    .map(new Func1<ScheduleListData, List<ScheduleDBModel>>() {
                                                                        @Override
                                                                        public List<ScheduleDBModel> call(ScheduleListData scheduleListData) {
                                                                            return new ScheduleMapper().convertToDBModelList(scheduleListData.schedules);
                                                                        }
                                                                    })
                                                                    .flatMap(new Func1<List<ScheduleDBModel>, Observable<Boolean>>() {
                                                                        @Override
                                                                        public Observable<Boolean> call(List<ScheduleDBModel> scheduleDBModels) {
                                                                            // Each stored batch yields its own Boolean, so the
                                                                            // final subscriber may run once per batch.
                                                                            return DatabaseFactory.getScheduleDao().insertOrUpdate(scheduleDBModels);
                                                                        }
                                                                    });
                                                        }
                                                    });
                                        }
                                        return Observable.just(true);
                                    }
                                })
                                .compose(RxSchedulers.<Boolean>io_main())
                                .subscribe(new SyncDataSubscriber<Boolean>() {
                                    @Override
                                    protected void _onNext(Boolean aBoolean) {
                                        LogUtil.i("同步日程列表成功 ===》 成功：" + aBoolean);
                                        //保存数据成功，发送请求更新页面事件
                                        RxBus.getInstance().post("event_refresh_schedule_detail", true);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // An error from the delete or from any batch ends the
                                        // chain, so later batch results are not delivered and no
                                        // refresh event follows.
                                        super.onError(e);
                                        LogUtil.i("同步日程列表 ===》 失败：" + e.getMessage());
                                    }
                                });
                    }
                });
    }
}
