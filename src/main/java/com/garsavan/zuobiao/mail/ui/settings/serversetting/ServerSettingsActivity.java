/*
 * Collects incoming (IMAP or POP) and outgoing SMTP server settings for a mail account, either to
 * add a new account or to edit a stored one that a nonzero account id names. The start methods
 * pack their arguments into the "data" extra, and getArguments reads them back. initData then
 * fills the form, either from defaults that MailManager derives from the address or from the
 * stored account, which arrives later in queryAccountSucceed. The toolbar confirm button is
 * enabled only while the required fields hold text. Pressing it builds a MailAccountViewModel,
 * which the presenter checks; checkMailServerSucceed then picks update or add, and the result
 * callbacks close the screen or show an error dialog.
 */
package com.garsavan.zuobiao.mail.ui.settings.serversetting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;

import com.kyleduo.switchbutton.SwitchButton;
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
import com.garsavan.zuobiao.mail.data.model.MailServerType;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailAccountViewModel;
import com.garsavan.zuobiao.mail.manager.MailManager;
import com.garsavan.zuobiao.ui.main.HomeActivity;
import com.garsavan.zuobiao.widget.ClearEditText;
import com.garsavan.zuobiao.widget.CustomLoadingDialog;

/**
 * Registered as the TextWatcher for the form fields, so afterTextChanged below can re-evaluate the
 * confirm button on each edit.
 */
public class ServerSettingsActivity extends BaseActivity<ServerSettingPresenter> implements TextWatcher, ServerSettingContract.View {

    private CustomLoadingDialog mLoadingDialog;
    private ClearEditText mReceiveServerEt;
    private ClearEditText mReceiveAccountEt;
    private ClearEditText mReceivePasswordEt;
    private ClearEditText mReceivePortEt;
    private SwitchButton mReceiveSslBtn;

    private ClearEditText mSendServerEt;
    private ClearEditText mSendAccountEt;
    private ClearEditText mSendPasswordEt;
    private ClearEditText mSendPortEt;
    private SwitchButton mSendSslSBtn;

    private String mAccount;
    private long mAccountId = 0;
    /**
     * Set only by queryAccountSucceed; checkMailServerSucceed compares its type with the newly
     * chosen one.
     */
    private MailAccountViewModel mMailAccount; //mail account entry

    /**
     * Written in checkMailServerSucceed and read later in updateMailSettingSucceed, so it carries
     * state across the asynchronous update.
     */
    private boolean isChangedType;
    /**
     * Comes from the "verify" extra; when true, a successful update always posts the account-list
     * refresh event.
     */
    private boolean isVerifyError = false;

    /**
     * start  Activity
     * @param context to use context
     * @param account account address
     */
    public static void start(Context context, String account,long accountId) {
        // Leaves out the "verify" key, so getArguments falls back to false for isVerifyError.
        Intent intent = new Intent(context, ServerSettingsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("account_id",accountId);
        bundle.putString("account", account);
        intent.putExtra("data", bundle);
        context.startActivity(intent);
    }

    /**
     * start  Activity
     * @param context to use context
     * @param account account address
     * @param verify Modify Certification
     */
    public static void start(Context context, String account,long accountId, boolean verify) {
        // Same bundle layout as the other overload, plus the "verify" flag that getArguments
        // reads.
        Intent intent = new Intent(context, ServerSettingsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("account_id",accountId);
        bundle.putString("account", account);
        bundle.putBoolean("verify", verify);
        intent.putExtra("data", bundle);
        context.startActivity(intent);
    }

    /**
     * Expects the "data" bundle written by one of the start methods. A missing "account_id" reads
     * as 0, which sends initData and checkMailServerSucceed down the new-account path.
     */
    private void getArguments(){
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("data");
        mAccountId = bundle.getLong("account_id");
        mAccount = bundle.getString("account");
        isVerifyError = bundle.getBoolean("verify", false);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_server_settings;
    }

    @Override
    protected ServerSettingPresenter createPresenter() {
        return new ServerSettingPresenter(this, this);
    }

    @Override
    protected void initToolBar() {
        ToolBarOptions toolBarOptions = new ToolBarOptions();
        toolBarOptions.setBackIcon(R.drawable.selector_title_back);
        toolBarOptions.setBackTextColor(R.color.selector_back_text);
        toolBarOptions.setBackVisible(true);
        toolBarOptions.setTitle(getString(R.string.server_settings));
        toolBarOptions.setRightText(getString(R.string.confirm));
        toolBarOptions.setRightTextColor(R.color.selector_right_confirm_btn);
        // Starts disabled; afterTextChanged turns it on once every required field has text.
        toolBarOptions.setRightEnabled(false);
        toolBarOptions.setRightVisible(true);
        toolBarOptions.setOnTitleClickListener(new ICubeToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(View v) {
                // Back closes the screen without saving; the right-hand confirm text runs confirm.
                if (v.getId() == R.id.back) {
                    finish();
                } else if (v.getId() == R.id.right) {
                    confirm();
                }
            }
        });
        super.setToolBar(toolBarOptions);
    }

    @Override
    protected void initView() {
        super.initView();
        // Must run before the form is filled, because initData and the result callbacks read
        // mAccountId, mAccount and isVerifyError.
        getArguments();

        initLoadingView();
        mReceiveServerEt = (ClearEditText) findViewById(R.id.receive_server_edt);
        mReceiveAccountEt = (ClearEditText) findViewById(R.id.receive_user_name_edt);
        mReceivePasswordEt = (ClearEditText) findViewById(R.id.receive_password_edt);
        mReceivePortEt = (ClearEditText) findViewById(R.id.receive_port_edt);
        mReceiveSslBtn = (SwitchButton) findViewById(R.id.receive_ssl_sbtn);

        mSendServerEt = (ClearEditText) findViewById(R.id.send_server_edt);
        mSendAccountEt = (ClearEditText) findViewById(R.id.send_user_name_edt);
        mSendPasswordEt = (ClearEditText) findViewById(R.id.send_password_edt);
        mSendPortEt = (ClearEditText) findViewById(R.id.send_port_edt);
        mSendSslSBtn = (SwitchButton) findViewById(R.id.send_ssl_sbtn);
    }

    private void initLoadingView() {
        mLoadingDialog = new CustomLoadingDialog(this);
        // Taps outside the loading dialog don't close it, so it stays up until hideLoading or
        // onDestroy.
        mLoadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Only six fields are watched; the send account and send password fields are not, although
        // afterTextChanged reads them all.
        mReceiveServerEt.addTextChangedListener(this);
        mReceiveAccountEt.addTextChangedListener(this);
        mReceivePasswordEt.addTextChangedListener(this);
        mReceivePortEt.addTextChangedListener(this);
        mSendServerEt.addTextChangedListener(this);
        mSendPortEt.addTextChangedListener(this);

        mReceiveSslBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // Suggests a port from the SSL switch and the host prefix, ignoring case. A host
                // starting with "Imap" gives 993 when checked and 143 when not; any other host
                // gives the POP ports 995 and 110.
                boolean isImap = mReceiveServerEt.getText().toString().toLowerCase().startsWith("imap");
                int port = checked ? 995 : 110;
                if (isImap) {
                    port = checked ? 993 : 143;
                }
                mReceivePortEt.setText(String.valueOf(port));
            }
        });

        mSendSslSBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // The outgoing port follows only the switch: 465 with SSL, 25 without.
                int port = checked ? 465 : 25;
                mSendPortEt.setText(String.valueOf(port));
            }
        });
    }

    @Override
    protected void initData() {
        // A nonzero id loads the stored account through the presenter, and the fields are filled
        // in queryAccountSucceed. A zero id fills them right away from defaults built from the
        // address.
        if (mAccountId != 0) {
            mPresenter.queryMailAccount(mAccountId);
        } else {
            MailServerModel imapMailServerModel = MailManager.getInstance().buildDefMailServerModel(mAccount, MailServerType.IMAP);
            MailServerModel popMailServerModel = MailManager.getInstance().buildDefMailServerModel(mAccount, MailServerType.POP);
            MailServerModel smtpMailServerModel = MailManager.getInstance().buildDefMailServerModel(mAccount, MailServerType.SMTP);

            // IMAP defaults are used only when a model exists with a non-empty host and a positive
            // port; anything else falls back to the POP defaults. A new account starts with an
            // empty password.
            if (imapMailServerModel != null && !TextUtils.isEmpty(imapMailServerModel.host) && imapMailServerModel.port > 0) {
                setViewIMAPData(imapMailServerModel, smtpMailServerModel, mAccount, "");
            } else {
                setViewPOP3Data(popMailServerModel, smtpMailServerModel, mAccount, "");
            }
        }
    }

    /**
     * Copies one account name and one password into both the receive and send sections. The port
     * text is written after the SSL switch, so if the switch listener fires on setChecked, the
     * model's own port replaces the port it suggested.
     */
    private void setViewIMAPData(MailServerModel imapMailServerModel, MailServerModel smtpMailServerModel, String account, String pasword) {
        mReceiveSslBtn.setChecked(imapMailServerModel.ssl);
        mReceiveServerEt.setText(imapMailServerModel.host);
        mReceiveAccountEt.setText(account);
        mReceivePasswordEt.setText(pasword);
        mReceivePortEt.setText(String.valueOf(imapMailServerModel.port));

        mSendSslSBtn.setChecked(smtpMailServerModel.ssl);
        mSendServerEt.setText(smtpMailServerModel.host);
        mSendAccountEt.setText(account);
        mSendPasswordEt.setText(pasword);
        mSendPortEt.setText(String.valueOf(smtpMailServerModel.port));

        // Hides the clear icons on every field after a programmatic fill.
        mReceiveServerEt.setClearIconVisible(false);
        mReceiveAccountEt.setClearIconVisible(false);
        mReceivePasswordEt.setClearIconVisible(false);
        mReceivePortEt.setClearIconVisible(false);
        mSendServerEt.setClearIconVisible(false);
        mSendAccountEt.setClearIconVisible(false);
        mSendPasswordEt.setClearIconVisible(false);
        mSendPortEt.setClearIconVisible(false);
    }

    /**
     * Same filling as setViewIMAPData, except that the POP model feeds the receive section.
     */
    private void setViewPOP3Data(MailServerModel popMailServerModel, MailServerModel smtpMailServerModel, String account, String password) {
        mReceiveSslBtn.setChecked(popMailServerModel.ssl);
        mReceiveServerEt.setText(popMailServerModel.host);
        mReceiveAccountEt.setText(account);
        mReceivePasswordEt.setText(password);
        mReceivePortEt.setText(String.valueOf(popMailServerModel.port));

        mSendSslSBtn.setChecked(smtpMailServerModel.ssl);
        mSendServerEt.setText(smtpMailServerModel.host);
        mSendAccountEt.setText(account);
        mSendPasswordEt.setText(password);
        mSendPortEt.setText(String.valueOf(smtpMailServerModel.port));

        mReceiveServerEt.setClearIconVisible(false);
        mReceiveAccountEt.setClearIconVisible(false);
        mReceivePasswordEt.setClearIconVisible(false);
        mReceivePortEt.setClearIconVisible(false);
        mSendServerEt.setClearIconVisible(false);
        mSendAccountEt.setClearIconVisible(false);
        mSendPasswordEt.setClearIconVisible(false);
        mSendPortEt.setClearIconVisible(false);
    }

    /**
     * Runs from the toolbar confirm button, and builds the request from whatever the fields hold
     * at that moment.
     */
    private void confirm() {
        String imapServer = mReceiveServerEt.getText().toString();
        final String account = mReceiveAccountEt.getText().toString();
        final String password = mReceivePasswordEt.getText().toString();
        String imapPort = mReceivePortEt.getText().toString();
        final boolean imapAuth = mReceiveSslBtn.isChecked();

        String smtpServer = mSendServerEt.getText().toString();
        final String smtpAccount = mSendAccountEt.getText().toString();
        final String smtpPassword = mSendPasswordEt.getText().toString();
        String smtpPort = mSendPortEt.getText().toString();
        final boolean smtpAuth = mSendSslSBtn.isChecked();

        // The receive fields always form one MailServerModel; whether it counts as IMAP or POP is
        // decided below.
        final MailServerModel imapMailServerModel = new MailServerModel();
        imapMailServerModel.host = imapServer;
        // Integer.valueOf turns the port text into a number; text that is not a whole number
        // throws NumberFormatException here.
        imapMailServerModel.port = Integer.valueOf(imapPort);
        imapMailServerModel.ssl = imapAuth;

        final MailServerModel smtpMailServerModel = new MailServerModel();
        smtpMailServerModel.host = smtpServer;
        smtpMailServerModel.port = Integer.valueOf(smtpPort);
        smtpMailServerModel.ssl = smtpAuth;

        final MailAccountViewModel mailAccountViewModel = new MailAccountViewModel();
        // Stays 0 for a new account, which is the case that checkMailServerSucceed tests.
        mailAccountViewModel.accountId = mAccountId;
        mailAccountViewModel.account = account;
        mailAccountViewModel.password = password;
        // The protocol comes from the host text alone, and, like the SSL listener, the check
        // ignores case. An empty host, or one not starting with "imap", is saved as
        // POP. Only one of pop3 and imap is set, and the other stays null.
        if (TextUtils.isEmpty(imapMailServerModel.host) || !imapMailServerModel.host.toLowerCase().startsWith("imap")) {
            mailAccountViewModel.pop3 = imapMailServerModel;
            mailAccountViewModel.type = MailServerType.POP;
        } else {
            mailAccountViewModel.imap = imapMailServerModel;
            mailAccountViewModel.type = MailServerType.IMAP;
        }

        mailAccountViewModel.smtp = smtpMailServerModel;

        // The presenter reports back through checkMailServerSucceed or checkMailServerFailed.
        mPresenter.checkMailServer(mailAccountViewModel);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result;
        // On a press, closes the soft keyboard when KeyBoardUtil.isShouldHideInput says so for the
        // focused view and the event, then dispatches normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (KeyBoardUtil.isShouldHideInput(view, ev)) {
                KeyBoardUtil.closeKeyboard(view);
            }
            result = super.dispatchTouchEvent(ev);
        } else {
            // Other actions go to the window first and fall back to onTouchEvent only when nothing
            // consumed them, which is the same order Activity's default dispatch uses.
            result = getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
        }
        return result;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * Re-checks every field on each edit, not just the one that changed. For example, clearing the
     * receive port disables confirm, and typing a digit back enables it again.
     */
    @Override
    public void afterTextChanged(Editable editable) {

        String imapServer = mReceiveServerEt.getText().toString();
        final String account = mReceiveAccountEt.getText().toString();
        final String password = mReceivePasswordEt.getText().toString();
        String imapPort = mReceivePortEt.getText().toString();

        String smtpServer = mSendServerEt.getText().toString();
        final String smtpAccount = mSendAccountEt.getText().toString();
        final String smtpPassword = mSendPasswordEt.getText().toString();
        String smtpPort = mSendPortEt.getText().toString();

        // The send password is not required, while the send account is, even though the send
        // account field has no watcher.
        boolean canConfirm = !StringUtil.isEmpty(imapServer)
                && !StringUtil.isEmpty(account)
                && !StringUtil.isEmpty(password)
                && !StringUtil.isEmpty(imapPort)
                && !StringUtil.isEmpty(smtpServer)
                && !StringUtil.isEmpty(smtpAccount)
                && !StringUtil.isEmpty(smtpPort);
        getToolBar().setRightEnabled(canConfirm);
    }

    @Override
    public void showLoading() {
        // The isShowing check keeps repeated calls from showing the dialog twice.
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            // hide keeps the dialog object for reuse; it is released only in onDestroy.
            mLoadingDialog.hide();
        }
    }

    @Override
    protected void onDestroy() {
        if (mLoadingDialog != null) {
            // Dismissed before super.onDestroy so the dialog's window does not outlive the
            // activity.
            mLoadingDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void checkMailServerSucceed(MailAccountViewModel mailAccountViewModel) {
        if (mAccountId != 0) {
            // True only when a stored account with a non-null type was loaded and its type differs
            // from the new one. For example, a stored POP account whose receive host now starts
            // with "imap" gives IMAP, so the value is true.
            isChangedType = mMailAccount != null && mMailAccount.type != null && !mMailAccount.type.equals(mailAccountViewModel.type);
            // Passes all three server models; confirm has set only one of pop3 and imap, so the
            // other is null.
            mPresenter.updateMailServerSetting(mAccountId, mailAccountViewModel.password, mailAccountViewModel.pop3, mailAccountViewModel.imap, mailAccountViewModel.smtp, isChangedType);
        } else {
            mPresenter.addMailAccount(mailAccountViewModel.account, mailAccountViewModel.password, mailAccountViewModel.pop3, mailAccountViewModel.imap, mailAccountViewModel.smtp);
        }
    }

    @Override
    public void checkMailServerFailed() {
        LogUtil.e("检查服务器失败");
        // The same non-cancelable error dialog also follows update and add failures, and the form
        // keeps its contents for a retry.
        showServerErrorDialog();
    }

    @Override
    public void updateMailSettingSucceed(MailAccountViewModel mailAccount) {
        // The list refresh event is posted only after a verify launch or a protocol change; a
        // plain edit just shows a toast and closes.
        if (isVerifyError || isChangedType) {
            RxBus.getInstance().post("event_refresh_mail_account_list", mailAccount);
        }
        ToastUtil.showToast(this, getString(R.string.email_server_set_ok));
        finish();
    }

    @Override
    public void updateMailSettingFailed(String info) {
        showServerErrorDialog();
    }

    @Override
    public void addMailAccountSucceed(MailAccountViewModel mailAccount) {
        LogUtil.i(getString(R.string.add_email_account_success));
        // A new account always posts the refresh event, then opens HomeActivity and closes this
        // screen.
        RxBus.getInstance().post("event_refresh_mail_account_list", mailAccount);
        HomeActivity.start(this,1);
        finish();
    }

    @Override
    public void addMailAccountFailed(String info) {
        showServerErrorDialog();
    }

    @Override
    public void queryAccountSucceed(MailAccountViewModel mailAccount) {
        // A null result leaves the form as it was and mMailAccount unset, so isChangedType stays
        // false later.
        if (mailAccount != null) {
            mMailAccount = mailAccount;
            // A stored IMAP model decides the layout; without one, the POP and SMTP models fill
            // the form.
            if (mMailAccount.imap != null) {
                setViewIMAPData(mailAccount.imap, mailAccount.smtp, mailAccount.account, mailAccount.password);
            } else {
                setViewPOP3Data(mailAccount.pop3, mailAccount.smtp, mailAccount.account, mailAccount.password);
            }
        }
    }

    @Override
    public void queryAccountFailed(String info) {
        // Shows the presenter's message, and the form stays empty or keeps its defaults.
        ToastUtil.showToast(this, info);
    }

    private void showAccountErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so only its confirm button closes it.
        builder.setCancelable(false);
        builder.setMessage(R.string.username_or_password_error);
        builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void showServerErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable; the only way out is the confirm button, which just dismisses the dialog
        // and returns to the form.
        builder.setCancelable(false);
        builder.setMessage(R.string.server_set_failed);
        builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
