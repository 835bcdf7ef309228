/*
 * Email step of password recovery. The address is read from the "data" bundle and shown
 * highlighted inside a hint. ForgotPwdEmailPresenter is asked to send the reset email at once, and
 * a 120-second countdown keeps the resend button disabled. initData relies on initView having
 * already read the arguments and found the views. Each resend tap restarts the countdown and sends
 * again, and the timer is cancelled in onDestroy.
 */
package com.garsavan.zuobiao.ui.forgotpwd.email;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableStringBuilder;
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
import com.garsavan.zuobiao.utils.TextStyleUtil;

//邮箱重置密码申请界面
public class ForgotPwdByEmailActivity extends BaseActivity<ForgotPwdEmailPresenter> implements ForgotPwdEmailContract.View {

    private TextView mHintTv;
    private Button mResendBtn;
    //------------非视图成员变量------------
    private String mAccountEmail;
    /**
     * Created in initData and reused for every restart; it is null before that, hence the null
     * checks.
     */
    private MyCountDownTimer mCountDownTimer;

    /**
     * The address travels inside a nested Bundle stored under "data" with key "email";
     * getArguments unpacks the same layout.
     */
    public static void start(Context context, String account) {
        Intent intent = new Intent(context, ForgotPwdByEmailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("email", account);
        intent.putExtra("data", bundle);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_retrieve_pwd_by_email;
    }

    @Override
    protected void initData() {
        super.initData();

        // The address is passed both inside the full sentence and on its own, together with the
        // primary colour, for TextStyleUtil to style that part.
        SpannableStringBuilder style = TextStyleUtil.DyeText(getString(R.string.check_email_hint_1) + mAccountEmail + getString(R.string.check_email_hint_2), mAccountEmail, getResources().getColor(R.color.primary));
        mHintTv.setText(style);

        //请求发送邮件
        mPresenter.sendEmail(mAccountEmail);

        //倒计时按钮
        mCountDownTimer = new MyCountDownTimer(120 * 1000, 1000, mResendBtn);
        // A total of 120 * 1000 ms with a 1000 ms tick means the first tick reports about 120000
        // ms, so the label starts near 120 seconds and counts down until onFinish re-enables the
        // button.
        mCountDownTimer.start();
    }

    @Override
    protected void initView() {
        super.initView();

        // Must run before initData, which builds the hint and sends the email using mAccountEmail.
        getArguments();

        mHintTv = (TextView) findViewById(R.id.hint_retrieve_success_tv);
        mResendBtn = (Button) findViewById(R.id.resend_email_btn);
    }

    @Override
    protected void initListener() {
        super.initListener();

        mResendBtn.setOnClickListener(this);
    }

    private void getArguments() {
        Bundle bundle = getIntent().getBundleExtra("data");
        mAccountEmail = bundle.getString("email");
    }

    @Override
    protected void initToolBar() {
        ToolBarOptions toolBarOptions = new ToolBarOptions();
        toolBarOptions.setBackIcon(R.drawable.selector_title_back);
        // Unlike the account-check screen, this toolbar also shows back text next to the icon.
        toolBarOptions.setBackText(getString(R.string.back_text));
        toolBarOptions.setBackVisible(true);
        toolBarOptions.setTitle(getString(R.string.retrieve_password));
        toolBarOptions.setOnTitleClickListener(new ICubeToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(android.view.View v) {
                int id = v.getId();
                if (id == R.id.back) {
                    finish();
                }
            }
        });
        super.setToolBar(toolBarOptions);
    }

    @Override
    protected ForgotPwdEmailPresenter createPresenter() {
        return new ForgotPwdEmailPresenter(this, this);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending onTick and onFinish callbacks from updating the button once the
        // screen is gone.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Base handling runs first, then the resend case.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.resend_email_btn:
                if (mCountDownTimer != null) {
                    // start() runs the full 120 seconds again, and the next tick disables the
                    // button.
                    mCountDownTimer.start();
                }
                //请求发送邮件
                mPresenter.sendEmail(mAccountEmail);
                // This toast appears right away, before the send result; sendEmailSuccess or
                // sendEmailError then shows a second toast.
                ToastUtil.showToast(ForgotPwdByEmailActivity.this, getString(R.string.resend_email_hint));
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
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
        return onTouchEvent(ev);
    }

    @Override
    public void sendEmailSuccess() {
        ToastUtil.showToast(ForgotPwdByEmailActivity.this, getString(R.string.send_email_success));
    }

    @Override
    public void sendEmailError() {
        // Any send failure is reported as a network error, while the countdown keeps running.
        ToastUtil.showToast(ForgotPwdByEmailActivity.this, getString(R.string.network_error));
    }

    /**
     * An inner class, so it can use the activity's getString; it updates only the button passed to
     * it.
     */
    private class MyCountDownTimer extends CountDownTimer {

        private Button mButton;

        /**
         * @param millisInFuture    代表总的倒计时的时间
         * @param countDownInterval 代表间隔时间
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval, Button button) {
            super(millisInFuture, countDownInterval);
            this.mButton = button;
        }

        /**
         * 计时完毕时触发
         */
        @Override
        public void onFinish() {
            mButton.setEnabled(true);
            mButton.setText(getString(R.string.resend_email));
        }

        /**
         * 计时过程显示
         */
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates the seconds; for example, 45600 ms left shows 45 in the
            // x_seconds format.
            String text = getString(R.string.resend_email) + "(" + String.format(getString(R.string.x_seconds), millisUntilFinished / 1000) + ")";
            // Disabling on every tick keeps the button off for the whole countdown, even right
            // after a restart.
            mButton.setEnabled(false);
            mButton.setText(text);
        }
    }
}
