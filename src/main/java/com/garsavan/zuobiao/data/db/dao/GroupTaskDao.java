/*
 * Reads and updates group task records in Realm keyed by taskId, plus one listing by groupId. Each
 * method builds a lazy Observable whose OnSubscribeRealm callbacks take a Realm from
 * DatabaseHelper in createRealm and do the work in get on the RxJava io scheduler. Reads emit
 * detached copies from copyFromRealm. Deletes and field updates change the first row found for the
 * taskId inside one transaction and emit false when no task matches.
 */
package com.garsavan.zuobiao.data.db.dao;

import rx.Observable;
import rx.schedulers.Schedulers;

import com.garsavan.cubeware.rx.OnSubscribeRealm;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.zuobiao.data.db.BaseDao;
import com.garsavan.zuobiao.data.db.DatabaseHelper;
import com.garsavan.zuobiao.ui.chat.group.task.data.model.db.GroupTaskDBModel;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.List;

public class GroupTaskDao extends BaseDao<GroupTaskDBModel> {

    /**
     * 查询任务
     */
    public Observable<GroupTaskDBModel> queryGroupTask(final String taskId) {
        // Emits a detached copy of the first task with this taskId, or null when none is stored.
        return Observable.create(new OnSubscribeRealm<GroupTaskDBModel>() {
            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected GroupTaskDBModel get(Realm realm) {
                GroupTaskDBModel taskDBModel = realm.where(GroupTaskDBModel.class)
                        .equalTo("taskId", taskId).findFirst();

                if (taskDBModel != null) {
                    taskDBModel = realm.copyFromRealm(taskDBModel);
                }
                return taskDBModel;
            }
        }).subscribeOn(Schedulers.io());
    }

    public Observable<List<GroupTaskDBModel>> queryAllGroupTaskList(final long groupId) {
        // This log is written when the Observable is built. The createRealm and get logs follow
        // only on subscription, on the io thread, so their presence shows whether and when it was
        // subscribed.
        LogUtil.e("queryAllGroupTaskList==");
        return Observable.create(new OnSubscribeRealm<List<GroupTaskDBModel>>() {
            @Override
            protected Realm createRealm() {
                LogUtil.e("queryAllGroupTaskList==createRealm");
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected List<GroupTaskDBModel> get(Realm realm) {
                LogUtil.e("queryAllGroupTaskList==get");
                RealmResults<GroupTaskDBModel> dbModels = realm.where(GroupTaskDBModel.class)
                        .equalTo("groupId", groupId)
                        .findAll();
                // Only a null check guards the copy, so a group with no tasks yields an empty
                // list, not null, unlike the list reads in GroupFileDao and GroupMemberDao.
                if (dbModels != null) {
                    return realm.copyFromRealm(dbModels);
                }
                return null;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 删除任务
     */
    public Observable<Boolean> deleteSchedule(final String taskId) {
        return Observable.create(new OnSubscribeRealm<Boolean>() {
            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected Boolean get(Realm realm) {
                GroupTaskDBModel taskDBModel = realm.where(GroupTaskDBModel.class)
                        .equalTo("taskId", taskId).findFirst();
                if (taskDBModel != null) {
                    realm.beginTransaction();
                    taskDBModel.deleteFromRealm();
                    realm.commitTransaction();
                    return true;
                }
                return false;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 任务收藏状态改变
     */
    public Observable<Boolean> starGroupTask(final String taskId, final int isStar) {
        return Observable.create(new OnSubscribeRealm<Boolean>() {
            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected Boolean get(Realm realm) {
                GroupTaskDBModel taskDBModel = realm.where(GroupTaskDBModel.class)
                        .equalTo("taskId", taskId)
                        .findFirst();

                if (taskDBModel != null) {
                    realm.beginTransaction();
                    // isStar is stored as given with no range check, so any int the caller passes
                    // becomes the task's star value.
                    taskDBModel.realmSet$isStar(isStar);
                    realm.commitTransaction();
                    return true;
                }
                return false;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 任务成员替换
     *
     * @param taskId        任务ID
     * @param taskMemberIds 任务成员id集合
     */
    public Observable<Boolean> updateGroupMemberStatus(final String taskId, final String taskMemberIds) {
        return Observable.create(new OnSubscribeRealm<Boolean>() {
            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected Boolean get(Realm realm) {
                GroupTaskDBModel taskDBModel = realm.where(GroupTaskDBModel.class)
                        .equalTo("taskId", taskId)
                        .findFirst();

                if (taskDBModel != null) {
                    realm.beginTransaction();
                    // The new taskMemberIds string replaces the stored one wholesale, with nothing
                    // merged from the previous members, so the caller must pass the complete set.
                    taskDBModel.realmSet$taskMemberIds(taskMemberIds);
                    realm.commitTransaction();
                    return true;
                }
                return false;
            }
        }).subscribeOn(Schedulers.io());
    }
}
