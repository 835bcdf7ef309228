/*
 * Screen for entering mail server settings by hand. It fills in the incoming and outgoing host,
 * port and SSL fields from MailManager defaults for the launch account, lets the user switch
 * between IMAP and POP3 and edit each field, and enables the toolbar confirm action only while the
 * checked fields are all non-empty. Confirm builds a MailAccountViewModel and passes it to the
 * presenter, which checks the servers and then calls checkMailServerSucceed; that callback asks
 * the presenter to register the account. The agreement flag decides whether the incoming model is
 * stored as IMAP or POP3, and one loading dialog stays up for the whole round trip.
 */
package com.garsavan.zuobiao.mail.ui.settings.manualsetting;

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
import android.widget.EditText;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.rx.RxBus;
import com.garsavan.cubeware.utils.KeyBoardUtil;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.StringUtil;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.mail.data.model.MailServerModel;
import com.garsavan.zuobiao.mail.data.model.MailServerType;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailAccountViewModel;
import com.garsavan.zuobiao.mail.manager.MailManager;
import com.garsavan.zuobiao.ui.main.HomeActivity;
import com.garsavan.zuobiao.widget.CustomLoadingDialog;

/**
 * 邮箱设置页面
 */
public class ManualSettingsActivity extends BaseActivity<ManualSettingsPresenter> implements TextWatcher, ManualSettingContract.View {
    //协议
    private boolean agreement = true;
    //启动参数
    private String mAccount;
    //加载窗
    private CustomLoadingDialog mLoadingDialog;

    //协议选择
    private TextView mImapTv;
    private TextView mPopTv;
    //用户信息
    private EditText mUserNameEdit;
    private EditText mUserPasswordEdit;
    //收信设置
    private EditText mInServiceEdit;
    private EditText mInPortEdit;
    /**
     * Its checked state also drives mInPortEdit through the listener set in initListener.
     */
    private SwitchButton mInSSLbtn;
    //发信设置
    private EditText mOutServiceEdit;
    private EditText mOutPortEdit;
    /**
     * Toggling it rewrites mOutPortEdit through its listener in initListener.
     */
    private SwitchButton mOutSSLbtn;

    @Override
    protected ManualSettingsPresenter createPresenter() {
        return new ManualSettingsPresenter(this, this);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_manual_settings;
    }

    /**
     * The account goes into a Bundle stored under "data" because getArguments reads it back from
     * that nested bundle, not from a top-level extra; if the screen is launched without that
     * bundle, getBundleExtra returns null.
     */
    public static void start(Context context, String account) {
        Intent intent = new Intent(context, ManualSettingsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("account", account);
        intent.putExtra("data", bundle);
        context.startActivity(intent);
    }

    /**
     * Runs from initView so that mAccount is set before initData fills in the user name and
     * derives the server defaults from it.
     */
    private void getArguments() {
        Bundle bundle = getIntent().getBundleExtra("data");
        mAccount = bundle.getString("account");
    }

    private void initLoadingView() {
        // One instance is created here and reused by showLoading and hideLoading for the life of
        // the screen.
        mLoadingDialog = new CustomLoadingDialog(this);
        //禁止点击空地取消
        mLoadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initToolBar() {
        ToolBarOptions options = new ToolBarOptions();
        options.setBackIcon(R.drawable.selector_title_back);
        options.setBackTextColor(R.color.selector_back_text);
        options.setBackVisible(true);
        options.setTitle(getString(R.string.server_settings));
        options.setRightText(getString(R.string.confirm));
        options.setRightTextColor(R.color.selector_right_confirm_btn);
        // Starts disabled; afterTextChanged turns it on once every field it checks holds text.
        options.setRightEnabled(false);
        options.setRightVisible(true);
        options.setOnTitleClickListener(new ICubeToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(View view) {
                if (view.getId() == R.id.back) {
                    finish();
                } else if (view.getId() == R.id.right) {
                    confirm();
                }
            }
        });
        super.setToolBar(options);
    }

    /**
     * 确定
     */
    private void confirm() {
        // The dialog stays up through both the server check and the account registration;
        // addMailAccountSucceed and each failure callback hide it.
        showLoading();

        //获取数据
        String account = mUserNameEdit.getText().toString();
        String password = mUserPasswordEdit.getText().toString();

        String inHost = mInServiceEdit.getText().toString();
        String inPort = mInPortEdit.getText().toString();
        boolean inSSL = mInSSLbtn.isChecked();

        String outHost = mOutServiceEdit.getText().toString();
        String outPort = mOutPortEdit.getText().toString();
        boolean outSSL = mOutSSLbtn.isChecked();

        //构建模型
        MailServerModel inServerModel = new MailServerModel();
        inServerModel.host = inHost;
        // The port text must parse as a decimal integer, so "993" becomes 993; afterTextChanged
        // only makes sure the field is non-empty.
        inServerModel.port = Integer.valueOf(inPort);
        inServerModel.ssl = inSSL;

        MailServerModel outServerModel = new MailServerModel();
        outServerModel.host = outHost;
        outServerModel.port = Integer.valueOf(outPort);
        outServerModel.ssl = outSSL;

        MailAccountViewModel mailAccountViewModel = new MailAccountViewModel();
        mailAccountViewModel.account = account;
        mailAccountViewModel.password = password;
        // The protocol comes from the selected tab, not from the incoming host prefix.
        if (agreement) {
            // Only one of imap and pop3 is set and the other stays null, so the presenter later
            // serializes only the chosen protocol.
            mailAccountViewModel.imap = inServerModel;
            mailAccountViewModel.type = MailServerType.IMAP;
        } else {
            mailAccountViewModel.pop3 = inServerModel;
            mailAccountViewModel.type = MailServerType.POP;
        }
        mailAccountViewModel.smtp = outServerModel;

        //检测服务器是否可用
        mPresenter.checkMailServer(mailAccountViewModel);
    }

    /**
     * Second step of confirm. The presenter calls it only after both the incoming and the SMTP
     * checks pass, and it forwards the fields in the presenter's pop3, imap, smtp parameter order.
     */
    @Override
    public void checkMailServerSucceed(MailAccountViewModel mailAccountModel) {
        //添加到服务器
        mPresenter.addMailAccount(mailAccountModel.account, mailAccountModel.password, mailAccountModel.pop3, mailAccountModel.imap, mailAccountModel.smtp);
    }

    @Override
    public void addMailAccountSucceed(MailAccountViewModel mailAccountModel) {
        hideLoading();
        // Loading is hidden first so the dialog is closed before this screen finishes.
        LogUtil.i(getString(R.string.add_email_account_success));
        //刷新邮箱列表
        RxBus.getInstance().post("event_refresh_mail_account_list", mailAccountModel);
        //跳转到主页
        HomeActivity.start(this, 1);
        // Removes this screen from the back stack, so going back from the home screen does not
        // return to the form.
        finish();
    }

    @Override
    protected void initView() {
        super.initView();
        // Must come before the field lookups are used, because initData reads mAccount.
        getArguments();

        initLoadingView();
        //协议
        mImapTv = (TextView) findViewById(R.id.setting_imap_tv);
        mPopTv = (TextView) findViewById(R.id.setting_pop_tv);
        //用户信息
        mUserNameEdit = (EditText) findViewById(R.id.manual_user_name_edt);
        mUserPasswordEdit = (EditText) findViewById(R.id.manual_user_psd_edt);
        //收信设置
        mInServiceEdit = (EditText) findViewById(R.id.manual_in_service_edt);
        mInPortEdit = (EditText) findViewById(R.id.manual_in_port_edt);
        mInSSLbtn = (SwitchButton) findViewById(R.id.manual_in_ssl_sbtn);
        //发信设置
        mOutServiceEdit = (EditText) findViewById(R.id.manual_out_service_edt);
        mOutPortEdit = (EditText) findViewById(R.id.manual_out_port_edt);
        mOutSSLbtn = (SwitchButton) findViewById(R.id.manual_out_ssl_sbtn);
    }

    @Override
    protected void initData() {
        super.initData();
        if(!StringUtil.isEmpty(mAccount)){
            mUserNameEdit.setText(mAccount);
        }
        // agreement starts true, so the IMAP tab is the default and the form opens with IMAP and
        // SMTP defaults.
        setViewIMAPData();
    }

    //显示IMAP数据
    private void setViewIMAPData() {
        // Overwrites all six server fields with defaults that MailManager derives from mAccount.
        // mAccount must be non-null, because it is lower-cased below.
        MailServerModel defInComing = MailManager.getInstance().buildDefMailServerModel(mAccount, MailServerType.IMAP);
        MailServerModel defOutGoing = MailManager.getInstance().buildDefMailServerModel(mAccount, MailServerType.SMTP);

        mInServiceEdit.setText(defInComing.host);
        mInPortEdit.setText(String.valueOf(defInComing.port));
        // When this runs after initListener, as it does from onClick, setChecked calls the SSL
        // listener if the state flips, and that listener rewrites the port from the host prefix.
        mInSSLbtn.setChecked(defInComing.ssl);
        mOutServiceEdit.setText(defOutGoing.host);
        mOutPortEdit.setText(String.valueOf(defOutGoing.port));
        mOutSSLbtn.setChecked(defOutGoing.ssl);

        //测试
        if (mAccount.toLowerCase().contains("acmemail")) {
            mInPortEdit.setText(String.valueOf(143));
            mInSSLbtn.setChecked(false);
        }
        if (mAccount.toLowerCase().contains("acmemail")) {
            mOutPortEdit.setText(String.valueOf(25));
            mOutSSLbtn.setChecked(false);
        }
    }

    //显示POP3数据
    private void setViewPOP3Data() {
        // Same steps as setViewIMAPData, but the incoming side takes POP defaults, and the
        // substring override uses 110 instead of 143.
        MailServerModel defInComing = MailManager.getInstance().buildDefMailServerModel(mAccount, MailServerType.POP);
        MailServerModel defOutGoing = MailManager.getInstance().buildDefMailServerModel(mAccount, MailServerType.SMTP);

        mInServiceEdit.setText(defInComing.host);
        mInPortEdit.setText(String.valueOf(defInComing.port));
        mInSSLbtn.setChecked(defInComing.ssl);
        mOutServiceEdit.setText(defOutGoing.host);
        mOutPortEdit.setText(String.valueOf(defOutGoing.port));
        mOutSSLbtn.setChecked(defOutGoing.ssl);

        //测试
        if (mAccount.toLowerCase().contains("acmemail")) {
            mInPortEdit.setText(String.valueOf(110));
            mInSSLbtn.setChecked(false);
        }
        if (mAccount.toLowerCase().contains("acmemail")) {
            mOutPortEdit.setText(String.valueOf(25));
            mOutSSLbtn.setChecked(false);
        }
    }

    @Override
    protected void initListener() {
        // BaseActivity's listeners are set up first; the tab clicks below route to this class's
        // onClick.
        super.initListener();
        //协议选择
        mImapTv.setOnClickListener(this);
        mPopTv.setOnClickListener(this);

        //文本改变监听
        mUserNameEdit.addTextChangedListener(this);
        mUserPasswordEdit.addTextChangedListener(this);
        mInServiceEdit.addTextChangedListener(this);
        mInPortEdit.addTextChangedListener(this);
        mInSSLbtn.addTextChangedListener(this);
        mOutServiceEdit.addTextChangedListener(this);
        mOutPortEdit.addTextChangedListener(this);
        mOutSSLbtn.addTextChangedListener(this);

        //SSL选择
        mInSSLbtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int inPort;
                // The port is chosen from the host prefix, not from the selected tab. For example,
                // "imap.x.com" gives 993 with SSL on and 143 with it off, while any other host,
                // such as "pop.x.com", gives 995 or 110.
                if (mInServiceEdit.getText().toString().toLowerCase().startsWith("imap")) {
                    inPort = isChecked ? 993 : 143;
                } else {
                    inPort = isChecked ? 995 : 110;
                }
                mInPortEdit.setText(String.valueOf(inPort));
            }
        });

        mOutSSLbtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 465 with SSL and 25 without, whatever the outgoing host is.
                int outPort = isChecked ? 465 : 25;
                mOutPortEdit.setText(String.valueOf(outPort));
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.setting_imap_tv:
                // Acts only when switching away from POP3, so tapping the tab that is already
                // active changes nothing.
                if (!agreement) {
                    agreement = true;

                    mImapTv.setTextColor(getResources().getColor(R.color.white));
                    mPopTv.setTextColor(getResources().getColor(R.color.primary));

                    mImapTv.setBackgroundResource(R.drawable.shape_folder_present_left_y);
                    mPopTv.setBackgroundResource(R.drawable.shape_folder_present_right_n);

                    //解决多次赋值
                    String inService = mInServiceEdit.getText().toString().toLowerCase();
                    // A host that already starts with "imap" is kept, so the user's edits survive
                    // switching back. Any other host makes the IMAP defaults replace every server
                    // field.
                    if (!inService.startsWith("imap")) {
                        setViewIMAPData();
                    }
                }
                break;
            case R.id.setting_pop_tv:
                // Acts only when switching away from IMAP; a repeat tap on POP3 leaves the form
                // alone.
                if (agreement) {
                    agreement = false;

                    mImapTv.setTextColor(getResources().getColor(R.color.primary));
                    mPopTv.setTextColor(getResources().getColor(R.color.white));

                    mImapTv.setBackgroundResource(R.drawable.shape_folder_present_left_n);
                    mPopTv.setBackgroundResource(R.drawable.shape_folder_present_right_y);

                    //解决多次赋值
                    String inService = mInServiceEdit.getText().toString().toLowerCase();
                    // POP3 defaults load only while the host still starts with "imap"; a host the
                    // user has already changed to something else stays as it is.
                    if (inService.startsWith("imap")) {
                        setViewPOP3Data();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        //获得触摸焦点
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (KeyBoardUtil.isShouldHideInput(view, event)) {
                KeyBoardUtil.closeKeyboard(view);
            }
            return super.dispatchTouchEvent(event);
        } else {
            return getWindow().superDispatchTouchEvent(event) || onTouchEvent(event);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reads every field again on each edit instead of using s, so it makes no difference which
        // field changed.
        String accountName = mUserNameEdit.getText().toString();
        String password = mUserPasswordEdit.getText().toString();
        String serviceIn = mInServiceEdit.getText().toString();
        String portIn = mInPortEdit.getText().toString();
        String sslIn = mUserNameEdit.getText().toString();
        String serviceOut = mOutServiceEdit.getText().toString();
        String portOut = mOutPortEdit.getText().toString();
        String sslOut = mUserNameEdit.getText().toString();
        // Any empty field disables confirm. For example, clearing the password after filling in
        // everything else disables it again.
        if (!StringUtil.isEmpty(accountName) &&
                !StringUtil.isEmpty(password) &&
                !StringUtil.isEmpty(serviceIn) &&
                !StringUtil.isEmpty(portIn) &&
                !StringUtil.isEmpty(sslIn) &&
                !StringUtil.isEmpty(serviceOut) &&
                !StringUtil.isEmpty(portOut) &&
                !StringUtil.isEmpty(sslOut)) {
            getToolBar().setRightEnabled(true);
        } else {
            getToolBar().setRightEnabled(false);
        }
    }

    @Override
    public void checkMailServerFailed() {
        // The presenter has usually hidden the dialog already; the isShowing guard in hideLoading
        // makes this second call harmless.
        hideLoading();
        LogUtil.e("检查服务器失败");
        showServerErrorDialog();
    }

    @Override
    public void addMailAccountFailed(String message) {
        hideLoading();
        showServerErrorDialog();
    }

    private void showServerErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog cannot be dismissed with back or by an outside touch; only its button closes
        // it, and the form keeps its values so the user can edit and retry.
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

    @Override
    public void showLoading() {
        // The isShowing check matters because confirm and the presenter both call this for the
        // same request.
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            // dismiss() keeps the dialog instance so showLoading can reuse it.
            mLoadingDialog.dismiss();
        }
    }

}
