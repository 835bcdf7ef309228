/*
 * Edits the display name of one mail account, which arrives as a serializable extra wrapped in a
 * Bundle. initData loads the whole "mail_account_name" preference map and fills the input with
 * this account's saved name, or else with the account itself. Save puts the trimmed input into
 * that map, stores the whole map back, posts a refresh event on RxBus and closes the screen. The
 * account list reads the same map.
 */
package com.garsavan.zuobiao.mail.ui.settings.accountname;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.rx.RxBus;
import com.garsavan.cubeware.utils.KeyBoardUtil;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailAccountViewModel;
import com.garsavan.zuobiao.utils.EmptyUtil;
import com.garsavan.zuobiao.utils.SpUtil;
import com.garsavan.zuobiao.widget.ClearEditText;

import java.util.HashMap;
import java.util.Map;

public class AccountNameActivity extends BaseActivity {
    private static final String TAG = "AccountNameActivity";

    //控件
    private ClearEditText mInputCet;

    //参数
    private MailAccountViewModel mMailAccount;

    /**
     * Maps each account value to its display name. It may be null when nothing has been saved, and
     * the save handler then creates a new map.
     */
    private Map<String, String> mAccountNameMap;

    /**
     * The model sits in a nested Bundle, the "data" extra, under the key "mail_account".
     * getArguments reads the same two keys.
     */
    public static void start(Context context, MailAccountViewModel viewModel) {
        Intent intent = new Intent(context, AccountNameActivity.class);
        Bundle argument = new Bundle();
        argument.putSerializable("mail_account", viewModel);
        intent.putExtra("data", argument);
        context.startActivity(intent);
    }

    /**
     * Precondition: the activity was started through start, so the "data" bundle exists.
     */
    private void getArguments() {
        Bundle argument = getIntent().getBundleExtra("data");
        mMailAccount = (MailAccountViewModel) argument.getSerializable("mail_account");
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_account_name;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initToolBar() {
        // Arguments are read here so mMailAccount is set before the save handler or initData reads
        // its account.
        getArguments();
        ToolBarOptions options = new ToolBarOptions();
        options.setBackIcon(R.drawable.selector_title_back);
        options.setBackTextColor(R.color.selector_back_text);
        options.setBackVisible(true);
        options.setTitle(getString(R.string.mail_display_name));
        options.setRightText(getString(R.string.save));
        options.setRightTextColor(R.color.selector_right_confirm_btn);
        options.setRightVisible(true);
        options.setOnTitleClickListener(new ICubeToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(View view) {
                if (view.getId() == R.id.back) {
                    finish();
                } else if (view.getId() == R.id.right) {//保存
                    // The trimmed input is stored even when it is empty, and the list then falls
                    // back to showing the account.
                    String input = mInputCet.getText().toString().trim();
                    if (mAccountNameMap == null) {
                        mAccountNameMap = new HashMap<>();
                    }
                    mAccountNameMap.put(mMailAccount.account, input);

                    // The full map is written back, so names saved for other accounts are kept.
                    SpUtil.setMap("mail_account_name", mAccountNameMap);
                    RxBus.getInstance().post("event_refresh_mail_account_name");
                    finish();
                }
            }
        });


        super.setToolBar(options);
    }

    @Override
    protected void initView() {
        super.initView();
        mInputCet = (ClearEditText) findViewById(R.id.account_name_edt);

    }

    @Override
    protected void initData() {
        mAccountNameMap = SpUtil.getMap("mail_account_name");
        // When this account has no saved name, because the map is empty or lacks the key, the
        // account itself is shown. setSelection puts the cursor at the end of the text.
        if (EmptyUtil.isNotEmpty(mAccountNameMap)) {
            String accountName = mAccountNameMap.get(mMailAccount.account);
            if (EmptyUtil.isNotEmpty(accountName)) {
                mInputCet.setText(accountName);
                mInputCet.setSelection(accountName.length());
            } else {
                mInputCet.setText(mMailAccount.account);
                mInputCet.setSelection(mMailAccount.account.length());
            }
        } else {
            mInputCet.setText(mMailAccount.account);
            mInputCet.setSelection(mMailAccount.account.length());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a press, the keyboard is closed when KeyBoardUtil.isShouldHideInput says so, and the
        // event then goes through the normal Activity dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (KeyBoardUtil.isShouldHideInput(view, ev)) {
                KeyBoardUtil.closeKeyboard(view);
            }
            return super.dispatchTouchEvent(ev);
        }
        // Other actions follow Activity's default path by hand: the window gets the event first,
        // and onTouchEvent sees it only if nothing there handled it.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }
}
