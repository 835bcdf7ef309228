/*
 * Base for the app's activities: it creates and releases a presenter, adds icon buttons to the
 * toolbar, and handles login-state callbacks from CubeUI. A login or logout event calls
 * checkIsTokenValid, which requests the online list. A valid session broadcasts the non-Android
 * platforms that are online over RxBus, while an invalid token clears user data and shows a
 * blocking dialog. Both dialogs first finish activities until a HomeActivity is current and attach
 * to it, and their buttons lead to gotoLoginPage.
 */
package com.garsavan.zuobiao.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscription;

import com.garsavan.cubeware.CubeUI;
import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.common.base.CubeBaseActivity;
import com.garsavan.cubeware.common.listener.LoginListener;
import com.garsavan.cubeware.rx.RxBus;
import com.garsavan.cubeware.utils.ActivityManager;
import com.garsavan.cubeware.utils.FriendlyDateUtil;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.ScreenUtil;
import com.garsavan.cubeware.widgets.toolbar.CubeToolbar;
import com.garsavan.cubeware.widgets.toolbar.CubeToolbar2;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.data.model.response.BaseData;
import com.garsavan.zuobiao.data.model.response.OnlineListData;
import com.garsavan.zuobiao.data.repository.UserRepository;
import com.garsavan.zuobiao.manager.LoginManager;
import com.garsavan.zuobiao.ui.login.LoginActivity;
import com.garsavan.zuobiao.ui.main.HomeActivity;
import com.garsavan.zuobiao.utils.SpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * P is the presenter type; subclasses supply it through createPresenter, which runs once per
 * onCreate.
 */
public abstract class BaseActivity<P extends BasePresenter> extends CubeBaseActivity implements View.OnClickListener,
        LoginListener {

    protected Bundle mSavedInstanceState;
    protected P mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so subclasses can read the saved state after onCreate returns, for example inside
        // initData.
        mSavedInstanceState = savedInstanceState;

        // The presenter is created before initData so that hook can already use mPresenter;
        // createPresenter may return null, and onDestroy checks for that.
        mPresenter = createPresenter();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.unSubscribe();
        }
        // Undoes the registration made in initListener so CubeUI stops calling back into a
        // destroyed activity.
        CubeUI.getInstance().cancelLoginListener(this);
    }

    /**
     * 初始化数据
     */
    protected void initData() {

    }

    @Override
    protected void initListener() {
        super.initListener();
        // Registered after the parent's listener setup; from here this activity receives loginIn,
        // loginOut, updateUserPwd and remote-login callbacks.
        CubeUI.getInstance().setLoginListener(this);
    }

    @Override
    public void onClick(View v) {

    }

    public void addTitleOptionButton(CubeBaseActivity activity, List<ToolBarOptions.OptionMenu> list) {
        // A null or empty list returns before anything is inflated, so no empty container is added
        // to the toolbar.
        if (list == null || list.isEmpty()) {
            return;
        }

        final ICubeToolbar toolbar = getToolBar();
        if (toolbar != null) {
            // All option views go into one container that is attached as a single unit; the
            // activity argument only supplies the inflater's context.
            LinearLayout layout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.cube_action_bar_custom_view, null);
            for (final ToolBarOptions.OptionMenu button : list) {
                button.mView.setIcon(button.mIconId);
                button.mView.setPadding(0,0, ScreenUtil.dip2px(16),0);
                // Taps are forwarded to the option's own onClick with its view, so each option
                // handles its own action.
                button.mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        button.onClick(button.mView);
                    }
                });
                layout.addView(button.mView);
            }

            // Each toolbar kind gets the params its container expects. CubeToolbar gets
            // Toolbar.LayoutParams with right and vertical-centre gravity, CubeToolbar2 gets
            // RelativeLayout rules, and any other toolbar gets default params.
            if (toolbar instanceof CubeToolbar) {
                Toolbar.LayoutParams param = new Toolbar.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                toolbar.addView(layout, param);

            } else if (toolbar instanceof CubeToolbar2) {
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                param.addRule(RelativeLayout.CENTER_VERTICAL);

                toolbar.addView(layout, param);

            } else{
                toolbar.addView(layout);
            }
        }
    }


    /**
     * 登陆
     * @param otherPlat 登录的平台
     */
    @Override
    public void loginIn(String otherPlat, long timestamp,String tokenK) {
        // A login on another platform triggers a server check rather than an immediate logout;
        // only a token-invalid reply ends this session.
        checkIsTokenValid(otherPlat,timestamp);
    }

    /**
     * 判断用户token是不是有效的
     *
     * @param otherPlat
     */
    private void checkIsTokenValid(final String otherPlat,final long timestamp) {
        // Filled inside _onNext and declared final so the anonymous subscriber can capture it; a
        // new list per call keeps results from overlapping checks apart.
        final List<String> onLinePlats = new ArrayList<>();
        LogUtil.i("收到logIn自定义消息，访问OnlineList");
        Subscription subscription = UserRepository.getInstance().getOnlineList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<OnlineListData>(this, "get_online_list") {

                    @Override
                    protected void _onNext(OnlineListData onlineListData) {
                        //收集 android 以外的在线平台
                        LogUtil.i("收到logIn自定义消息，访问OnlineList接口自己并未掉线");
                        for (OnlineListData.OnlineData data : onlineListData.list) {
                            if (!data.plat.equalsIgnoreCase("android")) {
                                onLinePlats.add(data.plat);
                            }
                        }
                        // The event is posted only when at least one non-Android platform is
                        // listed; if only Android sessions are listed, nothing is sent.
                        if (!onLinePlats.isEmpty()) {
                            //有其它平台在线，发送事件
                            RxBus.getInstance().post("event_other_plat_log_in", onLinePlats);
                        }
                    }

                    @Override
                    protected void _onErrorValidToken(BaseData baseData) {
                        // The flag defaults to true when the key is absent, so only an explicit
                        // false skips clearing user data and showing the prompt.
                        boolean isLogin = SpUtil.getBoolean("is_login", true);
                        if (isLogin) {
                            LoginManager.getInstance().clearUserData();
                            showLoginTipDialog(otherPlat, timestamp);
                            LogUtil.e("访问OnlineList接口抛出异常：_onErrorValidToken");
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        LogUtil.e("访问OnlineList接口抛出异常：" + message);
                    }

                    @Override
                    protected void _onCompleted() {
                    }
                });

        // Adding the subscription to the inherited mRxManager lets that manager handle it; when
        // mRxManager is null, the subscription is left untracked.
        if (mRxManager != null) {
            mRxManager.add(subscription);
        }
    }

    /**
     * 异地登录
     */
    @Override
    public void showLoginByOtherDeviceDialog() {
        boolean isLogin = SpUtil.getBoolean("is_login", true);
        if (isLogin) {
            LoginManager.getInstance().clearUserData();
            // The remote-login case reports Android as the platform and the current time, and the
            // tip dialog formats that time with FriendlyDateUtil.
            showLoginTipDialog("android", System.currentTimeMillis());
        }
    }

    /**
     * 退出登陆
     *
     * @param otherPlat
     */
    @Override
    public void loginOut(String otherPlat) {
        // Logout runs the same token check stamped with the current time, and posts the logout
        // event right away without waiting for the check's result.
        checkIsTokenValid(otherPlat, System.currentTimeMillis());
        RxBus.getInstance().post("event_other_plat_log_out", otherPlat);
    }

    @Override
    public void updateUserPwd() {
        showUpdateUserPwdDialog();
    }

    /**
     * 显示修改用户密码的对话框
     */
    private synchronized void showUpdateUserPwdDialog() {
        //关闭其他activity
        Activity aCa = ActivityManager.getInstance().currentActivity();
        // Finishes whatever currentActivity returns until it is null or a HomeActivity, so the
        // dialog sits on the home screen rather than on a page about to close.
        while (aCa != null &&
                !HomeActivity.class.equals(aCa.getClass()) &&
                !HomeActivity.class.equals(aCa.getClass())) {
            ActivityManager.getInstance().finishActivity(aCa);
            aCa = ActivityManager.getInstance().currentActivity();
        }

        // No HomeActivity remains, so the dialog is skipped and the user goes straight to the
        // login page.
        if (aCa == null) {
            gotoLoginPage();
            return;
        }

        //显示修改密码的对话框
        View layout = getLayoutInflater().inflate(R.layout.dialog_common, null);
        TextView cancel = (TextView) layout.findViewById(R.id.negative_tv);
        cancel.setText(getResources().getString(R.string.exit));
        TextView confirm = (TextView) layout.findViewById(R.id.positive_tv);
        confirm.setText(getResources().getString(R.string.log_back_again));
        TextView content = (TextView) layout.findViewById(R.id.content_tv);
        content.setText(getResources().getString(R.string.update_user_pwd));

        // The builder uses aCa, not this, because the loop above may have just finished this
        // activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(aCa);
        final AlertDialog dialog = builder.create();

        dialog.setView(layout);
        dialog.setCanceledOnTouchOutside(false);
        // The dialog cannot be dismissed with back or an outside touch, so the user must choose
        // between exiting and logging in again.
        dialog.setCancelable(false);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exit kills the whole process rather than finishing activities.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                gotoLoginPage();
            }
        });

        dialog.show();
    }

    /**
     * 显示登陆过期或者异地登陆的弹框
     *
     * @param otherPlat
     */
    private synchronized void showLoginTipDialog(String otherPlat, long timestamp) {
        //关闭其他activity
        Activity aCa = ActivityManager.getInstance().currentActivity();
        while (aCa != null &&
                !HomeActivity.class.equals(aCa.getClass()) &&
                !HomeActivity.class.equals(aCa.getClass())) {
            ActivityManager.getInstance().finishActivity(aCa);
            aCa = ActivityManager.getInstance().currentActivity();
        }

        View layout = getLayoutInflater().inflate(R.layout.dialog_common, null);
        if (aCa != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(aCa);
            final AlertDialog dialog = builder.create();

            dialog.setView(layout);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);

            TextView cancel = (TextView) layout.findViewById(R.id.negative_tv);
            TextView confirm = (TextView) layout.findViewById(R.id.positive_tv);
            TextView content = (TextView) layout.findViewById(R.id.content_tv);
            // The message embeds the event time, converted to relative text by
            // FriendlyDateUtil.friendlyTime.
            content.setText(getString(R.string.login_tips_x, FriendlyDateUtil.friendlyTime(timestamp)));

            // With cancel hidden, acknowledging is the only way out, and it always leads to the
            // login page.
            cancel.setVisibility(View.GONE);

            confirm.setText(getString(R.string.know));
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    gotoLoginPage();
                }
            });
            dialog.show();
        } else {
            gotoLoginPage();
        }
    }

    private void gotoLoginPage() {
        // Called from both dialogs and whenever no HomeActivity remains; activities are finished
        // through ActivityManager before LoginActivity is started with this activity as the
        // context.
        ActivityManager.getInstance().finishAllActivity();
        LoginActivity.start(BaseActivity.this);
    }

    protected abstract P createPresenter();

}
