/*
 * Singleton repository that fronts the remote API (ApiFactory) and the local database
 * (DatabaseFactory) for accounts, friend categories, friends, friend applications, profile edits
 * and settings. Most methods pass a call straight to ApiFactory and return its Observable. The
 * category and friend methods combine the two sources in a few ways: emit local rows and start a
 * background SyncDataTask, page through the server recursively and collect the pages into one list
 * that is written to the database and pushed to SyncCubeDataManager, or merge the local and remote
 * streams and keep the first usable result. Three shared mappers turn response models into stored
 * models, and several database writes run as detached subscriptions that the returned stream does
 * not wait for.
 */
package com.garsavan.zuobiao.data.repository;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Action2;
import rx.functions.Func0;
import rx.functions.Func1;

import com.garsavan.cubeware.data.SyncCubeDataManager;
import com.garsavan.cubeware.data.model.CubeUser;
import com.garsavan.cubeware.eventbus.EventAddOrDeleteFriendEventModel;
import com.garsavan.cubeware.rx.RxBus;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.StringUtil;
import com.garsavan.zuobiao.data.api.ApiFactory;
import com.garsavan.zuobiao.data.db.DatabaseFactory;
import com.garsavan.zuobiao.data.model.Category;
import com.garsavan.zuobiao.data.model.User;
import com.garsavan.zuobiao.data.model.UserArea;
import com.garsavan.zuobiao.data.model.mapper.CategoryMapper;
import com.garsavan.zuobiao.data.model.mapper.FriendApplicationMapper;
import com.garsavan.zuobiao.data.model.mapper.UserMapper;
import com.garsavan.zuobiao.data.model.response.ApplicationListData;
import com.garsavan.zuobiao.data.model.response.ApplicationNotReadData;
import com.garsavan.zuobiao.data.model.response.BaseData;
import com.garsavan.zuobiao.data.model.response.BingUserData;
import com.garsavan.zuobiao.data.model.response.CategoryData;
import com.garsavan.zuobiao.data.model.response.CategoryListData;
import com.garsavan.zuobiao.data.model.response.CheckBindData;
import com.garsavan.zuobiao.data.model.response.CheckInputNicknameData;
import com.garsavan.zuobiao.data.model.response.EmailRegisterData;
import com.garsavan.zuobiao.data.model.response.FriendListData;
import com.garsavan.zuobiao.data.model.response.LoginData;
import com.garsavan.zuobiao.data.model.response.OnlineListData;
import com.garsavan.zuobiao.data.model.response.SingleWorkCondition;
import com.garsavan.zuobiao.data.model.response.TokenRefreshData;
import com.garsavan.zuobiao.data.model.response.UserData;
import com.garsavan.zuobiao.data.model.response.UserListData;
import com.garsavan.zuobiao.data.model.response.WorkConditions;
import com.garsavan.zuobiao.data.model.viewmodel.ApplicationViewModel;
import com.garsavan.zuobiao.data.sync.SyncDataTask;
import com.garsavan.zuobiao.ui.contactsv2.data.ContactsListInfo;
import com.garsavan.zuobiao.ui.contactsv2.data.model.ContactUserDataModel;
import com.garsavan.zuobiao.ui.contactsv2.sync.SyncContactDataTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 管理 用户相关操作 资源 仓库
 */
public class UserRepository {

    /**
     * Log tag, used by queryUserByCube.
     */
    private static final String TAG = UserRepository.class.getSimpleName();

    /**
     * volatile so a thread that skips the lock in getInstance sees a fully constructed instance
     * rather than a partly published reference.
     */
    private static volatile UserRepository mInstance;

    /**
     * One API client for the whole process, because the repository is a singleton.
     */
    private ApiFactory mApiFactory = new ApiFactory();
    /**
     * Mappers that turn server response models into the stored Category, User and
     * ApplicationViewModel types. They are shared by every call.
     */
    private CategoryMapper mCategoryMapper = new CategoryMapper();
    private UserMapper mUserMapper = new UserMapper();
    private FriendApplicationMapper mApplicationMapper = new FriendApplicationMapper();

    /**
     * Private so that getInstance is the only way to obtain the repository.
     */
    private UserRepository() {
    }

    /**
     * Double-checked locking. The outer check skips the lock once the instance exists. The inner
     * check stops two threads that both saw null from each building an instance.
     */
    public static UserRepository getInstance() {
        if (null == mInstance) {
            synchronized (UserRepository.class) {
                if (null == mInstance) {
                    mInstance = new UserRepository();
                }
            }
        }
        return mInstance;
    }

    /*************************************　用户账户相关　**********************************/

    /**
     * 批量获取用户信息
     */
    public Observable<UserListData> queryUserListByIdList(JSONArray ids) {
        // Sends the id array as given and returns the raw response without mapping or caching.
        return mApiFactory.queryUserListByIdList(ids);
    }

    /**
     * 刷新session
     */

    public Observable<TokenRefreshData.Session> tokenRefresh() {
        // Strips the response wrapper so callers get only the session. A null session field is
        // passed on as a null item, while a null response makes the lambda throw and the stream
        // errors.
        return mApiFactory.tokenRefresh()
                .map(new Func1<TokenRefreshData, TokenRefreshData.Session>() {
                    @Override
                    public TokenRefreshData.Session call(TokenRefreshData data) {
                        return data.session;
                    }
                });
    }

    /**
     * 修改用户头像URL
     */
    public Observable<UserData.User> updateHeadByEmail(String email) {
        // Pass-through to the server. Nothing in this repository stores the returned user.
        return mApiFactory.updateHeadByEmail(email);
    }

    public Observable<UserData.User> updateHeadByMobile(String mobile) {
        return mApiFactory.updateHeadByMobile(mobile);
    }
    /**
     * 登陆
     */
    public Observable<LoginData> login(String account, String password, String network) {
        // Login result is returned unchanged. Nothing is written locally here.
        return mApiFactory.login(account, password, network);
    }

    /**
     * 自动登陆
     */
    public Observable<LoginData> autoLogin() {
        return mApiFactory.autoLogin();
    }

    /**
     * 二维码登录确认
     */
    public Observable<BaseData> confirmScanQrCode(String qrCode){
        // The three QR methods each forward the scanned code string to the matching server call.
        return mApiFactory.confirmScanQrCode(qrCode);
    }

    /**
     * 二维码登录
     */
    public Observable<BaseData> QrCodeLogin(String qrCode){
        return mApiFactory.QrCodeLogin(qrCode);
    }

    /**
     * 二维码——取消登录
     */
    public Observable<BaseData> QrCodeCancelLogin(String qrCode){
        return mApiFactory.QrCodeCancelLogin(qrCode);
    }


    /**
     * 退出登录
     */
    public Observable<BaseData> logout(String network) {
        return mApiFactory.logout(network);
    }

    /**
     * 远程注销设备
     */
    public Observable<BaseData> remotelyLogout(String plat){
        // plat is forwarded as is to choose which remote device session the server ends.
        return mApiFactory.remotelyLogout(plat);
    }

    /**
     * 手机号注册
     */
    public Observable<BaseData> registerByMobile(String mobile, String password, String code) {
        // The server checks the code sent earlier by sendVerificationCode.
        return mApiFactory.registerByMobile(mobile, password, code);
    }

    /**
     * 邮箱注册
     */
    public Observable<EmailRegisterData> registerByEmail(String email, String password) {
        return mApiFactory.registerByEmail(email, password);
    }

    /**
     * 发送激活链接
     */
    public Observable<EmailRegisterData> sendActivationLink(String activationId) {
        // activationId is expected to come from an earlier EmailRegisterData response.
        return mApiFactory.sendActivationLink(activationId);
    }

    /**
     * 发送验证码
     */
    public Observable<BaseData> sendVerificationCode(String mobile) {
        return mApiFactory.sendVerificationCode(mobile);
    }

    /******************************　分类相关  **********************************/

    /**
     * 先从本地加载数据，然后立刻执行异步网络同步数据任务
     */
    public Observable<List<Category>> queryCategoryListAndSync() {

        // Emits the locally stored categories at once. Each list the DAO emits also starts the
        // "friend_category_list" sync task with a false flag, so the server refresh runs in the
        // background while the caller already has local data.
        return DatabaseFactory.getCategoryDao().queryCategoryList()
                .doOnNext(new Action1<List<Category>>() {
                    @Override
                    public void call(List<Category> categories) {
                        //触发同步获取远程数据
                        SyncDataTask.getInstance().start("friend_category_list", false);
                    }
                });
    }

    /**
     * 从本地获取分类
     */
    public Observable<List<Category>> queryCategoryListFromLocal() {
        // Local read only. No sync task is started.
        return DatabaseFactory.getCategoryDao().queryCategoryList();
    }

    /**
     * 从远程获取分类
     */
    public Observable<List<Category>> queryCategoryListFromRemote() {
        // Remote category fetch. The filter drops a null response or a null category array, so in
        // that case the stream completes with no item and the local table is left untouched.
        return mApiFactory.getCategoryList()
                .filter(new Func1<CategoryListData, Boolean>() {
                    @Override
                    public Boolean call(CategoryListData categoryListData) {
                        return categoryListData != null && categoryListData.categorys != null;
                    }
                })
                .map(new Func1<CategoryListData, List<Category>>() {
                    @Override
                    public List<Category> call(CategoryListData categoryListData) {
                        return mCategoryMapper.convertFrom(categoryListData.categorys);
                    }
                })
                .doOnNext(new Action1<List<Category>>() {
                    @Override
                    public void call(List<Category> categories) {
                        //更新本地分类数据
                        DatabaseFactory.getCategoryDao().deleteAndInsert(Category.class, categories).subscribe();
                    }
                });
    }

    /******************************　用户相关  **********************************/

    /**
     * 先从本地加载数据，然后立刻执行异步网络同步数据任务
     */
    public Observable<List<User>> queryFriendListAndSync() {
        // Same local-then-sync pattern as the categories, using the "friend_list" task key.
        return DatabaseFactory.getUserDao().queryAllFriends()
                .doOnNext(new Action1<List<User>>() {
                    @Override
                    public void call(List<User> users) {
                        //触发同步获取远程数据
                        SyncDataTask.getInstance().start("friend_list", false);
                    }
                });
    }

    /**
     * 从本地获取好友
     */
    public Observable<List<User>> queryFriendListFromLocal() {
        return DatabaseFactory.getUserDao().queryAllFriends();
    }

    /**
     * 从远程获取好友
     */
    public Observable<List<User>> queryFriendListFromRemote() {
        // getFriendListForPage emits one response per page in server order. collect folds them
        // into a single list that is emitted only after the last page completes. For example,
        // pages holding 50, 50 and 12 users become one list of 112.
        return getFriendListForPage(0)
                .collect(new Func0<List<User>>() {
                    @Override
                    public List<User> call() {
                        // A new list for each subscription, so subscribing again does not append
                        // to an earlier result.
                        return new ArrayList<User>();
                    }
                }, new Action2<List<User>, FriendListData>() {
                    @Override
                    public void call(List<User> users, FriendListData data) {
                        List<User> list = mUserMapper.covertFrom(data.users);
                        // Pages that map to null or empty are skipped, so the combined list can be
                        // empty but is never null.
                        if(list != null && !list.isEmpty()){
                            users.addAll(list);
                        }
                    }
                })
                .doOnNext(new Action1<List<User>>() {
                    @Override
                    public void call(final List<User> users) {
                        // An empty result skips the database write and the cube sync, but the
                        // empty list is still emitted to the caller.
                        if(users == null || users.isEmpty()) return;

                        //更新到数据库
                        DatabaseFactory.getUserDao().insertOrUpdate(users).subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean aBoolean) {
                                List<CubeUser> cubeUsers = new ArrayList<CubeUser>();
                                for(User user : users){
                                    // Falls back to the display name when the remark is empty. A
                                    // user with remark "" and display name "Li" is synced with
                                    // remark "Li".
                                    String remark = StringUtil.isEmpty(user.realmGet$remark()) ? user.realmGet$displayName() : user.realmGet$remark();
                                    CubeUser cubeUser = new CubeUser(user.realmGet$cube(), user.realmGet$face(), user.realmGet$displayName(), remark);
                                    cubeUsers.add(cubeUser);
                                }
                                SyncCubeDataManager.getInstance().syncCubeUserList(cubeUsers);
                            }
                        });
                    }
                });
    }

    //递归分页获取好友列表，直到nextUserId为0
    private Observable<FriendListData> getFriendListForPage(final long nextUserId) {
        // Requests 50 friends per page. nextUserId is the cursor: 0 starts from the beginning, and
        // a 0 in the response means there are no more pages.
        return mApiFactory.queryFriendList(50, nextUserId)
                .filter(new Func1<FriendListData, Boolean>() {
                    @Override
                    public Boolean call(FriendListData friendListData) {
                        // A null page is dropped. concatMap then never sees it, so paging stops
                        // there and collect completes with what it has.
                        return friendListData != null;
                    }
                })
                .concatMap(new Func1<FriendListData, Observable<? extends FriendListData>>() {
                    @Override
                    public Observable<? extends FriendListData> call(FriendListData friendListData) {
                        // Last page: emit it alone and complete.
                        if (friendListData.nextUserId == 0) return Observable.just(friendListData);
                        // concatWith emits this page first and subscribes to the next request only
                        // after that, which keeps pages in order and fetches them one at a time.
                        // With cursors 0 → 1050 → 0, two requests are made and two pages are
                        // emitted.
                        return Observable.just(friendListData).concatWith(getFriendListForPage(friendListData.nextUserId));
                    }
                });
    }

    /**
     * 优先从数据库加载数据
     */
    public Observable<List<User>> getUsersByCategoryId(final long categoryId, boolean isForceRefresh) {
        // Friends of this category as stored locally. This stream is used only when isForceRefresh
        // is false.
        Observable<List<User>> localObservable = DatabaseFactory.getUserDao().queryFriendListByCategoryId(categoryId);

        // Pages through the category's users 200 at a time and collects them into one list, as
        // queryFriendListFromRemote does.
        Observable<List<User>> remoteObservable = getUserListForPage(categoryId, 0)
                .collect(new Func0<List<User>>() {
                    @Override
                    public List<User> call() {
                        return new ArrayList<User>();
                    }
                }, new Action2<List<User>, CategoryData.Category>() {
                    @Override
                    public void call(List<User> users, CategoryData.Category category) {
                        List<User> list = mUserMapper.covertFrom(category.users);
                        if(list != null && !list.isEmpty()){
                            users.addAll(list);
                        }
                    }
                })
                .onErrorReturn(new Func1<Throwable, List<User>>() {
                    @Override
                    public List<User> call(Throwable throwable) {
                        return null;
                    }
                })
                .doOnNext(new Action1<List<User>>() {
                    @Override
                    public void call(final List<User> users) {
                        // Null (after an error) or empty lists write nothing to the database.
                        if(users == null || users.isEmpty()) return;
                        //更新到数据库
                        DatabaseFactory.getUserDao().deleteAndInsertUserByCategoryId(categoryId, users).subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean isSuccess) {
                                //同步用户数据到cubeware
                                List<CubeUser> cubeUsers = new ArrayList<CubeUser>();
                                for(User user : users) {
                                    String remark = StringUtil.isEmpty(user.realmGet$remark()) ? user.realmGet$displayName() : user.realmGet$remark();
                                    CubeUser cubeUser = new CubeUser(user.realmGet$cube(), user.realmGet$face(), user.realmGet$displayName(), remark);
                                    cubeUsers.add(cubeUser);
                                }
                                SyncCubeDataManager.getInstance().syncCubeUserList(cubeUsers);
                            }
                        });
                    }
                });

        // Forced refresh skips the local data. Because of onErrorReturn, a failed fetch emits null
        // rather than an error.
        if(isForceRefresh){
            return remoteObservable;
        } else {
            // merge subscribes to both sources together. first emits the first non-empty list from
            // either one and unsubscribes the rest, so an empty local list lets the remote list
            // win. If local data wins, the remote chain may be cancelled before its database
            // write. If neither source produces a non-empty list, first signals
            // NoSuchElementException.
            return Observable.merge(localObservable, remoteObservable)
                    .first(new Func1<List<User>, Boolean>() {
                        @Override
                        public Boolean call(List<User> list) {
                            return list != null && !list.isEmpty();
                        }
                    });
        }
    }

    //递归分页获取分类下的用户，直到nextUserId为0
    private Observable<CategoryData.Category> getUserListForPage(final long categoryId, final long nextUserId) {
        // The argument order here is category, cursor, page size, unlike queryFriendList, which
        // takes page size first. The page size is 200.
        return mApiFactory.getUsersByCategoryId(categoryId, nextUserId, 200)
                .filter(new Func1<CategoryData.Category, Boolean>() {
                    @Override
                    public Boolean call(CategoryData.Category category) {
                        // A null response ends paging, as in getFriendListForPage.
                        return category != null;
                    }
                })
                .concatMap(new Func1<CategoryData.Category, Observable<CategoryData.Category>>() {
                    @Override
                    public Observable<CategoryData.Category> call(CategoryData.Category category) {
                        if (category.nextUserId == 0) return Observable.just(category);
                        // Recursion stops when the server returns cursor 0.
                        return Observable.just(category).concatWith(getUserListForPage(categoryId, category.nextUserId));
                    }
                });
    }

    /**
     * 创建分类
     */
    public Observable<Boolean> createCategory(String name) {
        // Converts the created category from the response and stores it. The caller receives the
        // database result, not the server response.
        return mApiFactory.createCategory(name)
                .map(new Func1<CategoryData, Category>() {
                    @Override
                    public Category call(CategoryData categoryData) {
                        return mCategoryMapper.convertFrom(categoryData.category);
                    }
                })
                .flatMap(new Func1<Category, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Category category) {
                        return DatabaseFactory.getCategoryDao().insertOrUpdate(category);
                    }
                });
    }

    /**
     * 删除分类
     */
    public Observable<Boolean> deleteCategory(final long categoryId) {
        // The local row is deleted only after the server call succeeds. The response body is not
        // read.
        return mApiFactory.deleteCategory(categoryId)
                .flatMap(new Func1<CategoryData, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(CategoryData categoryData) {
                        return DatabaseFactory.getCategoryDao().deleteById(categoryId);
                    }
                })
                .doOnNext(new Action1<Boolean>() {
                    // After the local delete, both the category list and the friend list sync
                    // tasks start with a true flag, unlike the false used by the local-first
                    // queries.
                    @Override
                    public void call(Boolean isSuccess) {
                        //触发同步获取远程数据
                        SyncDataTask.getInstance().start("friend_category_list", true);
                        //触发同步获取远程数据
                        SyncDataTask.getInstance().start("friend_list", true);
                    }
                });
    }

    /**
     * 重命名分类
     */
    public Observable<Boolean> renameCategory(final long categoryId, final String categoryName) {
        // The API takes the name before the id, the reverse of this method's parameters. First the
        // category from the response is stored.
        return mApiFactory.renameCategory(categoryName, categoryId)
                .flatMap(new Func1<CategoryData, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(CategoryData categoryData) {
                        return DatabaseFactory.getCategoryDao().insertOrUpdate(mCategoryMapper.convertFrom(categoryData.category));
                    }
                })
                .doOnNext(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        // Then the local row is reloaded by id and saved again with categoryName.
                        // The stored name therefore ends up as the requested name even if the
                        // response carried another one. This second write is detached from the
                        // returned stream.
                        DatabaseFactory.getCategoryDao().queryCategoryById(categoryId)
                                .filter(new Func1<Category, Boolean>() {
                                    @Override
                                    public Boolean call(Category category) {
                                        return category != null;
                                    }
                                }).flatMap(new Func1<Category, Observable<Boolean>>() {
                            @Override
                            public Observable<Boolean> call(Category category) {
                                category.realmSet$categoryName(categoryName);
                                return DatabaseFactory.getCategoryDao().insertOrUpdate(category);
                            }
                        }).subscribe();
                    }
                });
    }

    /**
     * 移动分类
     */
    public Observable<Boolean> modifyCategory(final long userId, long originCategoryId, final long targetCategoryId, final String categoryName) {
        // originCategoryId goes only to the server. Locally, only the user's target category id
        // and name change.
        return mApiFactory.modifyCategory(userId, originCategoryId, targetCategoryId)
                .flatMap(new Func1<BaseData, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(BaseData baseData) {
                        // The local update runs only after the server accepts the move. The caller
                        // receives the result of saving the user.
                        return DatabaseFactory.getUserDao().queryUserById(userId)
                                .flatMap(new Func1<User, Observable<Boolean>>() {
                                    @Override
                                    public Observable<Boolean> call(User user) {
                                        user.realmSet$categoryId(targetCategoryId);
                                        user.realmSet$categoryName(categoryName);
                                        return DatabaseFactory.getUserDao().insertOrUpdate(user);
                                    }
                                });
                    }
                });
    }

    /**
     * 获得分类信息
     */
    public Observable<Category> getCategoryByCategoryId(long categoryId) {
        // Local read only. No server fallback.
        return DatabaseFactory.getCategoryDao().queryCategoryById(categoryId);
    }

    /**
     * 同步从本地或者远程加载用户信息
     */
    public Observable<User> queryUserById(long userId, boolean isForceRefresh){
        // Unlike queryUserByCube, the remote user fetched here is mapped but never written to the
        // database.
        Observable<User> localObservable = DatabaseFactory.getUserDao().queryUserById(userId);

        Observable<User> remoteObservable = mApiFactory.queryUserById(userId)
                .map(new Func1<UserData.User, User>() {
                    @Override
                    public User call(UserData.User user) {
                        return mUserMapper.covertFrom(user);
                    }
                });

        if(isForceRefresh){
            return remoteObservable;
        } else {
            // takeFirst emits the first non-null user from either source and then stops. Unlike
            // first, it completes empty instead of erroring when neither source gives a user.
            return Observable.merge(localObservable, remoteObservable)
                    .takeFirst(new Func1<User, Boolean>() {
                        @Override
                        public Boolean call(User user) {
                            return user != null;
                        }
                    });
        }
    }

    /**
     * 同步从本地或者远程加载用户信息
     */
    public Observable<User> queryUserByCube(final String userCube, boolean isForceRefresh){
        // Logs the lookup key and the refresh flag on every call.
        LogUtil.i(TAG,"queryUserByCube==> userCube="+userCube+"isForceRefresh="+isForceRefresh);
        Observable<User> localObservable = DatabaseFactory.getUserDao().queryUserByCube(userCube);

        Observable<User> remoteObservable = mApiFactory.queryUserByCube(userCube)
                .map(new Func1<UserData.User, User>() {
                    @Override
                    public User call(UserData.User user) {
                        return mUserMapper.covertFrom(user);
                    }
                })
                .doOnNext(new Action1<User>() {
                    @Override
                    public void call(User user) {
                        // A null mapped user is not stored but is still emitted. With forced
                        // refresh the caller can therefore receive null.
                        if (user == null) return;

                        // Cache write detached from the returned stream.
                        DatabaseFactory.getUserDao().insertOrUpdate(user).subscribe();
                    }
                });

        if(isForceRefresh){
            return remoteObservable;
        } else {
            return Observable.merge(localObservable, remoteObservable)
                    .takeFirst(new Func1<User, Boolean>() {
                        @Override
                        public Boolean call(User user) {
                            return user != null;
                        }
                    });
        }
    }

    /**
     * 本地获取用户
     */
    public User getUserByCube(String userCube) {
        // Synchronous database read on the caller's thread. The User is returned directly instead
        // of through an Observable.
        return DatabaseFactory.getUserDao().queryUserByCubeSync(userCube);
    }

    /**
     * 从本地加载用户信息
     */
    public Observable<User> queryUserFromLocal(final String userCube){
        // Local-only counterpart of queryUserByCube.
        return DatabaseFactory.getUserDao().queryUserByCube(userCube);
    }

    /**
     * 从远程加载用户信息
     */
    public Observable<User> queryUserFromRemote(String userCube){
        // Null responses are filtered out before mapping, so the mapper never sees null and the
        // stream simply completes empty.
        return mApiFactory.queryUserByCube(userCube)
                .filter(new Func1<UserData.User, Boolean>() {
                    @Override
                    public Boolean call(UserData.User user) {
                        return user != null;
                    }
                })
                .map(new Func1<UserData.User, User>() {
                    @Override
                    public User call(UserData.User user) {
                        return mUserMapper.covertFrom(user);
                    }
                })
                .doOnNext(new Action1<User>() {
                    @Override
                    public void call(User user) {
                        // Each fetched user is written to the local cache without waiting for the
                        // write.
                        DatabaseFactory.getUserDao().insertOrUpdate(user).subscribe();
                    }
                });
    }

    /**
     * 从远程获取用户的联系人ID
     */
    public Observable<Long> queryNoRegisterUserContactId(String userCube){
        // Only the contactId of the remote user is returned. Nothing is cached.
        return mApiFactory.queryUserByCube(userCube)
                .filter(new Func1<UserData.User, Boolean>() {
                    @Override
                    public Boolean call(UserData.User user) {
                        // Logs every response, null included, before filtering.
                        LogUtil.i("queryNoRegisterUserContactId user-->"+user);
                        return user != null;
                    }
                })
                .map(new Func1<UserData.User, Long>() {
                    @Override
                    public Long call(UserData.User user) {
                        return user.contactId;
                    }
                });
    }

    public Observable<User> getUserByUrl(String url) {
        // Maps the user field of the response. The response itself is not stored.
        return mApiFactory.getUserByUrl(url)
                .map(new Func1<UserData, User>() {
                    @Override
                    public User call(UserData data) {
                        return mUserMapper.covertFrom(data.user);
                    }
                });
    }

    /**
     * 批量获取联系人信息
     */
    public Observable<UserListData> queryUserListByCubeList(JSONArray cubes){
        return mApiFactory.queryUserListByCubeList(cubes);
    }

    /**
     * 删除好友
     */
    public Observable<Boolean> deleteFriend(final long userId) {
        // After the server deletes the friend, an "event_add_or_delete_friend" event is posted
        // with the cube from the response and a false flag. The local delete starts only after
        // that. A response without a user makes this lambda throw, and the stream errors.
        return mApiFactory.deleteFriend(userId)
                .flatMap(new Func1<UserData, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(UserData userData) {
                        RxBus.getInstance().post("event_add_or_delete_friend",
                                new EventAddOrDeleteFriendEventModel(userData.user.cube, false));
                        return DatabaseFactory.getUserDao().deleteFriendById(userId);
                    }
                });
    }

    /**
     * 搜索用户
     */
    public Observable<List<User>> searchUserListByKey(String key) {
        // Search results come only from the server and are not cached.
        return mApiFactory.searchUserListByKey(key)
                .map(new Func1<UserListData, List<User>>() {
                    @Override
                    public List<User> call(UserListData userListData) {
                        return mUserMapper.covertFrom(userListData.users);
                    }
                });
    }

    /**
     * 发送好友申请
     */
    public Observable<BaseData> sendApplicationFriend(long userId, String remark, long categoryId, String message) {
        // The third argument is always passed as 0. Callers cannot set it.
        return mApiFactory.sendApplicationFriend(userId, remark, 0, categoryId, message);
    }

    /**
     * 获取好友申请列表
     */
    public Observable<List<ApplicationViewModel>> getFriendApplications() {
        return mApiFactory.getFriendApplications()
                .map(new Func1<ApplicationListData, List<ApplicationViewModel>>() {
                    @Override
                    public List<ApplicationViewModel> call(ApplicationListData applicationListData) {
                        LogUtil.i("applicationListData-->"+applicationListData);
                        // Server applications are mapped straight to view models and are not
                        // stored.
                        return mApplicationMapper.covertFrom(applicationListData.applications);
                    }
                });
    }

    /**
     * 清空好友申请列表
     */
    public Observable<BaseData> clearFriendApplications() {
        // Server-side clear only. No local application data is touched here.
        return mApiFactory.clearFriendApplications();
    }

    /**
     * 删除好友申请
     */
    public Observable<BaseData> deleteFriendApplications(long applicationId) {
        return mApiFactory.deleteFriendApplications(applicationId);
    }

    /**
     * 处理好友申请
     */
    public Observable<BaseData> dealFriendApplications(long applicationId, final int action, final String cube) {
        // The response passes through unchanged. The follow-up sync happens in doOnNext, so it
        // runs only when the server call succeeds.
        return mApiFactory.dealApplications(applicationId, action)
                .doOnNext(new Action1<BaseData>() {
                    @Override
                    public void call(BaseData userListData) {
                        // Only action 2 with a non-null cube triggers syncs: a forced category
                        // list sync and a user detail task keyed by cube. Cube "abc" gives the key
                        // "user_detail_abc".
                        if(action == 2 && cube != null){
                            //action 为 2 时需要同时去同步分类和用户详情信息
                            //触发同步获取远程数据
                            SyncDataTask.getInstance().start("friend_category_list", true);
                            SyncDataTask.getInstance().start("user_detail_" + cube, cube, true);
                        }
                    }
                });
    }

    public Observable<ApplicationNotReadData> getNotReadApplications() {
        // Raw unread count response. Nothing is stored.
        return mApiFactory.getNotReadApplications();
    }

    /*******************************　个人信息相关　**********************************/

    /**
     * 获取在线用户列表
     */
    public Observable<OnlineListData> getOnlineList() {
        // Online user list fetched from the server each time.
        return mApiFactory.getOnlineList();
    }

    /**
     * 用户修改头像
     */
    public Observable<UserData> updateHead(String faceUrl) {
        // The profile update methods from here on go straight to the server. Nothing in this
        // repository writes the returned user to the local database.
        return mApiFactory.updateUserHead(faceUrl);
    }

    /**
     * 用户修改姓名
     */
    public Observable<UserData> updateNickName(String nickName) {
        return mApiFactory.updateUserNickName(nickName);
    }

    public Observable<UserData> updateIndustry(String industry, int code) {
        // The industry text and its code are sent together.
        return mApiFactory.updateIndustry(industry, code);
    }

    public Observable<UserData> updateCompany(String company) {
        return mApiFactory.updateCompany(company);
    }

    public Observable<UserData> updatePosition(String position) {
        return mApiFactory.updatePosition(position);
    }

    /**
     * 用户修改邮箱
     */
    public Observable<UserData> updateEmail(String email) {
        return mApiFactory.updateUserEmail(email);
    }

    /**
     * 用户修改电话
     */
    public Observable<UserData> updateMobile(String mobile) {
        return mApiFactory.updateUserMobile(mobile);
    }

    /**
     * 用户修改性别
     */
    public Observable<UserData> updateGender(int gender) {
        return mApiFactory.updateUserGender(gender);
    }

    /**
     * 用户修改生日
     */
    public Observable<UserData> updateBirthday(long birthday) {
        // birthday is forwarded as the long value it is given. No conversion happens here.
        return mApiFactory.updateUserBirthday(birthday);
    }

    /**
     * 用户修改地区
     */
    public Observable<UserData> updateArea(UserArea area) {
        // The whole UserArea object is forwarded.
        return mApiFactory.updateArea(area);
    }

    /**
     * 是否需要邀请验证
     */
    public Observable<UserData> updateGroupVerify(int groupVerify) {
        // Flag forwarded as given. No range check is made here.
        return mApiFactory.updateGroupVerify(groupVerify);
    }

    /**
     * Sets only the remark name: the message argument is an empty string and the two middle
     * arguments are null. The map returns its input unchanged.
     */
    public Observable<ContactUserDataModel> setRemark(long contactId,String remarkName){
        Observable<ContactUserDataModel> observable = SyncContactDataTask.getInstance()
                .contactsUpdate(contactId,remarkName,null,null,"")
                .map(new Func1<ContactUserDataModel, ContactUserDataModel>() {
                    @Override
                    public ContactUserDataModel call(ContactUserDataModel contactUserDataModel) {
                        return contactUserDataModel;
                    }
                });
        return observable;
    }

    /**
     * Mirror of setRemark: the remark name is an empty string and remarkMessage carries the
     * change.
     */
    public Observable<ContactUserDataModel> setRemarkMessage(long contactId,String remarkMessage){
        Observable<ContactUserDataModel> observable = SyncContactDataTask.getInstance()
                .contactsUpdate(contactId,"",null,null,remarkMessage)
                .map(new Func1<ContactUserDataModel, ContactUserDataModel>() {
                    @Override
                    public ContactUserDataModel call(ContactUserDataModel contactUserDataModel) {
                        return contactUserDataModel;
                    }
                });
        return observable;
    }

    public Observable<BaseData> feedBack(String content) {
        // Feedback text is sent as given.
        return mApiFactory.feedBack(content);
    }

    /*******************************　设置相关　**********************************/

    /**
     * 验证密码是否正确
     */
    public Observable<BaseData> checkPWD(String password) {
        // The settings methods below forward their arguments to the server and return the response
        // without local side effects.
        return mApiFactory.checkPWD(password);
    }

    /**
     * 用户修改密码
     */
    public Observable<BaseData> modifyPWD(String password) {
        return mApiFactory.modifyPWD(password);
    }

    /**
     * 判断是否绑定
     */
    public Observable<CheckBindData> checkBinding(String key, int type) {
        // The key and its type are forwarded together. This method does not interpret the type
        // value.
        return mApiFactory.checkBinding(key, type);
    }

    /**
     * 获取验证码
     */
    public Observable<BaseData> getCheckCode(String account) {
        return mApiFactory.getCheckCode(account);
    }

    /**
     * 通过手机号修改密码
     */
    public Observable<BaseData> retrieveByMobile(String mobile, String verifyCode, String password) {
        // The server checks the verification code and sets the new password in one call.
        return mApiFactory.retrieveByMobile(mobile, verifyCode, password);
    }

    /**
     * 发送邮箱
     */
    public Observable<BaseData> sendEmail(String account) {
        return mApiFactory.sendEmail(account);
    }

    /**
     * 修改绑定获取验证码
     */
    public Observable<BaseData> getBindCheckCode(String account) {
        return mApiFactory.getBindCheckCode(account);
    }

    /**
     * 验证当前绑定验证码是否正确
     */
    public Observable<BaseData> compareCheckCode(String verify_code) {
        // Only checks the code. Binding happens in bindMobile or unbindNowMobile.
        return mApiFactory.compareCheckCode(verify_code);
    }

    /**
     * 绑定手机号
     */
    public Observable<BaseData> bindMobile(String account, String verify_code) {
        // Takes the new account together with its verification code.
        return mApiFactory.bindMobile(account, verify_code);
    }

    /**
     * 解绑当前手机号
     */
    public Observable<BaseData> unbindNowMobile(String verify_code) {
        return mApiFactory.unbindNowMobile(verify_code);
    }

    /**
     * 绑定邮箱
     */
    public Observable<BaseData> bindEmail(String account) {
        return mApiFactory.bindEmail(account);
    }
    /**
     * 更换绑定邮箱
     */
    public Observable<BaseData> changeBindEmail() {
        return mApiFactory.changeBindEmail();
    }
    /**
     *获取邮箱状态
     */
    public Observable<BingUserData> unbindNowEmail() {
        // Returns BingUserData from the unbindNowEmail endpoint. No other side effects happen
        // here.
        return mApiFactory.unbindNowEmail();
    }
    /**
     * 举报
     */
    public Observable<BaseData> reportUser(long userId,String complaintTypes,String content, List<String> filePaths) {
        // Attachment paths are passed as local file path strings. Any upload is left to
        // ApiFactory.
        return mApiFactory.reportUser(userId,complaintTypes,content,filePaths);
    }

    /**
     * 群聊举报
     */
    public Observable<BaseData> reportGroup(long groupId,String complaintTypes,String content, List<String> filePaths) {
        // Same as reportUser but keyed by group id.
        return mApiFactory.reportGroup(groupId,complaintTypes,content,filePaths);
    }

    /**
     * 分享qrcode
     */
    public Observable<BaseData> shareUserQrCode(long userId ,JSONArray groupCubes, JSONArray userCubes) {
        // Group and user cube arrays are forwarded as given, to share the QR code of userId.
        return mApiFactory.shareUserQrCode(userId,groupCubes,userCubes);
    }

    public Observable<CheckInputNicknameData> checkInputNickname(){
        // Response returned unchanged.
        return mApiFactory.checkInputNickname();
    }

    /**
     * 获取工作状态
     */
    public Observable<WorkConditions> getWorkConditions(JSONArray userIds){ return mApiFactory.getWorkConditions(userIds); }

    /**
     * 更新工作状态
     */
    public Observable<SingleWorkCondition> updateCondition(int state){
        // state is forwarded as given. This method does not check its range.
        return mApiFactory.updateWorkCondition(state);
    }

    public Observable<ContactsListInfo> getContactV2(int count, long nextContactId){
        // Single page of contacts. Unlike the friend list, the caller must pass back the returned
        // cursor to get the next page.
        return mApiFactory.getContactsList(count, nextContactId);
    }


}
