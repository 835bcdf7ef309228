/*
 * Reads, pins and deletes secret sessions stored as CubeRecentSecretSession rows in Realm, each
 * operation wrapped in an OnSubscribeRealm Observable using a Realm from CubeDatabaseHelper and
 * subscribed on Schedulers.io(). Queries look sessions up by sessionId and emit detached copies or
 * plain values. updateSecretIsTop composes queryBySessionId with insertOrUpdate on the DAO
 * returned by CubeDatabaseFactory, so reading, changing the pinned flag and writing back happen in
 * that order as one chain.
 */
package com.garsavan.cubeware.data.db.dao;

import rx.functions.Func1;
import rx.Observable;
import rx.schedulers.Schedulers;

import com.garsavan.cubeware.data.db.CubeBaseDao;
import com.garsavan.cubeware.data.db.CubeDatabaseFactory;
import com.garsavan.cubeware.data.db.CubeDatabaseHelper;
import com.garsavan.cubeware.data.model.CubeRecentSecretSession;
import com.garsavan.cubeware.rx.OnSubscribeRealm;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

public class CubeRecentSecretSessionDao extends CubeBaseDao<CubeRecentSecretSession> {

    /**
     * 获取所有保密会话列表
     * in Background Thread
     */
    public Observable<List<CubeRecentSecretSession>> queryAll() {
        // Sorted pinned first, then by newest timestamp: sessions (pinned, 5), (unpinned, 9),
        // (pinned, 7) come out as (pinned, 7), (pinned, 5), (unpinned, 9), because descending
        // order puts true before false.
        return Observable.create(new OnSubscribeRealm<List<CubeRecentSecretSession>>() {
            @Override
            protected Realm createRealm() {
                return CubeDatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected List<CubeRecentSecretSession> get(Realm realm) {
                RealmResults<CubeRecentSecretSession> results = realm.where(CubeRecentSecretSession.class)
                        .findAllSorted(new String[]{"isTop", "timestamp"},
                                new Sort[]{Sort.DESCENDING, Sort.DESCENDING});
                List<CubeRecentSecretSession> RecentSessionBeans = new ArrayList<>();
                // Null or empty results return the empty list before any copy is made.
                if(results==null||results.isEmpty()){
                    return RecentSessionBeans;
                }
                RecentSessionBeans = realm.copyFromRealm(results);
                return RecentSessionBeans;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 根据sessionId获取会话信息
     *
     * @param sessionId 会话Id
     * @return 查不到时返回null
     */
    public Observable<CubeRecentSecretSession> queryBySessionId(final String sessionId) {
        return Observable.create(new OnSubscribeRealm<CubeRecentSecretSession>() {
            @Override
            protected Realm createRealm() {
                return CubeDatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected CubeRecentSecretSession get(Realm realm) {
                CubeRecentSecretSession RecentSessionBean = realm.where(CubeRecentSecretSession.class)
                        .equalTo("sessionId", sessionId)
                        .findFirst();
                // Emits a detached copy, or null when no session has this sessionId.
                return RecentSessionBean != null ? realm.copyFromRealm(RecentSessionBean) : null;

            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Emits true only when a session with this id exists and is pinned; a missing session gives
     * false, the same as an unpinned one. Only a boolean leaves get, so the managed row is read
     * without copying.
     */
    public Observable<Boolean> queryIsTop(final String sessionId) {
        return Observable.create(new OnSubscribeRealm<Boolean>() {
            @Override
            protected Realm createRealm() {
                return CubeDatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected Boolean get(Realm realm) {
                CubeRecentSecretSession recentSessionBean = realm.where(CubeRecentSecretSession.class)
                        .equalTo("sessionId", sessionId)
                        .findFirst();
                return recentSessionBean != null && recentSessionBean.isTop();
            }
        }).subscribeOn(Schedulers.io());
    }

    public Observable<CubeRecentSecretSession> updateSecretIsTop(final String cubeId, final boolean isTop) {
        // A null lookup result is dropped by filter, so when the session does not exist the
        // returned Observable completes without emitting. The parameter named cubeId is matched
        // against sessionId.
        return queryBySessionId(cubeId).filter(new Func1<CubeRecentSecretSession, Boolean>() {
            @Override
            public Boolean call(CubeRecentSecretSession contactBean) {
                return contactBean != null;
            }
        }).flatMap(new Func1<CubeRecentSecretSession, Observable<CubeRecentSecretSession>>() {
            @Override
            public Observable<CubeRecentSecretSession> call(CubeRecentSecretSession contactBean) {
                // Setting the flag on the detached copy changes nothing in Realm until
                // insertOrUpdate writes it back; the chain emits whatever that Observable emits.
                contactBean.setTop(isTop);
                return CubeDatabaseFactory.getCubeRecentSecretSessionDao().insertOrUpdate(contactBean);
            }
        });
    }

    /**
     * Deletes the secret session with this sessionId. When none exists it emits false and never
     * calls realm.beginTransaction().
     */
    public Observable<Boolean> deleteMessage(final String sessionId) {
        return Observable.create(new OnSubscribeRealm<Boolean>() {
            @Override
            protected Realm createRealm() {
                return  CubeDatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected Boolean get(Realm realm) {
                CubeRecentSecretSession result = realm.where(CubeRecentSecretSession.class)
                        .equalTo("sessionId", sessionId)
                        .findFirst();
                if(result!=null) {
                    realm.beginTransaction();
                    result.deleteFromRealm();
                    realm.commitTransaction();
                    return true;
                }
                return false;
            }
        }).subscribeOn(Schedulers.io());
    }
}
