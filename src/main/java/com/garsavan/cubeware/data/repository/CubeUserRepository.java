/*
 * Loads and saves users as a lazily created singleton that returns RxJava 1 Observables. It reads
 * from the user DAO and from the data provider reached through CubeUI. queryUser checks the
 * database first and then the provider, unless a refresh is forced, and writes each fetched user
 * back to the database. queryContacts fetches the contact list from the provider and saves each
 * user one by one as the list passes through. Callbacks waiting on a user id are kept in a
 * concurrent map, and hasCallback notifies them and then clears their entry.
 */
package com.garsavan.cubeware.data.repository;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.Observable;

import com.garsavan.cubeware.CubeUI;
import com.garsavan.cubeware.data.db.CubeDatabaseFactory;
import com.garsavan.cubeware.data.model.CubeUser;
import com.garsavan.cubeware.utils.LogUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 用户类
 */

public class CubeUserRepository {
    private static final String TAG = CubeUserRepository.class.getSimpleName();

    private static volatile CubeUserRepository mInstance = null;

    //记录当前正在请求的用户信息
    private Map<String, List<CubeRequestCallback<CubeUser>>> mRequestUserInfoMap = new ConcurrentHashMap<>();

    public static CubeUserRepository getInstance() {
        if (mInstance == null) {
            synchronized (CubeUserRepository.class) {
                if (mInstance == null) {
                    mInstance = new CubeUserRepository();
                }
            }
        }

        return mInstance;
    }

    /**
     * 更新一个用户
     *
     * @param cubeUser //添加或者修改某个用户
     * @return
     */
    public Observable<CubeUser> addOrUpdateUser(CubeUser cubeUser) {
        return CubeDatabaseFactory.getCubeUserDao().insertOrUpdate(cubeUser);
    }

    /**
     * 更新或者添加用户
     *
     * @param cubeUserList
     * @return
     */
    public Observable<List<CubeUser>> addOrUpdateUser(List<CubeUser> cubeUserList) {
        return CubeDatabaseFactory.getCubeUserDao().insertOrUpdate(cubeUserList);
    }


    /**
     *用户在数据库的数据和从服务器获取的数据的合并
     * 根据用户id获取用户
     * 从服务器获取的数据会保存到本地数据库
     * cubeId  当前用户的ID
     * isForceRefresh 是否强制刷新
     */
    public Observable<CubeUser> queryUser(String cubeId, boolean isForceRefresh) {
        LogUtil.i(TAG, "cloudz queryUser==> cubeId=" + cubeId + " isForceRefresh=" + isForceRefresh);
        //本地数据库获取
        Observable<CubeUser> localObservable = CubeDatabaseFactory.getCubeUserDao().queryUser(cubeId);
        //服务器端获取
        Observable<CubeUser> remoteObservable = CubeUI.getInstance().getCubeDataProvider().getUser(cubeId)
                .doOnNext(new Action1<CubeUser>() { //保存
                    @Override
                    public void call(CubeUser user) {
                        if (user != null) {
                            // The write is started by its own subscribe() and is not awaited, so
                            // the user is passed on without waiting for it.
                            addOrUpdateUser(user).subscribe();
                        }
                    }
                });

        //isForceRefresh = false 先读取本地数据，然后读取服务器数据
        Observable<CubeUser> userObservable = !isForceRefresh ? Observable.concat(localObservable, remoteObservable)
                .firstOrDefault(null, new Func1<CubeUser, Boolean>() {
                    @Override
                    public Boolean call(CubeUser user) {
                        return user != null;
                    }
                }) : remoteObservable;

        return userObservable;
    }

    private void hasCallback(CubeUser cubeUser, String cubeId) {
        // Precondition: cubeId must have an entry in the map. Each waiting callback gets onSuccess
        // when cubeUser is non-null and onFailed otherwise. The entry is then removed, so a later
        // request starts a new callback list.
        boolean isCall = mRequestUserInfoMap.get(cubeId).size() > 0 ? true : false;

        //callback结果
        if (isCall) {
            for (CubeRequestCallback<CubeUser> callback : mRequestUserInfoMap.get(cubeId)) {
                if (cubeUser != null) {
                    callback.onSuccess(cubeUser);
                } else {
                    callback.onFailed();
                }
            }
        }

        mRequestUserInfoMap.remove(cubeId);
    }

    /**
     * 获取联系人
     * 从服务器获取联系人列表并保存到本地数据库
     *
     * @return 联系人列表
     */
    public Observable<List<CubeUser>> queryContacts(boolean isForceRefresh) {
        return CubeUI.getInstance().getCubeDataProvider().getContactList()
                .doOnNext(new Action1<List<CubeUser>>() {
                    @Override
                    public void call(List<CubeUser> cubeUserList) {
                        // Each user is saved with its own insertOrUpdate and subscribe, none of
                        // them awaited; a null or empty list passes downstream with no writes.
                        if (cubeUserList != null && !cubeUserList.isEmpty()) {
                            for (int i = 0; i < cubeUserList.size(); i++) {
                                addOrUpdateUser(cubeUserList.get(i)).subscribe();
                            }
                        }
                    }
                });
    }
}
