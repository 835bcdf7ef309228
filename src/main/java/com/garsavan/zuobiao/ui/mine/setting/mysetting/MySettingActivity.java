/*
 * Runs the settings screen, whose rows open sub-screens or confirmation dialogs and whose two
 * switches hold user preferences. The group-invite switch is sent to the server through the
 * presenter, and the presenter calls back to revert the switch if that fails. The typing-event
 * switch is only stored locally. Logout, clearing chat history and clearing cache each go through
 * a confirmation dialog first. The shared loading dialog covers the logout request and the delayed
 * cache clear. A bus event can also reveal the label for a newer app version.
 */
package com.garsavan.zuobiao.ui.mine.setting.mysetting;

import android.widget.Toast;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import rx.functions.Action1;

import com.kyleduo.switchbutton.SwitchButton;
import com.garsavan.cubeware.CubeUI;
import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.cubeware.utils.ActivityManager;
import com.garsavan.cubeware.utils.NetworkUtil;
import com.garsavan.cubeware.utils.StringUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.widgets.bottomPopupDialog.BottomPopupDialog;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.data.model.response.AppUpdateData;
import com.garsavan.zuobiao.data.model.response.BaseData;
import com.garsavan.zuobiao.manager.LoginManager;
import com.garsavan.zuobiao.statistics.ReportManager;
import com.garsavan.zuobiao.ui.login.LoginActivity;
import com.garsavan.zuobiao.ui.mine.setting.AboutZuoBiaoActivity;
import com.garsavan.zuobiao.ui.mine.setting.AccountSafeActivity;
import com.garsavan.zuobiao.ui.mine.setting.MultiLanguagesActivity;
import com.garsavan.zuobiao.ui.mine.setting.notification.SystemNotificationActivity;
import com.garsavan.zuobiao.utils.AppUtil;
import com.garsavan.zuobiao.utils.SpUtil;
import com.garsavan.zuobiao.widget.CacheUtil;
import com.garsavan.zuobiao.widget.CustomLoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置
 */

public class MySettingActivity extends BaseActivity<MySettingPresenter> implements MySettingContract.View{


    private LinearLayout mLlSafe;
    private SwitchButton mInviteMeToGroupSBtn;
    private SwitchButton mMessageWritingEventSBtn;
    private LinearLayout mLlMultiLanguages;
    private LinearLayout mLlNewMessageHint;
    private LinearLayout mLlClearChatRecord;
    private LinearLayout mLlAboutShiXin;
    private Button mBtnExitLogin;
    private TextView mVersionTv;
    private LinearLayout mCacehll;
    private TextView mCacehTv;
    /**
     * Created in initLoadingView and shared by logout and cache clearing; showLoading and
     * hideLoading check it for null, but showClear uses it directly, so initView must have run
     * first.
     */
    private CustomLoadingDialog mLoadingDialog = null;

    public static void start(Context context) {
        // Starts the screen with a plain intent carrying no extras.
        context.startActivity(new Intent(context,MySettingActivity.class));
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_my_setting;
    }

    @Override
    protected void initToolBar() {
        ToolBarOptions options = new ToolBarOptions();
        options.setBackIcon(R.drawable.selector_title_back);
        options.setBackText(getString(R.string.mine));
        options.setBackTextColor(R.color.selector_back_text);
        options.setBackVisible(true);
        options.setTitle(getString(R.string.settings));
        options.setOnTitleClickListener(new ICubeToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(View v) {
                // Only the back item finishes the screen; clicks on other title items are ignored.
                if(v.getId()==R.id.back){
                    finish();
                }
            }
        });
        super.setToolBar(options);
    }

    @Override
    protected void initView() {
        super.initView();
        // The loading dialog is built before any listener exists, so it is ready by the time a
        // click can use it.
        initLoadingView();
        mLlSafe = (LinearLayout) findViewById(R.id.ll_safe);
        mInviteMeToGroupSBtn = (SwitchButton) findViewById(R.id.invite_me_to_group_sbtn);
        mMessageWritingEventSBtn = (SwitchButton) findViewById(R.id.message_writing_event_sbtn);
        mLlMultiLanguages = (LinearLayout) findViewById(R.id.ll_multi_languages);
        mLlNewMessageHint = (LinearLayout) findViewById(R.id.ll_new_message_hint);
        mLlClearChatRecord = (LinearLayout) findViewById(R.id.ll_clear_chat_history);
        mLlAboutShiXin = (LinearLayout) findViewById(R.id.ll_about_shixin);
        mBtnExitLogin = (Button) findViewById(R.id.btn_exit_login);
        mVersionTv = (TextView) findViewById(R.id.version_view);
        mCacehll = (LinearLayout) findViewById(R.id.cache_ll);
        mCacehTv = (TextView) findViewById(R.id.cachetv);
        // Computing the cache size can throw; the exception is caught so the screen still opens,
        // and the label keeps whatever text the layout gave it.
        try {
            mCacehTv.setText(CacheUtil.getTotalCacheSize(mContext));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // Both switches are set only when a stored user exists; otherwise they keep their layout
        // defaults. This relies on initView having already bound the switches.
        if(SpUtil.getUser()!=null){
            // Any non-zero groupVerify turns the switch on, so both 1 and, say, 2 show as checked.
            mInviteMeToGroupSBtn.setChecked(SpUtil.getUser().realmGet$groupVerify()!=0);
            // If the preference was never saved, the default of true shows the typing-event switch
            // as on.
            mMessageWritingEventSBtn.setChecked(com.garsavan.cubeware.utils.SpUtil
                    .getBoolean("message_writing_event", true));
        }
    }

    @Override
    protected void OnEventMainThread() {
        super.OnEventMainThread();
        // Listens for the update event; any payload that is null or not an Update object is
        // dropped.
        mRxManager.on("updateversion_app", new Action1<Object>() {
            @Override
            public void call(Object o) {
                if(o==null || !(o instanceof AppUpdateData.UpdateData.Update)){
                    return;
                }
                AppUpdateData.UpdateData.Update update = (AppUpdateData.UpdateData.Update)o;
                String version = update.version;
                String currentVersion = AppUtil.getVersionName(mContext);
                // The two versions are compared part by part as numbers. For example, "2.1.0" is
                // higher than "2.0.5" because 1 > 0 in the second part, so the label is shown.
                String versionCode = StringUtil.removeNonNumeric(version);
                String currentVersionCode = StringUtil.removeNonNumeric(currentVersion);
                try{
                    // The stripped strings are used only in this emptiness guard: if either
                    // version has no digits, the method returns and the label stays hidden. The
                    // comparison itself uses the raw strings.
                    if(TextUtils.isEmpty(versionCode)|| TextUtils.isEmpty(currentVersionCode)){
                        return;
                    }
                    // The label is only ever made visible here, never hidden again, so once shown
                    // it stays shown for the life of the screen.
                    if(AppUtil.compareVersion(version, currentVersion)>0){
                        mVersionTv.setVisibility(View.VISIBLE);
                        mVersionTv.setText(update.version);
                    }
                }catch (NumberFormatException e){
                    e.printStackTrace();
                }

            }
        });
    }

    private void initLoadingView() {
        mLoadingDialog = new CustomLoadingDialog(this);
        mLoadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mLlSafe.setOnClickListener(this);
        mLlMultiLanguages.setOnClickListener(this);
        mLlNewMessageHint.setOnClickListener(this);
        mLlClearChatRecord.setOnClickListener(this);
        mLlAboutShiXin.setOnClickListener(this);
        mBtnExitLogin.setOnClickListener(this);
        mCacehll.setOnClickListener(this);
        // By the time the click listener runs, the switch has already toggled, so isChecked is the
        // new state, sent as 1 for on and 0 for off. If the server call fails,
        // modifyInviteGroupFail flips it back.
        mInviteMeToGroupSBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SwitchButton switchButton = (SwitchButton) v;
                mPresenter.modifyInviteGroupSwitch(switchButton.isChecked()?1:0);
            }
        });
        // Saves the new state to local preferences only; no server call is made.
        mMessageWritingEventSBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SwitchButton switchButton = (SwitchButton) v;
                com.garsavan.cubeware.utils.SpUtil.setBoolean("message_writing_event",switchButton.isChecked());
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Clicks from any id not listed fall through and do nothing here.
        switch (v.getId()){
            case R.id.ll_safe://账号安全
                AccountSafeActivity.start(this);
                break;
            case R.id.ll_multi_languages://多语种
                MultiLanguagesActivity.start(this);
                break;
            case R.id.ll_new_message_hint://新消息提醒
                SystemNotificationActivity.start(this);
                break;
            case R.id.ll_clear_chat_history://清空聊天记录
                showClearChatRecord();
                break;
            case R.id.ll_about_shixin://关于左标
                AboutZuoBiaoActivity.start(this);
                break;
            case R.id.btn_exit_login://退出登录
                showExitLoginDialog();
                break;
            case R.id.cache_ll://清空缓存
                showClear();
                break;
        }
    }

    /**
     * The isShowing check stops a second call from showing the dialog again while it is already
     * up.
     */
    private void showLoading(String msg) {
        if(mLoadingDialog!=null && !mLoadingDialog.isShowing()){
            mLoadingDialog.show();
        }
    }

    private void hideLoading() {
        if(mLoadingDialog!=null && mLoadingDialog.isShowing()){
            mLoadingDialog.dismiss();
        }
    }


    /**
     * Logs out, passing the current network name. User data is cleared only when the server
     * answers; after both success and error, all activities are finished and the login screen
     * opens, so the user ends up logged out of the UI either way.
     */
    private void exitLogin(){
        showLoading("正在退出");
        LoginManager.getInstance().logout(NetworkUtil.getNetworkName(this))
                .compose(RxSchedulers.<BaseData>io_main())
                .subscribe(new ApiSubscriber<BaseData>(mContext) {
                    @Override
                    protected void _onNext(BaseData data) {
                        //清除用户数据
                        LoginManager.getInstance().clearUserData();
                    }

                    @Override
                    protected void _onError(String message) {
                        hideLoading();
                        // Finishing every activity first and then starting login from this
                        // activity's context leaves the login screen as the only one on the back
                        // stack.
                        ActivityManager.getInstance().finishAllActivity();
                        LoginActivity.start(MySettingActivity.this);
                    }

                    @Override
                    protected void _onCompleted() {
                        hideLoading();
                        ActivityManager.getInstance().finishAllActivity();
                        LoginActivity.start(MySettingActivity.this);
                    }
                });
    }

    /**
     * 退出登录确认对话框
     */
    private void showExitLoginDialog() {
        // The layout must contain views with ids negative_tv, positive_tv and content_tv; the cast
        // and setText calls would fail otherwise.
        View view = getLayoutInflater().inflate(R.layout.dialog_common, null);
        //创建对话框
        final AlertDialog exitDialog = new AlertDialog.Builder(this).create();
        exitDialog.setView(view);
        // Taps outside the dialog don't close it, so one of the two buttons has to be chosen.
        exitDialog.setCanceledOnTouchOutside(false);
        TextView negativeTv = (TextView) view.findViewById(R.id.negative_tv);
        TextView positiveTv = (TextView) view.findViewById(R.id.positive_tv);
        TextView contentTv = (TextView) view.findViewById(R.id.content_tv);
        contentTv.setText(getString(R.string.confirm_exit_login));

        //取消
        negativeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });
        //确定
        positiveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation dialog is dismissed before logout starts so that the loading
                // dialog is not shown underneath it; the sign-out event is reported right after
                // the request begins.
                exitDialog.dismiss();
                exitLogin();
                ReportManager.getInstance().reportEvent(mContext,"A_C_SIGN_OUT");//事件统计
            }
        });
        //展示对话框
        exitDialog.show();
    }

    /**
     * 清空所有聊天记录
     */
    private void showClearChatRecord() {
        // A single-item list: index 0 is the clear action, which setRedPosition(0) shows in red,
        // while the cancel button is separate.
        final List<String> arrays = new ArrayList<>();
        arrays.add(mContext.getString(R.string.confirm_clear_all_chat_history));
        final BottomPopupDialog bottomPopupDialog = new BottomPopupDialog(mContext, arrays);
        bottomPopupDialog.setTitleText(mContext.getString(R.string.confirm_clear_chat_history));
        bottomPopupDialog.showCancelBtn(true);
        bottomPopupDialog.setRedPosition(0);
        bottomPopupDialog.show();
        bottomPopupDialog.setCancelable(true);
        bottomPopupDialog.setOnItemClickListener(new BottomPopupDialog.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only position 0 clears messages; the toast and dismissal happen right after
                // clearAllMessage returns.
                if (position == 0) {
                    //删除对话的所有聊天消息
                    CubeUI.getInstance().clearAllMessage();
                    ToastUtil.showToast(MySettingActivity.this, Toast.LENGTH_SHORT, getString(R.string.cleared));
                    bottomPopupDialog.dismiss();
                }

            }
        });
        bottomPopupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
    }



    /**
     * 清空缓存
     */
    private void showClear() {
        // Same single-item, red-action bottom dialog as the chat-history one, here for clearing
        // cache.
        List<String> list = new ArrayList<>();
        list.add(mContext.getString(R.string.clear_cache_btn));
        final BottomPopupDialog bottomPopupDialog = new BottomPopupDialog(mContext, list);
        bottomPopupDialog.setTitleText(mContext.getString(R.string.clear_cache));
        bottomPopupDialog.showCancelBtn(true);
        bottomPopupDialog.setRedPosition(0);
        bottomPopupDialog.show();
        bottomPopupDialog.setCancelable(true);
        bottomPopupDialog.setOnItemClickListener(new BottomPopupDialog.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (position == 0) {
                    // The loading dialog appears at once, but clearing waits 2000 ms. A Handler
                    // built without a looper uses this thread's looper, so the delayed task runs
                    // on the UI thread, where the dialog and label can be touched.
                    mLoadingDialog.show();
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            //执行清除动作
                            CacheUtil.clearAllCache(mContext);
                            mLoadingDialog.dismiss();
                            // The label is set to a fixed "0.0M" instead of being recomputed with
                            // getTotalCacheSize.
                            mCacehTv.setText("0.0M");
                            ToastUtil.showToast(mContext, "清除完毕");
                        }
                    }, 2000);

                    // The popup closes right away, while the delayed clear is still pending.
                    bottomPopupDialog.dismiss();
                }
            }
        });
        bottomPopupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
    }



    @Override
    protected MySettingPresenter createPresenter() {
        // The activity serves as both the context and the view the presenter reports back to.
        return new MySettingPresenter(this,this);
    }

    @Override
    public void showMessage(String msg) {

        ToastUtil.showToast(mContext, Toast.LENGTH_SHORT,msg);

    }

    @Override
    public void modifyInviteGroupFail() {
        // Flips the switch back to its state before the click, since the failed request means the
        // server still holds the old value.
        mInviteMeToGroupSBtn.setChecked(!mInviteMeToGroupSBtn.isChecked());
    }
}
