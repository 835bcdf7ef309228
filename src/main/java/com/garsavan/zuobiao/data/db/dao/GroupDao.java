/*
 * Queries and deletes Group rows in Realm, finding a group either by its numeric groupId or by its
 * cube string. Each method wraps its work in an OnSubscribeRealm whose createRealm takes the Realm
 * from DatabaseHelper and whose get runs the query, and subscribes it on the io scheduler. Reads
 * emit copyFromRealm copies and use null for no result. Deletes run in their own write transaction
 * and emit whether anything was removed, except deleteGroupListReturnGroupCubes, which emits the
 * cube values of the rows it removed.
 */
package com.garsavan.zuobiao.data.db.dao;

import rx.Observable;
import rx.schedulers.Schedulers;

import com.garsavan.cubeware.rx.OnSubscribeRealm;
import com.garsavan.zuobiao.data.db.BaseDao;
import com.garsavan.zuobiao.data.db.DatabaseHelper;
import com.garsavan.zuobiao.data.model.Group;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

public class GroupDao extends BaseDao<Group> {

    public Observable<Group> queryGroupById(final long groupId){
        return Observable.create(new OnSubscribeRealm<Group>(){

            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected Group get(Realm realm) {
                // findFirst yields null for an unknown id, which is returned as is. A hit is
                // detached with copyFromRealm so it outlives the Realm.
                Group group = realm.where(Group.class)
                        .equalTo("groupId",groupId)
                        .findFirst();
                if (group != null){
                    return realm.copyFromRealm(group);
                }
                return null;

            }
        }).subscribeOn(Schedulers.io());
    }

    public Observable<Group> queryGroupByCube(final String groupCube){
        return Observable.create(new OnSubscribeRealm<Group>(){

            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected Group get(Realm realm) {
                // Matches the cube field exactly and case-sensitively. If several rows share a
                // cube, only the first is returned.
                Group group = realm.where(Group.class)
                        .equalTo("cube",groupCube)
                        .findFirst();
                if (group != null){
                    return realm.copyFromRealm(group);
                }
                return null;

            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 对群按照创建时间进行降序排序
     */
    public Observable<List<Group>> queryGroupList(){
        return Observable.create(new OnSubscribeRealm<List<Group>>(){

            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected List<Group> get(Realm realm) {
                RealmResults<Group> groups = realm.where(Group.class)
                        .findAllSorted("createTimestamp", Sort.DESCENDING);
                // No groups gives null rather than an empty list. Otherwise the sorted results are
                // copied into an unmanaged list in the same order.
                if (groups != null && !groups.isEmpty()){
                    return realm.copyFromRealm(groups);
                }
                return null;

            }
        }).subscribeOn(Schedulers.io());
    }

    public Observable<List<Group>> queryGroupsByNameLike(final String key){
        return Observable.create(new OnSubscribeRealm<List<Group>>(){

            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected List<Group> get(Realm realm) {
                // This is a case-insensitive substring match on groupName, so the key "team" finds
                // "Dev Team" and "TEAMS".
                RealmResults<Group> groups = realm.where(Group.class)
                        .contains("groupName",key, Case.INSENSITIVE)
                        .findAll();
                // An empty match set is emitted as null.
                if (groups != null && !groups.isEmpty()){
                    return realm.copyFromRealm(groups);
                }
                return null;

            }
        }).subscribeOn(Schedulers.io());
    }

    public Observable<Boolean> deleteGroup(final long groupId) {
        return Observable.create(new OnSubscribeRealm<Boolean>() {

            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected Boolean get(Realm realm) {
                Group group = realm.where(Group.class)
                        .equalTo("groupId", groupId)
                        .findFirst();
                // The group is looked up by groupId and the delete runs in a write transaction. An
                // unknown id emits false without writing.
                if (group != null) {
                    realm.beginTransaction();
                    group.deleteFromRealm();
                    realm.commitTransaction();
                    return true;
                }
                return false;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Same steps as the groupId overload, but the row is found by an exact cube match, and only
     * the first such row is deleted.
     */
    public Observable<Boolean> deleteGroup(final String groupCube) {
        return Observable.create(new OnSubscribeRealm<Boolean>() {

            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected Boolean get(Realm realm) {
                Group group = realm.where(Group.class)
                        .equalTo("cube", groupCube)
                        .findFirst();
                if (group != null) {
                    realm.beginTransaction();
                    group.deleteFromRealm();
                    realm.commitTransaction();
                    return true;
                }
                return false;
            }
        }).subscribeOn(Schedulers.io());
    }

    public Observable<Boolean> deleteGroupList(final List<Long> groupIds) {
        // A null or empty list emits false at once, without opening a Realm or doing io work.
        return(groupIds != null && !groupIds.isEmpty())
                ? Observable.create(new OnSubscribeRealm<Boolean>() {

            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected Boolean get(Realm realm) {
                // The ids become an array for the in query. Rows whose groupId is in it are
                // matched once each, ids without a row are ignored, and true means at least one
                // group was deleted.
                Long[] groupIdsArr=groupIds.toArray(new Long[0]);
                RealmResults<Group> groups = realm.where(Group.class)
                        .in("groupId",groupIdsArr)
                        .findAll();
                if (groups != null && !groups.isEmpty()) {
                    realm.beginTransaction();
                    groups.deleteAllFromRealm();
                    realm.commitTransaction();
                    return true;
                }
                return false;
            }
        }).subscribeOn(Schedulers.io())
                : Observable.just(false);

    }

    public Observable<ArrayList<String>> deleteGroupListReturnGroupCubes(final List<Long> groupIds) {
        // Null or empty input emits a null list right away, while a non-empty input that matches
        // no row emits an empty list. Callers must tell these two cases apart.
        return(groupIds != null && !groupIds.isEmpty())
                ? Observable.create(new OnSubscribeRealm<ArrayList<String>>() {

            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected ArrayList<String> get(Realm realm) {
                ArrayList<String> groupCubes = new ArrayList<String>();

                // Example: for ids [3, 7, 9] where only 3 and 9 exist, this emits the cubes of
                // groups 3 and 9 and deletes those rows, and 7 is ignored.
                Long[] groupIdsArr = groupIds.toArray(new Long[groupIds.size()]);
                RealmResults<Group> groups = realm.where(Group.class)
                        .in("groupId",groupIdsArr)
                        .findAll();
                if (groups != null && !groups.isEmpty()) {
                    // The transaction is begun before the cubes are read, so the reads and the
                    // delete happen within one write transaction.
                    realm.beginTransaction();
                    // Cubes are copied into a plain ArrayList of Strings before groups.deleteAllFromRealm() runs,
                    // so the returned values are read from the rows before that call. Their order
                    // follows the query results, not groupIds.
                    for (Group group : groups) {
                        String groupCube = group.realmGet$cube();
                        groupCubes.add(groupCube);
                    }
                    groups.deleteAllFromRealm();
                    realm.commitTransaction();
                }
                return groupCubes;
            }
        }).subscribeOn(Schedulers.io())
                : Observable.just((ArrayList<String>) null);

    }
}
