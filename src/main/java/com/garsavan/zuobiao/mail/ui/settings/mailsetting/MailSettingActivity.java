/*
 * Shows the settings screen for one mail account and routes each row to its editor screen, passing
 * either the account or its id. Arguments arrive in a Bundle under the "data" extra and are read
 * in initToolBar, just before the title is set from the account. Deleting goes through a
 * confirmation sheet and then the presenter's deleteMailAccount. On success the activity asks the
 * presenter for the default account, posts a refresh event on RxBus and finishes, setting result
 * code 963 when its own count of accounts has reached zero.
 */
package com.garsavan.zuobiao.mail.ui.settings.mailsetting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.rx.RxBus;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.widgets.bottomPopupDialog.BottomPopupDialog;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailAccountViewModel;
import com.garsavan.zuobiao.mail.ui.settings.accountlist.MailAccountListActivity;
import com.garsavan.zuobiao.mail.ui.settings.accountname.AccountNameActivity;
import com.garsavan.zuobiao.mail.ui.settings.mailsignature.SignatureActivity;
import com.garsavan.zuobiao.mail.ui.settings.sendername.SenderNameActivity;
import com.garsavan.zuobiao.mail.ui.settings.serversetting.ServerSettingsActivity;
import com.garsavan.zuobiao.widget.CustomLoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 账号设置
 */
public class MailSettingActivity extends BaseActivity<MailSettingPresenter> implements MailSettingContract.View {

    private LinearLayout mMailNameLl;
    private LinearLayout mSenderNameLl;
    private LinearLayout mMailSignatureLl;
    private LinearLayout mServerSettingsLl;
    private Button mDeleteAccountBtn;

    private CustomLoadingDialog mLoadingDialog = null;

    /**
     * Filled by getArguments. The toolbar title and every row handler read it, so it must be
     * present in the bundle.
     */
    private MailAccountViewModel mMailAccount;
    private boolean isJustAccount;
    /**
     * Number of accounts passed in by the account list. When the screen is opened through start,
     * the key is absent and getArguments reads it as 0.
     */
    private int mAccountCount;

    /**
     * Plain launch without an account count, so mAccountCount stays 0 and a deletion from this
     * screen always sets result 963.
     */
    public static void start(Context context, MailAccountViewModel mailInfo, boolean change) {
        Intent intent = new Intent(context, MailSettingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("mail_account", mailInfo);
        bundle.putBoolean("is_just_account", change);
        intent.putExtra("data", bundle);
        context.startActivity(intent);
    }

    /**
     * Launch used by the account list with request code 369. The count lets this screen report how
     * many accounts remain after a delete.
     */
    public static void startActivityForResult(MailAccountListActivity activity, MailAccountViewModel mailAccount,boolean change,int count) {
        Intent intent = new Intent(activity, MailSettingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("mail_account", mailAccount);
        bundle.putBoolean("is_just_account", change);
        bundle.putInt("accountCount", count);
        intent.putExtra("data", bundle);
        activity.startActivityForResult(intent, 369);
    }

    private void getArguments() {
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("data");
        mMailAccount = (MailAccountViewModel) bundle.getSerializable("mail_account");
        isJustAccount = bundle.getBoolean("is_just_account");
        mAccountCount = bundle.getInt("accountCount",0);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_mail_setting;
    }

    @Override
    protected MailSettingPresenter createPresenter() {
        return new MailSettingPresenter(this, this);
    }

    @Override
    protected void initToolBar() {
        // Arguments are loaded here because the title below needs mMailAccount, and nothing else
        // in this class loads it.
        getArguments();
        ToolBarOptions toolBarOptions = new ToolBarOptions();
        toolBarOptions.setBackIcon(R.drawable.selector_title_back);
        toolBarOptions.setBackTextColor(R.color.selector_back_text);
        toolBarOptions.setBackVisible(true);
        toolBarOptions.setTitle(mMailAccount.account);
        toolBarOptions.setOnTitleClickListener(new ICubeToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(View view) {
                if (view.getId() == R.id.back) {
                    finish();
                }
            }
        });
        super.setToolBar(toolBarOptions);
    }

    @Override
    protected void initView() {
        super.initView();
        initLoadingView();
        mMailNameLl = (LinearLayout) findViewById(R.id.mail_display_name_ll);
        mSenderNameLl = (LinearLayout) findViewById(R.id.sender_name_ll);
        mMailSignatureLl = (LinearLayout) findViewById(R.id.mail_signature_ll);
        mServerSettingsLl = (LinearLayout) findViewById(R.id.server_settings_ll);
        mDeleteAccountBtn = (Button) findViewById(R.id.delete_mail_account_btn);
    }

    private void initLoadingView() {
        mLoadingDialog = new CustomLoadingDialog(this);
        mLoadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mMailNameLl.setOnClickListener(this);
        mSenderNameLl.setOnClickListener(this);
        mMailSignatureLl.setOnClickListener(this);
        mServerSettingsLl.setOnClickListener(this);
        mDeleteAccountBtn.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.mail_display_name_ll://邮箱账号
                AccountNameActivity.start(this,mMailAccount);
                break;
            case R.id.sender_name_ll://发件人
                SenderNameActivity.start(this, mMailAccount.accountId);
                break;
            case R.id.mail_signature_ll://邮件签名
                SignatureActivity.start(this, mMailAccount.accountId);
                break;
            case R.id.server_settings_ll://服务器设置
                ServerSettingsActivity.start(this, null, mMailAccount.accountId);
                break;
            case R.id.delete_mail_account_btn://删除账号按钮
                deleteAccount();
                break;
        }
    }

    private void deleteAccount() {
        final List<String> list = new ArrayList<>();
        list.add(mContext.getString(R.string.delete_account));
        // The sheet has one entry, so position 0 is the only deletion choice, and
        // setRedPosition(0) draws it in red.
        final BottomPopupDialog bottomPopupDialog = new BottomPopupDialog(mContext, list);
        bottomPopupDialog.showCancelBtn(true);
        bottomPopupDialog.setTitleText(getString(R.string.is_or_no_delete_the_account));
        bottomPopupDialog.setTitleSize(16.0f);
        bottomPopupDialog.setRedPosition(0);
        bottomPopupDialog.show();
        bottomPopupDialog.setCancelable(true);
        bottomPopupDialog.setOnItemClickListener(new BottomPopupDialog.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (position == 0) {
                    // The sheet is dismissed right after the request starts, and the loading
                    // dialog shown by the presenter covers the wait.
                    mPresenter.deleteMailAccount(mMailAccount.accountId, mMailAccount.account);
                    bottomPopupDialog.dismiss();
                }
            }
        });

        bottomPopupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void showLoading() {
        // The checks keep repeated calls from showing an already visible dialog or dismissing a
        // hidden one.
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void deleteMailAccountFailed(String error) {
        ToastUtil.showToast(this, error);
    }

    @Override
    public void queryDefaultMailAccountFailed(String error) {
        ToastUtil.showToast(this, error);
    }

    @Override
    public void queryDefaultMailAccountSucceed(MailAccountViewModel model) {
        RxBus.getInstance().post("event_refresh_mail_account_list", model);
        // Example: the list passed 1 account, the deletion dropped mAccountCount to 0, so the list
        // receives result 963. With 2 accounts the count drops to 1 and no result is set.
        if (0 == mAccountCount) {
           setResult(963);
        }
        finish();
    }

    @Override
    public void deleteMailAccountSucceed() {
        // The count is decremented only from a positive value, so a screen opened through start,
        // with count 0, never posts event_account_size.
        if (mAccountCount > 0) {
            mAccountCount = mAccountCount-1;
            RxBus.getInstance().post("event_account_size", mAccountCount);
        }
        ToastUtil.showToast(this, "账号删除成功");
        // Success of this query leads to queryDefaultMailAccountSucceed, which refreshes the list
        // and closes this screen. A failed query only shows a toast and leaves the screen open.
        mPresenter.queryDefaultMailAccount();
    }
}
