/*
 * Email-activation screen shown after an email registration. It tells the user where the
 * activation link went and lets them ask for it again. start packs the email and activation id
 * into the intent, and initView reads them back before the views are bound. initData then writes
 * the highlighted hint and starts a countdown that keeps the resend button disabled for two
 * minutes. A resend click asks RegisterPresenter to send the link for the current activation id,
 * and a successful resend replaces that id. Only emailRegisterError, sendActivationLinkSucceed and
 * sendActivationLinkError react here; the other RegisterContract.View callbacks are left empty.
 */
package com.garsavan.zuobiao.ui.register;

import android.widget.Toast;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.utils.TextStyleUtil;

/**
 * 邮箱激活
 */
public class EmailRegisterActivity extends BaseActivity<RegisterPresenter> implements RegisterContract.View {
    private TextView mRegisterEmailHintTv;
    private Button mResendEmailBtn;

    private String mEmail;
    private String mActivationId;
    private MyCountDownTimer mCountDownTimer;

    /**
     * The extra keys "email" and "activation_id" must match the ones getArguments reads, or the
     * screen starts with null values.
     */
    public static void start(Context context, String email, String mActivationId){
        Intent intent = new Intent(context, EmailRegisterActivity.class);
        intent.putExtra("email", email);
        intent.putExtra("activation_id", mActivationId);
        context.startActivity(intent);
    }

    /**
     * Runs from initView, so mEmail is set before initData formats it into the hint.
     */
    private void getArguments() {
        mEmail = getIntent().getStringExtra("email");
        mActivationId = getIntent().getStringExtra("activation_id");
        LogUtil.i("激活activation_id：" + mActivationId);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_email_register;
    }

    @Override
    protected void initToolBar() {
        ToolBarOptions options = new ToolBarOptions();
        options.setBackIcon(R.drawable.selector_title_back);
        options.setBackText(getString(R.string.back));
        options.setBackTextColor(R.color.selector_back_text);
        options.setBackVisible(true);
        options.setTitle("邮箱验证");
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
    protected RegisterPresenter createPresenter() {
        return new RegisterPresenter(this, this);
    }

    @Override
    protected void initView() {
        super.initView();

        getArguments();

        mRegisterEmailHintTv = (TextView) findViewById(R.id.register_email_hint_tv);

        mResendEmailBtn = (Button) findViewById(R.id.resend_email_btn);
    }

    @Override
    protected void initData() {
        // The email is formatted into the hint string, and the same email text is passed to
        // DyeText with the primary color so that part of the hint stands out.
        String hint = String.format(getString(R.string.register_email_hint), mEmail);
        mRegisterEmailHintTv.setText(TextStyleUtil.DyeText(hint, mEmail, mContext.getResources().getColor(R.color.primary)));

        // The countdown runs 120000 ms with 1000 ms ticks. The button stays disabled and shows
        // about 120, 119, … seconds left, then onFinish enables it again.
        mCountDownTimer = new MyCountDownTimer(120000, 1000, mResendEmailBtn);
        mCountDownTimer.start();
    }

    @Override
    protected void initListener() {
        super.initListener();
        mResendEmailBtn.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled first so no pending tick updates the button after the activity is
        // gone.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.resend_email_btn:
                // Uses mActivationId as it stands now, which a previous successful resend may have
                // replaced.
                mPresenter.sendActivationLink(mActivationId);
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

    }

    @Override
    public void sendVerificationCodeFrequently() {

    }

    @Override
    public void sendVerificationCodeError(String message) {

    }

    @Override
    public void emailRegisterSuccess(String activationId) {

    }

    @Override
    public void emailRegisterError(String message) {
        ToastUtil.showToast(this, Toast.LENGTH_SHORT, message);
    }

    @Override
    public void mobileRegisterSucceed() {

    }

    @Override
    public void mobileRegisterError(String message) {

    }

    @Override
    public void sendActivationLinkSucceed(String activationId) {
        // Keeps the id returned by the server so a later resend asks for the link under the newest
        // activation id.
        mActivationId = activationId;
        ToastUtil.showToast(this, Toast.LENGTH_SHORT, getString(R.string.sent));
    }

    @Override
    public void sendActivationLinkError(String message) {
        ToastUtil.showToast(this, Toast.LENGTH_SHORT, message);
    }

    /**
     * Drives the resend button from a CountDownTimer. The seconds shown come from integer
     * division, so 119600 ms left displays as 119.
     */
    private class MyCountDownTimer  extends CountDownTimer {
        private Button mButton;

        public MyCountDownTimer(long millisInFuture, long countDownInterval, Button button) {
            super(millisInFuture, countDownInterval);
            mButton = button;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            String text = String.format(getString(R.string.x_seconds), millisUntilFinished/1000);
            mButton.setEnabled(false);
            mButton.setText(text);
        }

        @Override
        public void onFinish() {
            mButton.setEnabled(true);
            mButton.setText(getString(R.string.resend_email));
        }
    }
}
