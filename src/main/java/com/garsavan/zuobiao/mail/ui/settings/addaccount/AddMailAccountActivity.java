/*
 * Screen for adding a third-party mail account: the user picks a provider tab, types an address
 * and password, and confirming starts a two-stage exchange with the presenter. checkInfo validates
 * the input and copies it into mAccount and mPassword. The presenter then probes candidate servers
 * built from that address. On success, checkMailServerSucceed passes the found IMAP, POP and SMTP
 * servers and the encrypted password back for saving, and addMailAccountSucceed broadcasts the new
 * account on RxBus and closes the screen. mAccount and mPassword are the state the two stages
 * share, so checkInfo must fill them before the check starts; failures open dialogs that offer a
 * guide or manual server settings.
 */
package com.garsavan.zuobiao.mail.ui.settings.addaccount;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.rx.RxBus;
import com.garsavan.cubeware.utils.KeyBoardUtil;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.StringUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.mail.data.model.MailServerModel;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailAccountViewModel;
import com.garsavan.zuobiao.mail.manager.MailManager;
import com.garsavan.zuobiao.mail.ui.settings.manualsetting.ManualSettingsActivity;
import com.garsavan.zuobiao.statistics.ReportManager;
import com.garsavan.zuobiao.ui.WebViewActivity;
import com.garsavan.zuobiao.utils.EmptyUtil;
import com.garsavan.zuobiao.utils.EncryptUtil;
import com.garsavan.zuobiao.utils.InputUtil;
import com.garsavan.zuobiao.widget.ClearEditText;
import com.garsavan.zuobiao.widget.CustomLoadingDialog;

/**
 * Description 添加第三方邮箱账号
 */
public class AddMailAccountActivity extends BaseActivity<AddMailAccountPresenter> implements AddMailAccountContract.View {

    private final static int MAX_LENGTH_LIMIT = 30;
    /**
     * True while the password is masked; onClick flips it together with the input type and the eye
     * icon, so the three always change as a set.
     */
    private boolean mIsShowPwd = true;
    private ClearEditText mMailAccountEt;
    private ClearEditText mMailPasswordEt;
    private ImageView mPasswordVisibleIv;
    private Button mConfirmBtn;
    private RadioGroup rgEmailIcons;
    private RadioButton mIvOutlook;
    private RadioButton mIvQQ;
    private RadioButton mIvQQBusiness;
    private RadioButton mIvAlibaba;
    private TextView mTvAddEmail;
    private CustomLoadingDialog mLoadingDialog;
    /**
     * Captured by checkInfo when confirm is pressed and read again by checkMailServerSucceed, so
     * the saved values are those the server check used, not whatever the fields hold later.
     */
    private String mAccount;
    private String mPassword;
    /**
     * Maps each provider radio button id to its heading text; buildEmailTextArray fills it and
     * getEmailText reads it.
     */
    private SparseArray<String> emailTextArray;

    /**
     * The bottom-in transition can only be overridden when the caller is an Activity; a plain
     * Context starts the screen with the default animation.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AddMailAccountActivity.class);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.anim_bottom_in, 0);
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_add_mail_account;
    }

    @Override
    protected void initToolBar() {
        // The toolbar shows only a close action, which finishes the screen with the close
        // animation to mirror the bottom-in entry.
        ToolBarOptions options = new ToolBarOptions();
        options.setCloseVisible(true);
        options.setOnTitleClickListener(new ICubeToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(View view) {
                switch (view.getId()) {
                    case R.id.close:
                        finish();
                        overridePendingTransition(0, R.anim.activity_close);
                        break;
                }
            }
        });
        super.setToolBar(options);
    }

    @Override
    protected void initView() {
        super.initView();
        // initListener attaches a key listener to this dialog, so the dialog must exist before
        // listeners are set.
        initLoadingView();
        getToolBar().setClsoeText(getString(R.string.cancel));
        mMailAccountEt = (ClearEditText) findViewById(R.id.input_email_account_et);
        mMailPasswordEt = (ClearEditText) findViewById(R.id.input_email_password_et);
        mPasswordVisibleIv = (ImageView) findViewById(R.id.password_visible_iv);
        mConfirmBtn = (Button) findViewById(R.id.confirm_btn);
        mTvAddEmail = (TextView) findViewById(R.id.tv_add_email);

        rgEmailIcons = (RadioGroup) findViewById(R.id.rg_email_icons);
        mIvOutlook = (RadioButton) findViewById(R.id.rb_outlook);
        mIvQQ = (RadioButton) findViewById(R.id.rb_qq);
        mIvQQBusiness = (RadioButton) findViewById(R.id.rb_qq_business);
        mIvAlibaba = (RadioButton) findViewById(R.id.rb_alibaba);

        // Must run after rgEmailIcons is found, because the array's capacity is taken from the
        // group's child count.
        buildEmailTextArray();
    }

    private void initLoadingView() {
        mLoadingDialog = new CustomLoadingDialog(this);
        mLoadingDialog.setLoadingView(R.layout.dialog_check_mail_account);
        // Outside touches cannot close it, which leaves closing to hideLoading and to the back-key
        // listener that also cancels the pending request.
        mLoadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected AddMailAccountPresenter createPresenter() {
        return new AddMailAccountPresenter(this, this);
    }

    @Override
    protected void initData() {
        super.initData();
        ReportManager.getInstance().reportEvent(this, "A_C_EMAIL_ID_ADD");
    }

    @Override
    protected void initListener() {
        super.initListener();
        mPasswordVisibleIv.setOnClickListener(this);
        mConfirmBtn.setOnClickListener(this);

        mMailAccountEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                mMailAccountEt.setCursorVisible(b);
                //当账号editText有文字时内部图标才显示
                String inputContent = mMailAccountEt.getText().toString().trim();

                if (b) {
                    if (inputContent.length() > 0) {
                        mMailAccountEt.setClearIconVisible(true);
                    } else {
                        mMailAccountEt.setClearIconVisible(false);
                    }
                } else {
                    mMailAccountEt.setClearIconVisible(false);
                    if (checkNetEaseMail(inputContent)) {
                        showNetEaseAccountErrorDialog();
                    }
                }
            }
        });

        // Shows the eye button only while the password field has focus and hides it when focus
        // leaves.
        mMailPasswordEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                //设置输入框中的光标为可见
                mMailPasswordEt.setCursorVisible(hasFocus);
                if (hasFocus) {
                    //获得焦点时显示密码可见按钮
                    mPasswordVisibleIv.setVisibility(View.VISIBLE);
                } else {
                    mPasswordVisibleIv.setVisibility(View.GONE);
                }
                // The field's own onFocusChange has already run: it hands the change on to this
                // listener.
            }
        });

        mMailAccountEt.addTextChangedListener(new TextWatcher() {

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
                if (s.toString().length() >= 6 && mMailPasswordEt.getText().toString().length() >= 6) {
                    mConfirmBtn.setEnabled(true);
                } else {
                    mConfirmBtn.setEnabled(false);
                }
                editStart = mMailAccountEt.getSelectionStart();
                editEnd = mMailAccountEt.getSelectionEnd();
            }
        });
        mMailPasswordEt.addTextChangedListener(new TextWatcher() {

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
                if (mMailAccountEt.getText().toString().length() >= 6 && s.toString().length() >= 6) {
                    mConfirmBtn.setEnabled(true);
                } else {
                    mConfirmBtn.setEnabled(false);
                }
                editStart = mMailPasswordEt.getSelectionStart();
                editEnd = mMailPasswordEt.getSelectionEnd();
            }
        });

        mLoadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                LogUtil.i("======onKey=====" + keyCode + "=4=" + event.getRepeatCount() + "=" + mLoadingDialog.isShowing());
                // Only the first back press, not an auto-repeat, made while the check dialog is up
                // cancels the presenter's request and closes the dialog. Returning true stops the
                // dialog's default back handling; any other key returns false and is handled
                // normally.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0
                        && mLoadingDialog.isShowing()) {
                    mPresenter.cancelRequest();
                    hideLoading();
                    return true;
                }
                return false;
            }
        });

        rgEmailIcons.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Changing provider empties both fields, and the text watchers then disable
                // confirm. The QQ tab asks for an independent password or authorization code
                // instead of the mailbox password.
                clearAccountAndPwd();
                // Ids missing from emailTextArray, such as -1 when the group is cleared, fall back
                // to the generic heading.
                mTvAddEmail.setText(getEmailText(checkedId));
                if (checkedId == R.id.rb_qq) {
                    mMailPasswordEt.setHint("请输入QQ独立密码或授权码");
                } else {
                    mMailPasswordEt.setHint("请输入邮箱密码");
                }
            }
        });
    }

    private void clearAccountAndPwd() {
        mMailAccountEt.setText("");
        mMailPasswordEt.setText("");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.password_visible_iv:
                //修改输入是否可见的状态
                if (mIsShowPwd) {
                    mMailPasswordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    mPasswordVisibleIv.setImageResource(R.drawable.login_open);
                    mIsShowPwd = false;
                } else {
                    mMailPasswordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mPasswordVisibleIv.setImageResource(R.drawable.login_close);
                    mIsShowPwd = true;
                }

                //设置密码光标可以恢复
                if (!TextUtils.isEmpty(mMailPasswordEt.getText())) {
                    // Changing the input type can move the caret, so it is put back at the end of
                    // any existing text.
                    mMailPasswordEt.setSelection(mMailPasswordEt.getText().length());
                }
                break;

            case R.id.confirm_btn:
                // Both fields are passed, so the keyboard closes whichever of them holds it.
                KeyBoardUtil.closeKeyboard(mContext, mMailPasswordEt);
                KeyBoardUtil.closeKeyboard(mContext, mMailAccountEt);
                if (checkInfo()) {
                    // Only input that passes checkInfo reaches the presenter; buildAllMailServers
                    // derives the candidate server map from the address.
                    mPresenter.checkMailServer(mAccount, mPassword, MailManager.getInstance().buildAllMailServers(mAccount));
                }
                break;
        }
    }

    /**
     * 检查邮箱信息
     */
    private boolean checkInfo() {
        // Copies both fields into mAccount and mPassword even when validation fails. It returns
        // false with a toast for the first problem found: an empty account, else an empty
        // password, else an address that InputUtil rejects. The text is not trimmed, so
        // surrounding spaces stay in the stored values.
        boolean result = true;
        mAccount = mMailAccountEt.getText().toString();
        mPassword = mMailPasswordEt.getText().toString();
        if (EmptyUtil.isAllNonEmpty(mAccount, mPassword)) {
            if (!InputUtil.isEmailLegal(mAccount)) {
                ToastUtil.showToast(this, "不合法的邮箱号");
                result = false;
            }
        } else {
            if (StringUtil.isEmpty(mAccount)) {
                ToastUtil.showToast(this, "邮箱号不能为空");
            } else {
                ToastUtil.showToast(this, getString(R.string.password_not_empty));
            }
            result = false;
        }
        return result;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean isConsume;
        // On each touch-down, the keyboard is closed when KeyBoardUtil judges that the touch falls
        // outside the focused view, and the event is then dispatched normally. Other actions go to
        // the window first, and to onTouchEvent only if the window did not consume them.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (KeyBoardUtil.isShouldHideInput(v, ev)) {
                KeyBoardUtil.closeKeyboard(v);
            }
            isConsume = super.dispatchTouchEvent(ev);
        } else {
            isConsume = getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
        }
        return isConsume;
    }

    @Override
    public void checkMailServerSucceed(MailServerModel imapServer, MailServerModel popServer, MailServerModel smtpServer) {
        // Second stage: the password is encrypted with EncryptUtil before it is stored alongside
        // the three servers the check returned.
        mPresenter.addMailAccount(mAccount, EncryptUtil.encrypt(mPassword, "MAILBOX_KEY_PLACEHOLDER"), imapServer, popServer, smtpServer);
    }

    @Override
    public void checkMailServerError() {
        LogUtil.i("查询邮箱服务器出错");
        String account = mMailAccountEt.getText().toString();
        // Reads the field rather than mAccount. QQ and Foxmail addresses get the dialog variant
        // with a working guide link; every other address gets the plain variant with the guide
        // hidden.
        if (account.endsWith("@qq.com") || account.endsWith("@foxmail.com")) {
            showErrorDialogToQQ();
        } else {
            showErrorDialog();
        }
    }

    @Override
    public void addMailAccountSucceed(MailAccountViewModel accountViewModel) {
        //通知刷新邮箱账号列表
        RxBus.getInstance().post("event_refresh_mail_account_list", accountViewModel);
        //弹出提示
        ToastUtil.showToast(this,getString(R.string.add_email_account_success));
        //关闭页面
        this.finish();
    }

    @Override
    public void addMailAccountError(String error) {
        LogUtil.e("=====addMailAccountError======" + error);
        // Any failure from addMailAccount is shown as an already-bound account; the actual error
        // text goes only to the log.
        ToastUtil.showToast(this,"此账号已绑定");
    }

    private void showErrorDialog() {
        // Non-cancelable dialog offering manual settings, prefilled with the typed address, or a
        // plain dismissal. Both buttons restore field focus through setCursorFocus.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_add_mail_error, null);
        builder.setView(view);
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        TextView dialogTitle = (TextView) view.findViewById(R.id.dialog_title);
        TextView dialogMsg = (TextView) view.findViewById(R.id.dialog_message);
        TextView guideTv = (TextView) view.findViewById(R.id.dialog_guide);
        TextView settingTv = (TextView) view.findViewById(R.id.dialog_setting);
        TextView confirmTv = (TextView) view.findViewById(R.id.dialog_confirm);
        dialogMsg.setText("·账号或密码错误，请重新输入\n·或确认开启IMAP/POP服务");
        guideTv.setVisibility(View.GONE);
        dialogTitle.setVisibility(View.GONE);

        settingTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ManualSettingsActivity.start(AddMailAccountActivity.this, mMailAccountEt.getText().toString());
                setCursorFocus();
                dialog.dismiss();
            }
        });

        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCursorFocus();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void showErrorDialogToQQ() {
        // Same layout as showErrorDialog, but the guide line stays visible and opens a help page;
        // that button dismisses the dialog without calling setCursorFocus.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_add_mail_error, null);
        builder.setView(view);
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        TextView dialogTitle = (TextView) view.findViewById(R.id.dialog_title);
        TextView dialogMsg = (TextView) view.findViewById(R.id.dialog_message);
        TextView guideTv = (TextView) view.findViewById(R.id.dialog_guide);
        TextView settingTv = (TextView) view.findViewById(R.id.dialog_setting);
        TextView confirmTv = (TextView) view.findViewById(R.id.dialog_confirm);
        dialogTitle.setVisibility(View.GONE);
        dialogMsg.setText("·账号或密码错误，请重新输入\n·或确认开启IMAP/POP服务");

        guideTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.start(mContext, "", "http://im.mailhelp.example/teach/teach.html");
                dialog.dismiss();
            }
        });

        settingTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ManualSettingsActivity.start(AddMailAccountActivity.this, mMailAccountEt.getText().toString());
                setCursorFocus();
                dialog.dismiss();
            }
        });

        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCursorFocus();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void setCursorFocus() {
        // Focus is requested on the account field and then on the password field, so the password
        // field ends up focused. The account field's brief focus loss can run its 163/126 check
        // again, and the focus listeners make cursors visible again on the next gain.
        mMailAccountEt.setCursorVisible(false);
        mMailAccountEt.requestFocus();

        mMailPasswordEt.setCursorVisible(false);
        mMailPasswordEt.requestFocus();
    }

    /**
     * 警告网易邮箱不支持
     */
    private void showNetEaseAccountErrorDialog() {
        // Confirming wipes the account field, and the text watcher then disables confirm.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.mail_account_not_supported_tips);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                mMailAccountEt.setText("");
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * 检查是否为网易邮箱
     *
     * @param account 邮箱账号
     * @return 是否为网易邮箱的boolean值
     */
    public boolean checkNetEaseMail(String account) {
        return !StringUtil.isEmpty(account) && (account.endsWith("@163.com") || account.endsWith("@126.com"));
    }

    @Override
    public void showLoading() {
        // Both clear icons are hidden while the check runs; the account field's focus listener
        // shows its icon again on the next focus gain if the field has text.
        mMailAccountEt.setClearIconVisible(false);
        mMailPasswordEt.setClearIconVisible(false);
        // The isShowing guard makes repeated calls harmless instead of showing the dialog again.
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            // Uses dismiss(); the same dialog instance can still be shown again on the next check.
            mLoadingDialog.dismiss();
        }
    }

    private void buildEmailTextArray() {
        emailTextArray = new SparseArray<>(rgEmailIcons.getChildCount());
        emailTextArray.put(R.id.rb_outlook, "添加Outlook邮箱");
        emailTextArray.put(R.id.rb_qq, "添加QQ邮箱");
        emailTextArray.put(R.id.rb_qq_business, "添加QQ企业版邮箱");
        emailTextArray.put(R.id.rb_alibaba, "添加阿里巴巴邮箱");
    }

    private String getEmailText(int checkedId) {
        // Unknown ids return the generic "add mailbox" heading instead of null.
        return emailTextArray.get(checkedId, "添加邮箱");
    }
}
