/*
 * Lets the user edit their email address and returns the saved value to the caller. start opens
 * the screen for a result, with the current email in a Bundle under "data"; initView reads it and
 * initData prefills the input. The toolbar's right item checks the trimmed input and asks
 * UpdateEmailPresenter to save it. On success the screen returns RESULT_OK with "set_email" and
 * closes; on failure it shows the message.
 */
package com.garsavan.zuobiao.ui.mine.personcenter.email;

import android.widget.Toast;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.utils.KeyBoardUtil;
import com.garsavan.cubeware.utils.StringUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.utils.InputUtil;
import com.garsavan.zuobiao.widget.ClearEditText;

/**
 * 设置邮箱
 */
public class SetEmailActivity extends BaseActivity<UpdateEmailPresenter> implements UpdateEmailContract.View {

    private ClearEditText mInputEmailCet;
    private String mNowEmail;
    /**
     * Holds the trimmed input at submit time; updateEmailSuccess returns this value, not whatever
     * the field shows later.
     */
    private String mSetEmail;

    public static void start(Activity activity, String email, int requestCode) {
        Intent intent = new Intent(activity, SetEmailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("now_email", email);
        intent.putExtra("data", bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_set_email;
    }

    @Override
    protected void initToolBar() {
        ToolBarOptions options = new ToolBarOptions();
        options.setBackText(getString(R.string.cancel));
        options.setBackTextColor(R.color.selector_back_text);
        options.setBackVisible(true);
        options.setTitle(getString(R.string.email));
        options.setRightText(getString(R.string.accomplish));
        options.setRightTextColor(R.color.selector_back_text);
        options.setRightVisible(true);
        options.setBackIcon(R.drawable.selector_title_back);
        options.setOnTitleClickListener(new ICubeToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(View view) {
                if (view.getId() == R.id.back) {
                    finish();
                } else if (view.getId() == R.id.right) {
                    mSetEmail = mInputEmailCet.getText().toString().trim();
                    // Empty input skips the format check and is sent as an empty string; only
                    // non-empty text must pass isEmailLegal.
                    if (!TextUtils.isEmpty(mSetEmail)) {
                        if (!InputUtil.isEmailLegal(mSetEmail)) {
                            ToastUtil.showToast(SetEmailActivity.this, Toast.LENGTH_SHORT, getString(R.string.email_fomat_wrong));
                            // Returning here means no request is made for a malformed address.
                            return;
                        }
                    }
                    mPresenter.updateUserEmail(mSetEmail);
                }
            }
        });
        super.setToolBar(options);
    }

    @Override
    protected UpdateEmailPresenter createPresenter() {
        // The activity serves as both the context and the view for the presenter.
        return new UpdateEmailPresenter(this, this);
    }

    @Override
    protected void initView() {
        super.initView();
        getArguments();
        mInputEmailCet = (ClearEditText) findViewById(R.id.input_email_cet);

    }

    private void getArguments() {
        Bundle bundle = getIntent().getBundleExtra("data");
        mNowEmail = bundle.getString("now_email");
    }

    @Override
    protected void initData() {
        if (!StringUtil.isEmpty(mNowEmail)) {
            mInputEmailCet.setText(mNowEmail);
            // Places the cursor after the prefilled text, for example at index 7 for a
            // seven-character address.
            mInputEmailCet.setSelection(mNowEmail.length());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On a press, the keyboard is closed when KeyBoardUtil.isShouldHideInput says so for the
        // focused view and this event, and then the normal dispatch runs.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (KeyBoardUtil.isShouldHideInput(view, event)) {
                KeyBoardUtil.closeKeyboard(view);
            }
            return super.dispatchTouchEvent(event);
        }
        // Other actions go straight to the window and then to onTouchEvent, the same path
        // Activity.dispatchTouchEvent takes except for onUserInteraction, which it calls only for
        // presses.
        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }
        return onTouchEvent(event);
    }

    @Override
    public void updateEmailSuccess() {
        ToastUtil.showToast(this, Toast.LENGTH_SHORT, getString(R.string.update_email_success));
        Intent intent = new Intent();
        intent.putExtra("set_email", mSetEmail);
        // The caller that used start gets RESULT_OK with the address under "set_email", which may
        // be empty.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void updateEmailError(String message) {
        // The screen stays open, so the user can correct the input and submit again.
        ToastUtil.showToast(this, Toast.LENGTH_SHORT, message);
    }

}
