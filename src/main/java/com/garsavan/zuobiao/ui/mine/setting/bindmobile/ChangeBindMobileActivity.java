/*
 * Shows the currently bound phone number and offers two flows, each starting by verifying an SMS
 * code sent to that number. For a change, the button opens the code dialog, confirm calls
 * compareCheckCode, and checkCodeCorrect opens BindMobileActivity in change mode and closes this
 * screen. For an unbind, the toolbar's right icon opens a one-item popup; with a bound email on
 * file the same dialog calls unbindNowMobile, otherwise a tip explains the refusal. The dialog is
 * rebuilt on every opening, while mIsGotCheckCode and mCountDownTimer live on the activity so a
 * running countdown and an unlocked field carry over between dialogs.
 */
package com.garsavan.zuobiao.ui.mine.setting.bindmobile;

import android.widget.Toast;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.widgets.bottomPopupDialog.BottomPopupDialog;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.ui.mine.setting.AccountSafeActivity;
import com.garsavan.zuobiao.utils.SpUtil;
import com.garsavan.zuobiao.utils.TextStyleUtil;
import com.garsavan.zuobiao.widget.SimpleTextWatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * 修改绑定手机号
 */
public class ChangeBindMobileActivity extends BaseActivity<ChangeMobilePresenter> implements ChangeMobileContract.View {
    /**
     * Passed to showBindSetDialog to choose the presenter call made on confirm; any value other
     * than TYPE_UNBIND_PHONE takes the change path.
     */
    private static final int TYPE_UNBIND_PHONE = 1;
    private static final int TYPE_CHANGE_BIND = 2;


    private TextView mMyBindNumberTv;
    private Button mChangeMobileBtn;

    private String mBindMobileNumber;
    /**
     * Set when a code is requested or when the presenter answers a code comparison; it unlocks the
     * code field in later dialogs and decides what unbindError shows.
     */
    private boolean mIsGotCheckCode = false;
    /**
     * Null when no countdown is running, because onFinish and onDestroy clear it; a non-null value
     * means a new dialog's get-code link must start disabled.
     */
    private MyCountDownTimer mCountDownTimer;

    public static void start(Context context, String bindMobile) {
        Intent intent = new Intent(context, ChangeBindMobileActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("bind_mobile", bindMobile);
        intent.putExtra("data", bundle);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_change_bind_mobile;
    }

    @Override
    protected ChangeMobilePresenter createPresenter() {
        return new ChangeMobilePresenter(this, this);
    }

    @Override
    protected void initView() {
        super.initView();
        getArguments();
        mMyBindNumberTv = ((TextView) findViewById(R.id.my_bind_number_tv));
        mChangeMobileBtn = ((Button) findViewById(R.id.change_phone_btn));
    }

    private void getArguments() {
        // Read in initView so initData can show it; showBindSetDialog later relies on it having at
        // least 7 characters.
        mBindMobileNumber = getIntent().getBundleExtra("data").getString("bind_mobile");
    }

    @Override
    protected void initData() {
        super.initData();
        mMyBindNumberTv.setText(getString(R.string.your_mobile_number) + mBindMobileNumber);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mChangeMobileBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.change_phone_btn:
                showBindSetDialog(ChangeBindMobileActivity.TYPE_CHANGE_BIND);
                break;
        }
    }

    @Override
    protected void initToolBar() {
        ToolBarOptions options = new ToolBarOptions();
        options.setBackIcon(R.drawable.selector_title_back);
        options.setBackText(getString(R.string.account_and_security));
        options.setBackTextColor(R.color.selector_back_text);
        options.setBackVisible(true);
        options.setTitle(getString(R.string.bind_phone_number));
        options.setRightIcon(R.drawable.selector_title_more);
        options.setRightVisible(true);
        options.setOnTitleClickListener(new ICubeToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(View view) {
                if (view.getId() == R.id.back) {
                    finish();
                } else if (view.getId() == R.id.right) {
                    showUnboundDialog();
                }
            }

        });
        super.setToolBar(options);
    }

    //解除绑定对话框
    private void showUnboundDialog() {
        List<String> items = new ArrayList<>();
        items.add(getString(R.string.unbound));
        final BottomPopupDialog bottomPopupDialog = new BottomPopupDialog(this, items);
        bottomPopupDialog.setRedPosition(0);
        bottomPopupDialog.showCancelBtn(true);
        bottomPopupDialog.show();
        bottomPopupDialog.setOnItemClickListener(new BottomPopupDialog.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (position == 0) {
                    bottomPopupDialog.dismiss();
                    // Unbinding is only offered when the cached user has a non-empty bound email;
                    // without one the user gets the tip dialog instead.
                    String email = SpUtil.getUser().realmGet$binding().realmGet$email();
                    if (!TextUtils.isEmpty(email)) {
                        showBindSetDialog(TYPE_UNBIND_PHONE);
                    } else {
                        showBindingEmailTip();
                    }
                }
            }
        });
    }

    /**
     * 未绑定邮箱提示
     */
    private void showBindingEmailTip() {
        new AlertDialog.Builder(mContext)
                .setMessage(R.string.unbind_mobile_order_wrong)
                .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * 输入验证码对话框，用于换绑或解绑手机号
     */
    private void showBindSetDialog(final int type) {
        //加载自定义view
        View view = getLayoutInflater().inflate(R.layout.dialog_input_checkcode, null);
        final AlertDialog setBindPhoneDialog = new AlertDialog.Builder(this).create();
        setBindPhoneDialog.setView(view);
        setBindPhoneDialog.setCanceledOnTouchOutside(false);
        TextView tvHint = (TextView) view.findViewById(R.id.tv_get_msg_hint);
        final EditText etInputCode = (EditText) view.findViewById(R.id.et_input_check_code);
        final TextView tvGetCode = (TextView) view.findViewById(R.id.tv_get_check_code);
        final View divider = view.findViewById(R.id.divider);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tvConfirm = (TextView) view.findViewById(R.id.tv_confirm);

        if (!mIsGotCheckCode) {
            etInputCode.setEnabled(false);
        } else {
            etInputCode.setEnabled(true);
        }
        etInputCode.setFocusable(true);
        if (mCountDownTimer != null) {
            // A countdown still running from an earlier dialog is pointed at this dialog's link,
            // so the remaining seconds keep showing in the new view; the outer class may write the
            // inner class's private mTextView.
            mCountDownTimer.mTextView = tvGetCode;
            // Starts disabled so no second code can be requested before the running countdown's
            // onFinish re-enables this link.
            tvGetCode.setEnabled(false);
        }

        // Keeps the characters from index 7 on, so "13800001234" gives "1234"; a number shorter
        // than 7 characters throws StringIndexOutOfBoundsException.
        String mobile = mBindMobileNumber.substring(7);
        // The shortened number appears inside the hint text and is also handed to TextStyleUtil as
        // the part of that text to style.
        tvHint.setText(TextStyleUtil.changeTextStyle(
                getString(R.string.bind_phone_hint_1) + " " + mobile + " " + getString(R.string.bind_phone_hint_2), mobile));
        tvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag and the enabled field are set on tap, before the presenter reports
                // whether the code was sent.
                mIsGotCheckCode = true;
                etInputCode.setEnabled(true);
                mPresenter.sendCheckCode(mBindMobileNumber);
                // A fresh timer bound to this dialog's link replaces the field, so the identity
                // check in onFinish clears the field only for this instance.
                mCountDownTimer = new MyCountDownTimer(60 * 1000, 1000, tvGetCode);
                mCountDownTimer.start();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBindPhoneDialog.dismiss();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the request is made, so any failure is reported by
                // toast or by a new dialog, not inside this one.
                setBindPhoneDialog.dismiss();
                //如果type为1则解绑手机
                if (type == TYPE_UNBIND_PHONE) {
                    // The typed code is passed untrimmed to either presenter call.
                    mPresenter.unbindNowMobile(etInputCode.getText().toString());
                } else {
                    mPresenter.compareCheckCode(etInputCode.getText().toString());
                }
            }
        });
        etInputCode.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The divider is highlighted only when the field holds non-whitespace text; "   "
                // leaves it unselected.
                if (s.length() > 0 && !s.toString().trim().equals("")) {
                    divider.setSelected(true);
                } else {
                    divider.setSelected(false);
                }
            }
        });
        setBindPhoneDialog.show();
    }


    @Override
    public void checkAccountOk(boolean data) {
    }

    @Override
    public void checkAccountError(String errorMsg) {

    }

    @Override
    public void getCheckCodeSuccess() {

    }

    @Override
    public void getCheckCodeError(String errorMsg) {
        // The presenter's message is shown with the try-again-later text appended.
        ToastUtil.showToast(this, Toast.LENGTH_SHORT, errorMsg + getString(R.string.please_try_again_later));
    }

    @Override
    public void checkCodeCorrect() {
        // Sets the flag and then passes control to BindMobileActivity in change mode, closing this
        // screen.
        mIsGotCheckCode = true;
        BindMobileActivity.start(this, true);
        finish();
    }

    @Override
    public void checkCodeWrong(String errorMsg) {
        // Keeping the flag true lets the reopened dialog start with its code field enabled.
        mIsGotCheckCode = true;
        ToastUtil.showToast(this, Toast.LENGTH_SHORT, getString(R.string.wrong_check_code));
    }

    @Override
    public void bindSuccess() {

    }

    @Override
    public void bindFailed(String errorMsg) {

    }

    /**
     * 解绑成功回调
     */
    @Override
    public void unbindSuccess() {
        View view = getLayoutInflater().inflate(R.layout.dialog_unbind_complete, null);
        final AlertDialog unbindPhoneOKDialog = new AlertDialog.Builder(this).create();
        unbindPhoneOKDialog.setView(view);
        unbindPhoneOKDialog.setCanceledOnTouchOutside(false);
        TextView tvUnbound = (TextView) view.findViewById(R.id.tv_unbound);
        tvUnbound.setVisibility(View.VISIBLE);
        TextView tvHint = (TextView) view.findViewById(R.id.tv_unbind_phone_hint);
        String email = SpUtil.getUser().realmGet$binding().realmGet$email();
        // change_bind_phone_hint_3 is formatted with the bound email, which is also handed to
        // TextStyleUtil as the part to style.
        tvHint.setText(TextStyleUtil.changeTextStyle(getString(R.string.change_bind_phone_hint_3, email), email));
        TextView tvConfirm = (TextView) view.findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unbindPhoneOKDialog.dismiss();
                // Confirming opens AccountSafeActivity and closes this screen once the unbind has
                // succeeded.
                Intent intent = new Intent(ChangeBindMobileActivity.this, AccountSafeActivity.class);
                startActivity(intent);
                finish();
            }
        });
        unbindPhoneOKDialog.show();
    }

    @Override
    public void unbindError(String errorMsg) {
        // A true flag means a code was requested or already compared, so the failure is shown as a
        // wrong code; otherwise unBindShow shows the refusal notice.
        if (mIsGotCheckCode) {
            ToastUtil.showToast(this, Toast.LENGTH_SHORT, getString(R.string.wrong_check_code));
        } else {
            unBindShow();
        }
    }

    /**
     * 显示解绑对话框
     */
    private void unBindShow() {
        View view = getLayoutInflater().inflate(R.layout.dialog_unbind_complete, null);
        final AlertDialog unbindPhoneOKDialog = new AlertDialog.Builder(this).create();
        unbindPhoneOKDialog.setView(view);
        unbindPhoneOKDialog.setCanceledOnTouchOutside(false);
        TextView tvUnbound = (TextView) view.findViewById(R.id.tv_unbound);
        // Reuses the success layout: hiding the unbound label and padding the hint (in pixels)
        // turns it into a plain notice with an i_know button.
        tvUnbound.setVisibility(View.GONE);
        TextView tvHint = (TextView) view.findViewById(R.id.tv_unbind_phone_hint);
        tvHint.setPadding(70, 60, 70, 0);
        tvHint.setText(R.string.unbind_mobile_order_wrong);
        TextView tvConfirm = (TextView) view.findViewById(R.id.tv_confirm);
        tvConfirm.setText(getString(R.string.i_know));
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChangeBindMobileActivity.this, AccountSafeActivity.class);
                startActivity(intent);
                finish();
                unbindPhoneOKDialog.dismiss();
            }
        });
        unbindPhoneOKDialog.show();
    }

    @Override
    protected void onDestroy() {
        if (mCountDownTimer != null) {
            // Cancelling and clearing stop ticks from touching a dialog view after the activity is
            // destroyed.
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        super.onDestroy();
    }

    /**
     * Same countdown as on the bind screen, except that showBindSetDialog can re-point its
     * mTextView while it runs.
     */
    private class MyCountDownTimer extends CountDownTimer {
        private TextView mTextView;

        public MyCountDownTimer(long millisInFuture, long countDownInterval, TextView tv) {
            super(millisInFuture, countDownInterval);
            this.mTextView = tv;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            String text = String.format(getString(R.string.x_seconds), millisUntilFinished / 1000);
            mTextView.setEnabled(false);
            mTextView.setText(text);
            mTextView.setTextColor(getResources().getColor(R.color.weakest_text));
        }

        @Override
        public void onFinish() {
            // Only the timer the activity still holds clears the field, so an older, replaced
            // timer finishing cannot null a newer running one.
            if (mCountDownTimer == this) {
                mCountDownTimer = null;
            }
            mTextView.setEnabled(true);
            mTextView.setText(getString(R.string.resend));
            mTextView.setTextColor(getResources().getColor(R.color.primary));
        }
    }
}
