/*
 * Reads, pins and deletes recent sessions stored as CubeRecentSession rows in Realm, each
 * operation an OnSubscribeRealm Observable using a Realm from CubeDatabaseHelper. queryAll and
 * queryBySessionId run on the recent-session looper from RxSchedulers and reset it on error; the
 * other methods run on Schedulers.io(). The list form of updateIsTop unpins every pinned session
 * and then applies the flag to the given ids in one transaction, creating rows for ids that have
 * none except the current user's cubeId from SpUtil. The single form reads a session, changes the
 * copy and writes it back through insertOrUpdate.
 */
package com.garsavan.cubeware.data.db.dao;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.Observable;
import rx.schedulers.Schedulers;

import com.garsavan.cubeware.data.db.CubeBaseDao;
import com.garsavan.cubeware.data.db.CubeDatabaseFactory;
import com.garsavan.cubeware.data.db.CubeDatabaseHelper;
import com.garsavan.cubeware.data.model.CubeRecentSession;
import com.garsavan.cubeware.rx.OnSubscribeRealm;
import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.SpUtil;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

public class CubeRecentSessionDao extends CubeBaseDao<CubeRecentSession> {
    /**
     * Log tag taken from the simple class name.
     */
    private static final String TAG = CubeRecentSessionDao.class.getSimpleName();

    /**
     * 获取所有会话列表
     * in Background Thread
     */
    public Observable<List<CubeRecentSession>> queryAll() {
        return Observable.create(new OnSubscribeRealm<List<CubeRecentSession>>() {
            @Override
            protected Realm createRealm() {
                return CubeDatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected List<CubeRecentSession> get(Realm realm) {
                // Pinned sessions come first, then newest timestamp within each group, as in the
                // secret-session queryAll: (pinned, 5), (unpinned, 9), (pinned, 7) gives (pinned,
                // 7), (pinned, 5), (unpinned, 9).
                RealmResults<CubeRecentSession> results = realm.where(CubeRecentSession.class)
                        .findAllSorted(new String[]{"isTop", "timestamp"}, new Sort[]{Sort.DESCENDING,  Sort.DESCENDING});
                List<CubeRecentSession> cubeRecentSessions = new ArrayList<>();
                if(results==null||results.isEmpty()){
                    return cubeRecentSessions;
                }
                cubeRecentSessions = realm.copyFromRealm(results);
                return cubeRecentSessions;
            }
        }).subscribeOn(RxSchedulers.getInstance().getRecentsessionLooper())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Resets the recent-session looper on any failure before the error is
                        // passed on to the subscriber.
                        RxSchedulers.getInstance().resetRecentsessionLooper();
                    }
                });
    }

    /**
     * 根据sessionId获取会话信息
     *
     * @param sessionId 会话Id
     * @return 查不到时返回null
     */
    public Observable<CubeRecentSession> queryBySessionId(final String sessionId) {
        return Observable.create(new OnSubscribeRealm<CubeRecentSession>() {
            @Override
            protected Realm createRealm() {
                return CubeDatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected CubeRecentSession get(Realm realm) {
                CubeRecentSession recentSession = realm.where(CubeRecentSession.class)
                        .equalTo("sessionId", sessionId)
                        .findFirst();
                // Emits a detached copy, or null when no session has this id.
                return recentSession != null ? realm.copyFromRealm(recentSession) : null;
            }
        }).subscribeOn(RxSchedulers.getInstance().getRecentsessionLooper())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        RxSchedulers.getInstance().resetRecentsessionLooper();
                    }
                });
    }

    //置顶sessionIds对应的会话，并且取消置顶所有已置顶的会话
    //sessionIds不能为空，否则会变成全部取消置顶
    public Observable<List<CubeRecentSession>> updateIsTop(final List<String> sessionIds, final boolean isTop) {
        // Computed once when the Observable is built: a null or empty list gives null, and get
        // then only unpins. For example, passing an empty list with isTop true leaves no session
        // pinned.
        final String[] cubeIds = sessionIds != null && sessionIds.size() > 0 ? sessionIds.toArray(new String[sessionIds.size()]) : null;
        return Observable.create(new OnSubscribeRealm<List<CubeRecentSession>>() {
            @Override
            protected Realm createRealm() {
                return CubeDatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected List<CubeRecentSession> get(Realm realm) {
                // The transaction must be open before setTop is called, because the queried rows
                // are managed and are modified in place.
                realm.beginTransaction();
                //查询所有已置顶的会话
                RealmResults<CubeRecentSession> result = realm.where(CubeRecentSession.class)
                        .equalTo("isTop", true)
                        .findAll();
               // Copies are taken after setTop(false), so each entry shows the session already
               // unpinned.
               List<CubeRecentSession> unpinnedList = new ArrayList<>();
               if(result!=null&&result.size()>0){
                    //找到上次置顶的，取消置顶
                    for (CubeRecentSession recentSession:result) {
                        recentSession.setTop(false);
                        unpinnedList.add(realm.copyFromRealm(recentSession));
                    }
               }
                // With no target ids the transaction is committed after unpinning, and the
                // unpinned copies are emitted instead of the target sessions.
                if(cubeIds == null || cubeIds.length == 0){
                    realm.commitTransaction();
                    return unpinnedList;
                }
               RealmResults<CubeRecentSession> newResult = realm.where(CubeRecentSession.class).in("sessionId", cubeIds).findAll();
                List<CubeRecentSession> returnResult = new ArrayList<>();
               if (newResult!=null){
                   // Starts with every requested id; each id that matched a stored session is
                   // removed, leaving only ids with no row. For example, requesting a, b and c
                   // with only a and c stored leaves b.
                   List<String> removeList = new ArrayList<>();
                   removeList.addAll(sessionIds);
                   //找到新的置顶，将置顶属性添加到返回集合中
                   for (CubeRecentSession recentSession:newResult) {
                       recentSession.setTop(isTop);
                       removeList.remove(recentSession.getSessionId());
                   }
                   for (String sessionId:removeList) {
                       // The current user's own cubeId never gets a new session row, and
                       // SpUtil.getCubeUser() returning null skips this check.
                       if(null != SpUtil.getCubeUser() && sessionId.equals(SpUtil.getCubeUser().getCubeId())){
                           continue;
                       }
                       CubeRecentSession recentSession = new CubeRecentSession();
                       recentSession.setSessionId(sessionId);
                       recentSession.setTop(isTop);
                       // Rows for ids without a session are written through
                       // insertOrUpdate(...).subscribe() inside this get(). They are not in the returned
                       // list, which holds only sessions that were already stored.
                       insertOrUpdate(recentSession).subscribe();
                   }
                   // Copies are taken after setTop(isTop), so the returned sessions carry the new
                   // flag.
                   returnResult = realm.copyFromRealm(newResult);
               }
                realm.commitTransaction();
                return returnResult;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Emits true only when the session exists and is pinned; a missing session gives false.
     */
    public Observable<Boolean> queryIsTop(final String sessionId) {
        return Observable.create(new OnSubscribeRealm<Boolean>() {
            @Override
            protected Realm createRealm() {
                return CubeDatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected Boolean get(Realm realm) {
                CubeRecentSession recentSessionBean = realm.where(CubeRecentSession.class)
                        .equalTo("sessionId", sessionId)
                        .findFirst();
                return recentSessionBean != null && recentSessionBean.isTop();
            }
        }).subscribeOn(Schedulers.io());
    }

    public Observable<CubeRecentSession> updateIsTop(final String cubeId, final boolean isTop) {
        // A missing session is filtered out, so nothing is emitted in that case. The parameter
        // named cubeId is matched against sessionId.
        return queryBySessionId(cubeId).filter(new Func1<CubeRecentSession, Boolean>() {
            @Override
            public Boolean call(CubeRecentSession contactBean) {
                return contactBean != null;
            }
        }).flatMap(new Func1<CubeRecentSession, Observable<CubeRecentSession>>() {
            @Override
            public Observable<CubeRecentSession> call(CubeRecentSession contactBean) {
                // The flag is set on the detached copy and only reaches Realm through
                // insertOrUpdate on the DAO from CubeDatabaseFactory.
                contactBean.setTop(isTop);
                return CubeDatabaseFactory.getCubeRecentSessionDao().insertOrUpdate(contactBean);
            }
        });
    }

    public Observable<Boolean> deleteMessage(final String sessionId) {
        return Observable.create(new OnSubscribeRealm<Boolean>() {
            @Override
            protected Realm createRealm() {
                return  CubeDatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected Boolean get(Realm realm) {
                // Unlike the secret-session deleteMessage, the transaction opens before the
                // lookup, and the method emits true even when no session matched.
                realm.beginTransaction();
                LogUtil.i(TAG,"deleteMessage==>sessionId="+sessionId);
                CubeRecentSession result = realm.where(CubeRecentSession.class)
                        .equalTo("sessionId", sessionId)
                        .findFirst();
                if(result!=null) {
                    LogUtil.i(TAG,"deleteMessage==>deleteFromRealm  sessionId="+sessionId);
                    result.deleteFromRealm();
                }
                realm.commitTransaction();
                return true;
            }
        }).subscribeOn(Schedulers.io());
    }

}
