/*
 * Screen for binding a phone number, with a boolean extra passed through start choosing between a
 * change layout (hint shown, confirm label) and a plain one (hint hidden, complete label). Tapping
 * the code link checks the number locally and then asks the presenter to check the account. Only
 * when checkAccountOk reports false does it request an SMS code, unlock the code field and start a
 * 60-second countdown on the link. The finish button stays disabled until the code field holds
 * four characters, then sends number and code to bindMobile. Success moves on to
 * ChangeBindMobileActivity with that number.
 */
package com.garsavan.zuobiao.ui.mine.setting.bindmobile;

import android.widget.Toast;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.utils.KeyBoardUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.utils.InputUtil;
import com.garsavan.zuobiao.widget.ClearEditText;

/**
 * 绑定手机号
 */

public class BindMobileActivity extends BaseActivity<ChangeMobilePresenter> implements ChangeMobileContract.View {
    private ClearEditText mInputMobileCet;
    private ClearEditText mInputCheckCodeCet;
    private TextView mCheckCodeHintTv;
    private Button mCompleteBtn;
    private TextView mChangeMobileHintTv;

    /**
     * Built once in initData and reused for every code request; it drives the code link's
     * countdown and is cancelled in onDestroy.
     */
    private MyCountDownTimer mCountDownTimer;
    /**
     * Stays false until initToolBar runs getArguments; initData's hint and button label read it,
     * so they rely on the toolbar being set up first.
     */
    private boolean mIsChange = false;

    /**
     * Captured from the mobile field on every click and read again later by bindSuccess and
     * bindFailed, so those use the number as it was at the last click, not the field's current
     * text.
     */
    private String phone;
    private String checkCode;

    /**
     * The flag goes into a Bundle under "data" with key "bind_type" because getArguments reads it
     * back through exactly those two names; both sides must stay in step.
     */
    public static void start(Context context, boolean isChange) {
        Intent intent = new Intent(context, BindMobileActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("bind_type", isChange);
        intent.putExtra("data", bundle);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_bind_mobile;
    }

    @Override
    protected ChangeMobilePresenter createPresenter() {
        return new ChangeMobilePresenter(this, this);
    }

    @Override
    protected void initView() {
        super.initView();
        mInputMobileCet = ((ClearEditText) findViewById(R.id.input_mobile_cet));
        mInputCheckCodeCet = ((ClearEditText) findViewById(R.id.verification_code_cet));
        mCheckCodeHintTv = ((TextView) findViewById(R.id.get_verification_code_tv));
        mCompleteBtn = ((Button) findViewById(R.id.complete_btn));
        mChangeMobileHintTv = ((TextView) findViewById(R.id.change_mobile_hint_tv));
    }

    @Override
    protected void initData() {
        super.initData();
        // 60,000 ms in total with a tick every 1,000 ms; the timer is only created here and is not
        // started until checkAccountOk accepts the number.
        mCountDownTimer = new MyCountDownTimer(60 * 1000, 1000, mCheckCodeHintTv);
        if (mIsChange) {
            mChangeMobileHintTv.setVisibility(View.VISIBLE);
            mCompleteBtn.setText(getString(R.string.confirm));
        } else {
            mChangeMobileHintTv.setVisibility(View.GONE);
            mCompleteBtn.setText(getString(R.string.complete));
        }
        // The code input stays locked until checkAccountOk has requested an SMS code.
        mInputCheckCodeCet.setEnabled(false);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mCheckCodeHintTv.setOnClickListener(this);
        mCompleteBtn.setOnClickListener(this);
        mInputCheckCodeCet.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only an exact four-character code after trimming enables the finish button;
                // typing a fifth character or deleting one disables it again.
                if (s.toString().trim().length() == 4) {
                    mCompleteBtn.setEnabled(true);
                    if (mInputMobileCet.length() < 0) {

                    }
                } else {
                    mCompleteBtn.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void getArguments() {
        // The default true means a missing "bind_type" key is handled as change mode.
        mIsChange = getIntent().getBundleExtra("data").getBoolean("bind_type", true);
    }

    @Override
    protected void initToolBar() {
        getArguments();
        ToolBarOptions options = new ToolBarOptions();
        options.setBackText(getString(R.string.cancel));
        options.setBackTextColor(R.color.selector_back_text);
        options.setBackVisible(true);
        options.setBackIcon(R.drawable.selector_title_back);
        if (mIsChange) {
            options.setTitle(getString(R.string.change_bind_phone));
        } else {
            options.setTitle(getString(R.string.bind_phone_number));
        }
        options.setOnTitleClickListener(new ICubeToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(View view) {
                if (view.getId() == R.id.back) {
                    finish();
                }
            }

        });
        super.setToolBar(options);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Read before the switch so both branches, and the later presenter callbacks, see the same
        // trimmed number.
        phone = mInputMobileCet.getText().toString().trim();
        switch (v.getId()) {
            //完成
            case R.id.complete_btn:
                checkCode = mInputCheckCodeCet.getText().toString().trim();
                // Either field empty shows the enter-phone message; the number's format is not
                // checked on this path, and bindFailed checks it only after the presenter answers.
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(checkCode)) {
                    ToastUtil.showToast(this, Toast.LENGTH_SHORT, getString(R.string.please_input_phone));
                } else {
                    mPresenter.bindMobile(mInputMobileCet.getText().toString().trim(), mInputCheckCodeCet.getText().toString().trim());
                }
                break;
            //获取验证码
            case R.id.get_verification_code_tv:
                // A blank number and a malformed one get different messages; only a number passing
                // InputUtil.isMobileLegal reaches the account check.
                if (phone.equals("") || phone == null) {
                    ToastUtil.showToast(this, Toast.LENGTH_SHORT, getString(R.string.please_input_phone));
                } else if (!InputUtil.isMobileLegal(phone)) {
                    ToastUtil.showToast(this, Toast.LENGTH_SHORT, getString(R.string.incorrect_input_phone));
                    //检查账号--获取验证码--计时器
                } else {
                    mPresenter.checkInputAccount(phone);
                }
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a touch down the keyboard is closed when KeyBoardUtil judges the touch to be away
        // from the focused view, and the event then takes the normal Activity dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();        //view实例
            if (KeyBoardUtil.isShouldHideInput(v, ev)) {
                KeyBoardUtil.closeKeyboard(v);
            }
            return super.dispatchTouchEvent(ev);
        }

        // Other actions go straight to the window and fall back to onTouchEvent when no view
        // consumes them.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    //检查账号是否可用回调，如果可用则直接进行下一步
    @Override
    public void checkAccountOk(boolean data) {
        //检查账号可用
        if (!data) {
            // Reached when data is false; true is shown to the user as the number already being in
            // use. Sending the code, unlocking the field and starting the countdown happen
            // together, so the link is disabled from the first tick.
            mPresenter.sendCheckCode(mInputMobileCet.getText().toString().trim());
            mInputCheckCodeCet.setEnabled(true);
            if (mCountDownTimer != null) {
                mCountDownTimer.start();
            }
        } else {
            ToastUtil.showToast(this, Toast.LENGTH_SHORT, getString(R.string.account_mobile_exists));
        }
    }

    @Override
    public void checkAccountError(String errorMsg) {
        ToastUtil.showToast(this, Toast.LENGTH_SHORT, errorMsg);
    }

    @Override
    protected void onDestroy() {
        if (mCountDownTimer != null) {
            // Cancelling stops further ticks from writing to the link's TextView after the
            // activity is gone.
            mCountDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void getCheckCodeSuccess() {
        ToastUtil.showToast(this, Toast.LENGTH_SHORT, getString(R.string.have_send2_86));
    }

    @Override
    public void getCheckCodeError(String errorMsg) {
        ToastUtil.showToast(this, Toast.LENGTH_SHORT, errorMsg);
    }

    @Override
    public void checkCodeCorrect() {

    }

    @Override
    public void checkCodeWrong(String errorMsg) {

    }

    @Override
    public void bindSuccess() {
        ToastUtil.showToast(this, getString(R.string.change_bind_success));
        // Passes the number captured at the last click, which the next screen shows as the bound
        // number; this screen then closes.
        ChangeBindMobileActivity.start(this, phone);
        finish();
    }

    @Override
    public void bindFailed(String errorMsg) {
        // The toast is picked by re-checking the stored phone: a bad format, otherwise errorMsg
        // when present, else a wrong SMS code.
        if (!InputUtil.isMobileLegal(phone)){
            ToastUtil.showToast(mContext,"手机号格式错误");
        }else if (!TextUtils.isEmpty(errorMsg)) {
            ToastUtil.showToast(mContext, errorMsg);
        }else {
            ToastUtil.showToast(mContext,"短信验证码输入错误");
        }
    }

    @Override
    public void unbindSuccess() {

    }

    @Override
    public void unbindError(String errorMsg) {

    }


    /**
     * Countdown for the get-code link: while ticking the link is disabled and greyed with the
     * remaining seconds, and on finish it is re-enabled as a resend link.
     */
    private class MyCountDownTimer extends CountDownTimer {
        private TextView mTextView;

        public MyCountDownTimer(long millisInFuture, long countDownInterval, TextView tv) {
            super(millisInFuture, countDownInterval);
            this.mTextView = tv;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Seconds come from integer division, so 59,400 ms left shows 59; the display always
            // rounds down.
            String text = String.format(getString(R.string.x_seconds), millisUntilFinished / 1000);
            mTextView.setEnabled(false);
            mTextView.setText(text);
            mTextView.setTextColor(getResources().getColor(R.color.weakest_text));
        }

        @Override
        public void onFinish() {
            mTextView.setEnabled(true);
            mTextView.setText(getString(R.string.resend));
            mTextView.setTextColor(getResources().getColor(R.color.primary));
        }
    }
}
