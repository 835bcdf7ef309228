/*
 * Stores and queries User rows in Realm, including the friend relationship marked by isFriend and
 * categoryId. Most operations are cold RxJava 1 Observables built from OnSubscribeRealm, whose
 * createRealm takes a Realm from the DatabaseHelper singleton. insertOrUpdate runs on the contact
 * scheduler from RxSchedulers, and the other Observables run on the io scheduler.
 * queryUserByCubeSync and existCubeId run on the calling thread instead and close their own Realm.
 * Reads return copyFromRealm copies, or null when nothing matches; removing a friend keeps the
 * user row and only clears its friend fields, while the delete methods remove rows.
 */
package com.garsavan.zuobiao.data.db.dao;

import rx.Observable;
import rx.schedulers.Schedulers;

import com.garsavan.cubeware.rx.OnSubscribeRealm;
import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.cubeware.utils.StringUtil;
import com.garsavan.zuobiao.data.db.BaseDao;
import com.garsavan.zuobiao.data.db.DatabaseHelper;
import com.garsavan.zuobiao.data.model.User;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmResults;

import java.util.List;

public class UserDao extends BaseDao<User> {
    /**
     * Overrides BaseDao's version and, unlike the other Observables here, subscribes on the
     * contact scheduler; the write happens in one transaction and true is emitted whenever the
     * commit returns.
     */
    @Override
    public Observable<Boolean> insertOrUpdate(final User object) {
        return Observable.create(new OnSubscribeRealm<Boolean>() {
            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected Boolean get(Realm realm) {
                realm.beginTransaction();
                realm.insertOrUpdate(object);
                realm.commitTransaction();
                return true;
            }
        }).subscribeOn(RxSchedulers.getInstance().getContactScheduler());
    }

    /**
     * 通过用户ID查询用户
     */
    public Observable<User> queryUserById(final long userId) {
        return Observable.create(new OnSubscribeRealm<User>() {
            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected User get(Realm realm) {
              // When no row has this userId, findFirst gives null, and the Observable emits null.
              User user = realm.where(User.class).equalTo("userId", userId).findFirst();
                User user1 = null;
                if (user != null) {
                    user1 = realm.copyFromRealm(user);
                }
                return user1;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 通过用户账号查询用户
     */
    public Observable<User> queryUserByCube(final String userCube) {
        return Observable.create(new OnSubscribeRealm<User>() {
            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected User get(Realm realm) {
              User user = realm.where(User.class).equalTo("cube", userCube).findFirst();
                User user1 = null;
                if (user != null) {
                    user1 = realm.copyFromRealm(user);
                }
                return user1;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 通过用户账号同步查询用户信息
     */
    public User queryUserByCubeSync(String userCube) {
        // Blocking variant of queryUserByCube that runs on the caller's thread with its own Realm
        // instead of through an Observable.
        Realm realm = DatabaseHelper.getInstance().getRealm();
        User user = realm.where(User.class).equalTo("cube", userCube).findFirst();
        User user1 = null;
        if (user != null) {
            // The copy has to be made before close, because a managed object can no longer be read
            // once its Realm is closed.
            user1 = realm.copyFromRealm(user);
        }
        realm.close();
        return user1;
    }

    //  ---------------------------------好友相关----------------------------------------------------

    /**
     * 通过名称模糊检索好友
     */
    public Observable<List<User>> queryFriendsByNameLike(final String key) {
        return Observable.create(new OnSubscribeRealm<List<User>>() {
            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected List<User> get(Realm realm) {
                List<User> users = null;
                // key is used as a filter only when StringUtil.isChinese accepts it; for any other
                // key, the method returns all friends and key is not used.
                if (StringUtil.isChinese(key)) {
                  // beginGroup and endGroup keep the OR between displayName and remark together,
                  // so the isFriend condition applies to both kinds of match.
                  RealmResults<User> results = realm.where(User.class)
                      .beginGroup()
                      .contains("displayName", key, Case.INSENSITIVE)
                      .or()
                      .contains("remark", key, Case.INSENSITIVE)
                      .endGroup()
                      .equalTo("isFriend", true)
                      .findAll();
                    if(results != null && !results.isEmpty()) {
                        users = realm.copyFromRealm(results);
                    }
                } else {
                    RealmResults<User> results = realm.where(User.class)
                        .equalTo("isFriend", true)
                        .findAll();
                    if(results != null && results.size() > 0) {
                        users = (realm.copyFromRealm(results));
                    }
                }
                return users;
            }
        }).subscribeOn(Schedulers.io());

    }

    /**
     * 通过好友类别id查找好友
     */
    public synchronized Observable<List<User>> queryFriendListByCategoryId(final long categoryId) {
        // The synchronized lock covers only the creation of the Observable; the query itself runs
        // later on subscription, on the io scheduler, outside the lock.
        return Observable.create(new OnSubscribeRealm<List<User>>() {
            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected List<User> get(Realm realm) {
              // Both conditions must hold, so a non-friend with this categoryId is left out.
              RealmResults<User> results = realm.where(User.class)
                  .equalTo("categoryId", categoryId)
                  .equalTo("isFriend", true)
                  .findAll();
                List<User> users = null;
                if(results != null && !results.isEmpty()) {
                    users = realm.copyFromRealm(results);
                }
                return users;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 查询所有好友
     */
    public Observable<List<User>> queryAllFriends() {
        return Observable.create(new OnSubscribeRealm<List<User>>() {
            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected List<User> get(Realm realm) {
              RealmResults<User> results = realm.where(User.class)
                  .equalTo("isFriend", true)
                  .findAll();
                List<User> users = null;
                if(results != null && !results.isEmpty()) {
                    users = realm.copyFromRealm(results);
                }
                return users;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 删除多条用户信息
     */
    public Observable<Boolean> deleteUserList(final List<Long> userIds) {
        // Unlike deleteScheduleList, a null or empty list emits false here.
        if (userIds != null && !userIds.isEmpty()) {
            return Observable.create(new OnSubscribeRealm<Boolean>() {
                @Override
                protected Realm createRealm() {
                    return DatabaseHelper.getInstance().getRealm();
                }

                @Override
                protected Boolean get(Realm realm) {
                    boolean flag = false;
                    Long[] longUserIds = userIds.toArray(new Long[]{});
                    // Ids without a row are skipped, and true means at least one row was deleted.
                    RealmResults<User> userRealmResults = realm.where(User.class).in("userId", longUserIds).findAll();
                    if (null != userRealmResults && !userRealmResults.isEmpty()) {
                        realm.beginTransaction();
                        userRealmResults.deleteAllFromRealm();
                        realm.commitTransaction();
                        flag = true;
                    }
                    return flag;
                }
            }).subscribeOn(Schedulers.io());
        } else {
            return Observable.just(false);
        }
    }

    /**
     * 通过好友类别id删除好友
     */
    public synchronized Observable<Boolean> deleteUserByCategoryId(final long categoryId) {
        return Observable.create(new OnSubscribeRealm<Boolean>() {
            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected Boolean get(Realm realm) {
                boolean flag = false;
              // Only users that are friends in this category are deleted, whereas
              // deleteAndInsertUserByCategoryId deletes by categoryId alone.
              RealmResults<User> results = realm.where(User.class)
                  .equalTo("categoryId", categoryId)
                  .equalTo("isFriend", true)
                  .findAll();
                if(results != null && !results.isEmpty()) {
                    realm.beginTransaction();
                    results.deleteAllFromRealm();
                    realm.commitTransaction();
                    flag = true;
                }
                return flag;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 通过userId删除好友
     */
    public synchronized Observable<Boolean> deleteFriendById(final long userId) {
        return Observable.create(new OnSubscribeRealm<Boolean>() {
            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected Boolean get(Realm realm) {
                boolean flag = false;
                User user = realm.where(User.class).equalTo("userId", userId).findFirst();
                if (user != null) {
                    realm.beginTransaction();
                    // The row is kept and turned into a non-friend with categoryId -1, no category
                    // name and isFriend false, so queryUserById and existCubeId still find it but
                    // the friend queries no longer do.
                    user.realmSet$categoryId(-1L);
                    user.realmSet$categoryName(null);
                    user.realmSet$isFriend(false);
                    realm.insertOrUpdate(user);
                    realm.commitTransaction();
                    flag = true;
                }
                return flag;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 通过用户账号删除好友
     */
    public synchronized Observable<Boolean> deleteFriendByCube(final String userCube) {
        return Observable.create(new OnSubscribeRealm<Boolean>() {
            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected Boolean get(Realm realm) {
                boolean flag = false;
                // Applies the same demotion as deleteFriendById, but finds the row by its cube
                // account; false is emitted when no row has that value.
                User user = realm.where(User.class).equalTo("cube", userCube).findFirst();
                if (user != null) {
                    realm.beginTransaction();
                    //设置为陌生人
                    user.realmSet$categoryId(-1L);
                    user.realmSet$categoryName(null);
                    user.realmSet$isFriend(false);
                    realm.insertOrUpdate(user);
                    realm.commitTransaction();
                    flag = true;
                }
                return flag;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 先删除该组已有的用户信息，然后添加新的用户列表
     */
    public synchronized Observable<Boolean> deleteAndInsertUserByCategoryId(final long categoryId, final List<User> userList) {
        return Observable.create(new OnSubscribeRealm<Boolean>() {
            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected Boolean get(Realm realm) {
                boolean flag = false;
              // Selects every user with this categoryId, whether or not isFriend is set.
              RealmResults<User> results = realm.where(User.class)
                  .equalTo("categoryId", categoryId)
                  .findAll();
                // The delete and the insert share one transaction, so they are committed together
                // and other Realm readers never see the category empty between them.
                realm.beginTransaction();
                if(results != null && !results.isEmpty()) {
                    results.deleteAllFromRealm();
                }
                // A user in userList whose row was just deleted is written again, and true is
                // emitted whenever the commit returns.
                realm.insertOrUpdate(userList);
                realm.commitTransaction();
                flag = true;
                return flag;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 判断是否在本地存在该用户
     */
    public boolean existCubeId(String userCube) {
        // Checks presence only, so it gives the same answer for friends and for users demoted by
        // deleteFriendById.
        Realm realm = DatabaseHelper.getInstance().getRealm();
        boolean flag = false;
        try {
            User user = realm.where(User.class).equalTo("cube", userCube).findFirst();
            if (user != null) {
                flag = true;
            }
        } finally {
            // finally closes the Realm even if the query throws.
            realm.close();
        }
        return flag;
    }
}
