/*
 * Handles account sign-in and sign-out for the app, mostly by forwarding to UserRepository. login
 * and autoLogin attach handleLoginData to each emitted result, so the local session is set up as
 * the result reaches the subscriber. Setting up the session stores the token in two preference
 * stores, maps and saves the user, logs into Cube with the license token, resets and fills the
 * database, and starts contact, mail and verify-message refreshes. clearUserData is the local
 * teardown and runs apart from the server logout call. The single instance is built lazily, and
 * its constructor registers a Cube reconnect listener that resyncs the group list.
 */
package com.garsavan.zuobiao.manager;

import android.text.TextUtils;
import android.util.Log;

import rx.functions.Action1;
import rx.Observable;

import com.garsavan.cubeware.CubeUI;
import com.garsavan.cubeware.common.listener.StateListener;
import com.garsavan.cubeware.data.SyncCubeDataManager;
import com.garsavan.cubeware.data.model.CubeUser;
import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.NotificationUtil;
import com.garsavan.zuobiao.App;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.data.db.DatabaseFactory;
import com.garsavan.zuobiao.data.db.DatabaseHelper;
import com.garsavan.zuobiao.data.model.User;
import com.garsavan.zuobiao.data.model.mapper.UserMapper;
import com.garsavan.zuobiao.data.model.response.BaseData;
import com.garsavan.zuobiao.data.model.response.LoginData;
import com.garsavan.zuobiao.data.model.response.UserData;
import com.garsavan.zuobiao.data.model.viewmodel.SystemNotificationViewModel;
import com.garsavan.zuobiao.data.repository.SystemNotificationRepository;
import com.garsavan.zuobiao.data.repository.UserRepository;
import com.garsavan.zuobiao.data.sync.SyncDataTask;
import com.garsavan.zuobiao.mail.data.sync.SyncMailDataTask;
import com.garsavan.zuobiao.ui.contactsv2.sync.SyncContactDataTask;
import com.garsavan.zuobiao.utils.SpUtil;

public class LoginManager {
    private static final String TAG = LoginManager.class.getSimpleName();
    /**
     * Declared volatile so the double-checked locking in getInstance never hands a half-built
     * instance to another thread.
     */
    private static volatile LoginManager mInstance = null;

    /**
     * The first null check skips the lock once the instance exists. The second check, inside the
     * lock, stops two threads that both passed the first check from each creating an instance.
     */
    public static LoginManager getInstance() {
        if (mInstance == null) {
            synchronized (LoginManager.class) {
                if (mInstance == null) {
                    mInstance = new LoginManager();
                }
            }
        }

        return mInstance;
    }

    /**
     * Runs once, because the class builds only one instance, so the reconnect listener is
     * registered only once.
     */
    private LoginManager() {
        CubeUI.getInstance().addStateListener(new StateListener() {
            @Override
            public void onReConnected() {
                LogUtil.i(TAG, "cloudz onReConnected==>start sync group list");
                SyncDataTask.getInstance().start("group_list", true);
            }
        });
    }

    public Observable<UserData.User> updateHeadByEmail(String email) {
        return UserRepository.getInstance().updateHeadByEmail(email);
    }

    public Observable<UserData.User> updateHeadByMobile(String mobile) {
        return UserRepository.getInstance().updateHeadByMobile(mobile);
    }


    /**
     * doOnNext runs handleLoginData on the emitting thread before the subscriber's onNext. If it
     * throws, as with a missing license, RxJava sends the error to onError instead of onNext.
     */
    public Observable<LoginData> login(String account, String password, String network) {
        return UserRepository.getInstance().login(account, password, network)
                .doOnNext(new Action1<LoginData>() {
                    @Override
                    public void call(LoginData loginData) {
                        handleLoginData(loginData);
                    }
                });
    }

    /**
     * Uses the same doOnNext hook as login, so a stored-session login sets up the same local
     * state.
     */
    public Observable<LoginData> autoLogin() {
        return UserRepository.getInstance().autoLogin()
                .doOnNext(new Action1<LoginData>() {
                    @Override
                    public void call(LoginData loginData) {
                        handleLoginData(loginData);
                    }
                });
    }

    public Observable<BaseData> confirmScanQrCode(String qrCodeKey) {
        return UserRepository.getInstance().confirmScanQrCode(qrCodeKey);
    }

    public Observable<BaseData> QrCodeLogin(String qrCodeKey) {
        return UserRepository.getInstance().QrCodeLogin(qrCodeKey);
    }

    public Observable<BaseData> QrCodeCancelLogin(String qrCodeKey) {
        return UserRepository.getInstance().QrCodeCancelLogin(qrCodeKey);
    }

    /**
     * Only logs the result. Local session data is cleared separately by clearUserData, which the
     * caller has to invoke.
     */
    public Observable<BaseData> logout(String network) {
        return UserRepository.getInstance().logout(network)
                .doOnNext(new Action1<BaseData>() {
                    @Override
                    public void call(BaseData baseData) {
                        LogUtil.i("LoginManager logout");
                    }
                });
    }

    /**
     * Returns true only when every step finishes without an exception. If a step fails partway,
     * the later steps are skipped, the message is logged and false is returned.
     */
    public boolean clearUserData() {
        boolean result = false;
        try {
            //清除数据一定要执行，不依赖服务端返回的结果
            LogUtil.i("must be do, don't depend server");
            CubeUI.getInstance().logoutCube();
            SpUtil.clear("user_info");
            SpUtil.setBoolean("is_login", false);
            //关闭通讯录数据同步线程
            SyncContactDataTask.getInstance().release();
            //删除配置信息
            com.garsavan.cubeware.utils.SpUtil.uninit();
            //清空所有的通知栏
            NotificationUtil.getInstance(App.getContext()).cancelAllNotification();
            result = true;
        } catch (Exception e) {
            LogUtil.i(e.getMessage());
        }
        return result;
    }

    public Observable<BaseData> remotelyLogout(String plat) {
        return UserRepository.getInstance().remotelyLogout(plat);
    }

    /**
     * A null loginData is ignored. A null user still leaves the token stored, but nothing else is
     * set up.
     */
    private void handleLoginData(LoginData loginData) {
        LogUtil.i("登录返回的数据：" + loginData);
        if (loginData != null) {
            LoginData.License license = loginData.license;
            String token = loginData.token;
            // Logs only whether the token is empty, never its value.
            Log.e("tag", "token----->" + (TextUtils.isEmpty(token) ? "empty" : "received"));
            // The token is written to both the app's preferences and the cubeware preferences,
            // which are separate stores.
            SpUtil.setToken(token);
            com.garsavan.cubeware.utils.SpUtil.setToken(token);

            UserData.User userData = loginData.user;
            if (userData != null) {
                // Fire-and-forget request: the settings arrive later on the main thread and errors
                // are ignored, so the login steps below do not wait for it.
                SystemNotificationRepository.getInstance()
                        .getSystemNotification()
                        .compose(RxSchedulers.<SystemNotificationViewModel>io_main())
                        .subscribe(new ApiSubscriber<SystemNotificationViewModel>(CubeUI.getInstance().getApplicationContext()) {
                            @Override
                            protected void _onNext(SystemNotificationViewModel systemNotificationViewModel) {
                                com.garsavan.cubeware.utils.SpUtil.setNotify(systemNotificationViewModel.isNewMessageAlert);
                                com.garsavan.cubeware.utils.SpUtil.setNotifySound(systemNotificationViewModel.isSound);
                                com.garsavan.cubeware.utils.SpUtil.setNotifyVibrate(systemNotificationViewModel.isVibrate);
                                com.garsavan.cubeware.utils.SpUtil.setShowNotifyDetail(systemNotificationViewModel.isShowFull);
                                com.garsavan.cubeware.utils.SpUtil.setNoDisturbForGlobal(systemNotificationViewModel.isNotDisturb);
                                // The interval is a comma-separated start and end, so "A,B" stores
                                // A as the start time and B as the end time.
                                if(!TextUtils.isEmpty(systemNotificationViewModel.notDisturbInterval)) {
                                    String[] timeArray = systemNotificationViewModel.notDisturbInterval.split(",");
                                    com.garsavan.cubeware.utils.SpUtil.setNoDisturbStartTime(timeArray[0]);
                                    com.garsavan.cubeware.utils.SpUtil.setNoDisturbEndTime(timeArray[1]);
                                }
                            }

                            @Override
                            protected void _onError(String error) {

                            }

                            @Override
                            protected void _onCompleted() {

                            }
                        });

                // Converts the response user into the stored User model used by preferences, the
                // database and Cube.
                UserMapper userMapper = new UserMapper();
                User user = userMapper.covertFrom(userData);

                //保存用户和userId
                SpUtil.setUser(user);
                if (user != null) {
                    SpUtil.setUserId(user.realmGet$userId());
                }
                //保存用户头像
                SpUtil.setString("user_face", user.realmGet$face());
                //登录到Cube
                if (license != null && license.token != null && user.realmGet$cube() != null) {
                    CubeUser cubeUser = new CubeUser(user.realmGet$cube(), user.realmGet$face(), user.realmGet$displayName(), user.realmGet$remark());
                    CubeUI.getInstance().loginCube(cubeUser, license.token);
                    SpUtil.setBoolean("is_login", true);
                } else {
                    throw new RuntimeException("获取授权信息失败");
                }
                //初始化数据库
                DatabaseHelper.getInstance().reset();
                //保存userInfo
                DatabaseFactory.getUserDao().insertOrUpdate(user).subscribe();
                //同步当前用户信息
                CubeUser cubeUser = new CubeUser(user.realmGet$cube(), user.realmGet$face(), user.realmGet$displayName(), user.realmGet$remark());
                SyncCubeDataManager.getInstance().syncCubeUser(cubeUser);
                //创系统本地联系人库
                SyncContactDataTask.getInstance().init(user.realmGet$cube());
                SyncContactDataTask.getInstance().start(true);
                //同步邮箱账户
                SyncMailDataTask.getInstance().start("mail_account_list", true);
                //刷新验证消息会话
                RecentManager.getInstance().onLoginSucceed();
            }
        }
    }

    /**
     * Passes the failure on to CubeUI; nothing is cleared here.
     */
    public void handleLoginFailed() {
        CubeUI.getInstance().onLoginFailed();
    }
}
