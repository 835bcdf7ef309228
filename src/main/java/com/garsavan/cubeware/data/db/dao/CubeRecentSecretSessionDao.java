package com.garsavan.cubeware.data.db.dao;

import c.c.g;
import c.e_2;
import c.h.a_2;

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
    public e_2<List<CubeRecentSecretSession>> queryAll() {
        return e_2.a(new OnSubscribeRealm<List<CubeRecentSecretSession>>() {
            @Override
            protected Realm createRealm() {
                return CubeDatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected List<CubeRecentSecretSession> get(Realm realm) {
                // Two-key sort puts pinned sessions first, then newest timestamp first within each
                // group. For example, (top,5), (not top,9), (top,7) come out as (top,7), (top,5),
                // (not top,9).
                RealmResults<CubeRecentSecretSession> results = realm.where(CubeRecentSecretSession.class)
                        .findAllSorted(new String[]{"isTop", "timestamp"},
                                new Sort[]{Sort.DESCENDING, Sort.DESCENDING});
                List<CubeRecentSecretSession> RecentSessionBeans = new ArrayList<>();
                // No rows yields an empty list, never null.
                if(results==null||results.isEmpty()){
                    return RecentSessionBeans;
                }
                RecentSessionBeans = realm.copyFromRealm(results);
                return RecentSessionBeans;
            }
        }).b(a_2.a());
    }

    /**
     * 根据sessionId获取会话信息
     *
     * @param sessionId 会话Id
     * @return 查不到时返回null
     */
    public e_2<CubeRecentSecretSession> queryBySessionId(final String sessionId) {
        return e_2.a(new OnSubscribeRealm<CubeRecentSecretSession>() {
            @Override
            protected Realm createRealm() {
                return CubeDatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected CubeRecentSecretSession get(Realm realm) {
                CubeRecentSecretSession RecentSessionBean = realm.where(CubeRecentSecretSession.class)
                        .equalTo("sessionId", sessionId)
                        .findFirst();
                return RecentSessionBean != null ? realm.copyFromRealm(RecentSessionBean) : null;

            }
        }).b(a_2.a());
    }

    /**
     * Emits false both for an unpinned session and for an unknown sessionId.
     */
    public e_2<Boolean> queryIsTop(final String sessionId) {
        return e_2.a(new OnSubscribeRealm<Boolean>() {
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
        }).b(a_2.a());
    }

    /**
     * cubeId is looked up as a sessionId. A missing session fails the null check below, so setTop
     * only runs on a bean that was found. The change is then written back through the factory
     * DAO's insertOrUpdate.
     */
    public e_2<CubeRecentSecretSession> updateSecretIsTop(final String cubeId, final boolean isTop) {
        return queryBySessionId(cubeId).b(new g<CubeRecentSecretSession, Boolean>() {
            @Override
            public Boolean call(CubeRecentSecretSession contactBean) {
                return contactBean != null;
            }
        }).d(new g<CubeRecentSecretSession, e_2<CubeRecentSecretSession>>() {
            @Override
            public e_2<CubeRecentSecretSession> call(CubeRecentSecretSession contactBean) {
                contactBean.setTop(isTop);
                return CubeDatabaseFactory.getCubeRecentSecretSessionDao().insertOrUpdate(contactBean);
            }
        });
    }

    /**
     * Deletes the secret session with this sessionId. When none exists it emits false and never
     * calls realm.b().
     */
    public e_2<Boolean> deleteMessage(final String sessionId) {
        return e_2.a(new OnSubscribeRealm<Boolean>() {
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
        }).b(a_2.a());
    }
}
