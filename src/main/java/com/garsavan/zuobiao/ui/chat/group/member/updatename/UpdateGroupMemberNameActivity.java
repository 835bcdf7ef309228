/*
 * Lets the user change a group member's display name in the group and returns the saved name to
 * the calling screen. start() packs the group id, member id and current name into a "data" bundle
 * and launches for a result, and getArguments() reads them back. initData() pre-fills the editor
 * with that name, capped at MAX_LENGTH_LIMIT characters. Tapping the toolbar's right button runs
 * complete(), which trims and checks the text before handing it to the presenter. The presenter
 * drives the loading dialog and, on success, calls updateMemberSucceed(), which sets RESULT_OK
 * with the name under "member_name" and closes the screen.
 */
package com.garsavan.zuobiao.ui.chat.group.member.updatename;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.utils.KeyBoardUtil;
import com.garsavan.cubeware.utils.RegexUtil;
import com.garsavan.cubeware.utils.StringUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.widget.ClearEditText;
import com.garsavan.zuobiao.widget.CustomLoadingDialog;
import com.garsavan.zuobiao.widget.SimpleTextWatcher;

/**
 * 描述：修改群名片
 */
public class UpdateGroupMemberNameActivity extends BaseActivity<UpdateGroupMemberNamePresenter> implements UpdateGroupMemberNameContract.View {
    /**
     * Built in initLoadingView() during initView(); showLoading() and hideLoading() reuse this one
     * instance for every update request.
     */
    private CustomLoadingDialog mLoadingDialog = null;

    private ClearEditText mMemberNameEt;
    private TextView mInputNumberTv;

    /**
     * Stays -1 until getArguments() overwrites it with the value passed to start().
     */
    private long mGroupId = -1;
    private long mMemberId = -1;
    private String mMemberName = null;

    /**
     * Caps the pre-filled name and is the base of the remaining-characters counter, e.g. a
     * 3-character name shows 17.
     */
    private static final int MAX_LENGTH_LIMIT = 20;//最大长度限制

    /**
     * The caller must be an Activity because the result comes back to its onActivityResult under
     * requestCode, with the saved name in the "member_name" extra.
     */
    public static void start(Activity context, long groupId, long memberId, String memberName, int requestCode) {
        Intent intent = new Intent(context, UpdateGroupMemberNameActivity.class);
        Bundle data = new Bundle();
        data.putLong("group_id", groupId);
        data.putLong("member_id", memberId);
        data.putString("member_name", memberName);
        intent.putExtra("data", data);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * The Activity must be launched through start(): the "data" bundle and its key names here must
     * match the ones start() writes.
     */
    private void getArguments() {
        Intent intent = getIntent();
        Bundle data = intent.getBundleExtra("data");
        mGroupId = data.getLong("group_id");
        mMemberId = data.getLong("member_id");
        mMemberName = data.getString("member_name");
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_update_group_member_name;
    }

    @Override
    protected void initToolBar() {
        ToolBarOptions mToolBarOptions = new ToolBarOptions();
        mToolBarOptions.setBackIcon(R.drawable.selector_title_back);
        mToolBarOptions.setBackText(getString(R.string.back_text));//返回标题
        mToolBarOptions.setBackTextColor(R.color.selector_back_text);
        mToolBarOptions.setBackVisible(true);
        mToolBarOptions.setTitle(getString(R.string.edit_group_card));
        mToolBarOptions.setRightText(getString(R.string.complete));
        mToolBarOptions.setRightTextColor(R.color.selector_back_text);
        mToolBarOptions.setRightVisible(true);
        mToolBarOptions.setOnTitleClickListener(new ICubeToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(View v) {
                // Back finishes without calling setResult, so the caller gets Android's default
                // RESULT_CANCELED and no name.
                if (v.getId() == R.id.back) {
                    finish();
                } else if (v.getId() == R.id.right) {
                    complete();
                }
            }
        });
        super.setToolBar(mToolBarOptions);
    }

    @Override
    protected UpdateGroupMemberNamePresenter createPresenter() {
        return new UpdateGroupMemberNamePresenter(this, this);
    }

    @Override
    protected void initView() {
        // The arguments are read first, so the ids and name are set before anything else in
        // initView runs.
        getArguments();

        super.initView();

        initLoadingView();

        mMemberNameEt = (ClearEditText) findViewById(R.id.member_name_et);
        mInputNumberTv = (TextView) findViewById(R.id.input_number_tv);
    }

    private void initLoadingView() {
        mLoadingDialog = new CustomLoadingDialog(this);
        mLoadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initListener() {
        super.initListener();

        //名字输入的监听
        mMemberNameEt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The counter is recomputed on every edit, e.g. typing a 5th character makes it
                // show 15.
                int length = s.length();
                int number = MAX_LENGTH_LIMIT - length;
                mInputNumberTv.setText(String.valueOf(number));
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each new touch, the keyboard is closed when KeyBoardUtil decides the touch is away
        // from the focused input, and the touch is then dispatched normally.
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
    protected void initData() {
        super.initData();

        // A null or empty name skips this block, so the editor stays empty and the counter keeps
        // its layout text.
        if (!StringUtil.isEmpty(mMemberName)) {
            if (mMemberName.length() > MAX_LENGTH_LIMIT) {
                // For example, a 25-character name keeps its first 20 characters and the counter
                // shows 0.
                mMemberName = mMemberName.substring(0, MAX_LENGTH_LIMIT);
            }
            mMemberNameEt.setText(mMemberName);
            // Puts the cursor at the end of the pre-filled name so typing appends to it.
            mMemberNameEt.setSelection(mMemberName.length());

            int number = MAX_LENGTH_LIMIT - mMemberName.length();
            mInputNumberTv.setText(String.valueOf(number));
        }
    }

    @Override
    public void showLoading() {
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        // dismiss() keeps the dialog instance, so later showLoading calls reuse it. The isShowing
        // guards make repeated show or hide calls harmless.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void updateMemberSucceed(String memberName) {
        // The result must be set before finish() for the caller to receive it; memberName is the
        // name the presenter picked from the server reply.
        setResultData(memberName);
        finish();
    }

    @Override
    public void showTips(String msg) {
        ToastUtil.showToast(mContext, msg);
    }

    /**
     * Overwrites mMemberName with the trimmed input. Empty text or text that RegexUtil flags as
     * illegal only shows a toast and keeps the screen open, and only text passing both checks is
     * sent through the presenter.
     */
    private void complete() {
        mMemberName = mMemberNameEt.getText().toString().trim();
        if (TextUtils.isEmpty(mMemberName)) {
            ToastUtil.showToast(mContext, "群名片不能为空");
        } else if (RegexUtil.checkIllegalCharacter(mMemberName)) {
            ToastUtil.showToast(mContext, "非法参数，如：大小、长度、类型不正确");
        } else {
            mPresenter.updateGroupMemberAlias(mGroupId, mMemberId, mMemberName);
        }
    }

    private void setResultData(String memberName) {
        Intent intent = new Intent();
        intent.putExtra("member_name", memberName);
        setResult(RESULT_OK, intent);
    }
}
