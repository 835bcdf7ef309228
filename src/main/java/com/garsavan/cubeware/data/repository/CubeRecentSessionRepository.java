/*
 * Serves recent sessions and secret recent sessions from two separate DAOs obtained through
 * CubeDatabaseFactory, behind a lazily created singleton that returns RxJava 1 Observables, which
 * do nothing until a caller subscribes. Writes of incoming sessions first look up the stored row
 * by session id, copy its top (pinned) flag onto the incoming object, and only then call
 * insertOrUpdate. The bulk write also keeps whichever of the stored and incoming sessions has the
 * larger timestamp. deleteAll clears the regular table before the secret one. deleteAllAndInsert
 * reads one session first and then replaces the regular table with just that session.
 */
package com.garsavan.cubeware.data.repository;

import rx.functions.Func1;
import rx.Observable;

import com.garsavan.cubeware.data.db.CubeDatabaseFactory;
import com.garsavan.cubeware.data.model.CubeRecentSecretSession;
import com.garsavan.cubeware.data.model.CubeRecentSession;
import com.garsavan.cubeware.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近的回话的数据仓库类
 */

public class CubeRecentSessionRepository {
    private static final String TAG = CubeRecentSessionRepository.class.getSimpleName();
    private static volatile CubeRecentSessionRepository mInstance = null;

    /**
     * Double-checked locking: the outer null check avoids taking the lock once the instance
     * exists, and the inner check stops two threads that both saw null from each creating one; the
     * field is volatile so that other threads see the fully built instance.
     */
    public static CubeRecentSessionRepository getInstance() {
        if (mInstance == null) {
            synchronized (CubeRecentSessionRepository.class) {
                if (mInstance == null) {
                    mInstance = new CubeRecentSessionRepository();
                }
            }
        }

        return mInstance;
    }

    /**
     * 添加或修改最近的联系人
     *
     * @param cubeRecentSession 消息实体类
     * @return
     */
    public Observable<CubeRecentSession> addOrUpdateRecentSession(final CubeRecentSession cubeRecentSession) {
        // The lookup runs before the write so that a pin set on the stored row is not lost when an
        // update arrives without it; the incoming object is then written whole, so all of its
        // other fields replace the stored ones.
        return CubeDatabaseFactory.getCubeRecentSessionDao().queryBySessionId(cubeRecentSession.getSessionId()).map(new Func1<CubeRecentSession, CubeRecentSession>() {
            @Override
            public CubeRecentSession call(CubeRecentSession session) {
                // A null lookup result leaves the incoming object's top flag as the caller set it.
                if (session != null) {
                    //把置顶状态重新赋值
                    cubeRecentSession.setTop(session.isTop());
                }

                return cubeRecentSession;
            }
        }).flatMap(new Func1<CubeRecentSession, Observable<CubeRecentSession>>() {
            @Override
            public Observable<CubeRecentSession> call(CubeRecentSession session) {
                // The emitted value is whatever insertOrUpdate emits for the merged session.
                return CubeDatabaseFactory.getCubeRecentSessionDao().insertOrUpdate(session);
            }
        });
    }

    /**
     * 添加或修改最近的联系人
     *
     * @param cubeRecentSessionList 消息实体类
     * @return
     */
    public Observable<List<CubeRecentSession>> addOrUpdateRecentSession(List<CubeRecentSession> cubeRecentSessionList) {
        LogUtil.i(TAG, "addOrUpdateRecentSession cubeRecentSession=" + cubeRecentSessionList);
        //本地有就保留置顶状态并取较新的记录，本地没有直接更新
        return Observable.from(cubeRecentSessionList)
                .flatMap(new Func1<CubeRecentSession, Observable<?
                        extends
                        CubeRecentSession>>() {
                    @Override
                    public
                    Observable<?
                            extends
                            CubeRecentSession> call(final CubeRecentSession incomingSession) {
                        // Each incoming session gets its own lookup, and flatMap merges their
                        // results, so the order of the merged list need not match the input order.
                        return CubeDatabaseFactory.getCubeRecentSessionDao().queryBySessionId(incomingSession.getSessionId()).map(new Func1<CubeRecentSession, CubeRecentSession>() {
                            @Override
                            public CubeRecentSession call(CubeRecentSession cubeRecent) {
                                LogUtil.i(TAG, "addOrUpdateRecentSession cubeRecent=" + cubeRecent);
                                if (cubeRecent != null) {
                                    incomingSession.setTop(cubeRecent.isTop());
                                    // Example: if the stored timestamp is 200 and the incoming one
                                    // is 100, the incoming object receives the stored top flag but
                                    // the stored row is the one kept, so the older incoming data
                                    // is dropped. With an incoming timestamp of 300, the incoming
                                    // object, now carrying the stored flag, replaces the stored
                                    // row. Equal timestamps keep the stored row.
                                    if (incomingSession.getTimestamp() > cubeRecent.getTimestamp()) {
                                        cubeRecent = incomingSession;
                                    }
                                } else {
                                    // With no stored row, the incoming session is written exactly
                                    // as supplied.
                                    cubeRecent = incomingSession;
                                }
                                return cubeRecent;
                            }
                        });
                    }
                }).toList().flatMap(new Func1<List<CubeRecentSession>,
                        Observable<List<CubeRecentSession>>>() {
                    @Override
                    public
                    Observable<List<CubeRecentSession>> call(List<CubeRecentSession> cubeRecentSession) {
                        // toList waits until every lookup has finished, so the whole merged list
                        // goes to the DAO in a single insertOrUpdate call; an empty input list
                        // reaches this point as an empty list.
                        return CubeDatabaseFactory.getCubeRecentSessionDao().insertOrUpdate(cubeRecentSession);
                    }
                });
    }

    /**
     * 查询某一个 recentChat 在数据库中的记录
     *
     * @param receiverId
     * @return
     */
    public Observable<CubeRecentSession> queryRecentSession(String receiverId) {
        // The receiverId argument is used directly as the session id key of the regular
        // recent-session table.
        return CubeDatabaseFactory.getCubeRecentSessionDao().queryBySessionId(receiverId);
    }

    /**
     * 查询某一个 recentChat 在数据库中的记录
     * 查询私密会话：根据sessionId
     *
     * @param sessionId
     * @return
     */
    public Observable<CubeRecentSecretSession> querySecret(String sessionId) {
        // Reads only the secret-session DAO, which is separate from the one queryRecentSession
        // uses.
        return CubeDatabaseFactory.getCubeRecentSecretSessionDao().queryBySessionId(sessionId);
    }

    /**
     * 查询数据库中所有的recent_chat
     *
     * @return
     */
    public Observable<List<CubeRecentSession>> queryAll() {
        return CubeDatabaseFactory.getCubeRecentSessionDao().queryAll();
    }

    /**
     * 查询数据库中所有的私密消息
     *
     * @return
     */
    public Observable<List<CubeRecentSecretSession>> querySecretAll() {
        return CubeDatabaseFactory.getCubeRecentSecretSessionDao().queryAll();
    }

    /**
     * 查询用户是否设置了置顶消息
     *
     * @param sessionId session的id
     * @return 查询用户是否设置了指定session的置顶
     */
    public Observable<Boolean> queryIsTop(String sessionId) {
        return CubeDatabaseFactory.getCubeRecentSessionDao().queryIsTop(sessionId);
    }

    /**
     * 更新用户是否指定session置顶
     *
     * @param sessionId session的id
     * @param isTop     是否置顶当前的session
     * @return 查询是否更新用户是否指定session置顶的成功
     */
    public Observable<CubeRecentSession> updateIsTop(String sessionId, boolean isTop) {
        return CubeDatabaseFactory.getCubeRecentSessionDao().updateIsTop(sessionId, isTop);
    }

    /**
     * 更新用户是否指定session置顶
     *
     * @param targetIds session的id
     * @param isTop     是否置顶当前的session
     * @return 查询是否更新用户是否指定session置顶的成功
     */
    public Observable<List<CubeRecentSession>> updateIsTop(List<String> targetIds, boolean isTop) {
        // Bulk form of updateIsTop: one flag value is applied to every id in targetIds.
        return CubeDatabaseFactory.getCubeRecentSessionDao().updateIsTop(targetIds, isTop);
    }

    /**
     * 更新用户是否指定私密会话置顶
     *
     * @param sessionId session的id
     * @param isTop     是否置顶当前的session
     * @return 查询是否更新用户是否指定session置顶的成功
     */
    public Observable<CubeRecentSecretSession> updateSecretIsTop(String sessionId, boolean isTop) {
        // Pinning a secret session goes through the secret-session DAO, not the DAO that
        // updateIsTop uses.
        return CubeDatabaseFactory.getCubeRecentSecretSessionDao().updateSecretIsTop(sessionId, isTop);
    }

    /**
     * 删除指定session
     *
     * @param sessionId 目标的id
     * @return 是否删除成功
     */
    public Observable<Boolean> deleteMessage(String sessionId) {
        return CubeDatabaseFactory.getCubeRecentSessionDao().deleteMessage(sessionId);
    }

    /**
     * 删除指定私密 session
     *
     * @param toUserId 目标的id
     * @return 是否删除成功
     */
    public Observable<Boolean> deleteSecretMessage(String toUserId) {
        return CubeDatabaseFactory.getCubeRecentSecretSessionDao().deleteMessage(toUserId);
    }

    /**
     * 删除所有的session
     *
     * @return 是否删除所有的消息
     */
    public Observable<Boolean> deleteAll() {
        // The secret table is cleared only after the regular delete emits, and subscribers receive
        // only the secret delete's result. The regular result value is ignored, so a false from it
        // still lets the secret delete run. An error from the first delete is passed on by
        // flatMap, and in that case the secret delete never starts.
        return CubeDatabaseFactory.getCubeRecentSessionDao().deleteAll(CubeRecentSession.class).flatMap(new Func1<Boolean, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(Boolean result) {
                return CubeDatabaseFactory.getCubeRecentSecretSessionDao().deleteAll(CubeRecentSecretSession.class);
            }
        });
    }

    /**
     * 删除所有的session，只保留指定的session
     *
     * @return 是否删除成功
     */
    public Observable<Boolean> deleteAllAndInsert(String targetId) {
        // The session to keep is read before the table is cleared. A null lookup yields an empty
        // list, so deleteAndInsert is then given nothing to put back.
        return queryRecentSession(targetId).map(new Func1<CubeRecentSession, ArrayList<CubeRecentSession>>() {
            @Override
            public ArrayList<CubeRecentSession> call(CubeRecentSession cubeRecentSession) {
                ArrayList<CubeRecentSession> recentSessionArrayList = new ArrayList<CubeRecentSession>();
                if (cubeRecentSession != null) {
                    recentSessionArrayList.add(cubeRecentSession);
                }

                return recentSessionArrayList;
            }
        }).flatMap(new Func1<ArrayList<CubeRecentSession>, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(ArrayList<CubeRecentSession> recentSessionArrayList) {
                // Only the regular recent-session table is replaced here; secret sessions are
                // untouched by this chain.
                return CubeDatabaseFactory.getCubeRecentSessionDao().deleteAndInsert(CubeRecentSession.class, recentSessionArrayList);
            }
        });
    }
}
