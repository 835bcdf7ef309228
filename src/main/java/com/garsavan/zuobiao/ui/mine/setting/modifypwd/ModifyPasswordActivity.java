/*
 * Screen for setting a new password by typing it twice. Text watchers hold each field to 12
 * characters. The toolbar's right button runs checkModifyPWD, which checks the two entries locally
 * and only then asks ModifyPWDPresenter to change the password. The presenter's callbacks end
 * either in an error toast or in a return to the login screen with every tracked activity closed.
 * A touch outside the focused field closes the soft keyboard. The checkPWD callbacks are empty
 * because nothing here calls checkPWD.
 */
package com.garsavan.zuobiao.ui.mine.setting.modifypwd;

import android.widget.Toast;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;

import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.utils.ActivityManager;
import com.garsavan.cubeware.utils.KeyBoardUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.ui.login.LoginActivity;
import com.garsavan.zuobiao.utils.InputUtil;
import com.garsavan.zuobiao.widget.ClearEditText;

/**
 * 更改密码
 */

public class ModifyPasswordActivity extends BaseActivity<ModifyPWDPresenter> implements ModifyPWDContract.View {
    /**
     * Largest length either field keeps; the watchers trim input past it.
     */
    private static final int MAX_LENGTH_LIMIT = 12;
    private ClearEditText mNewPwdCet;
    private ClearEditText mNewPwdAgainCet;

    public static void start(Context context) {
        Intent intent = new Intent(context, ModifyPasswordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_modify_password;
    }

    @Override
    protected ModifyPWDPresenter createPresenter() {
        return new ModifyPWDPresenter(this, this);
    }

    @Override
    protected void initView() {
        super.initView();
        mNewPwdCet = (ClearEditText) findViewById(R.id.input_new_pwd_cet);
        mNewPwdAgainCet = (ClearEditText) findViewById(R.id.input_new_pwd_again_cet);
    }

    @Override
    protected void initToolBar() {
        ToolBarOptions toolbarOptions = new ToolBarOptions();
        toolbarOptions.setBackText(getString(R.string.cancel));
        toolbarOptions.setBackTextColor(R.color.selector_back_text);
        toolbarOptions.setBackVisible(true);
        toolbarOptions.setTitle(getString(R.string.set_password));
        toolbarOptions.setRightText(getString(R.string.complete));
        toolbarOptions.setRightTextColor(R.color.selector_back_text);
        toolbarOptions.setRightVisible(true);
        toolbarOptions.setOnTitleClickListener(new ICubeToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(View view) {
                if (view.getId() == R.id.back) {
                    ModifyPasswordActivity.this.finish();
                } else if (view.getId() == R.id.right) {
                    checkModifyPWD();
                }
            }
        });
        super.setToolBar(toolbarOptions);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mNewPwdCet.addTextChangedListener(new TextWatcher() {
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
                editStart = mNewPwdCet.getSelectionStart();
                editEnd = mNewPwdCet.getSelectionEnd();
                // When the text has grown past 12, the character just before the cursor is
                // removed. For example, typing a 13th character at the end gives editStart 13, so
                // delete(12, 13) drops it. The trimmed text is then set back into the field and
                // the saved cursor position restored.
                if (temp.length() > MAX_LENGTH_LIMIT) {
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    mNewPwdCet.setText(s);
                    mNewPwdCet.setSelection(tempSelection);
                }
            }
        });
        // Same 12-character trim for the confirmation field.
        mNewPwdAgainCet.addTextChangedListener(new TextWatcher() {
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
                editStart = mNewPwdAgainCet.getSelectionStart();
                editEnd = mNewPwdAgainCet.getSelectionEnd();
                if (temp.length() > MAX_LENGTH_LIMIT) {
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    mNewPwdAgainCet.setText(s);
                    mNewPwdAgainCet.setSelection(tempSelection);
                }
            }
        });
    }

    /**
     * Validates locally before any request. Both filled but different, such as abc123 and abc124,
     * gives the mismatch hint. Equal but rejected by InputUtil.isPasswordLegal gives hint 1, and
     * equal and legal calls modifyPWD. With one field empty the user is asked to type the password
     * again; with both empty, to enter a password.
     */
    private void checkModifyPWD() {
        String newPwd = mNewPwdCet.getText().toString();
        String newPwdAgain = mNewPwdAgainCet.getText().toString();
        if (!newPwd.isEmpty() && !newPwdAgain.isEmpty()) {
            if (!newPwd.equals(newPwdAgain)) {
                ToastUtil.showToast(this, Toast.LENGTH_SHORT, getString(R.string.modify_pwd_error_hint_2));
            } else {
                // The two strings are equal here, so both checks see the same value.
                if (InputUtil.isPasswordLegal(newPwd) && InputUtil.isPasswordLegal(newPwdAgain)){
                    mPresenter.modifyPWD(newPwd);
                } else {
                    ToastUtil.showToast(this, Toast.LENGTH_SHORT, getString(R.string.modify_pwd_error_hint_1));
                }
            }
        } else if (!newPwd.isEmpty() && newPwdAgain.isEmpty()) {
            ToastUtil.showToast(this, Toast.LENGTH_SHORT, "请再次输入密码");
        } else if (newPwd.isEmpty() && !newPwdAgain.isEmpty()){
            ToastUtil.showToast(this, Toast.LENGTH_SHORT, "请再次输入密码");
        } else {
            ToastUtil.showToast(this, Toast.LENGTH_SHORT, "请输入密码");
        }
    }

    /**
     * On ACTION_DOWN the keyboard is closed when KeyBoardUtil judges the touch to be outside the
     * focused view, and the touch then goes through the normal dispatch. Other actions go straight
     * to the window and fall back to onTouchEvent if no view takes them.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (KeyBoardUtil.isShouldHideInput(v, event)) {
                KeyBoardUtil.closeKeyboard(v);
            }
            return super.dispatchTouchEvent(event);
        }

        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }
        return onTouchEvent(event);
    }

    /**
     * Empty: this screen never calls checkPWD.
     */
    @Override
    public void checkPWDSuccess() {
    }

    @Override
    public void checkPWDError(String errorMsg) {
    }

    /**
     * Closes every activity tracked by ActivityManager and opens the login screen, so the app
     * continues from login after the change.
     */
    @Override
    public void modifyPWDSuccess() {
        ToastUtil.showToast(this, getString(R.string.modify_pwd_success));
        ActivityManager.getInstance().finishAllActivity();
        LoginActivity.start(this);
    }

    @Override
    public void modifyPWDError(String errorMsg) {
        // Shows the message from the failed request as given.
        ToastUtil.showToast(this, Toast.LENGTH_SHORT, errorMsg);
    }
}
