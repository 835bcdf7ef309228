/*
 * Lets the phone confirm, cancel or end a login on another platform, with QrCodeLoginPresenter
 * doing the server calls. With a scanned QR key the screen asks the server to acknowledge the
 * scan, then lets the user confirm or cancel. With no key it shows the platform as already logged
 * in and offers remote logout. mState picks what the main button does, and mAction records which
 * bottom-dialog prompt is open. The shared mBottomDialogContents list is refilled before each
 * prompt, results come back through the QrCodeLoginContract.View callbacks, and most outcomes end
 * by finishing the activity.
 */
package com.garsavan.zuobiao.ui.login.qrcode;

import android.widget.Toast;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import rx.functions.Action1;

import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.SpUtil;
import com.garsavan.cubeware.utils.StringUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.widgets.bottomPopupDialog.BottomPopupDialog;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.ui.scan.ScanFinishedListener;
import com.garsavan.zuobiao.ui.zxing.MipcaActivityCapture;
import com.garsavan.zuobiao.ui.zxing.ScanOption;
import com.garsavan.zuobiao.utils.AppUtil;
import com.garsavan.zuobiao.widget.CustomLoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 其他平台登录
 */
public class OtherPlatLoginActivity extends BaseActivity<QrCodeLoginPresenter> implements ICubeToolbar.OnTitleItemClickListener, QrCodeLoginContract.View {

    private ImageView mOtherPlatLoginIv;
    private LinearLayout mCtrlSoundAndTransFileLayout;
    private TextView mPlatTv;
    private TextView mLoginFailTv;
    private TextView mCtrlSoundTv;
    private TextView mTransFile;
    private Button mConfirmLoginBtn;
    private TextView mCancelLoginTv;

    private CustomLoadingDialog mLoadingDialog = null;

    /**
     * Platform name from the "plat" extra; passed through AppUtil.getPlat for labels and the icon,
     * and sent as-is to remotelyLogout.
     */
    private String mPlat;
    /**
     * Key from the scanned QR code; null or empty means the screen opens in the logged-in state,
     * and loginSucceed clears it.
     */
    private String mQrKey;

    /**
     * List shared with mBottomPopupDialog; each prompt in onClick clears it and adds exactly one
     * entry, so the item listener only needs position 0.
     */
    private List<String> mBottomDialogContents = new ArrayList<>();
    private BottomPopupDialog mBottomPopupDialog;
    /**
     * Copy of SpUtil.isNotify() that decides which notification prompt onClick offers and which
     * bell icon is drawn; the item listener updates it together with the stored preference.
     */
    private boolean mIsNotify;

    /**
     * Which prompt the bottom dialog is showing: 0 turns notification on, 1 turns it off, 2 logs
     * the platform out remotely; read when the entry is tapped.
     */
    private short mAction = 0;
    /**
     * Main button mode: 0 confirms the scanned login, 1 offers logout of a logged-in platform, 2
     * (set by loginFailed) reopens the scanner.
     */
    private short mState = 0; //用来标示当界面显示是登录的还是扫描到的界面

    /**
     * Opens the confirm flow for a scanned key; the scan acknowledgement is sent as soon as
     * initData runs.
     */
    public static void start(Context context, String plat, String qrKey) {
        Intent intent = new Intent(context, OtherPlatLoginActivity.class);
        intent.putExtra("plat", plat);
        intent.putExtra("qr_key", qrKey);
        context.startActivity(intent);
    }

    /**
     * Opens the screen without a key, so getArguments sets mState to 1 and the platform is shown
     * as logged in.
     */
    public static void start(Context context, String plat) {
        Intent intent = new Intent(context, OtherPlatLoginActivity.class);
        intent.putExtra("plat", plat);
        context.startActivity(intent);
    }

    private void getArguments() {
        mPlat = getIntent().getStringExtra("plat");
        mQrKey = getIntent().getStringExtra("qr_key");
        LogUtil.i("mPlat-->" + mPlat);
        // Only whether the key is empty reaches the log, never the key itself.
        LogUtil.i("mQrKey-->" + (StringUtil.isEmpty(mQrKey) ? "empty" : "***"));
        // Null or empty key puts the button in logout mode; otherwise mState keeps its initial 0
        // (confirm).
        if (StringUtil.isEmpty(mQrKey)) {
            mState = 1;
        }
    }

    @Override
    protected QrCodeLoginPresenter createPresenter() {
        return new QrCodeLoginPresenter(mContext, this);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_qrcode_login;
    }

    @Override
    protected void initToolBar() {
        ToolBarOptions toolBarOptions = new ToolBarOptions();
        // A single space gives the toolbar a blank title.
        toolBarOptions.setTitle(" ");
        toolBarOptions.setRightVisible(false);
        toolBarOptions.setCloseVisible(true);
        super.setToolBar(toolBarOptions);

        getToolBar().setOnTitleItemClickListener(this);
    }

    @Override
    protected void initView() {
        super.initView();

        initLoadingView();

        mOtherPlatLoginIv = (ImageView) findViewById(R.id.other_plat_login_iv);
        mCtrlSoundAndTransFileLayout = (LinearLayout) findViewById(R.id.ctrl_sound_trans_file_layout);
        mPlatTv = (TextView) findViewById(R.id.plat_tv);
        mLoginFailTv = (TextView) findViewById(R.id.login_fail_tv);
        mCtrlSoundTv = (TextView) findViewById(R.id.ctrl_sound_tv);
        mTransFile = (TextView) findViewById(R.id.trans_file_tv);
        mConfirmLoginBtn = (Button) findViewById(R.id.confirm_login_btn);
        mCancelLoginTv = (TextView) findViewById(R.id.cancel_tv);

        getToolBar().setClsoeText("关闭");

        // Built once with the shared list that onClick refills before each show.
        mBottomPopupDialog = new BottomPopupDialog(this, mBottomDialogContents);
        mBottomPopupDialog.showCancelBtn(true);
    }

    @Override
    protected void initData() {
        super.initData();

        // Extras must be read before the branch below, because mQrKey decides the starting state.
        getArguments();

        mIsNotify = SpUtil.isNotify();

        // A key means a fresh scan: initDataByState(false) also sends the scan acknowledgement to
        // the server.
        if (!StringUtil.isEmpty(mQrKey)) {
            initDataByState(false);
        } else {
            initDataByState(true);
        }

        // Runs after initDataByState, which sets the Windows icon in both branches, so this choice
        // wins; any name other than Mac, Windows or Web keeps the Windows icon.
        switch (AppUtil.getPlat(mPlat)){
            case "Mac":{
                mOtherPlatLoginIv.setImageDrawable(getResources().getDrawable(R.drawable.ic_mac));
                break;
            }
            case "Windows":{
                mOtherPlatLoginIv.setImageDrawable(getResources().getDrawable(R.drawable.ic_windows));
                break;
            }
            case "Web":{
                mOtherPlatLoginIv.setImageDrawable(getResources().getDrawable(R.drawable.ic_web));
                break;
            }
            default:{
                mOtherPlatLoginIv.setImageDrawable(getResources().getDrawable(R.drawable.ic_windows));
                break;
            }
        }
    }

    private void initLoadingView() {
        mLoadingDialog = new CustomLoadingDialog(this);
        // Taps outside the loading dialog don't dismiss it while a request runs.
        mLoadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initListener() {
        super.initListener();

        // These views dispatch to onClick below by view id.
        mCtrlSoundTv.setOnClickListener(this);
        mTransFile.setOnClickListener(this);
        mConfirmLoginBtn.setOnClickListener(this);
        mCancelLoginTv.setOnClickListener(this);

        mBottomPopupDialog.setOnItemClickListener(new BottomPopupDialog.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Each prompt holds one entry, so only position 0 acts, and mAction says which
                // prompt it was.
                if (position == 0) {
                    switch (mAction) {
                        case 0: {
                            // Turning notification on stores the preference and shows the normal
                            // bell, the same pairing initDataByState uses.
                            mIsNotify = true;
                            SpUtil.setNotify(true);
                            Drawable drawable = getResources().getDrawable(R.drawable.ic_bell_normal);
                            // setCompoundDrawables draws with the drawable's own bounds, so they
                            // are set to its minimum size first or the icon would draw with no
                            // size.
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            mCtrlSoundTv.setCompoundDrawables(null, drawable, null, null);
                            break;
                        }
                        case 1: {
                            mIsNotify = false;
                            SpUtil.setNotify(false);
                            Drawable drawable = getResources().getDrawable(R.drawable.ic_bell_checked);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            mCtrlSoundTv.setCompoundDrawables(null, drawable, null, null);
                            break;
                        }
                        case 2: {
                            // The result arrives through remotelyLogoutSuccess, which closes the
                            // screen.
                            mPresenter.remotelyLogout(mPlat);
                            break;
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void OnEventMainThread() {
        super.OnEventMainThread();

        // The presenter's remotelyLogout posts this same event name on success; any such event
        // shows a toast and closes this screen.
        mRxManager.on("event_other_plat_log_out", new Action1<Object>() {
            @Override
            public void call(Object obj) {
                ToastUtil.showToast(mContext, Toast.LENGTH_SHORT, AppUtil.getPlat(mPlat)
                        + getString(R.string.other_plat_logout));
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == R.id.trans_file_tv) {

        }

        // The prompt offers the opposite of the current setting: with notification on it offers to
        // stop it as a red entry (mAction 1), with it off it offers to start it (mAction 0).
        if (v.getId() == R.id.ctrl_sound_tv) {
            if (mIsNotify) {
                mBottomDialogContents.clear();
                mBottomDialogContents.add(getString(R.string.stop_mobile_notification));
                mBottomPopupDialog.setTitleText(getString(R.string.start_mobile_silent_hint));
                mBottomPopupDialog.setRedPosition(0);
                mAction = 1;
                mBottomPopupDialog.show();
            } else {
                mBottomDialogContents.clear();
                mBottomDialogContents.add(getString(R.string.start_mobile_notification));
                mBottomPopupDialog.setTitleText(getString(R.string.stop_mobile_silent_hint));
                mBottomPopupDialog.ClearRedPosition();
                mAction = 0;
                mBottomPopupDialog.show();
            }
        }

        if (v.getId() == R.id.confirm_login_btn) {
            switch (mState) {
                case 0: {  //显示扫码状态，确认登录
                    // The server answer comes back as loginSucceed or loginFailed.
                    mPresenter.qrLogin(mQrKey);
                    break;
                }
                case 1: {    //显示登录状态，注销此平台
                    mBottomDialogContents.clear();
                    mBottomDialogContents.add(getString(R.string.exit));
                    // The title joins the logout question, the platform label and the platform
                    // word into one question.
                    mBottomPopupDialog.setTitleText(getString(R.string.whether_logout) + " " + AppUtil.getPlat(mPlat) + getString(R.string.plat) + "?");
                    mBottomPopupDialog.setRedPosition(0);
                    mAction = 2;
                    mBottomPopupDialog.show();
                    break;
                }
                case 2: {    //重新扫码登录
                    ScanOption option = new ScanOption();
                    option.lineDrawable = R.drawable.ic_scan_line;
                    // Starts a fresh scan handled by ScanFinishedListener and closes this failed
                    // screen.
                    MipcaActivityCapture.start(this, new ScanFinishedListener(mContext), option);
                    finish();
                    break;
                }
            }
        }

        if (v.getId() == R.id.cancel_tv) {     //取消登录
            // initDataByState makes this view visible only in the confirm state; success arrives
            // as cancelLoginSucceed.
            mPresenter.cancelQrLogin(mQrKey);
        }
    }

    @Override
    public void showLoading() {
        // The isShowing checks make repeated show or hide calls from the presenter do nothing.
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void confirmScanSuccess() {
        // Only logged; the confirm screen stays open for the user to confirm or cancel.
        LogUtil.i("扫码确认成功");
    }

    @Override
    public void confirmScanFail() {
        LogUtil.e("扫码确认失败");
        // A rejected scan acknowledgement closes the screen; the presenter has already shown the
        // error text.
        finish();
    }

    @Override
    public void loginSucceed() {
        // The key is cleared and the logged-in layout drawn before the login event is posted.
        mQrKey = "";
        initDataByState(true);
        // Listeners of "event_other_plat_log_in" receive a list holding only this platform.
        List<String> plats = new ArrayList<>();

        plats.add(mPlat);
        //通知平台已登录
        mRxManager.post("event_other_plat_log_in", plats);
        finish();
    }

    @Override
    public void loginFailed() {
        // Failure keeps the screen open and turns the main button into a rescan button through
        // mState 2.
        mLoginFailTv.setVisibility(View.VISIBLE);
        mConfirmLoginBtn.setText("重新扫码登录");
        mState = 2;
    }

    /**
     * Sets the layout for one of two states. true shows the platform as logged in with an exit
     * button, hides the cancel link and picks the bell from mIsNotify. false sends the scan
     * acknowledgement for mQrKey and shows the confirm layout with cancel visible. Both set the
     * Windows icon, which initData then replaces by platform.
     */
    private void initDataByState(boolean isLogin) {
        if (isLogin) {
            mOtherPlatLoginIv.setImageDrawable(getResources().getDrawable(R.drawable.ic_windows));
            mPlatTv.setText(AppUtil.getPlat(mPlat) + getString(R.string.plat) + " " + getString(R.string.has_login));
            mCtrlSoundAndTransFileLayout.setVisibility(View.INVISIBLE);
            mConfirmLoginBtn.setText(getString(R.string.exit) + " " + AppUtil.getPlat(mPlat) + getString(R.string.plat));
            mCancelLoginTv.setVisibility(View.INVISIBLE);

            // Notification on shows the normal bell and off shows the checked bell, as in the
            // dialog listener.
            if (mIsNotify) {
                Drawable drawable = getResources().getDrawable(R.drawable.ic_bell_normal);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mCtrlSoundTv.setCompoundDrawables(null, drawable, null, null);
            } else {
                Drawable drawable = getResources().getDrawable(R.drawable.ic_bell_checked);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mCtrlSoundTv.setCompoundDrawables(null, drawable, null, null);
            }
        } else {
            // The request goes out first; its outcome arrives later as confirmScanSuccess or
            // confirmScanFail.
            mPresenter.confirmScanQrCode(mQrKey);
            mOtherPlatLoginIv.setImageDrawable(getResources().getDrawable(R.drawable.ic_windows));
            mPlatTv.setText(AppUtil.getPlat(mPlat) + getString(R.string.plat) + " " + getString(R.string.confirm_login));
            mCtrlSoundAndTransFileLayout.setVisibility(View.INVISIBLE);
            mConfirmLoginBtn.setText(R.string.confirm_login);
            mCancelLoginTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void cancelLoginSucceed() {
        ToastUtil.showToast(mContext, Toast.LENGTH_SHORT, getString(R.string.have_canceled_login));
        finish();
    }

    @Override
    public void showTips(String tips) {
        ToastUtil.showToast(mContext, tips);
    }

    @Override
    public void remotelyLogoutSuccess() {
        // Toast text is the logout message, the platform label and the platform word joined
        // without spaces.
        ToastUtil.showToast(mContext, Toast.LENGTH_SHORT, getResources().getString(R.string.other_plat_logout) + AppUtil.getPlat(mPlat) + getResources().getString(R.string.plat));
        finish();
    }

    @Override
    public void onTitleItemClick(View view) {
        switch (view.getId()) {
            // Close ends the screen with the close animation as its exit;
            // overridePendingTransition must come right after finish to apply.
            case R.id.close:
                finish();
                overridePendingTransition(0, R.anim.activity_close);
                break;
        }
    }
}
