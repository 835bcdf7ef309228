/*
 * Shows the login screen, keeps its inputs and avatar in step with what the user types, and hands
 * the actual login to LoginPresenter. BaseActivity's hooks set up the toolbar, views, listeners
 * and data in turn. Text watchers enable the login button and cap field lengths, and leaving the
 * account field asks the presenter for that account's avatar. A tap on login validates the fields
 * into mAccount and mPassword, hashes the password and calls the presenter, which calls back
 * loginSucceed, showTips or the loading methods. Saved SpUtil values fill the account and avatar
 * on start, and a launcher start with a saved login skips this screen.
 */
package com.garsavan.zuobiao.ui.login;

import android.widget.Toast;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import rx.functions.Action1;

import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.rx.RxPermissionUtil;
import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.cubeware.utils.ActivityManager;
import com.garsavan.cubeware.utils.KeyBoardUtil;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.MD5Util;
import com.garsavan.cubeware.utils.NetworkUtil;
import com.garsavan.cubeware.utils.StringUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.utils.glide.GlideUtil;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.data.model.response.LoginData;
import com.garsavan.zuobiao.manager.LoginManager;
import com.garsavan.zuobiao.statistics.ReportManager;
import com.garsavan.zuobiao.ui.forgotpwd.checkbinding.ForgotPwdActivity;
import com.garsavan.zuobiao.ui.main.HomeActivity;
import com.garsavan.zuobiao.ui.mine.personcenter.nickname.InputNicknameActivity;
import com.garsavan.zuobiao.ui.register.RegisterActivity;
import com.garsavan.zuobiao.utils.SpUtil;
import com.garsavan.zuobiao.widget.CustomLoadingDialog;
import com.garsavan.zuobiao.widget.MyInputFilter;

public class LoginActivity extends BaseActivity<LoginPresenter> implements LoginContract.View {
    private ImageView mAvatarIv;
    private EditText mAccountEt;
    private EditText mPasswordEt;
    private ImageView mPasswordIv;
    private ImageView mAccountClear;
    private ImageView mPasswordClear;
    private TextView mForgotPasswordTv;
    private Button mLoginBtn;
    private TextView mRegisterNowTv;

    /**
     * Filled from the trimmed field text by checkInfo and read by login, so checkInfo must run
     * first on each login tap.
     */
    private String mAccount;
    private String mPassword;
    private CustomLoadingDialog mLoadingDialog = null;

    /**
     * True while the next tap on the eye icon should reveal the password; each tap flips it and
     * swaps the input type and the icon together.
     */
    private boolean mIsShowPwd = true;

    //用户名/邮箱最大长度
    private static final int MAX_LENGTH_MEAIL = 50;
    //密码最大长度
    private static final int MAX_LENGTH_LIMIT = 12;

    /**
     * NEW_TASK lets a non-activity context start this screen, and CLEAR_TOP removes activities
     * stacked above an existing login instance in the task instead of adding another one on top.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_login;
    }

    @Override
    protected LoginPresenter createPresenter() {
        return new LoginPresenter(this, this);
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        ToolBarOptions toolBarOptions = new ToolBarOptions();
        toolBarOptions.setBackIcon(R.drawable.selector_title_back);
        toolBarOptions.setBackText(getString(R.string.back_text));
        toolBarOptions.setBackTextColor(R.color.white);
        toolBarOptions.setBackTextSize(14);
        toolBarOptions.setBackVisible(true);
        toolBarOptions.setTitle(getString(R.string.login));
        toolBarOptions.setTitleTextSize(16);
        // Only the back item is handled, and it goes through onBackPressed, so it also closes
        // every other tracked activity.
        toolBarOptions.setOnTitleClickListener(new ICubeToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(View view) {
                switch (view.getId()) {
                    case R.id.back://返回
                        onBackPressed();
                        break;
                }
            }
        });
        super.setToolBar(toolBarOptions);
    }

    @Override
    protected void initView() {
        super.initView();
        initLoadingView();
        mAvatarIv = (ImageView) findViewById(R.id.avatar_iv);
        mAccountEt = (EditText) findViewById(R.id.account_et);
        mPasswordEt = (EditText) findViewById(R.id.password_et);
        mPasswordIv = (ImageView) findViewById(R.id.password_iv);
        mPasswordClear = (ImageView) findViewById(R.id.password_clear);
        mAccountClear = (ImageView) findViewById(R.id.account_clear);
        mForgotPasswordTv = (TextView) findViewById(R.id.forgot_password_tv);
        mLoginBtn = (Button) findViewById(R.id.login_btn);
        mRegisterNowTv = (TextView) findViewById(R.id.register_now_tv);

        // Basic permissions are requested on every view setup; a denial is only logged and does
        // not block login.
        RxPermissionUtil.requestBasicPermission(this)
                .compose(RxSchedulers.<Boolean>io_main())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if (!granted) {
                            LogUtil.e("权限申请失败");
                        }
                    }
                });

        // setFilters replaces the field's whole filter array, so MyInputFilter, built from the
        // permit character list, becomes the password field's only filter.
        InputFilter[] inputFilters;
        String permit = "qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM0123456789@._-~！@#￥%……&*（）——+{}|：“《》？~!@#$%^&*()_+{}|:\"<>?【】、；‘，。、`[]\\;',./";
        InputFilter inputFilter = new MyInputFilter(permit);
        inputFilters = new InputFilter[]{inputFilter};
        mPasswordEt.setFilters(inputFilters);
    }

    private void initLoadingView() {
        mLoadingDialog = new CustomLoadingDialog(this);
        mLoadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mLoginBtn.setOnClickListener(this);
        mRegisterNowTv.setOnClickListener(this);
        mForgotPasswordTv.setOnClickListener(this);
        mPasswordIv.setOnClickListener(this);
        mAccountClear.setOnClickListener(this);
        mPasswordClear.setOnClickListener(this);

        // Gaining focus shows the clear icon only when there is text and hides the password eye
        // icon; losing focus hides the clear icon and, for text shaped like an email or a mobile
        // number, asks the presenter for that account's avatar.
        mAccountEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String account = mAccountEt.getText().toString().trim();
                if (hasFocus) {
                    mAccountClear.setVisibility(account.length() > 0 ? View.VISIBLE : View.GONE);
                    mPasswordIv.setVisibility(View.GONE);
                } else {
                    mAccountClear.setVisibility(View.GONE);
                    //邮箱
                    if (!TextUtils.isEmpty(account) && account.matches("[\\w\\.\\-_]+@[\\w-]+[\\.][\\w-]+[\\w-_.]*$")) {
                        // Emails are matched before mobile numbers; a mobile value such as
                        // 13912345678 (a 1, a digit from 3 to 9, then nine digits, eleven in all)
                        // falls to the next branch, and text fitting neither pattern requests
                        // nothing.
                        mPresenter.updateHeadByEmail(account);
                    } else if (!TextUtils.isEmpty(account) && account.matches("^[1][3-9][0-9]{9}$")) {
                        //手机号
                        mPresenter.updateHeadByMobile(account);
                    }
                }
            }
        });
        // After each edit this watcher centres non-empty text, shows the clear icon, enables login
        // only when both fields hold at least six characters, resets the avatar when the field
        // empties, and cuts text longer than MAX_LENGTH_MEAIL.
        mAccountEt.addTextChangedListener(new TextWatcher() {

            private CharSequence temp;
            private int editStart;
            private int editEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mAccountEt.setGravity(Gravity.CENTER);
                //无内容时文本居左，有内容时居中
                mAccountEt.setGravity(s.length() <= 0 ? Gravity.CENTER | Gravity.LEFT : Gravity.CENTER);
                mAccountClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);

                // For example a six-character account with a five-character password leaves the
                // button disabled; typing a sixth password character enables it through the
                // password watcher.
                boolean isLoginBtnEnable = temp.length() >= 6 && mPasswordEt.getText().toString().length() >= 6;
                mLoginBtn.setEnabled(isLoginBtnEnable);

                editStart = mAccountEt.getSelectionStart();
                editEnd = mAccountEt.getSelectionEnd();

                // Emptying the account drops any avatar fetched for the previous account.
                if (TextUtils.isEmpty(s)) {
                    mAvatarIv.setImageResource(R.drawable.default_head_user);
                }

                // Over the limit, the text from the character before the cursor up to the
                // selection end is deleted, the text is written back and the cursor is set to the
                // saved start position.
                if (temp.length() > MAX_LENGTH_MEAIL) {
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    mAccountEt.setText(s);
                    mAccountEt.setSelection(tempSelection);
                }
            }
        });
        // Mirrors the account watcher with MAX_LENGTH_LIMIT as its cap, and shows the eye and
        // clear icons only while the field has text.
        mPasswordEt.addTextChangedListener(new TextWatcher() {

            private CharSequence temp;
            private int editStart;
            private int editEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean isLoginBtnEnable = mAccountEt.getText().toString().length() >= 6 && temp.length() >= 6;
                mLoginBtn.setEnabled(isLoginBtnEnable);
                mPasswordEt.setGravity(s.length() > 0 ? Gravity.CENTER : Gravity.CENTER | Gravity.LEFT);
                mPasswordIv.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                mPasswordClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);

                editStart = mPasswordEt.getSelectionStart();
                editEnd = mPasswordEt.getSelectionEnd();

                // So typing a 13th character removes the character before the cursor, keeping the
                // password at twelve characters.
                if (temp.length() > MAX_LENGTH_LIMIT) {
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    mPasswordEt.setText(s);
                    mPasswordEt.setSelection(tempSelection);
                }
            }
        });
        // Both password icons are shown only while this field has focus and non-blank text.
        mPasswordEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String password = mPasswordEt.getText().toString().trim();

                if (hasFocus) {
                    mPasswordClear.setVisibility(password.length() > 0 ? View.VISIBLE : View.GONE);
                    mPasswordIv.setVisibility(password.length() > 0 ? View.VISIBLE : View.GONE);
                } else {
                    mPasswordClear.setVisibility(View.GONE);
                    mPasswordIv.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * A finger-down closes the keyboard when KeyBoardUtil judges the touch to fall outside the
     * focused view, then takes the normal activity dispatch; other events go straight to the
     * window and fall back to onTouchEvent when it leaves them unhandled.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();

            if (KeyBoardUtil.isShouldHideInput(v, ev)) {

                KeyBoardUtil.closeKeyboard(v);
            }
            return super.dispatchTouchEvent(ev);
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    @Override
    protected void initData() {
        // 从桌面启动且保存过登录：后台用保存的 token 自动登录，直接进入主页（LoginActivity.start 打开的登录页留下）
        if (getIntent().hasCategory(Intent.CATEGORY_LAUNCHER) && SpUtil.getBoolean("is_login", false) && SpUtil.getUser() != null) {
            // The auto-login result is ignored and only a failure is logged; the home screen opens
            // without waiting for it.
            LoginManager.getInstance().autoLogin().compose(RxSchedulers.<LoginData>io_main())
                    .subscribe(loginData -> { }, throwable -> LogUtil.e("自动登录失败：" + throwable.getMessage()));
            HomeActivity.start(this);
            finish();
            return;
        }
        //判断应用程序是否退出
        if (ActivityManager.getInstance().isAppExit()) {
            // After an app exit only the saved account comes back, with the default avatar.
            String userAccount = SpUtil.getString("user_account", "");
            mAccountEt.setText(userAccount);
            mAvatarIv.setImageDrawable(getDrawable(R.drawable.default_head_user));
        } else {
            // Otherwise the saved face is loaded as a circular avatar with the default head as
            // fallback, and the cursor is put after the restored account.
            String userFace = SpUtil.getString("user_face", "");
            GlideUtil.loadCircleImage(userFace, this, mAvatarIv, R.drawable.default_head_user);

            String userAccount = SpUtil.getString("user_account", "");
            mAccountEt.setText(userAccount);
            mAccountEt.setSelection(userAccount.length());
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.register_now_tv://立即注册
                RegisterActivity.start(this);
                break;
            case R.id.forgot_password_tv://忘记密码
                ForgotPwdActivity.start(this);
                ReportManager.getInstance().reportEvent(mContext, "A_C_PASSWORD_FORGOT");
                break;
            case R.id.login_btn://登录
                // checkInfo shows its own toast on failure, and the login event is reported only
                // after a request has been started.
                if (checkInfo()) {
                    login();
                    ReportManager.getInstance().reportEvent(mContext, "A_C_LOGIN");
                }
                break;
            case R.id.password_iv://是否查看密码
                // Revealing and masking both hide the account clear icon, and afterwards the
                // cursor is put after the last password character.
                if (mIsShowPwd) {
                    mAccountClear.setVisibility(View.GONE);
                    mPasswordEt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    mPasswordIv.setImageResource(R.drawable.login_open);
                    mIsShowPwd = false;
                } else {
                    mAccountClear.setVisibility(View.GONE);
                    mPasswordEt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    mPasswordIv.setImageResource(R.drawable.login_close);
                    mIsShowPwd = true;
                }

                //设置光标位置
                if (!TextUtils.isEmpty(mPasswordEt.getText())) {
                    mPasswordEt.setSelection(mPasswordEt.getText().length());
                }
                break;
            case R.id.account_clear://清空用户名
                // Clearing the account also overwrites the saved account with the now-empty text
                // and removes the saved face, so neither is restored on the next start.
                mAccountEt.setText("");
                SpUtil.setString("user_account", mAccountEt.getText().toString());
                SpUtil.clear("user_face");
                break;
            case R.id.password_clear://清空密码
                mPasswordEt.setText("");
                break;
        }
    }

    @Override
    public void showLoading() {
        // The isShowing checks keep repeated calls from showing or dismissing the dialog twice.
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
    public void loadHeadSucceed(String face) {
        GlideUtil.loadCircleImage(face, this, mAvatarIv, R.drawable.default_head_user);
    }

    @Override
    public void loginSucceed(boolean hasNickname) {
        LogUtil.i("是否填过昵称：" + hasNickname);
        if (hasNickname) {
            HomeActivity.start(this);
        } else {
            InputNicknameActivity.start(this);
        }
        finish();
    }

    @Override
    public void showTips(String msg) {
        ToastUtil.showToast(this, Toast.LENGTH_SHORT, msg);
    }

    /**
     * Trimming means blank input is refused even though the watchers count raw length: six spaces
     * as the password enable the button but bring up the password-empty toast here.
     */
    private boolean checkInfo() {
        mAccount = mAccountEt.getText().toString().trim();
        mPassword = mPasswordEt.getText().toString().trim();

        if (StringUtil.isEmpty(mAccount)) {
            ToastUtil.showToast(this, Toast.LENGTH_SHORT, getString(R.string.mobile_or_email_not_empty));
        } else if (StringUtil.isEmpty(mPassword)) {
            ToastUtil.showToast(this, Toast.LENGTH_SHORT, getString(R.string.password_not_empty));
        } else {
            return true;
        }

        return false;
    }

    /**
     * The presenter receives the MD5 of the trimmed password, never the plain text, along with the
     * value from NetworkUtil.getNetworkName as its macAddress argument.
     */
    private void login() {
        String macAddress = NetworkUtil.getNetworkName(this);
        mPresenter.login(mAccount, MD5Util.getStringMD5(mPassword), macAddress);
    }

    @Override
    public void onBackPressed() {
        ActivityManager.getInstance().finishAllActivity();
        finish();
    }
}
