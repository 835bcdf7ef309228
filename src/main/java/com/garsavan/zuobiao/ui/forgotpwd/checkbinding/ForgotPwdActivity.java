/*
 * First step of password recovery. The user types an account, and the next button is enabled only
 * while the trimmed text is non-empty. A tap sends the account to CheckBindingPresenter as type 1
 * if InputUtil accepts it as a mobile number, otherwise as type 2. On an existing account,
 * accountExists opens the mobile or email reset screen, chosen by the same mobile check. The
 * isClick flag ignores further taps until a callback resets it.
 */
package com.garsavan.zuobiao.ui.forgotpwd.checkbinding;

import android.widget.Toast;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.utils.KeyBoardUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.ui.forgotpwd.email.ForgotPwdByEmailActivity;
import com.garsavan.zuobiao.ui.forgotpwd.mobile.ForgotPwdByMobileActivity;
import com.garsavan.zuobiao.utils.InputUtil;
import com.garsavan.zuobiao.widget.ClearEditText;

//找回密码
public class ForgotPwdActivity extends BaseActivity<CheckBindingPresenter> implements CheckBindingContract.View {

    private ClearEditText mInputNameCet;
    private Button mNextStepBtn;
    //------------非视图成员变量------------
    private String mAccount;
    /**
     * Cleared on each accepted click and set back in every callback path, so a second tap while a
     * check is pending does nothing.
     */
    private boolean isClick = true;

    /**
     * Static entry point; this screen takes no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ForgotPwdActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_retrieve_pwd;
    }

    @Override
    protected void initView() {
        super.initView();

        mInputNameCet = (ClearEditText) findViewById(R.id.input_name_cet);
        mNextStepBtn = (Button) findViewById(R.id.next_step_btn);
    }

    @Override
    protected void initListener() {
        super.initListener();

        mNextStepBtn.setOnClickListener(this);
        mInputNameCet.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only input counts as empty, so typing only spaces leaves the button
                // disabled.
                String account = s.toString().trim();
                if (account.length() > 0) {
                    mNextStepBtn.setEnabled(true);
                } else {
                    mNextStepBtn.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void initToolBar() {
        ToolBarOptions toolBarOptions = new ToolBarOptions();
        toolBarOptions.setBackIcon(R.drawable.selector_title_back);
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
    protected CheckBindingPresenter createPresenter() {
        return new CheckBindingPresenter(this, this);
    }

    @Override
    public void onClick(android.view.View v) {
        switch (v.getId()) {
            case R.id.next_step_btn:
                if (isClick) {
                    isClick = false;
                    // Trimmed the same way as in onTextChanged, so the checked value matches the
                    // text that enabled the button.
                    mAccount = mInputNameCet.getText().toString().trim();
                    //验证手机号
                    if (InputUtil.isMobileLegal(mAccount)) {
                        mPresenter.checkBinding(mAccount, 1);//检查手机号
                    } else {
                        mPresenter.checkBinding(mAccount, 2);//检查邮箱
                    }
                }
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a press, the keyboard is closed when KeyBoardUtil.isShouldHideInput returns true for
        // the focused view and event, and normal dispatch then continues.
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
        // Moves and releases that the window does not consume fall through to the activity's own
        // onTouchEvent.
        return onTouchEvent(ev);
    }

    //=======================账号=====================
    @Override
    public void accountExists() {
        // The account type is derived again from mAccount rather than passed in, so it matches the
        // type chosen in onClick.
        if (InputUtil.isMobileLegal(mAccount)) {
            ForgotPwdByMobileActivity.start(this, mAccount);
            // isClick is restored after starting the next screen, so returning here allows another
            // check.
            isClick = true;
        } else {
            ForgotPwdByEmailActivity.start(this, mAccount);
            isClick = true;
        }
    }

    @Override
    public void checkBindingSuccess(boolean isExist) {
        if (isExist) {
            accountExists();
        } else {
            isClick = true;
            // mAccount is read again from the field, so it holds whatever the field shows when the
            // answer arrives.
            mAccount = mInputNameCet.getText().toString().trim();
            ToastUtil.showToast(ForgotPwdActivity.this, Toast.LENGTH_SHORT, getString(R.string.account_not_exists));
        }
    }

    @Override
    public void checkBindingError() {
        // Any failure re-enables tapping and shows a generic error toast.
        isClick = true;
        ToastUtil.showToast(ForgotPwdActivity.this, Toast.LENGTH_SHORT, getString(R.string.unknown_error));
    }
}
