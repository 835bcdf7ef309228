/*
 * Edits one mail account's signature, capped at 500 characters. On start it asks the presenter for
 * the stored account and fills the editor from the returned model. The toolbar's right button
 * sends the current text to the presenter, and the success callback shows a toast and closes the
 * screen. A text watcher keeps a remaining-character counter up to date and trims overlong input,
 * and a press outside the field can close the keyboard.
 */
package com.garsavan.zuobiao.mail.ui.settings.mailsignature;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.utils.KeyBoardUtil;
import com.garsavan.cubeware.utils.StringUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailAccountViewModel;
import com.garsavan.zuobiao.widget.CustomLoadingDialog;
import com.garsavan.zuobiao.widget.SimpleTextWatcher;

public class SignatureActivity extends BaseActivity<SignaturePresenter> implements SignatureContract.View {

    /**
     * Upper bound on signature length, used to trim both typed text and the loaded signature, and
     * as the base of the remaining-count display.
     */
    private static final int MAX_LENGTH_LIMIT = 500;

    private long mAccountId;
    /**
     * Text read from the editor when the right toolbar button is pressed; it is passed on to the
     * presenter as it stands.
     */
    private String mNewName;

    private RelativeLayout mFocus;
    private EditText mInputEdt;
    private TextView mInputNumberTv;

    private MailAccountViewModel mMailAccountModel;
    /**
     * Created once in initLoadingView and reused by showLoading and hideLoading, which both
     * tolerate it being null.
     */
    private CustomLoadingDialog mLoadingDialog;

    /**
     * Last non-empty text seen by the watcher, capped at MAX_LENGTH_LIMIT; clearing the field does
     * not reset it.
     */
    private String mContent;

    /**
     * Puts the account id in a nested bundle under "data", and getArguments reads it back from
     * exactly that layout, so the screen should be opened through this method.
     */
    public static void start(Context context, long accountId) {
        Intent intent = new Intent(context, SignatureActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("account_id", accountId);
        intent.putExtra("data", bundle);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_mail_signatrue;
    }

    @Override
    protected SignaturePresenter createPresenter() {
        return new SignaturePresenter(this, this);
    }

    @Override
    protected void initToolBar() {
        ToolBarOptions toolBarOptions = new ToolBarOptions();
        toolBarOptions.setBackIcon(R.drawable.selector_title_back);
        toolBarOptions.setBackTextColor(R.color.selector_back_text);
        toolBarOptions.setBackVisible(true);
        toolBarOptions.setTitle(getString(R.string.mail_signature));
        toolBarOptions.setRightText(getString(R.string.accomplish));
        toolBarOptions.setRightTextColor(R.color.selector_right_confirm_btn);
        toolBarOptions.setRightVisible(true);
        toolBarOptions.setOnTitleClickListener(new ICubeToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(View view) {
                switch (view.getId()) {
                    case R.id.back:
                        finish();
                        break;
                    case R.id.right:
                        // Sends whatever the editor holds, which the watcher has already capped at
                        // 500 characters; the screen stays open until updateSignatureSuccess
                        // finishes it.
                        mNewName = mInputEdt.getText().toString();
                        mPresenter.updateSignature(mAccountId, mNewName);
                        break;
                }
            }
        });
        super.setToolBar(toolBarOptions);
    }

    @Override
    protected void initView() {
        super.initView();

        // Sets mAccountId, which initData later passes to queryAccount.
        getArguments();
        initLoadingView();

        mFocus = (RelativeLayout) findViewById(R.id.mail_signature_focus);
        mInputEdt = (EditText) findViewById(R.id.mail_signature_edt);
        mInputNumberTv = (TextView) findViewById(R.id.input_number_tv);
    }

    private void initLoadingView() {
        mLoadingDialog = new CustomLoadingDialog(this);
        // Keeps a tap outside the dialog from dismissing the loading dialog while a request runs.
        mLoadingDialog.setCanceledOnTouchOutside(false);
    }

    private void getArguments() {
        Bundle bundle = getIntent().getBundleExtra("data");
        // If the intent has no "data" bundle, bundle is null and this line throws; a bundle
        // without the key yields 0.
        mAccountId = bundle.getLong("account_id");
    }

    @Override
    protected void initListener() {
        super.initListener();

        // Taps on the surrounding area go to onClick, which opens the keyboard for the editor.
        mFocus.setOnClickListener(this);
        mInputEdt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The counter can go negative for a moment: pasting up to 503 characters shows -3,
                // then the truncation below resets the text and this runs again with 500, showing
                // 0.
                int number = MAX_LENGTH_LIMIT - s.length();
                mInputNumberTv.setText(String.valueOf(number));

                String name = s.toString();
                if (name.isEmpty()) {
                    // When the field is cleared, the hint shows and the line above has already set
                    // the counter to 500.
                    mInputEdt.setHint("请输入邮件签名");
                } else {
                    mContent = s.toString();
                    if (mContent.length() > MAX_LENGTH_LIMIT) {
                        mContent = mContent.substring(0, MAX_LENGTH_LIMIT);
                        // setText fires this watcher again with exactly 500 characters, so the
                        // second pass skips this branch and the recursion stops after one round.
                        mInputEdt.setText(mContent);
                        // Moves the cursor to the end of the trimmed text.
                        mInputEdt.setSelection(mContent.length());
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Starts the account lookup; the result arrives in queryAccountSucceed or
        // queryAccountFailed.
        mPresenter.queryAccount(mAccountId);
    }

    /**
     * Fills the editor from mMailAccountModel, so queryAccountSucceed must set that field first. A
     * stored signature longer than 500 characters is cut to 500 before display, so a later save
     * stores the shortened text.
     */
    private void setLocalData() {
        String signature = mMailAccountModel.signature;
        if (!StringUtil.isEmpty(signature)) {
            if (signature.length() > MAX_LENGTH_LIMIT) {
                signature = signature.substring(0, MAX_LENGTH_LIMIT);
            }
            // setText also triggers the watcher, which sets the counter; the explicit update below
            // writes the same value.
            mInputEdt.setText(signature);
            mInputEdt.setSelection(signature.length());
            int number = MAX_LENGTH_LIMIT - signature.length();
            mInputNumberTv.setText(String.valueOf(number));
        } else {
            mInputEdt.setHint("请输入邮件签名");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mail_signature_focus:
                // Opens the keyboard only when it is not already showing, so repeated taps do
                // nothing extra.
                if (!KeyBoardUtil.isShowSoftInput(mInputEdt)) {
                    KeyBoardUtil.openKeyboard(mContext, mInputEdt);
                }
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a press runs the check, and KeyBoardUtil decides from the focused view and the
        // touch position whether to close the keyboard; the press is then dispatched as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (KeyBoardUtil.isShouldHideInput(view, ev)) {
                KeyBoardUtil.closeKeyboard(view);
            }
            return super.dispatchTouchEvent(ev);
        }

        // Any other action goes to the window first and falls back to onTouchEvent when nothing
        // there consumes it.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    @Override
    public void showLoading() {
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            // dismiss() keeps the dialog instance, so showLoading can show the same one again.
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void updateSignatureFail(String errMsg) {
        // The screen and the edited text stay in place, so the save can be pressed again.
        ToastUtil.showToast(this, errMsg);
    }

    @Override
    public void updateSignatureSuccess(String signature) {
        ToastUtil.showToast(this, "设置成功");
        finish();
    }

    @Override
    public void queryAccountSucceed(MailAccountViewModel accountViewModel) {
        // Stored before setLocalData, which reads the signature from it.
        mMailAccountModel = accountViewModel;

        setLocalData();
    }

    @Override
    public void queryAccountFailed(String errMsg) {
        ToastUtil.showToast(this, errMsg);
    }

}
