/*
 * Looks up and deletes group member records in Realm, matching a member either by numeric groupId
 * and memberId or by the string pair groupCube and memberCube. All methods but two return a lazy
 * Observable built on OnSubscribeRealm: createRealm takes a Realm from DatabaseHelper, and get
 * runs on the RxJava io scheduler once subscribed. queryGroupMemberByCubeSync and existCubeId
 * instead open and close a Realm directly on the calling thread. Reads emit detached copies from
 * copyFromRealm, and every delete runs in its own transaction and reports whether it found
 * anything to remove.
 */
package com.garsavan.zuobiao.data.db.dao;

import rx.Observable;
import rx.schedulers.Schedulers;

import com.garsavan.cubeware.rx.OnSubscribeRealm;
import com.garsavan.zuobiao.data.db.BaseDao;
import com.garsavan.zuobiao.data.db.DatabaseHelper;
import com.garsavan.zuobiao.data.model.GroupMember;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.List;

public class GroupMemberDao extends BaseDao<GroupMember> {

    /**
     * Emits a detached copy of the first member matching both ids, or null when there is none.
     */
    public Observable<GroupMember> queryGroupMemberById(final long groupId, final long memberId) {
        return Observable.create(new OnSubscribeRealm<GroupMember>() {
            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected GroupMember get(Realm realm) {
                GroupMember member = realm.where(GroupMember.class)
                        .equalTo("groupId", groupId)
                        .equalTo("memberId", memberId)
                        .findFirst();

                if (member != null) {
                    member = realm.copyFromRealm(member);
                }
                return member;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * The same lookup, keyed by the string groupCube and memberCube instead of numeric ids.
     */
    public Observable<GroupMember> queryGroupMemberByCube(final String groupCube, final String memberCube) {
        return Observable.create(new OnSubscribeRealm<GroupMember>() {
            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected GroupMember get(Realm realm) {
                GroupMember member = realm.where(GroupMember.class)
                        .equalTo("groupCube", groupCube)
                        .equalTo("memberCube", memberCube)
                        .findFirst();

                if (member != null) {
                    member = realm.copyFromRealm(member);
                }
                return member;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Blocking variant that runs on the caller's thread. The row is copied before realm.close()
     * because a managed object cannot be read once its Realm is closed. Returns null when no
     * member matches.
     */
    public GroupMember queryGroupMemberByCubeSync(final String groupCube, final String memberCube) {
        Realm realm = DatabaseHelper.getInstance().getRealm();

        GroupMember member = realm.where(GroupMember.class)
                .equalTo("groupCube", groupCube)
                .equalTo("memberCube", memberCube)
                .findFirst();
        if (member != null) {
            member = realm.copyFromRealm(member);
        }
        realm.close();
        return member;
    }

    /**
     * 按组ID 查询群成员列表
     */
    public Observable<List<GroupMember>> queryGroupMemberList(final long groupId) {
        // Emits detached copies of all the group's members, unsorted, or null rather than an empty
        // list when the group has none.
        return Observable.create(new OnSubscribeRealm<List<GroupMember>>() {
            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected List<GroupMember> get(Realm realm) {
                RealmResults<GroupMember> memberList = realm.where(GroupMember.class)
                        .equalTo("groupId", groupId)
                        .findAll();
                if (memberList != null && !memberList.isEmpty()) {
                    return realm.copyFromRealm(memberList);
                }
                return null;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 按Cube ID 查询群成员列表
     */
    public Observable<List<GroupMember>> queryGroupMemberList(final String groupCube) {
        // The same listing, keyed by groupCube.
        return Observable.create(new OnSubscribeRealm<List<GroupMember>>() {
            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected List<GroupMember> get(Realm realm) {
                RealmResults<GroupMember> memberList = realm.where(GroupMember.class)
                        .equalTo("groupCube", groupCube)
                        .findAll();
                if (memberList != null && !memberList.isEmpty()) {
                    return realm.copyFromRealm(memberList);
                }
                return null;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 删除群成员
     */
    public Observable<Boolean> deleteGroupMember(final long groupId, final long memberId) {
        // Deletes only the first member found for the pair, so a duplicate row for the same ids
        // would survive one call. Emits false when none matches.
        return Observable.create(new OnSubscribeRealm<Boolean>() {
            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected Boolean get(Realm realm) {
                GroupMember member = realm.where(GroupMember.class)
                        .equalTo("groupId", groupId)
                        .equalTo("memberId", memberId)
                        .findFirst();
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
     * 通过 Cube ID 删除群成员
     * @param groupCube 群标识
     * @param memberCube 群成员标识
     *
     */
    public Observable<Boolean> deleteGroupMember(final String groupCube, final String memberCube) {
        // The same single-row delete, keyed by groupCube and memberCube.
        return Observable.create(new OnSubscribeRealm<Boolean>() {
            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected Boolean get(Realm realm) {
                GroupMember member = realm.where(GroupMember.class)
                        .equalTo("groupCube", groupCube)
                        .equalTo("memberCube", memberCube)
                        .findFirst();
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
     * 删除群的全部成员
     */
    public Observable<Boolean> deleteGroupMemberList(final long groupId) {
        // Deletes every member row of the group in one transaction. When the group has no stored
        // members it opens no transaction and emits false.
        return Observable.create(new OnSubscribeRealm<Boolean>() {
            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected Boolean get(Realm realm) {
                RealmResults<GroupMember> memberList = realm.where(GroupMember.class)
                        .equalTo("groupId", groupId)
                        .findAll();
                if (memberList != null && !memberList.isEmpty()) {
                    realm.beginTransaction();
                    memberList.deleteAllFromRealm();
                    realm.commitTransaction();
                    return true;
                }
                return false;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 通过 Cube ID 删除群成员
     * @param groupCube 群标识
     */
    public Observable<Boolean> deleteGroupMemberList(final String groupCube) {
        // groupCube counterpart of the groupId bulk delete, with the same false-on-empty result.
        return Observable.create(new OnSubscribeRealm<Boolean>() {
            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected Boolean get(Realm realm) {
                RealmResults<GroupMember> memberList = realm.where(GroupMember.class)
                        .equalTo("groupCube", groupCube)
                        .findAll();
                if (memberList != null && !memberList.isEmpty()) {
                    realm.beginTransaction();
                    memberList.deleteAllFromRealm();
                    realm.commitTransaction();
                    return true;
                }
                return false;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 删除指定成员
     */
    public Observable<Boolean> deleteGroupMemberList(final long groupId, final List<Long> memberIds) {
        // Invalid input returns Observable.just(false) at once, so no Realm is opened and in()
        // never receives an empty array. A groupId of 0 or below counts as invalid.
        if (groupId <= 0 || memberIds == null || memberIds.isEmpty()) {
            return Observable.just(false);
        }

        return Observable.create(new OnSubscribeRealm<Boolean>() {
            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected Boolean get(Realm realm) {
                // toArray with a zero-length array lets it allocate one of the right size. For
                // example, ids [5, 9] with only member 9 stored delete that one row and emit true;
                // ids unknown to the group are ignored.
                Long[] arrays = memberIds.toArray(new Long[]{});
                RealmResults<GroupMember> memberList = realm.where(GroupMember.class)
                        .equalTo("groupId", groupId)
                        .in("memberId", arrays)
                        .findAll();

                if (memberList != null && !memberList.isEmpty()) {
                    realm.beginTransaction();
                    memberList.deleteAllFromRealm();
                    realm.commitTransaction();
                    return true;
                }
                return false;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Checks whether any member in any group has memberCube equal to cubeId, synchronously on the
     * caller's thread. The finally block closes the Realm on the found path, the not-found path
     * and if the query throws.
     */
    public boolean existCubeId(String cubeId) {
        Realm realm = DatabaseHelper.getInstance().getRealm();
        try {
            GroupMember user = realm.where(GroupMember.class)
                    .equalTo("memberCube", cubeId)
                    .findFirst();
            if (user != null) {
                return true;
            }
        } finally {
            realm.close();
        }
        return false;
    }
}
