/*
 * Gives the home screens one entry point for weather, news, schedule and mail-flag data. Most
 * methods pass the call to ApiFactory, the schedule DAO from DatabaseFactory or
 * MailMessageRepository, and the mapping methods turn a null source item into a null view model
 * rather than failing. Remote schedule ranges are fetched by recursive paging: each non-null page
 * is emitted and then, through concatMap, followed by the request for the next time window or
 * cursor, and the pages are folded into one list. Schedule lists are read local-first, and the
 * remote result is written back into the local database. The single shared instance keeps one
 * ApiFactory for all calls.
 */
package com.garsavan.zuobiao.ui.home.homerepository;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Action2;
import rx.functions.Func0;
import rx.functions.Func1;

import com.garsavan.zuobiao.aggregated.data.model.mapper.NewsMapper;
import com.garsavan.zuobiao.aggregated.data.model.mapper.WeatherMapper;
import com.garsavan.zuobiao.aggregated.data.model.reponse.NewsData;
import com.garsavan.zuobiao.aggregated.data.model.reponse.NewsListData;
import com.garsavan.zuobiao.aggregated.data.model.reponse.WeatherData;
import com.garsavan.zuobiao.aggregated.data.model.viewmodel.NewsListViewModel;
import com.garsavan.zuobiao.aggregated.data.model.viewmodel.NewsViewModel;
import com.garsavan.zuobiao.aggregated.data.model.viewmodel.WeatherViewModel;
import com.garsavan.zuobiao.data.api.ApiFactory;
import com.garsavan.zuobiao.data.db.DatabaseFactory;
import com.garsavan.zuobiao.mail.data.repository.MailMessageRepository;
import com.garsavan.zuobiao.mail.service.Account;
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
import java.util.Set;

public class HomeRepository {

    /**
     * Volatile so that a thread passing getInstance's unlocked first check sees a fully
     * constructed instance once another thread has published it.
     */
    private static volatile HomeRepository mInstance = null;

    /**
     * Created once with the singleton, so every caller of getInstance shares this ApiFactory for
     * all remote calls.
     */
    private ApiFactory mApiFactory = new ApiFactory();

    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private HomeRepository() {

    }

    public static HomeRepository getInstance() {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // check repeated inside the lock stops two threads that both saw null from each creating
        // one.
        if (mInstance == null) {
            synchronized (HomeRepository.class) {
                if (mInstance == null) {
                    mInstance = new HomeRepository();
                }
            }
        }
        return mInstance;
    }

    /**
     * 获取天气预报
     *
     * @param province 省
     * @param city     市
     * @param county   区
     * @return
     */
    public Observable<WeatherViewModel> queryWeather(String province, String city, String county) {
        return mApiFactory.queryWeather(province, city, county)
                .map(new Func1<WeatherData, WeatherViewModel>() {
                    @Override
                    public WeatherViewModel call(WeatherData weatherData) {
                        // A null response becomes a null view model instead of an exception; a new
                        // WeatherMapper is created for each item.
                        return weatherData != null ? new WeatherMapper().convertToViewModel(weatherData) : null;
                    }
                });
    }

    /**
     * 查询新闻列表
     *
     * @return
     */
    public Observable<NewsListViewModel> queryNewsList(long fromNewsId, int limit) {
        // fromNewsId and limit go to the server unchanged; no paging is done here, so each call
        // yields whatever single batch the server returns.
        return mApiFactory.queryNewsList(fromNewsId, limit)
                .map(new Func1<NewsListData, NewsListViewModel>() {
                    @Override
                    public NewsListViewModel call(NewsListData newsListData) {
                        return newsListData != null ? new NewsMapper().convertToViewModel(newsListData) : null;
                    }
                });
    }

    //==============================================================================================
    //  新闻     ===========================================================================================
    //==============================================================================================

    public Observable<NewsViewModel> queryNewsDetail(long newId) {
        return mApiFactory.queryNewsDetail(newId)
                .map(new Func1<NewsData, NewsViewModel>() {
                    @Override
                    public NewsViewModel call(NewsData newsData) {
                        // Uses NewsMapper's convertTViewModel for one NewsData, whereas
                        // queryNewsList uses convertToViewModel on a whole NewsListData.
                        return newsData != null ? new NewsMapper().convertTViewModel(newsData) : null;
                    }
                });
    }

    //==============================================================================================
    //  日程任务     ===========================================================================================
    //==============================================================================================

    /**
     * 插入或更新日程
     *
     * @param scheduleDBModel
     * @return
     */
    public Observable<Boolean> insertOrUpdate(ScheduleDBModel scheduleDBModel) {
        // Returns the DAO's Observable unchanged, so the Boolean result and any error come
        // straight from the DAO.
        return DatabaseFactory.getScheduleDao().insertOrUpdate(scheduleDBModel);
    }

    /**
     * 更新日程的状态
     *
     * @param scheduleId
     * @param scheduleStatus
     * @return
     */
    public Observable<Boolean> updateScheduleStatusFromLocal(long scheduleId, int scheduleStatus) {
        // Changes only the local row; the server's copy is changed through scheduleMark instead.
        return DatabaseFactory.getScheduleDao().updateScheduleStatus(scheduleId, scheduleStatus);
    }

    /**
     * 查询本地日程
     *
     * @param scheduleId
     * @return
     */
    public Observable<ScheduleViewModel> queryScheduleFromLocal(long scheduleId) {
        // A missing row maps to null here, unlike the list queries, so subscribers must check for
        // null.
        return DatabaseFactory.getScheduleDao().querySchedule(scheduleId).map(new Func1<ScheduleDBModel, ScheduleViewModel>() {
            @Override
            public ScheduleViewModel call(ScheduleDBModel scheduleDBModel) {
                return scheduleDBModel != null ? new ScheduleMapper().convertToViewModel(scheduleDBModel) : null;
            }
        });
    }

    /**
     * 更新日程
     *
     * @param scheduleId
     * @param scheTitle
     * @param startTime
     * @param endTime
     * @param scheContent
     * @return
     */
    public Observable<ScheduleData> updateSchedule(long scheduleId, String scheTitle,
                                            long startTime, long endTime, String scheContent) {
        // Calls only the server; no local row is changed here, and deleteSchedule below likewise
        // leaves the local row in place.
        return mApiFactory.updateSchedule(scheduleId, scheTitle, startTime, endTime, scheContent);
    }

    /**
     * 删除日程
     *
     * @param scheduleId
     * @return
     */
    public Observable<ScheduleData> deleteSchedule(long scheduleId) {
        return mApiFactory.deleteSchedule(scheduleId);
    }

    /**
     * 日程详情
     *
     * @param scheduleId
     * @return
     */
    public Observable<ScheduleData> scheduleDetails(long scheduleId) {
        return mApiFactory.scheduleDetails(scheduleId, "");
    }

    /**
     * 日程标记
     *
     * @param scheduleId
     * @param status
     * @return
     */
    public Observable<ScheduleData> scheduleMark(long scheduleId, int status) {
        return mApiFactory.scheduleMark(scheduleId, status);
    }

    /**
     * 分批查询日程id列表
     *
     * @param startTime
     * @param endTime
     * @return
     */
    public Observable<List<ScheduleIdListData.ScheduleId>> queryScheduleIdListFromRemote(long startTime, long endTime) {
        // Runs the windowed walk of pageQueryScheduleIdList and folds every page's ids into one
        // list, which is emitted once, after the last window completes.
        return pageQueryScheduleIdList(startTime, endTime)
                .collect(new Func0<List<ScheduleIdListData.ScheduleId>>() {
                    @Override
                    public List<ScheduleIdListData.ScheduleId> call() {
                        return new ArrayList<ScheduleIdListData.ScheduleId>();
                    }
                }, new Action2<List<ScheduleIdListData.ScheduleId>, ScheduleIdListData>() {
                    @Override
                    public void call(List<ScheduleIdListData.ScheduleId> list, ScheduleIdListData scheduleIDListData) {
                        // A page whose list is null still counts as a page and lets the walk go
                        // on; it just adds no ids.
                        if (scheduleIDListData.list != null) {
                            list.addAll(scheduleIDListData.list);
                        }
                        //去重
                        Set<ScheduleIdListData.ScheduleId> set = new HashSet<>(list);
                        // Deduplication is redone over the whole accumulated list after every page
                        // and uses ScheduleId's equals and hashCode. Because the list is rebuilt
                        // from a HashSet, its order is the set's iteration order, not the order in
                        // which the pages arrived.
                        list.clear();
                        list.addAll(set);
                    }
                }).onErrorReturn(new Func1<Throwable, List<ScheduleIdListData.ScheduleId>>() {
                    @Override
                    public List<ScheduleIdListData.ScheduleId> call(Throwable throwable) {
                        // An error in any window discards the ids gathered so far and emits one
                        // null instead. A walk that ends normally always emits a non-null list,
                        // which may be empty.
                        return null;
                    }
                });//出错时返回 null
    }

    /**
     * 查询日程id列表
     *
     * @param startTime
     * @param endTime
     * @return
     */
    public Observable<ScheduleIdListData> pageQueryScheduleIdList(final long startTime, final long endTime) {
        // Each call covers one window, from startTime up to the timestamp that
        // CalendarUtils.updateTimestamp(startTime, 0, 2, 0) produces.
        long nextTime = CalendarUtils.updateTimestamp(startTime, 0, 2, 0);
        //避免最后一个月超出范围
        if (nextTime >= endTime) {
            // Clamping makes the last window end exactly at endTime, and that equality is also
            // what stops the recursion below. Example: if the step would land past endTime, the
            // request is for startTime to endTime and no further call follows.
            nextTime = endTime;
        }
        // Copied into a final local so that the anonymous concatMap function below can capture it.
        final long finalNextTime = nextTime;
        // A null page is dropped by the filter, so concatMap never runs for it and no later window
        // is requested; the walk ends there and completes normally.
        return mApiFactory.scheduleIdList(startTime, nextTime).filter(new Func1<ScheduleIdListData, Boolean>() {
            // Only non-null pages pass this check; a page with a null list still continues the walk.
            @Override
            public Boolean call(ScheduleIdListData scheduleIdListData) {
                return scheduleIdListData != null;
            }
        }).concatMap(new Func1<ScheduleIdListData, Observable<? extends ScheduleIdListData>>() {
            @Override
            public Observable<? extends ScheduleIdListData> call(ScheduleIdListData scheduleIdListData) {
                Observable<? extends ScheduleIdListData> second;
                // This window already reaches endTime, so its page is the last one and is emitted
                // alone.
                if (finalNextTime >= endTime) {
                    second = Observable.just(scheduleIdListData);
                } else {
                    // Recomputes the same step from the original startTime, so it equals
                    // finalNextTime and the next window starts exactly where this one ends.
                    // concatWith subscribes to that next window only after this page has been
                    // emitted.
                    final long startTime1 = CalendarUtils.updateTimestamp(startTime, 0, 2, 0);
                    second = Observable.just(scheduleIdListData).concatWith(pageQueryScheduleIdList(startTime1, endTime));
                }
                return second;
            }
        });
    }

    /**
     * 获取有日程的时间列表
     *
     * @param startTime
     * @param endTime
     * @return
     */
    public Observable<ScheduleTimeListData> scheduleTimeList(long startTime, long endTime) {
        return mApiFactory.scheduleTimeList(startTime, endTime);
    }

    /**
     * 从本地查询日程日期列表
     *
     * @param startTime
     * @param endTime
     * @return
     */
    public Observable<List<ScheduleViewModel>> queryDateScheduleListFromLocal(final long startTime, final long endTime) {
        return DatabaseFactory.getScheduleDao().queryScheduleDateList_No(startTime, endTime).doOnNext(new Action1<List<ScheduleDBModel>>() {
            // Every list the local query emits, whether empty or not, also starts
            // SyncScheduleDataTask for the same range with the "schedule_message" key and the flag
            // set to true. The list passed downstream is the one already read before the sync
            // starts.
            @Override
            public void call(List<ScheduleDBModel> scheduleDBModels) {
                //同步数据
                SyncScheduleDataTask.getInstance().start("schedule_message", startTime, endTime, true);

            }
        }).map(new Func1<List<ScheduleDBModel>, List<ScheduleViewModel>>() {
            @Override
            public List<ScheduleViewModel> call(List<ScheduleDBModel> dbModels) {
                // Null or empty rows become an empty list and never null, unlike
                // queryScheduleListFromLocal, which yields null in that case.
                return dbModels != null && !dbModels.isEmpty() ? new ScheduleMapper().convertToViewModelList(dbModels) : new ArrayList<ScheduleViewModel>();
            }
        });
    }

    /**
     * 查询日程列表
     *
     * @param startTime
     * @param endTime
     * @return
     */
    public Observable<List<ScheduleViewModel>> queryScheduleList(long startTime, long endTime) {
        // Only a non-null, non-empty list passes this check. queryScheduleListFromLocal yields
        // null when no stored schedule touches the range, so that result never passes.
        return Observable.concat(queryScheduleListFromLocal(startTime, endTime), queryScheduleListFromRemote(startTime, endTime))
                .takeFirst(new Func1<List<ScheduleViewModel>, Boolean>() {
                    // concat subscribes to the remote query only if the local one completes
                    // without passing this check. Once a list passes, takeFirst emits it and
                    // unsubscribes, so a filled local cache means no network call. If neither
                    // source passes, the result completes without emitting anything.
                    @Override
                    public Boolean call(List<ScheduleViewModel> scheduleViewModels) {
                        return scheduleViewModels != null && !scheduleViewModels.isEmpty();
                    }
                });
    }

    /**
     * 从本地查询日程列表
     *
     * @param startTime
     * @param endTime
     * @return
     */
    public Observable<List<ScheduleViewModel>> queryScheduleListFromLocal(long startTime, long endTime) {
        // The stored schedules that touch the range, as the remote query gives that range's.
        return DatabaseFactory.getScheduleDao().queryScheduleDateList(startTime, endTime).map(new Func1<List<ScheduleDBModel>, List<ScheduleViewModel>>() {
            @Override
            public List<ScheduleViewModel> call(List<ScheduleDBModel> dbModels) {
                List<ScheduleViewModel> viewModelList = null;
                if (dbModels != null && !dbModels.isEmpty()) {
                    viewModelList = new ScheduleMapper().convertToViewModelList(dbModels);
                }
                return viewModelList;
            }
        });
    }

    /**
     * 从远程查询日程列表
     *
     * @param startTime
     * @param endTime
     * @return
     */
    public Observable<List<ScheduleViewModel>> queryScheduleListFromRemote(long startTime, long endTime) {
        // The first request sends cursor 0; each later request uses the nextScheId of the page
        // before it.
        final long nextSchId = 0;
        return pageQueryScheduleListFromRemote(startTime, endTime, nextSchId)
                .collect(new Func0<List<ScheduleViewModel>>() {
                    @Override
                    public List<ScheduleViewModel> call() {
                        return new ArrayList<ScheduleViewModel>();
                    }
                }, new Action2<List<ScheduleViewModel>, ScheduleListData>() {
                    @Override
                    public void call(List<ScheduleViewModel> list, ScheduleListData scheduleData) {
                        // Each page's schedules are appended in page order, and the combined list
                        // is emitted once, after the last page.
                        list.addAll(scheduleData.schedules);
                    }
                }).doOnNext(new Action1<List<ScheduleViewModel>>() {
                    @Override
                    public void call(List<ScheduleViewModel> scheduleViewModels) {
                        // Runs once, on the combined list. A non-empty result is converted to DB
                        // models and written to the local schedule table. The write is subscribed
                        // to here with no handlers, and its result is not passed on; the same list
                        // continues downstream unchanged.
                        if (scheduleViewModels != null && !scheduleViewModels.isEmpty()) {
                            List<ScheduleDBModel> scheduleDBModels = new ScheduleMapper().convertToDBModelList(scheduleViewModels);
                            //存入本地数据库
                            DatabaseFactory.getScheduleDao().insertOrUpdate(scheduleDBModels).subscribe();
                        }
                    }
                });
    }

    /**
     * 分页查询远程日程列表
     *
     * @param startTime
     * @param endTime
     * @param nextSchId
     * @return
     */
    private Observable<ScheduleListData> pageQueryScheduleListFromRemote(final long startTime, final long endTime, long nextSchId) {
        // The page size is fixed at 50 and lastSchId at 0 for every request; only the nextSchId
        // cursor changes between pages.
        int limit = 50;
        long lastSchId = 0;
        return mApiFactory.searchScheduleByTime(startTime, endTime, limit, nextSchId, lastSchId)
                .filter(new Func1<ScheduleListData, Boolean>() {
                    @Override
                    public Boolean call(ScheduleListData scheduleData) {
                        // As in pageQueryScheduleIdList, a null page ends the walk, because
                        // concatMap never sees it.
                        return scheduleData != null;
                    }
                })
                .concatMap(new Func1<ScheduleListData, Observable<? extends ScheduleListData>>() {
                    @Override
                    public Observable<? extends ScheduleListData> call(ScheduleListData scheduleData) {
                        Observable<? extends ScheduleListData> second;
                        long nextSchId = scheduleData.nextScheId;
                        // The server's nextScheId drives the recursion: 0 marks the last page, and
                        // any other value is sent as the cursor for the next request. Example:
                        // pages that return nextScheId 120 and then 0 produce two requests, the
                        // second with nextSchId 120, and both pages are emitted in order.
                        if (nextSchId == 0) {
                            second = Observable.just(scheduleData);
                        } else {
                            second = Observable.just(scheduleData).concatWith(pageQueryScheduleListFromRemote(startTime, endTime, nextSchId));
                        }
                        return second;
                    }
                });
    }

    /**
     * 根据时间范围，返回在范围之间的日程的基本信息列表
     *
     * @param startTime
     * @param endTime
     * @param limit
     * @param nextSchId
     * @param lastSchId
     * @return
     */
    public Observable<ScheduleListData> searchScheduleByTime(long startTime, long endTime, int limit,
                                                      long nextSchId, long lastSchId) {
        // Single-page access to the same endpoint, with the caller choosing the limit and the
        // cursors; nothing is stored locally.
        return mApiFactory.searchScheduleByTime(startTime, endTime, limit, nextSchId, lastSchId);
    }

    /**
     * 根据ids查询日程基本信息列表
     *
     * @param scheduleIds
     * @return
     */
    public Observable<ScheduleListData> searchScheduleByIds(String scheduleIds) {
        return mApiFactory.searchScheduleByIds(scheduleIds);
    }

    /**
     * 日程数量列表
     *
     * @param startTime
     * @param endTime
     * @return
     */
    public Observable<ScheduleCountListData> scheduleCountList(long startTime, long endTime) {
        return mApiFactory.scheduleCountList(startTime, endTime);
    }

    //==============================================================================================
    //  邮件     ===========================================================================================
    //==============================================================================================

    /**
     * 设置邮件标志位已读
     *
     * @param account
     * @param folderName
     * @param uid
     * @return
     */
    public Observable<Boolean> setMailSeen(Account account, String folderName, long uid, String fromAddress, boolean seen) {
        // Delegates to the shared MailMessageRepository instance; nothing is mapped or caught
        // here.
        return MailMessageRepository.getInstance().setMailSeen(account, folderName, uid, fromAddress, seen);
    }
}
