/*
 * Application base that tracks foreground state and keeps the login session fresh. Lifecycle
 * callbacks count started activities. When the count rises from zero, it starts CubeUI if needed
 * and calls tokenRefresh, and a restored network connection calls tokenRefresh too. tokenRefresh
 * runs only for a stored user with a cube value and a positive id. An invalid-token error clears
 * user data and sends the app to the login screen.
 */
package com.garsavan.zuobiao.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import rx.functions.Action1;

import com.garsavan.cubeware.CubeUI;
import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.cubeware.utils.ActivityManager;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.zuobiao.data.api.ApiException;
import com.garsavan.zuobiao.data.api.ResponseState;
import com.garsavan.zuobiao.data.model.response.TokenRefreshData;
import com.garsavan.zuobiao.data.repository.UserRepository;
import com.garsavan.zuobiao.manager.LoginManager;
import com.garsavan.zuobiao.ui.login.LoginActivity;
import com.garsavan.zuobiao.utils.AppUtil;
import com.garsavan.zuobiao.utils.ConnectionChangeListener;
import com.garsavan.zuobiao.utils.ConnectionChangeReceiver;
import com.garsavan.zuobiao.utils.SpUtil;

public abstract class BaseApplication extends MultiDexApplication
        implements Application.ActivityLifecycleCallbacks, ConnectionChangeListener {
    /**
     * Assigned in onCreate and returned by getContext; it is null until the application has been
     * created.
     */
    public static Context mContext;

    /**
     * Counts activities between onStart and onStop. A new activity starts before the previous one
     * stops, so moving between screens goes 1 to 2 to 1 and never reaches zero. Only leaving the
     * app and coming back passes through zero.
     */
    private int mActivityCount;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;

        AppUtil.syncIsDebug(this);
        registerActivityLifecycleCallbacks(this);
        //网络状态监听
        ConnectionChangeReceiver.getInstance().register(this);
        // Paired with the register call above and undone in onTerminate; connectivity changes
        // arrive through onConnectionChange.
        ConnectionChangeReceiver.getInstance().addConnectionChangeListener(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        ConnectionChangeReceiver.getInstance().unregister(this);
        ConnectionChangeReceiver.getInstance().removeConnectionChangeListener(this);
    }

    public static Context getContext() {
        return mContext;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        mActivityCount++;
        // True only on the 0-to-1 transition, when the app returns from the background or first
        // shows an activity.
        if (mActivityCount - 1 == 0) {
            LogUtil.i("App 从后台回到前台了" + activity.getLocalClassName());
            // Started only when isStarted reports false, so repeated foreground returns do not
            // start it again.
            if (!CubeUI.getInstance().isStarted()) {
                CubeUI.getInstance().startupCube(getApplicationContext());
            }

            tokenRefresh();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        mActivityCount--;
        if (mActivityCount == 0) {
            LogUtil.i("App 从前台切换到后台了" + activity.getLocalClassName());
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    /**
     * 网络连接状态变化，连上时刷新token
     *
     * @param isConnected true 链接 false 断开
     */
    @Override
    public void onConnectionChange(boolean isConnected) {
        LogUtil.i("App onConnectionChange" + isConnected);
        // Only a reconnect triggers a refresh; losing the connection is just logged.
        if (isConnected) {
            tokenRefresh();
        }
    }

    @Override
    public void onTimeTick(int second) {

    }

    /**
     * token刷新机制
     */
    private synchronized void tokenRefresh() {
        // Returns early when storage is not ready or no real user is saved: no user, an empty cube
        // value, or a userId of 0 or less.
        if (!SpUtil.isInit() || SpUtil.getUser() == null || TextUtils.isEmpty(SpUtil.getUser().realmGet$cube())
                || SpUtil.getUser().realmGet$userId() <= 0) {
            return;
        }

        UserRepository.getInstance().tokenRefresh()
                .compose(RxSchedulers.io_main())
                .subscribe(new Action1<TokenRefreshData.Session>() {
                    // A successful refresh needs no handling here; only the error path has
                    // effects.
                    @Override
                    public void call(TokenRefreshData.Session session) {

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.e("onActivityStarted Error" + throwable.getMessage());
                        if (throwable instanceof ApiException) {
                            ApiException apiException = (ApiException) throwable;
                            int code = apiException.getErrorCode();
                            // Only TokenInvalid forces a logout; other API codes and non-API
                            // errors such as network failures are just logged.
                            if (code == ResponseState.TokenInvalid.state) {
                                //重新登录
                                LoginManager.getInstance().clearUserData();
                                gotoLoginPage();
                            } else {
                                LogUtil.e("启动App错误信息：" + apiException.getErrorMessage() + "：" + code);
                            }
                        } else {
                            LogUtil.e("启动App异常：" + throwable.getMessage());
                        }
                    }
                });
    }

    private void gotoLoginPage() {
        ActivityManager.getInstance().finishAllActivity();
        LoginActivity.start(BaseApplication.this);
    }


}
