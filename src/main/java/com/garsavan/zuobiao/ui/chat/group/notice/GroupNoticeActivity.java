/*
 * Shows a group's notice and lets the group owner or a manager edit and publish it. start() passes
 * the group id and a role flag. For other users initView() hides the right button and the counter
 * and makes the editor read-only. initData() asks the presenter for the current notice.
 * queryGroupNoticeSuccess() then fills in the text, publisher and time, or opens editing at once
 * when there is no notice. The right button has two states, held in mOperationBtnStatus: EDIT
 * enables the editor and switches to PUBLISH, and PUBLISH runs complete(), which either closes the
 * screen or sends the new text and closes after success.
 */
package com.garsavan.zuobiao.ui.chat.group.notice;

import android.widget.Toast;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.utils.DateUtil;
import com.garsavan.cubeware.utils.KeyBoardUtil;
import com.garsavan.cubeware.utils.StringUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.utils.glide.GlideUtil;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.data.model.GroupNotice;
import com.garsavan.zuobiao.data.model.viewmodel.GroupMemberViewModel;
import com.garsavan.zuobiao.data.model.viewmodel.GroupNoticeViewModel;
import com.garsavan.zuobiao.widget.CustomLoadingDialog;
import com.garsavan.zuobiao.widget.SimpleTextWatcher;

/**
 * 描述：修改群公告
 */
public class GroupNoticeActivity extends BaseActivity<GroupNoticePresenter> implements GroupNoticeContract.View {
    private CustomLoadingDialog mLoadingDialog = null;

    private EditText mContentEt;
    private TextView mContentLimitTv;
    private TextView mPublishTimeTv;
    private TextView mUserNameTv;
    private ImageView mUserPhotoIv;
    private LinearLayout mUserInfoLayout;

    private long mGroupId;
    private boolean mIsMasterOrManager;//是否是群主或者管理
    /**
     * Holds the notice text loaded from the server. complete() compares the trimmed input with it
     * to skip publishing unchanged text. It stays "" when there is no notice.
     */
    private String mDefNoticeContent = "";

    /**
     * Starts as EDIT and is set to PUBLISH by the right button or when no notice exists; nothing
     * here sets it back to EDIT.
     */
    private OperationBtnStatus mOperationBtnStatus = OperationBtnStatus.EDIT;//操作按钮状态

    /**
     * Base of the counter, e.g. 12 typed characters show 18.
     */
    private static final int MAX_LENGTH_LIMIT = 30;//最大输入长度限制
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm";//时间格式

    //操作按钮状态
    private enum OperationBtnStatus {
        EDIT,      //编辑
        PUBLISH,  //发布
    }

    /**
     * Key names must match the ones start() writes into the "data" bundle.
     */
    private void getArguments() {
        Intent intent = getIntent();
        Bundle data = intent.getBundleExtra("data");
        mGroupId = data.getLong("group_id");
        mIsMasterOrManager = data.getBoolean("is_master_or_manager");
    }

    public static void start(Context context, long groupId, boolean isMasterOrManager) {
        Intent intent = new Intent(context, GroupNoticeActivity.class);
        Bundle data = new Bundle();
        data.putLong("group_id", groupId);
        data.putBoolean("is_master_or_manager", isMasterOrManager);
        intent.putExtra("data", data);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_group_notice;
    }

    @Override
    protected void initToolBar() {
        ToolBarOptions mToolBarOptions = new ToolBarOptions();
        mToolBarOptions.setBackText(getString(R.string.back_text));//返回标题
        mToolBarOptions.setBackTextColor(R.color.selector_back_text);
        mToolBarOptions.setBackIcon(R.drawable.selector_title_back);
        mToolBarOptions.setBackVisible(true);
        mToolBarOptions.setTitle(getString(R.string.group_notice));
        mToolBarOptions.setRightText(getString(R.string.edit));
        mToolBarOptions.setRightTextColor(R.color.selector_back_text);
        mToolBarOptions.setRightVisible(true);
        mToolBarOptions.setOnTitleClickListener(new ICubeToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(View v) {
                if (v.getId() == R.id.back) {
                    finish();
                } else if (v.getId() == R.id.right) {
                    // In EDIT, the button label changes to the finish text, the editor unlocks,
                    // the keyboard opens on it and the next tap publishes.
                    if (mOperationBtnStatus == OperationBtnStatus.EDIT) {
                        getToolBar().setRightText(getString(R.string.accomplish));

                        //开启编辑
                        mContentEt.setEnabled(true);
                        KeyBoardUtil.openKeyboard(GroupNoticeActivity.this, mContentEt);
                        mOperationBtnStatus = OperationBtnStatus.PUBLISH;
                    } else if (mOperationBtnStatus == OperationBtnStatus.PUBLISH) {
                        // This check uses the untrimmed text, so whitespace alone passes here.
                        // complete() then trims it to "", which closes the screen when the loaded
                        // notice is also "".
                        String content = mContentEt.getText().toString();
                        if (!TextUtils.isEmpty(content)) {
                            complete();
                        }
                    }
                }
            }
        });
        super.setToolBar(mToolBarOptions);
    }

    @Override
    protected GroupNoticePresenter createPresenter() {
        return new GroupNoticePresenter(this, this);
    }

    @Override
    protected void initView() {
        getArguments();

        super.initView();

        initLoadingView();

        mContentEt = (EditText) findViewById(R.id.content_et);
        mContentLimitTv = (TextView) findViewById(R.id.friends_num_tv);
        mPublishTimeTv = (TextView) findViewById(R.id.publish_time_tv);
        mUserNameTv = (TextView) findViewById(R.id.username_tv);
        mUserPhotoIv = (ImageView) findViewById(R.id.user_photo_iv);
        mUserInfoLayout = (LinearLayout) findViewById(R.id.user_info_layout);

        // Only owners or managers get the right button. While still in EDIT, their editor stays
        // read-only until they tap it.
        if (mIsMasterOrManager) {
            getToolBar().setRightVisible(true);
            if (mOperationBtnStatus == OperationBtnStatus.EDIT) {
                mContentEt.setEnabled(false);
            }
        } else {
            mContentLimitTv.setVisibility(View.GONE);
            getToolBar().setRightVisible(false);
            mContentEt.setEnabled(false);
        }
    }

    private void initLoadingView() {
        mLoadingDialog = new CustomLoadingDialog(this);
        mLoadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initListener() {
        super.initListener();
        //输入限制提示语
        mContentEt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The count uses trimmed text, e.g. "  hi " counts as 2 and shows 28. The right
                // button is enabled only while the trimmed text is non-empty.
                String inputContent = s.toString().trim();
                int length = MAX_LENGTH_LIMIT - inputContent.length();
                mContentLimitTv.setText(String.valueOf(length));

                getToolBar().setRightEnabled(inputContent.length() > 0);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // The query runs without the loading dialog.
        mPresenter.queryGroupNotice(mGroupId);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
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
    public void showLoading() {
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
    public void updateGroupNoticeSuccess() {
        finish();//群公告发布成功后，直接关闭该界面
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps a dialog that is still showing from outliving the Activity's
        // window.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void queryGroupNoticeSuccess(GroupNoticeViewModel viewModel) {
        // A null result leaves the screen as initView() set it.
        if (viewModel == null) {
            return;
        }

        GroupNotice groupNotice = viewModel.groupNotice;
        // With no notice, other users see an empty read-only page. Owners and managers are moved
        // straight into PUBLISH with the editor open, so one tap publishes.
        if (groupNotice == null || StringUtil.isEmpty(groupNotice.realmGet$content())) {
            //当前群没有群公告信息时，直接进入编辑状态
            if (!mIsMasterOrManager) {
                return;
            }
            getToolBar().setRightText(getString(R.string.complete));
            //开启编辑
            mContentEt.setEnabled(true);
            KeyBoardUtil.openKeyboard(GroupNoticeActivity.this, mContentEt);
            mOperationBtnStatus = OperationBtnStatus.PUBLISH;

        } else {
            mDefNoticeContent = groupNotice.realmGet$content();

            // The publisher is optional, but the info row is made visible below whenever a notice
            // exists. Without a publisher, the name and photo keep their layout defaults.
            GroupMemberViewModel publisher = viewModel.publisher;
            if (publisher != null) {
                mUserInfoLayout.setVisibility(View.VISIBLE);
                mUserNameTv.setText(publisher.memberRemark);
                GlideUtil.loadCircleImage(publisher.memberFace, mContext, mUserPhotoIv, R.drawable.default_head_user);
            }

            mUserInfoLayout.setVisibility(View.VISIBLE);

            String content = groupNotice.realmGet$content();

            if (!StringUtil.isEmpty(content)) {
                // The capped copy only feeds the counter below, so for a 12-character notice the
                // counter shows 18.
                if (content.length() > MAX_LENGTH_LIMIT) {
                    content = content.substring(0, MAX_LENGTH_LIMIT);
                }

                mContentEt.setText(groupNotice.realmGet$content());
                mContentEt.setSelection(groupNotice.realmGet$content().length());
                int length = MAX_LENGTH_LIMIT - content.length();
                mContentLimitTv.setText(String.valueOf(length));
            }

            //设置更新时间
            mPublishTimeTv.setText(DateUtil.dateToString(groupNotice.realmGet$updateTimestamp(), DATE_FORMAT));
        }
    }

    @Override
    public void showTips(String msg) {
        ToastUtil.showToast(this, Toast.LENGTH_SHORT, msg);
    }

    /**
     * Publishing goes through the presenter only when the trimmed text differs from the loaded
     * notice. updateGroupNoticeSuccess() then closes the screen.
     */
    private void complete() {
        String content = mContentEt.getText().toString().trim();
        //当公告内容没有改变，直接关闭
        if (mDefNoticeContent.equals(content)) {
            finish();
            return;
        }

        mPresenter.updateGroupNotice(mGroupId, content);
    }
}
