/*
 * Lets a user reset a forgotten password with a check code sent to a mobile number passed in
 * through start(). On open, the activity shows the number, starts a 60-second resend countdown and
 * asks ForgotPwdMobilePresenter to send a code. Once the countdown has finished, the countdown
 * label can request another code. Two text watchers keep the Complete button enabled only while
 * both the check code and the new password pass the InputUtil checks. The Complete click sends
 * number, code and password to the presenter, whose results come back through the
 * ForgotPwdMobileContract.View callbacks as toasts or a move to the login screen.
 */
package com.garsavan.zuobiao.ui.forgotpwd.mobile;

import android.widget.Toast;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.utils.KeyBoardUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.ui.login.LoginActivity;
import com.garsavan.zuobiao.utils.InputUtil;
import com.garsavan.zuobiao.widget.ClearEditText;

/**
 * Description：找回密码（手机号）
 */

public class ForgotPwdByMobileActivity extends BaseActivity<ForgotPwdMobilePresenter> implements ForgotPwdMobileContract.View {

    private TextView mRetrieveAccountTv;
    private ClearEditText mCheckCodeCet;
    private TextView mCountDownTv;
    private ClearEditText mNewPasswordCet;
    private ImageView mPwdControlIv;
    private Button mCompleteBtn;
    /**
     * Starts true. While it is true, the next tap on the eye icon switches the field to visible
     * text and sets this to false. The tap after that masks the field again and sets it back to
     * true.
     */
    private boolean mIsShowPwd = true;
    /**
     * Created in initData and cancelled in onDestroy; a click on the countdown label restarts this
     * same instance rather than making a new one.
     */
    private MyCountDownTimer mCountDownTimer;
    /**
     * Read from the launching intent in getArguments, then used for every check code request, the
     * reset request and the account label.
     */
    private String mMobileNumber;

    /**
     * Used only by the new-password watcher, which cuts back text longer than this many
     * characters.
     */
    private static final int MAX_LENGTH_LIMIT = 12;//限制密码的长度

    /**
     * activity 启动入口
     */
    public static void start(Context context, String mobileNumber) {
        // The number travels inside a nested Bundle under "data" with the key "mobile", the exact
        // keys that getArguments reads back.
        Intent intent = new Intent(context, ForgotPwdByMobileActivity.class);
        Bundle args = new Bundle();
        args.putString("mobile", mobileNumber);
        intent.putExtra("data", args);
        context.startActivity(intent);
    }

    @Override
    protected ForgotPwdMobilePresenter createPresenter() {
        return new ForgotPwdMobilePresenter(this, this);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_retrieve_pwd_by_mobile;
    }

    @Override
    protected void initView() {
        super.initView();
        getArguments();
        mRetrieveAccountTv = (TextView) findViewById(R.id.retrieve_account_tv);
        mCheckCodeCet = (ClearEditText) findViewById(R.id.check_code_cet);
        mCountDownTv = (TextView) findViewById(R.id.count_down_tv);
        mNewPasswordCet = (ClearEditText) findViewById(R.id.new_password_cet);
        mPwdControlIv = (ImageView) findViewById(R.id.pwd_control_iv);
        mCompleteBtn = (Button) findViewById(R.id.complete_btn);
    }

    @Override
    protected void initToolBar() {
        ToolBarOptions toolBarOptions = new ToolBarOptions();
        toolBarOptions.setBackIcon(R.drawable.selector_title_back);
        toolBarOptions.setBackText(getString(R.string.back_text));
        toolBarOptions.setBackVisible(true);
        toolBarOptions.setTitle(getString(R.string.retrieve_password));
        toolBarOptions.setOnTitleClickListener(new ICubeToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(View v) {
                // Pressing back in the toolbar does not leave at once but shows a confirmation
                // dialog. Its positive text finishes the activity, while the negative text or a
                // touch outside only closes the dialog.
                if (v.getId() == R.id.back) {
                    LayoutInflater inflater = getLayoutInflater();
                    View layout = inflater.inflate(R.layout.dialog_common, null);
                    final AlertDialog dialog = new AlertDialog.Builder(ForgotPwdByMobileActivity.this).create();
                    dialog.setView(layout);
                    dialog.setCanceledOnTouchOutside(true);
                    TextView cancelTv = (TextView) layout.findViewById(R.id.negative_tv);
                    TextView okTv = (TextView) layout.findViewById(R.id.positive_tv);
                    TextView contentTv = (TextView) layout.findViewById(R.id.content_tv);
                    contentTv.setText(getString(R.string.retrieve_pwd_give_up_hint));
                    cancelTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    okTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    dialog.show();

                }
            }
        });
        super.setToolBar(toolBarOptions);
    }

    /**
     * Expects the bundle written by start(). An intent without the "data" extra gives a null
     * bundle, and the next line then throws a NullPointerException.
     */
    private void getArguments() {
        Bundle args = getIntent().getBundleExtra("data");
        mMobileNumber = args.getString("mobile");
    }

    @Override
    protected void initListener() {
        super.initListener();
        // The activity itself is the click listener, so all three clicks end up in onClick below.
        mCountDownTv.setOnClickListener(this);
        mPwdControlIv.setOnClickListener(this);
        mCompleteBtn.setOnClickListener(this);
        mNewPasswordCet.addTextChangedListener(new TextWatcher() {
            // Set from beforeTextChanged; afterTextChanged compares its length against
            // MAX_LENGTH_LIMIT.
            private CharSequence temp;//监听前的文本
            private int editStart;//光标开始位置
            private int editEnd;//光标结束位置

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The cursor positions are captured first because the length cut further down
                // deletes text relative to them.
                editStart = mNewPasswordCet.getSelectionStart();
                editEnd = mNewPasswordCet.getSelectionEnd();

                // The eye icon only shows while there is something to reveal; the focus listener
                // below applies the same rule when focus returns.
                if (s.length() > 0) {
                    mPwdControlIv.setVisibility(View.VISIBLE);
                } else {
                    mPwdControlIv.setVisibility(View.GONE);
                }

                // Both fields are re-validated on each password edit, mirroring the check code
                // watcher, so editing either field updates the button.
                String checkCode = mCheckCodeCet.getText().toString().trim();
                String password = s.toString().trim();
                boolean pwdLegal = InputUtil.isPasswordLegal(password);
                boolean checkCodeLegal = InputUtil.isCheckCodeLegal(checkCode);
                // The Complete button is enabled here once the trimmed password passes
                // isPasswordLegal and the check code passes isCheckCodeLegal.
                if (pwdLegal && checkCodeLegal) {
                    mCompleteBtn.setEnabled(true);
                } else {
                    mCompleteBtn.setEnabled(false);
                }
                // Past MAX_LENGTH_LIMIT, the character just before the cursor (normally the one
                // just typed) is deleted. The shortened text is then set back into the field and
                // the cursor is placed at editStart.
                if (temp.length() > MAX_LENGTH_LIMIT) {
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    mNewPasswordCet.setText(s);
                    mNewPasswordCet.setSelection(tempSelection);
                }
            }
        });

        mCheckCodeCet.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Applies the same rule as the password watcher from the other field: each check
                // code edit re-checks both values.
                String checkCode = s.toString().trim();
                String password = mNewPasswordCet.getText().toString().trim();
                boolean pwdLegal = InputUtil.isPasswordLegal(password);
                boolean checkCodeLegal = InputUtil.isCheckCodeLegal(checkCode);
                if (pwdLegal && checkCodeLegal) {
                    mCompleteBtn.setEnabled(true);
                } else {
                    mCompleteBtn.setEnabled(false);
                }
            }
        });

        mNewPasswordCet.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On losing focus the icon hides even if text remains; on gaining focus it returns
                // only for a non-empty field.
                if (hasFocus) {
                    mPwdControlIv.setVisibility(mNewPasswordCet.length() > 0 ? View.VISIBLE : View.GONE);
                } else {
                    mPwdControlIv.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // Counts 60 000 ms in 1 000 ms steps. The label shows the seconds left and stays disabled
        // until onFinish, so the resend label cannot be used for that minute.
        mCountDownTimer = new MyCountDownTimer(60 * 1000, 1000, mCountDownTv);
        mCountDownTimer.start();
        // The first code is requested as soon as the screen opens, without a tap.
        mPresenter.getCheckCode(mMobileNumber);
        mRetrieveAccountTv.setText(mMobileNumber);
        // Complete starts disabled, and only the two text watchers turn it on.
        mCompleteBtn.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.pwd_control_iv:
                if (mIsShowPwd) {
                    // The visible-password variation shows the characters with the open-eye image;
                    // the else branch restores masking with the closed-eye image.
                    mNewPasswordCet.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    mPwdControlIv.setImageResource(R.drawable.login_open);
                    mIsShowPwd = false;
                } else {
                    mNewPasswordCet.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
                    mPwdControlIv.setImageResource(R.drawable.login_close);
                    mIsShowPwd = true;
                }

                // After the switch the cursor is moved to the end of any text; the isEmpty check
                // skips this for an empty field.
                if (!TextUtils.isEmpty(mNewPasswordCet.getText())) {
                    mNewPasswordCet.setSelection(mNewPasswordCet.getText().length());
                }
                break;

            case R.id.count_down_tv:
                // Restarting the same timer begins another full 60-second count and disables the
                // label again, and a new code is then requested for the same number.
                if (mCountDownTimer != null) {
                    mCountDownTimer.start();
                }
                mPresenter.getCheckCode(mMobileNumber);
                break;

            case R.id.complete_btn://完成
                String newPwd = mNewPasswordCet.getText().toString().trim();
                // Only the special-character rule is checked here, because length and content were
                // already required by isPasswordLegal before the button could be enabled.
                if (InputUtil.isSpecialChar(newPwd)) {
                    ToastUtil.showToast(mContext, "新密码由6-12数字或字母组成");
                    return;
                }
                // Both fields are read and trimmed again here, so leading or trailing spaces never
                // reach the request.
                mPresenter.retrieveByMobile(mMobileNumber, mCheckCodeCet.getText().toString().trim(), mNewPasswordCet.getText().toString().trim());
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each finger-down, the focused view is checked with KeyBoardUtil.isShouldHideInput,
        // and the keyboard is closed when that returns true. Normal dispatch then continues.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View
            View v = getCurrentFocus();
            if (KeyBoardUtil.isShouldHideInput(v, ev)) {
                KeyBoardUtil.closeKeyboard(v);
            }
            return super.dispatchTouchEvent(ev);
        }

        // Other touch actions go straight to the window and fall back to the activity's
        // onTouchEvent when the window does not consume them.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    @Override
    public void getCheckCodeSuccess() {

    }

    @Override
    public void getCheckCodeError(String msg) {
        // Error messages from the presenter are shown as they arrive, in a short toast.
        ToastUtil.showToast(this, Toast.LENGTH_SHORT, msg);
    }

    @Override
    public void retrieveSucceed() {
        ToastUtil.showToast(this, getString(R.string.modify_pwd_success));
        // Opens the login screen after the success toast; this activity is not finished here.
        LoginActivity.start(this);
    }

    @Override
    public void retrieveError(String msg) {
        ToastUtil.showToast(this, msg);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further onTick and onFinish calls, which would otherwise keep updating
        // mCountDownTv after the activity is gone.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * An inner, non-static class, so it can call the activity's getString; it drives whichever
     * TextView it is given.
     */
    private class MyCountDownTimer extends CountDownTimer {
        private TextView mTextView;

        public MyCountDownTimer(long millisInFuture, long countDownInterval, TextView textView) {
            super(millisInFuture, countDownInterval);
            this.mTextView = textView;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, so 59 400 ms left gives 59 for the
            // R.string.x_seconds format.
            long second = millisUntilFinished / 1000;
            String countDown = String.format(getString(R.string.x_seconds), second);
            // Disabled on every tick, so the label stays unclickable for the whole count,
            // including after a restart.
            mTextView.setEnabled(false);
            mTextView.setText(countDown);
        }

        @Override
        public void onFinish() {
            // When the count ends, the label is enabled again and shows the resend text, ready for
            // the next request.
            mTextView.setEnabled(true);
            mTextView.setText(getString(R.string.resend));
        }
    }

}
