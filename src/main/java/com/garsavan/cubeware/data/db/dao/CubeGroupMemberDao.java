/*
 * Reads and deletes CubeGroupMember rows in Realm, where a member is identified by its own cubeId
 * together with the groupCubeId of its group. Each method returns an Observable from
 * OnSubscribeRealm using a Realm from CubeDatabaseHelper; the single-member lookup subscribes on
 * the contact scheduler from RxSchedulers and the other methods on Schedulers.io(). Reads emit
 * detached copies, and the deletes look rows up first and open a write transaction only when
 * something was found, emitting whether they removed anything.
 */
package com.garsavan.cubeware.data.db.dao;

import rx.Observable;
import rx.schedulers.Schedulers;

import com.garsavan.cubeware.data.db.CubeBaseDao;
import com.garsavan.cubeware.data.db.CubeDatabaseHelper;
import com.garsavan.cubeware.data.model.CubeGroupMember;
import com.garsavan.cubeware.rx.OnSubscribeRealm;
import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.cubeware.utils.LogUtil;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class CubeGroupMemberDao extends CubeBaseDao<CubeGroupMember> {
    /**
     * Log tag taken from the simple class name, used by every log call in this DAO.
     */
    private static final String TAG = CubeGroupMemberDao.class.getSimpleName();

    /**
     * 获取群内成员信息
     *
     * @param memberCubeId 成员Cubeid
     * @param groupCubeId  群cubeid
     */
    public Observable<CubeGroupMember> queryGroupMember(final String memberCubeId, final String groupCubeId) {
        // This logs when the Observable is built, not when it is subscribed, so it appears even if
        // nothing ever subscribes.
        LogUtil.i(TAG,"cloudz queryGroupMember==> memberCubeId="+memberCubeId + " groupCubeId="+groupCubeId);
        return Observable.create(new OnSubscribeRealm<CubeGroupMember>() {
            @Override
            protected Realm createRealm() {
                return CubeDatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected CubeGroupMember get(Realm realm) {
                // The two equalTo conditions are combined with AND, so a row with the same cubeId
                // under another groupCubeId is not returned.
                CubeGroupMember member = realm.where(CubeGroupMember.class)
                        .equalTo("cubeId", memberCubeId)
                        .equalTo("groupCubeId",groupCubeId)
                        .findFirst();
                // Emits a detached copy of the member, or null when it is not stored for this
                // group.
                return member != null ? realm.copyFromRealm(member) : null;
            }
        }).subscribeOn(RxSchedulers.getInstance().getContactScheduler());
    }

    /**
     * 获取群内成员列表
     *
     * @param groupCubeId 群cubeId
     */
    public Observable<List<CubeGroupMember>> queryGroupMemberList(final String groupCubeId) {
        // Logged at build time, like queryGroupMember.
        LogUtil.i(TAG,"cloudz queryGroupMemberList==> groupCubeId"+ groupCubeId);
        return Observable.create(new OnSubscribeRealm<List<CubeGroupMember>>() {
            @Override
            protected Realm createRealm() {
                return CubeDatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected List<CubeGroupMember> get(Realm realm) {
                RealmResults<CubeGroupMember> results = realm.where(CubeGroupMember.class)
                        .equalTo("groupCubeId", groupCubeId)
                        .findAll();
                // Emits an empty list, not null, when the group has no stored members.
                List<CubeGroupMember> members = new ArrayList<>();
                if (results != null && !results.isEmpty()) {
                    members = realm.copyFromRealm(results);
                }
                return members;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 删除本地群内成员信息
     *
     * @param memberCubeId 成员CubeId
     * @param groupCubeId  群Id
     * @return 是否删除
     */
    public Observable<Boolean> deleteGroupMember(final String groupCubeId, final String memberCubeId) {
        // Argument order is groupCubeId first, then memberCubeId, unlike the javadoc's parameter
        // list. When no such member exists it emits false and never calls realm.beginTransaction().
        return Observable.create(new OnSubscribeRealm<Boolean>() {
            @Override
            protected Realm createRealm() {
                return CubeDatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected Boolean get(Realm realm) {
                CubeGroupMember member = realm.where(CubeGroupMember.class)
                        .equalTo("groupCubeId", groupCubeId)
                        .equalTo("cubeId", memberCubeId)
                        .findFirst();
                // The lookup runs outside any transaction; the transaction wraps only the single
                // delete.
                if (member != null) {
                    realm.beginTransaction();
                    member.deleteFromRealm();
                    realm.commitTransaction();
                    return true;
                }
                return false;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 删除本地群内成员列表
     *
     * @param groupCubeId  群Id
     * @return 是否删除
     */
    public Observable<Boolean> deleteGroupMemberList(final String groupCubeId) {
        // Removes every member row of the group in one go. Emits false when the group has none
        // stored, and realm.beginTransaction() is only called when there is something to delete.
        return Observable.create(new OnSubscribeRealm<Boolean>() {
            @Override
            protected Realm createRealm() {
                return CubeDatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected Boolean get(Realm realm) {
                RealmResults<CubeGroupMember> results = realm.where(CubeGroupMember.class)
                        .equalTo("groupCubeId", groupCubeId)
                        .findAll();
                if (results != null && !results.isEmpty()) {
                    realm.beginTransaction();
                    // Every row matching groupCubeId is removed in one call within the single
                    // transaction.
                    results.deleteAllFromRealm();
                    realm.commitTransaction();
                    return true;
                }
                return false;
            }
        }).subscribeOn(Schedulers.io());
    }
}
