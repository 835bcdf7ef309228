/*
 * Shows an editor for the sender name of one mail account and saves it through
 * SenderNamePresenter. The account id arrives in the launch intent, initData asks the presenter to
 * load the account from local storage, and queryAccountSucceed fills the field. The loaded name is
 * cut to 30 characters, or replaced by the part of the address before "@" when the stored name is
 * empty. Saving from the toolbar trims the text, applies the same fallback and sends it; success
 * shows a toast and closes the screen. A counter shows how many of the 30 characters remain.
 */
package com.garsavan.zuobiao.mail.ui.settings.sendername;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.utils.KeyBoardUtil;
import com.garsavan.cubeware.utils.StringUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailAccountViewModel;
import com.garsavan.zuobiao.widget.ClearEditText;
import com.garsavan.zuobiao.widget.CustomLoadingDialog;
import com.garsavan.zuobiao.widget.SimpleTextWatcher;

public class SenderNameActivity extends BaseActivity<SenderNamePresenter> implements SenderNameContract.View {

    /**
     * Cap used both to truncate a loaded name and to compute the remaining-characters counter.
     */
    private static final int MAX_LENGTH_LIMIT = 30;

    private ClearEditText mInputCet;
    private TextView mInputNumberTv;
    private CustomLoadingDialog mLoadingDialog;

    /**
     * Read from the launch intent in getArguments and used for both the load request and the save
     * request.
     */
    private long mAccountId;
    /**
     * Last trimmed name submitted on save, after the default-name fallback has been applied.
     */
    private String mNewName;
    /**
     * Null until queryAccountSucceed runs; getDefaultName returns an empty string while it is
     * null.
     */
    private MailAccountViewModel mMailAccountModel;

    /**
     * Puts the id under "account_id" inside a nested bundle stored as the "data" extra;
     * getArguments reads back exactly these keys, so both must change together.
     */
    public static void start(Context context, long accountId) {
        Intent intent = new Intent(context, SenderNameActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("account_id", accountId);
        intent.putExtra("data", bundle);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_sender_name;
    }

    @Override
    protected SenderNamePresenter createPresenter() {
        return new SenderNamePresenter(this, this);
    }

    @Override
    protected void initToolBar() {
        ToolBarOptions options = new ToolBarOptions();
        options.setBackIcon(R.drawable.selector_title_back);
        options.setBackTextColor(R.color.selector_back_text);
        options.setBackVisible(true);

        options.setTitle(getString(R.string.amend_sender_name));

        options.setRightText(getString(R.string.save));
        options.setRightTextColor(R.color.selector_right_confirm_btn);
        options.setRightVisible(true);
        options.setOnTitleClickListener(new ICubeToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(View view) {
                int id = view.getId();
                if (id == R.id.back) {
                    finish();

                } else if (id == R.id.right) {
                    // Trimming first means input made only of spaces counts as empty and falls
                    // back to the default name.
                    mNewName = mInputCet.getText().toString().trim();
                    if (TextUtils.isEmpty(mNewName)) {
                        mNewName = getDefaultName();
                    }
                    // Still empty when the account has not loaded yet or the address prefix is
                    // empty; the tap is then ignored, with no request and no message.
                    if (TextUtils.isEmpty(mNewName)) {
                        return;
                    }
                    mPresenter.updateSenderName(mAccountId, mNewName);
                }
            }
        });
        super.setToolBar(options);
    }

    @Override
    protected void initView() {
        super.initView();
        getArguments();
        initLoadingView();
        // mInputCet is assigned only here, and initListener and setLocalData both dereference it.
        mInputCet = findViewById(R.id.sender_name_edt);
        mInputNumberTv = findViewById(R.id.input_number_tv);
    }

    private void initLoadingView() {
        mLoadingDialog = new CustomLoadingDialog(this);
        mLoadingDialog.setCanceledOnTouchOutside(false);
    }

    private void getArguments() {
        // Requires the intent built by start: the nested "data" bundle must be present to read the
        // id.
        Bundle bundle = getIntent().getBundleExtra("data");
        mAccountId = bundle.getLong("account_id");
    }

    @Override
    protected void initListener() {
        super.initListener();
        mInputCet.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Remaining count: 5 characters typed gives 30 - 5 = 25, and text longer than 30
                // characters gives a negative number.
                int hasLength = MAX_LENGTH_LIMIT - s.length();
                mInputNumberTv.setText(String.valueOf(hasLength));
            }
        });
    }

    @Override
    protected void initData() {
        // Loads the account asynchronously; the field stays empty until queryAccountSucceed
        // delivers it.
        mPresenter.queryAccount(mAccountId);
    }

    private void setLocalData() {
        String senderName = mMailAccountModel.senderName;
        if (!StringUtil.isEmpty(senderName)) {
            // A name over the limit keeps only its first 30 characters, so a 35-character name is
            // shown cut to 30 with a counter of 0.
            if (senderName.length() > MAX_LENGTH_LIMIT) {
                senderName = senderName.substring(0,MAX_LENGTH_LIMIT);
            }
        } else {
            // When StringUtil.isEmpty reports the stored name empty, the address prefix is shown
            // instead.
            senderName = getDefaultName();
        }

        mInputCet.setText(senderName);
        // Puts the cursor after the last character so that typing appends to the name.
        mInputCet.setSelection(senderName.length());

        int hasLength = MAX_LENGTH_LIMIT - senderName.length();
        mInputNumberTv.setText(String.valueOf(hasLength));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a press, closes the soft keyboard when KeyBoardUtil.isShouldHideInput returns true
        // for the focused view, then dispatches normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (KeyBoardUtil.isShouldHideInput(view, ev)) {
                KeyBoardUtil.closeKeyboard(view);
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
    public void showLoading() {
        // Shows the dialog only when it is not already visible, so repeated calls do not stack.
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        // Dismisses only a visible dialog, so repeated calls have no effect.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void updateNameFail(String message) {
        ToastUtil.showToast(this, message);
    }

    @Override
    public void updateNameSuccess(String message) {
        // Ignores the passed message, which the presenter fills with the new name, and shows a
        // fixed saved text before closing.
        ToastUtil.showToast(this, "保存成功");
        SenderNameActivity.this.finish();
    }

    @Override
    public void queryAccountSucceed(MailAccountViewModel accountModel) {
        // Stored before setLocalData, which reads it; it is also kept so that getDefaultName works
        // on save.
        mMailAccountModel = accountModel;
        setLocalData();
    }

    @Override
    public void queryAccountFailed(String message) {
        ToastUtil.showToast(this, message);
    }

    private String getDefaultName() {
        String defaultName = "";
        if (mMailAccountModel != null) {
            // Takes the text before "@", so "user@host" gives "user".
            defaultName = mMailAccountModel.account.substring(0, mMailAccountModel.account.indexOf("@"));
        }
        return defaultName;
    }
}
