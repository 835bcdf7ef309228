/*
 * Reads and writes ScheduleDBModel rows in Realm, with each operation wrapped as an RxJava 1
 * Observable that does nothing until subscribed and then runs on the io scheduler. Apart from the
 * empty-list case of deleteScheduleList, each method builds an OnSubscribeRealm. Its createRealm
 * takes a Realm from the DatabaseHelper singleton, and its get does the work with the Realm it is
 * handed. Every query hands back detached copies made with copyFromRealm, and list queries give
 * null instead of an empty list when Realm finds no rows at all. Single-row writes look the row up
 * by scheId, change it inside one transaction and emit whether a row was found.
 */
package com.garsavan.zuobiao.data.db.dao;

import rx.Observable;
import rx.schedulers.Schedulers;

import com.garsavan.cubeware.rx.OnSubscribeRealm;
import com.garsavan.zuobiao.data.db.BaseDao;
import com.garsavan.zuobiao.data.db.DatabaseHelper;
import com.garsavan.zuobiao.schedule.data.model.db.ScheduleDBModel;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

public class ScheduleDao extends BaseDao<ScheduleDBModel> {
    /**
     * 根据日程ID查询日程
     *
     * @param scheId 日程Id
     */
    public Observable<ScheduleDBModel> querySchedule(final long scheId) {
        // Observable.create defers the work, so nothing touches Realm until a subscriber arrives;
        // subscribeOn then moves that work onto the io scheduler.
        return Observable.create(new OnSubscribeRealm<ScheduleDBModel>() {
            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected ScheduleDBModel get(Realm realm) {
                // findFirst returns null when no row has this scheId, and that null is emitted as
                // the result instead of an error.
                ScheduleDBModel model = realm.where(ScheduleDBModel.class).equalTo("scheId", scheId).findFirst();
                ScheduleDBModel schedule = null;
                if (null != model) {
                    // copyFromRealm makes an unmanaged copy that stays readable after the Realm is
                    // closed and can be handed to other threads, which the managed object could
                    // not be.
                    schedule = realm.copyFromRealm(model);
                }
                return schedule;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 查询日程列表
     */
    public Observable<List<ScheduleDBModel>> queryScheduleList() {
      return Observable.create(new OnSubscribeRealm<List<ScheduleDBModel>>() {
          @Override
          protected Realm createRealm() {
              return DatabaseHelper.getInstance().getRealm();
          }

          @Override
          protected List<ScheduleDBModel> get(Realm realm) {
              // There is no filter and no sort, so rows come back in Realm's own order.
              RealmResults<ScheduleDBModel> dbModelRealmResults = realm.where(ScheduleDBModel.class).findAll();
                List<ScheduleDBModel> schedules = null;
                // An empty table yields null rather than an empty list, so subscribers have to
                // handle a null emission.
                if (dbModelRealmResults != null && !dbModelRealmResults.isEmpty()) {
                    schedules = realm.copyFromRealm(dbModelRealmResults);
                }
                return schedules;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 查询某天的日程列表
     *
     */
    public Observable<List<ScheduleDBModel>> queryScheduleDateList(final long startTime, final long endTime) {
        // Returns schedules that touch the window from startTime up to but not including endTime,
        // ordered by createTimestamp; every row is fetched and the window test is done in Java.
        return Observable.create(new OnSubscribeRealm<List<ScheduleDBModel>>() {
            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
      }

          @Override
          protected List<ScheduleDBModel> get(Realm realm) {
              RealmResults<ScheduleDBModel> dbModelRealmResults = realm
                  .where(ScheduleDBModel.class)
                  .findAllSorted("createTimestamp",
                      Sort.ASCENDING);
              List<ScheduleDBModel> schedules = null;
              // Null comes back only when the table is empty; if rows exist but none touches the
              // window, the result is an empty list.
              if (dbModelRealmResults != null && !dbModelRealmResults
                  .isEmpty()) {
                  List<ScheduleDBModel>
                      scheduleDBModelList = new ArrayList<>();
                  for (int i = 0; i < dbModelRealmResults
                      .size(); i++) {
                      ScheduleDBModel m = dbModelRealmResults
                          .get(i);
                      // An end of 0 marks an open-ended schedule, and it matches only when its
                      // start falls inside the window: with the window 100..200, a start of 150
                      // matches, while a start of 50 does not even though it never ends.
                      if (m.realmGet$endTimestamp() == 0) {
                          //当前时间 开始时间 结束时间  0 设置成了永久
                          if (m.realmGet$startTimestamp() >= startTime && m.realmGet$startTimestamp() < endTime) {
                              scheduleDBModelList.add(m);

                          }
                      } else {
                          //1.当前时间在任务的开始时间和结束时间范围内 2.最晚开始时间或者最晚提醒时间在当前时间范围内  3.当前时间包括任务的开始时间和结束时间
                          if ((m.realmGet$startTimestamp() >= startTime
                              && m.realmGet$startTimestamp() < endTime)
                              || (m.realmGet$endTimestamp() >= startTime
                              && m.realmGet$endTimestamp() < endTime)
                              || (startTime >= m.realmGet$startTimestamp()
                              && startTime <= m.realmGet$endTimestamp())
                              || (endTime > m.realmGet$startTimestamp()
                              && endTime <= m.realmGet$endTimestamp())) {
                              // Any overlap qualifies, and both ends of the schedule are
                              // inclusive. With the window 100..200: a schedule 50..150 matches on
                              // its end, 50..300 matches because it covers 100, and 200..300 does
                              // not, because the window excludes 200.
                              scheduleDBModelList.add(m);
                          }
                      }
                  }
                  // The kept objects are still managed Realm objects, so they are copied out here
                  // in the same way as the other queries' results.
                  schedules = realm.copyFromRealm(scheduleDBModelList);
              }
              return schedules;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 查询未完成的日程列表
     */
    public Observable<List<ScheduleDBModel>> queryScheduleDateList_No(final long startTime, final long endTime) {
        // Uses the same window test as queryScheduleDateList, but Realm first keeps only rows with
        // status 0 and sorts them by startTimestamp instead of createTimestamp.
        return Observable.create(new OnSubscribeRealm<List<ScheduleDBModel>>() {
            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected List<ScheduleDBModel> get(Realm realm) {
                RealmResults<ScheduleDBModel> dbModelRealmResults = realm
                    .where(ScheduleDBModel.class).equalTo("status", 0)
                    .findAllSorted("startTimestamp",
                        Sort.ASCENDING);
                List<ScheduleDBModel> schedules = null;
                // As in queryScheduleDateList, null means no row has status 0, while an empty list
                // means such rows exist but none touches the window.
                if (dbModelRealmResults != null && !dbModelRealmResults
                    .isEmpty()) {
                    List<ScheduleDBModel>
                        scheduleDBModelList = new ArrayList<>();
                    for (int i = 0; i < dbModelRealmResults
                        .size(); i++) {
                        ScheduleDBModel m = dbModelRealmResults
                            .get(i);
                        // The two methods share no code for this test, so changing an overlap rule
                        // here leaves queryScheduleDateList as it was.
                        if (m.realmGet$endTimestamp() == 0) {
                            //当前时间 开始时间 结束时间  0 设置成了永久
                            if (m.realmGet$startTimestamp() >= startTime && m.realmGet$startTimestamp() < endTime) {
                                scheduleDBModelList.add(m);

                            }
                        } else {
                            //1.当前时间在任务的开始时间和结束时间范围内 2.最晚开始时间或者最晚提醒时间在当前时间范围内  3.当前时间包括任务的开始时间和结束时间
                            if ((m.realmGet$startTimestamp() >= startTime
                                && m.realmGet$startTimestamp() < endTime)
                                || (m.realmGet$endTimestamp() >= startTime
                                && m.realmGet$endTimestamp() < endTime)
                                || (startTime >= m.realmGet$startTimestamp()
                                && startTime <= m.realmGet$endTimestamp())
                                || (endTime > m.realmGet$startTimestamp()
                                && endTime <= m.realmGet$endTimestamp())) {
                                scheduleDBModelList.add(m);
                            }
                        }
                    }
                    schedules = realm.copyFromRealm(scheduleDBModelList);
                }
                return schedules;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 按关键字查询日程列表
     */
    public Observable<List<ScheduleDBModel>> queryScheduleKeyList(final String key) {
        return Observable.create(new OnSubscribeRealm<List<ScheduleDBModel>>() {
            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
      }

          @Override
          protected List<ScheduleDBModel> get(Realm realm) {
              // Matches rows whose content contains key anywhere, ignoring case, and returns them
              // in Realm's own order.
              RealmResults<ScheduleDBModel> dbModelRealmResults = realm.where(ScheduleDBModel.class).contains("content", key,
                    Case.INSENSITIVE).findAll();
                List<ScheduleDBModel> schedules = null;
                if (dbModelRealmResults != null && !dbModelRealmResults.isEmpty()) {
                    schedules = realm.copyFromRealm(dbModelRealmResults);
                }
                return schedules;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 修改日程
     */
    public Observable<Boolean> updateSchedule(final long scheId, final String content, final long startTime, final long endTime, final String remindType) {
        return Observable.create(new OnSubscribeRealm<Boolean>() {
            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected Boolean get(Realm realm) {
                boolean flag = false;
                // The row is found before any transaction opens; when it is missing, no
                // transaction starts and false is emitted.
                ScheduleDBModel schedule = realm.where(ScheduleDBModel.class).equalTo("scheId", scheId).findFirst();
                if (null != schedule) {
                    // Realm rejects changes to a managed object outside a write transaction, so
                    // all four fields are set between begin and commit and are saved together.
                    realm.beginTransaction();
                    schedule.realmSet$content(content);
                    schedule.realmSet$startTimestamp(startTime);
                    schedule.realmSet$endTimestamp(endTime);
                    // remindType is stored exactly as given in the JSON field; nothing here parses
                    // or checks it.
                    schedule.realmSet$remindTypeJSon(remindType);
                    realm.commitTransaction();
                    flag = true;
                }
                return flag;
            }
        }).subscribeOn(Schedulers.io());
    }


    /**
     * 修改日程状态
     */
    public Observable<Boolean> updateScheduleStatus(final long scheId, final int status) {
        return Observable.create(new OnSubscribeRealm<Boolean>() {
            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected Boolean get(Realm realm) {
                boolean flag = false;
                ScheduleDBModel schedule = realm.where(ScheduleDBModel.class).equalTo("scheId", scheId).findFirst();
                if (null != schedule) {
                    realm.beginTransaction();
                    // Only status changes; content, times and remind settings keep their stored
                    // values.
                    schedule.realmSet$status(status);
                    realm.commitTransaction();
                    flag = true;
                }
                return flag;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 删除日程
     */
    public Observable<Boolean> deleteSchedule(final long scheId) {
        return Observable.create(new OnSubscribeRealm<Boolean>() {
            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
      }

          @Override
          protected Boolean get(Realm realm) {
              boolean flag = false;
                ScheduleDBModel schedule = realm.where(ScheduleDBModel.class).equalTo("scheId", scheId).findFirst();
                if (null != schedule) {
                    realm.beginTransaction();
                    // deleteFromRealm also has to run inside the transaction, and the object can
                    // no longer be used once it has been removed.
                    schedule.deleteFromRealm();
                    realm.commitTransaction();
                    flag = true;
                }
                return flag;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 删除多条日程
     */
    public Observable<Boolean> deleteScheduleList(final List<Long> scheduleIds) {
        // A null or empty id list emits true without touching the database, so callers see it as a
        // success.
        if (scheduleIds != null && !scheduleIds.isEmpty()) {
            return Observable.create(new OnSubscribeRealm<Boolean>() {
                @Override
                protected Realm createRealm() {
                    return DatabaseHelper.getInstance().getRealm();
                }

                @Override
                protected Boolean get(Realm realm) {
                    boolean flag = false;
                    // Realm's in() takes an array, hence the conversion from the list; ids with no
                    // row are ignored, and true is emitted when at least one row was deleted.
                    Long[] longScheduleIds = scheduleIds.toArray(new Long[]{});
                    RealmResults<ScheduleDBModel> dbModelRealmResults =
                        realm.where(ScheduleDBModel.class).in("scheId",
                            longScheduleIds).findAll();
                    if (null != dbModelRealmResults && !dbModelRealmResults.isEmpty()) {
                        realm.beginTransaction();
                        dbModelRealmResults.deleteAllFromRealm();
                        realm.commitTransaction();
                        flag = true;
                    }
                    return flag;
                }
            }).subscribeOn(Schedulers.io());
        } else {
            return Observable.just(true);
        }
    }

    /**
     * 查询按创建时间排序的日程列表
     */
    public Observable<List<ScheduleDBModel>> querySortScheduleList() {
      // Returns every schedule ordered by createTimestamp ascending, with the same null-on-empty
      // rule as queryScheduleList.
      return Observable.create(new OnSubscribeRealm<List<ScheduleDBModel>>() {
            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected List<ScheduleDBModel> get(Realm realm) {
                RealmResults<ScheduleDBModel> dbModelRealmResults = realm.where(ScheduleDBModel.class).findAllSorted(
                    "createTimestamp",Sort.ASCENDING);
                List<ScheduleDBModel> schedules = null;
                if (dbModelRealmResults != null && !dbModelRealmResults.isEmpty()) {
                    schedules = realm.copyFromRealm(dbModelRealmResults);
                }
                return schedules;
            }
        }).subscribeOn(Schedulers.io());
    }
}
