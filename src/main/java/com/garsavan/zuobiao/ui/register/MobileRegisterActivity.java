/*
 * SMS-verification step of mobile registration. start carries the mobile number and password,
 * initView reads them back, and initData shows the number and starts a 60-second countdown on the
 * get-code text. The Complete button is enabled only while the code field has text. A click sends
 * the number, password and trimmed code to RegisterPresenter. On success the number is saved under
 * "user_key", a success toast is shown, LoginActivity opens and this screen finishes. Touches
 * outside the focused input close the keyboard through dispatchTouchEvent.
 */
package com.garsavan.zuobiao.ui.register;

import android.widget.Toast;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.utils.KeyBoardUtil;
import com.garsavan.cubeware.utils.StringUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.ui.login.LoginActivity;
import com.garsavan.zuobiao.utils.SpUtil;
import com.garsavan.zuobiao.widget.SimpleTextWatcher;

/**
 * 手机注册
 */
public class MobileRegisterActivity extends BaseActivity<RegisterPresenter> implements RegisterContract.View {
    private TextView mRegisterMobileTv;
    private EditText mVerificationCodeEt;
    private TextView mGetVerificationCodeTv;
    private Button mCompleteBtn;

    private String mMobile;
    private String mPassword;
    private MyCountDownTimer mCountDownTimer;

    /**
     * The extra keys "mobile" and "password" must match those read in getArguments.
     */
    public static void start(Context context, String mobile, String password){
        Intent intent = new Intent(context, MobileRegisterActivity.class);
        intent.putExtra("mobile", mobile);
        intent.putExtra("password", password);
        context.startActivity(intent);
    }

    private void getArguments() {
        mMobile = getIntent().getStringExtra("mobile");
        mPassword = getIntent().getStringExtra("password");
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_mobile_register;
    }

    @Override
    protected RegisterPresenter createPresenter() {
        return new RegisterPresenter(this, this);
    }

    @Override
    protected void initToolBar() {
        ToolBarOptions options = new ToolBarOptions();
        options.setBackIcon(R.drawable.selector_title_back);
        options.setBackText(getString(R.string.back));
        options.setBackTextColor(R.color.selector_back_text);
        options.setBackVisible(true);
        options.setTitle("短信验证");
        options.setOnTitleClickListener(new ICubeToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(View view) {
                if(view.getId() == R.id.back){
                    finish();
                }
            }
        });
        super.setToolBar(options);
    }

    @Override
    protected void initView() {
        super.initView();

        getArguments();

        mRegisterMobileTv = (TextView) findViewById(R.id.register_mobile_tv);
        mVerificationCodeEt = (EditText) findViewById(R.id.verification_code_et);
        mGetVerificationCodeTv = (TextView) findViewById(R.id.get_verification_code_tv);
        mCompleteBtn = (Button) findViewById(R.id.complete_btn);
    }

    @Override
    protected void initData() {
        super.initData();

        mRegisterMobileTv.setText(mMobile);
        // The countdown starts as soon as the screen opens, so the get-code text stays disabled
        // for about 60 s before the user can request another code.
        mCountDownTimer = new MyCountDownTimer(60000, 1000, mGetVerificationCodeTv);
        mCountDownTimer.start();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On ACTION_DOWN, KeyBoardUtil decides from the focused view and the touch whether to
        // close the keyboard, then normal dispatch continues so the touched view still gets the
        // event.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (KeyBoardUtil.isShouldHideInput(v, ev)) {
                KeyBoardUtil.closeKeyboard(v);
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        // Reached only for non-down events that no view in the window consumed; the activity's own
        // onTouchEvent gets them.
        return onTouchEvent(ev);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mGetVerificationCodeTv.setOnClickListener(this);
        mCompleteBtn.setOnClickListener(this);

        mVerificationCodeEt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The button follows the raw text, so "   " enables it. The click handler then
                // trims that to an empty code and sends nothing.
                if(!TextUtils.isEmpty(s)){
                    mCompleteBtn.setEnabled(true);
                }else{
                    mCompleteBtn.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.get_verification_code_tv:
                // A new code is requested and the 60 s countdown is restarted. The text is
                // disabled while the countdown runs, so it cannot be clicked again before
                // onFinish.
                mPresenter.sendVerificationCode(mMobile);
                if (mCountDownTimer != null) {
                    mCountDownTimer.start();
                }
                break;
            case R.id.complete_btn:
                // The code is trimmed, so surrounding spaces never reach registerByMobile, and a
                // blank result skips the request.
                String verificationCode = mVerificationCodeEt.getText().toString().trim();
                if(!StringUtil.isEmpty(verificationCode)){
                    mPresenter.registerByMobile(mMobile, mPassword, verificationCode);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void checkAccountSuccess(boolean available) {

    }

    @Override
    public void checkAccountError(String message) {

    }

    @Override
    public void sendVerificationCodeSucceed() {
        ToastUtil.showToast(this, Toast.LENGTH_SHORT, getString(R.string.sent));
    }

    @Override
    public void sendVerificationCodeFrequently() {

    }

    @Override
    public void sendVerificationCodeError(String message) {
        ToastUtil.showToast(this, Toast.LENGTH_SHORT, message);
    }

    @Override
    public void emailRegisterSuccess(String message) {

    }

    @Override
    public void emailRegisterError(String message) {

    }

    @Override
    public void mobileRegisterSucceed() {
        // The mobile number is saved under "user_key" before LoginActivity is started, and finish
        // removes this screen from the back stack.
        SpUtil.setString("user_key", mMobile);
        ToastUtil.showToast(this, Toast.LENGTH_SHORT, getString(R.string.register_success));
        LoginActivity.start(this);
        finish();
    }

    @Override
    public void mobileRegisterError(String message) {
        ToastUtil.showToast(this, Toast.LENGTH_SHORT, message);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks from touching the text view after destroy.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void sendActivationLinkSucceed(String activationId) {

    }

    @Override
    public void sendActivationLinkError(String message) {

    }

    /**
     * Drives the get-code text from a CountDownTimer. The integer division shows 59400 ms left as
     * 59, and onFinish restores the resend label and enables the text again.
     */
    private class MyCountDownTimer  extends CountDownTimer {
        private TextView mTextView;

        public MyCountDownTimer(long millisInFuture, long countDownInterval, TextView textView) {
            super(millisInFuture, countDownInterval);
            mTextView = textView;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            String text = String.format(getString(R.string.x_seconds1), millisUntilFinished/1000);
            mTextView.setEnabled(false);
            mTextView.setText(text);
        }

        @Override
        public void onFinish() {
            mTextView.setEnabled(true);
            mTextView.setText(getString(R.string.resend));
        }
    }
}
