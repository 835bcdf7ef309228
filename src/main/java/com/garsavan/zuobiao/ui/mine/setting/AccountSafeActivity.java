/*
 * Shows the account-and-security screen: the bound mobile number and email, plus an entry to
 * change the password. Every resume, and every "event_refresh_user_detail" event with a non-null
 * payload, calls loadData. loadData starts a user-detail sync and then fills the two rows from the
 * user cached in SpUtil. Tapping a row opens the change screen when a value is bound and the bind
 * screen otherwise. Changing the password first asks for the current one in a dialog;
 * ModifyPWDPresenter checks it and reports back through checkPWDSuccess or checkPWDError.
 */
package com.garsavan.zuobiao.ui.mine.setting;

import android.widget.Toast;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import rx.functions.Action1;

import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.utils.StringUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.data.model.User;
import com.garsavan.zuobiao.data.model.UserBinding;
import com.garsavan.zuobiao.data.sync.SyncDataApiKey;
import com.garsavan.zuobiao.data.sync.SyncDataTask;
import com.garsavan.zuobiao.ui.mine.setting.bindemail.BindEmailActivity;
import com.garsavan.zuobiao.ui.mine.setting.bindemail.ChangeBindEmailActivity;
import com.garsavan.zuobiao.ui.mine.setting.bindmobile.BindMobileActivity;
import com.garsavan.zuobiao.ui.mine.setting.bindmobile.ChangeBindMobileActivity;
import com.garsavan.zuobiao.ui.mine.setting.modifypwd.ModifyPWDContract;
import com.garsavan.zuobiao.ui.mine.setting.modifypwd.ModifyPWDPresenter;
import com.garsavan.zuobiao.ui.mine.setting.modifypwd.ModifyPasswordActivity;
import com.garsavan.zuobiao.utils.SpUtil;
import com.garsavan.zuobiao.widget.ClearEditText;
import com.garsavan.zuobiao.widget.SimpleTextWatcher;

/**
 * Implements ModifyPWDContract.View, so the presenter's password-check results arrive in this
 * activity.
 */
public class AccountSafeActivity extends BaseActivity<ModifyPWDPresenter> implements ModifyPWDContract.View {

    private TextView mMyZuoBiaoNumberTv;
    private LinearLayout mBindPhoneLl;
    private TextView mBindPhoneTv;
    private LinearLayout mBindEmailLl;
    private TextView mBindEmailTv;

    private LinearLayout mModifyPasswordLl;


    /**
     * Also decides which screen the row opens. It keeps its previous value when the cached user
     * has no binding.
     */
    private String mBindPhone;//已绑定的手机号
    private String mBindEmail;//已绑定的邮箱
    /**
     * 最小长度限制
     */
    private static final int MIX_LENGTH_LIMIT = 6;
    /**
     * 最大长度限制
     */
    private static final int MAX_LENGTH_LIMIT = 12;

    private String meail;
    /**
     * A new dialog is created on each tap of the password row; checkPWDSuccess dismisses the
     * latest one.
     */
    private AlertDialog modifyPWDDialog;


    public static void start(Context context) {
        Intent starter = new Intent(context, AccountSafeActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_account_safe;
    }

    @Override
    protected void OnEventMainThread() {
        super.OnEventMainThread();
        // A null payload is ignored; any other value reloads the rows from the cache.
        mRxManager.on("event_refresh_user_detail", new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (o != null) {
                    loadData();
                }
            }
        });
    }

    @Override
    protected ModifyPWDPresenter createPresenter() {
        return new ModifyPWDPresenter(this, this);
    }

    @Override
    protected void initToolBar() {
        ToolBarOptions options = new ToolBarOptions();
        options.setBackIcon(R.drawable.selector_title_back);
        options.setBackText(getString(R.string.settings));
        options.setBackTextColor(R.color.selector_back_text);
        options.setBackVisible(true);
        options.setTitle(getString(R.string.account_and_security));
        options.setOnTitleClickListener(new ICubeToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(View view) {
                if (view.getId() == R.id.back) {
                    finish();
                }
            }
        });
        super.setToolBar(options);
    }

    @Override
    protected void initView() {
        super.initView();

        mMyZuoBiaoNumberTv = (TextView) findViewById(R.id.my_zuobiao_number_tv);

        mBindPhoneLl = (LinearLayout) findViewById(R.id.bind_mobile_ll);
        mBindPhoneTv = (TextView) findViewById(R.id.binded_mobile_tv);

        mBindEmailLl = (LinearLayout) findViewById(R.id.bind_email_ll);
        mBindEmailTv = (TextView) findViewById(R.id.binded_email_tv);

        mModifyPasswordLl = (LinearLayout) findViewById(R.id.modify_password_ll);
    }

    @Override
    protected void initData() {
        super.initData();


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume shows whatever the cached user holds after a return from
        // another screen.
        loadData();
    }

    private void loadData() {
        // The sync is keyed by USER_DETAIL_ plus the user id. The rows below are filled from the
        // cache straight away, not from this sync's result.
        SyncDataTask.getInstance().start(SyncDataApiKey.USER_DETAIL_ + SpUtil.getUserId(), SpUtil.getUserId(), true);

        User user = SpUtil.getUser();

        // With no cached user nothing is updated, so the rows keep their previous text.
        if (user != null) {
            Log.d("11111111111111111111", "user信息" + user.toString());
            UserBinding binding = user.realmGet$binding();
            if (binding != null) {
                mBindPhone = binding.realmGet$mobile();
                mBindEmail = binding.realmGet$email();
            }
            // A bound value is shown in the secondary_text color; an empty one shows the "not
            // bound" text in the primary color.
            if (!StringUtil.isEmpty(mBindPhone)) {
                mBindPhoneTv.setText(mBindPhone);
                mBindPhoneTv.setTextColor(getResources().getColor(R.color.secondary_text));
            } else {
                mBindPhoneTv.setText(getString(R.string.have_not_bind));
                mBindPhoneTv.setTextColor(getResources().getColor(R.color.primary));
            }
            if (!StringUtil.isEmpty(mBindEmail)) {
                mBindEmailTv.setText(mBindEmail);
                mBindEmailTv.setTextColor(getResources().getColor(R.color.secondary_text));
            } else {
                mBindEmailTv.setText(R.string.have_not_bind);
                mBindEmailTv.setTextColor(getResources().getColor(R.color.primary));
            }
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        mBindPhoneLl.setOnClickListener(this);
        mBindEmailLl.setOnClickListener(this);
        mModifyPasswordLl.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.bind_mobile_ll:
                // Navigation follows the cached binding: a bound number opens the change screen
                // with that number, and no number opens the bind screen.
                if (!StringUtil.isEmpty(mBindPhone)) {
                    ChangeBindMobileActivity.start(this, mBindPhone);
                } else {
                    BindMobileActivity.start(AccountSafeActivity.this, false);
                }
                break;
            case R.id.bind_email_ll:
                if (!StringUtil.isEmpty(mBindEmail)) {
                    ChangeBindEmailActivity.start(this, mBindEmail);
                } else {
                    BindEmailActivity.start(AccountSafeActivity.this);
                }
                break;
            case R.id.modify_password_ll:
                modifyPWD();
                break;
        }
    }

    /**
     * Builds the current-password dialog. An outside touch does not close it; cancel, back or a
     * successful check does.
     */
    private void modifyPWD() {


        View dialogView = getLayoutInflater().inflate(R.layout.dialog_input_your_pwd, null);

        modifyPWDDialog = new AlertDialog.Builder(this).create();
        modifyPWDDialog.setView(dialogView);
        modifyPWDDialog.setCanceledOnTouchOutside(false);

        final ClearEditText cetInputPwd = (ClearEditText) dialogView.findViewById(R.id.cet_input_your_pwd);

        final View divider = dialogView.findViewById(R.id.divider);

        TextView cancel = (TextView) dialogView.findViewById(R.id.tv_cancel);
        TextView confirm = (TextView) dialogView.findViewById(R.id.tv_confirm);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                modifyPWDDialog.dismiss();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String inputPwd = cetInputPwd.getText().toString();
                // The raw text, even if empty, goes to the presenter and the dialog stays open; it
                // closes only in checkPWDSuccess.
                mPresenter.checkPWD(inputPwd);
            }
        });

        cetInputPwd.addTextChangedListener(new SimpleTextWatcher() {
            // Holds the sequence passed to beforeTextChanged, whose length is read after the
            // change.
            private CharSequence temp;
            private int editStart;
            private int editEnd;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                super.beforeTextChanged(charSequence, start, count, after);
                temp = charSequence;
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                super.onTextChanged(charSequence, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = cetInputPwd.getSelectionStart();
                editEnd = cetInputPwd.getSelectionEnd();
                // When the text grows past MAX_LENGTH_LIMIT (12), the character just before the
                // cursor is deleted, the text is written back and the cursor is put at the old
                // start.
                if (temp.length() > MAX_LENGTH_LIMIT) {
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    cetInputPwd.setText(s);
                    cetInputPwd.setSelection(tempSelection);
                }
                // The divider is highlighted only while the field holds a non-whitespace
                // character; spaces alone clear it.
                if (s.length() > 0 && !s.toString().trim().equals("")) {
                    divider.setSelected(true);
                } else {
                    divider.setSelected(false);
                }
            }
        });

        modifyPWDDialog.show();
    }

    @Override
    public void checkPWDSuccess() {
        // The dialog exists here because checkPWD is sent only from its confirm button.
        modifyPWDDialog.dismiss();
        ModifyPasswordActivity.start(AccountSafeActivity.this);
    }

    @Override
    public void checkPWDError(String message) {
        // The presenter's message is not shown; the toast always uses the generic wrong_password
        // text.
        ToastUtil.showToast(AccountSafeActivity.this, Toast.LENGTH_SHORT, getString(R.string.wrong_password));
    }

    @Override
    public void modifyPWDSuccess() {

    }

    @Override
    public void modifyPWDError(String message) {

    }
}
