/*
 * Lets the user type an email address and send it to be bound to the account. A text watcher
 * enables the confirm button only while the trimmed input passes InputUtil.isEmailLegal, and the
 * confirm click checks again before calling ChangeEmailPresenter.bindEmail. The presenter answers
 * through bindSuccess or bindFailed. On success, the address kept in mEmail is passed to
 * ChangeBindEmailActivity and this screen closes. The change and unbind callbacks of the shared
 * contract are empty here, because this screen only ever requests a bind.
 */
package com.garsavan.zuobiao.ui.mine.setting.bindemail;

import android.widget.Toast;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.utils.KeyBoardUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.data.model.response.BingUserData;
import com.garsavan.zuobiao.utils.InputUtil;
import com.garsavan.zuobiao.widget.ClearEditText;

/**
 * <pre>
 *     desc   : 绑定邮箱 界面
 * </pre>
 */

public class BindEmailActivity extends BaseActivity<ChangeEmailPresenter> implements ChangeEmailContract.View {

    public static void start(Context context) {
        Intent starter = new Intent(context, BindEmailActivity.class);
        context.startActivity(starter);
    }

    private ClearEditText mInputEmailCet;
    private Button mConfirmBtn;
    /**
     * Holds the trimmed address from the last confirm tap, so bindSuccess forwards the same value
     * that was sent to the presenter.
     */
    private String mEmail;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_bind_email;
    }

    @Override
    protected ChangeEmailPresenter createPresenter() {
        // The activity serves as both the Context and the view for the presenter.
        return new ChangeEmailPresenter(this, this);
    }

    @Override
    protected void initToolBar() {
        ToolBarOptions options = new ToolBarOptions();
        options.setBackText(getString(R.string.cancel));
        options.setBackTextColor(R.color.selector_back_text);
        options.setBackVisible(true);
        options.setBackIcon(R.drawable.selector_title_back);
        options.setTitle(getString(R.string.bind_email));
        options.setOnTitleClickListener(new ICubeToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(View view) {
                switch (view.getId()) {
                    case R.id.back:
                        finish();
                        break;
                }
            }
        });
        super.setToolBar(options);
    }

    @Override
    protected void initView() {
        super.initView();
        mInputEmailCet = (ClearEditText) findViewById(R.id.input_email_cet);
        mConfirmBtn = (Button) findViewById(R.id.confirm_btn);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.confirm_btn:
                // Trimming here matches the watcher, so an address with surrounding spaces that
                // enabled the button is also accepted on the click.
                mEmail = mInputEmailCet.getText().toString().trim();
                // An empty field does nothing and shows no message.
                if (!TextUtils.isEmpty(mEmail)) {
                    if (InputUtil.isEmailLegal(mEmail)) {
                        //邮箱
                        mPresenter.bindEmail(mEmail);
                        Log.d("BindEmailActivity", mEmail);
                    } else {
                        // A non-empty address that fails the check gets a short toast, and no
                        // request is made.
                        ToastUtil.showToast(BindEmailActivity.this, Toast.LENGTH_SHORT, getString(R.string.email_address_invalid));
                    }
                }
                break;
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        mConfirmBtn.setOnClickListener(this);
        // Runs on each edit. The button is disabled whenever the trimmed text fails isEmailLegal,
        // which includes an empty field, and is enabled again as soon as it passes.
        mInputEmailCet.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String account = s.toString().trim();
                if (InputUtil.isEmailLegal(account)) {
                    mConfirmBtn.setEnabled(true);
                } else {
                    mConfirmBtn.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * On a finger down, the keyboard is closed when KeyBoardUtil decides the touch falls outside
     * the focused view, and the event is then dispatched normally. Other actions go straight to
     * the window, and fall back to onTouchEvent when the window does not consume them.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //触摸屏幕内容隐藏键盘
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
    public void bindSuccess() {

        // The next screen receives mEmail, so it shows the address that was just bound, and this
        // screen then closes.
        ChangeBindEmailActivity.start(this, mEmail);
        ToastUtil.showToast(BindEmailActivity.this, Toast.LENGTH_SHORT, getString(R.string.bind_email_seccess_hint));
        finish();
    }

    @Override
    public void bindFailed(String msg) {
        // Shows the error text from the presenter exactly as it arrives.
        ToastUtil.showToast(BindEmailActivity.this, Toast.LENGTH_SHORT, msg);
    }

    /**
     * Left empty because this screen calls only bindEmail, so this callback and the three below
     * have nothing to react to.
     */
    @Override
    public void changeBindEmailSuccess() {

    }

    @Override
    public void changeBindEmailError(String msg) {

    }

    @Override
    public void unbindSuccess(BingUserData data) {

    }

    @Override
    public void unbindError(String msg) {

    }


}
