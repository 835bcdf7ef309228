/*
 * Shows one group member's remark name and join time, and lets the viewer rename the member, open
 * their profile or group card, toggle their manager role or hand over group ownership. Callers
 * launch it through start, which packs the group id, the member and the viewer's owner and manager
 * flags into one bundle; getArguments unpacks them in initView before any other code reads
 * mGroupMember. The role switches call the presenter. The presenter then drives the loading dialog
 * and the success or failure callbacks below. A rename comes back through onActivityResult under
 * request code 1001.
 */
package com.garsavan.zuobiao.ui.chat.group.member.detail;

import android.widget.Toast;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.utils.DateUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.data.model.viewmodel.GroupMemberViewModel;
import com.garsavan.zuobiao.ui.chat.group.card.groupcardhome.GroupCardActivity;
import com.garsavan.zuobiao.ui.chat.group.member.updatename.UpdateGroupMemberNameActivity;
import com.garsavan.zuobiao.ui.contactsv2.detail.register.ContactRegisterDetailActivity;
import com.garsavan.zuobiao.ui.mine.personalcenter.Personal_CenterActivity;
import com.garsavan.zuobiao.utils.SpUtil;
import com.garsavan.zuobiao.widget.CustomLoadingDialog;

public class GroupMemberDetailActivity extends BaseActivity<GroupMemberDetailPresenter> implements GroupMemberDetailContract.View {
    private TextView mMemberDataTv;
    private RelativeLayout mMemberNameLayout;
    private TextView mMemberNameTv;
    private ImageView mMemberNameArrowIv;
    private TextView mJoinTimeTv;
    private LinearLayout mMoreSettingLayout;
    private TextView mGroupCardTv;
    private SwitchButton mSetManagerSb;
    private SwitchButton mSetMasterSb;
    /**
     * Set in initData to the initial checked state of the manager switch, as derived from the
     * member's role.
     */
    private boolean isChangedManager;
    /**
     * Set in initData to the initial checked state of the owner switch.
     */
    private boolean isChangedMaster;

    private CustomLoadingDialog mLoadingDialog = null;
    /**
     * Stays -1 until getArguments copies "group_id" from the launch bundle.
     */
    private long mGroupId = -1;
    private GroupMemberViewModel mGroupMember;
    //当前登录用户是否是群主
    private boolean mIsMaster = false;
    //当前登录用户是否是管理员
    private boolean mIsManager = false;
    private int SetManager = 0;

    /**
     * All four values travel inside a single Bundle stored as the "data" extra, and getArguments
     * reads them back by the same key names, so a key renamed here must be renamed there too.
     */
    public static void start(Context context, long groupId, GroupMemberViewModel groupMember, boolean isMaster, boolean isManager) {
        Intent intent = new Intent(context, GroupMemberDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("group_id", groupId);
        bundle.putSerializable("group_member", groupMember);
        bundle.putBoolean("is_master", isMaster);
        bundle.putBoolean("is_manager", isManager);
        intent.putExtra("data", bundle);
        context.startActivity(intent);
    }

    /**
     * Expects the "data" bundle that start adds. Missing keys fall back to Bundle defaults, which
     * are 0 for the id and false for both flags.
     */
    private void getArguments() {
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("data");
        mGroupId = bundle.getLong("group_id");
        mGroupMember = (GroupMemberViewModel) bundle.getSerializable("group_member");
        mIsMaster = bundle.getBoolean("is_master");
        mIsManager = bundle.getBoolean("is_manager");
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_group_member_detail;
    }

    @Override
    protected GroupMemberDetailPresenter createPresenter() {
        return new GroupMemberDetailPresenter(this, this);
    }

    @Override
    protected void initToolBar() {
        ToolBarOptions toolBarOptions = new ToolBarOptions();
        toolBarOptions.setBackIcon(R.drawable.selector_title_back);
        toolBarOptions.setBackText(getString(R.string.back_text));
        toolBarOptions.setTitleVisible(false);
        toolBarOptions.setBackTextColor(R.color.selector_back_text);
        toolBarOptions.setBackVisible(true);
        toolBarOptions.setOnTitleClickListener(new ICubeToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(View view) {
                // Only the back item is handled. Any other toolbar tap does nothing.
                if (view.getId() == R.id.back) {
                    finish();
                }
            }
        });
        super.setToolBar(toolBarOptions);
    }

    @Override
    protected void initView() {
        // Must run before super.initView and before the role check below, because that check
        // dereferences mGroupMember.
        getArguments();
        super.initView();
        initLoadingView();

        mMemberDataTv = (TextView) findViewById(R.id.member_data_tv);
        mMemberNameLayout = (RelativeLayout) findViewById(R.id.group_num_rl);
        mMemberNameTv = (TextView) findViewById(R.id.member_name_tv);
        mMemberNameArrowIv = (ImageView) findViewById(R.id.member_name_arrow_iv);
        mJoinTimeTv = (TextView) findViewById(R.id.join_time_tv);
        mMoreSettingLayout = (LinearLayout) findViewById(R.id.more_setting_layout);
        mSetManagerSb = (SwitchButton) findViewById(R.id.set_manager_sb);
        mSetMasterSb = (SwitchButton) findViewById(R.id.set_master_sb);
        mGroupCardTv = (TextView) findViewById(R.id.group_card_tv);

        //如果不是群管理员也不是群主，并且不是查看自己的名片则屏蔽修改群昵称的箭头
        if (mIsMaster || mIsManager || mGroupMember.memberCube.equals(SpUtil.getUser().realmGet$cube())) {
            mMemberNameArrowIv.setVisibility(View.VISIBLE);
        } else {
            mMemberNameArrowIv.setVisibility(View.GONE);
        }
    }

    private void initLoadingView() {
        mLoadingDialog = new CustomLoadingDialog(this);
        // Outside taps can't close the loading dialog, so it stays up until hideLoading runs.
        mLoadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mMemberDataTv.setOnClickListener(this);
        mGroupCardTv.setOnClickListener(this);
        //如果不是群管理员也不是群主，并且不是查看自己的名片则屏蔽修改群昵称的功能
        if (mIsMaster || mIsManager || mGroupMember.memberCube.equals(SpUtil.getUser().realmGet$cube())) {
            // Without this listener the group_num_rl case in onClick is never reached.
            mMemberNameLayout.setOnClickListener(this);
        }
        // Reads the switch's checked state at click time and sends it as the wanted role: checked
        // asks to add the member as manager, unchecked asks to remove them.
        mSetManagerSb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSetManagerSb.isChecked()) {
                    mPresenter.setManager(mGroupId, mGroupMember.memberId, true);
                } else {
                    mPresenter.setManager(mGroupId, mGroupMember.memberId, false);
                }
            }
        });
        mSetMasterSb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tips =
                        getString(R.string.transfer_group_hint_x, mGroupMember.memberRemark);
                // Passes the switch's checked state at click time, so the dialog can restore the
                // opposite state on cancel or keep it on confirm.
                showTransferDialog(mSetMasterSb.isChecked(), getString(R.string.set_group_master), tips);
            }
        });
    }


    @Override
    protected void initData() {
        super.initData();
        // With no member passed in, every view keeps its layout default.
        if (mGroupMember != null) {
            mMemberNameTv.setText(mGroupMember.memberRemark);
            mJoinTimeTv.setText(DateUtil.dateToString(mGroupMember.joinGroupTime));

            // Role 2 checks the manager switch and role 1 checks the owner switch. For example, a
            // member with role 1 shows the owner switch on and the manager switch off.
            mSetManagerSb.setChecked(mGroupMember.memberRole == 2);
            isChangedManager = mSetManagerSb.isChecked();

            mSetMasterSb.setChecked(mGroupMember.memberRole == 1);
            isChangedMaster = mSetMasterSb.isChecked();
            // The extra settings appear only when the viewer is the owner and the entry is someone
            // else. An owner viewing their own entry, or any non-owner, gets them hidden.
            if (mIsMaster && mGroupMember.memberId != SpUtil.getUser().realmGet$userId()) {
                mMoreSettingLayout.setVisibility(View.VISIBLE);
            } else {
                mMoreSettingLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.group_num_rl:
                if (mGroupMember != null) {
                    //修改群成员名称
                    UpdateGroupMemberNameActivity.start(this, mGroupId, mGroupMember.memberId,
                            mGroupMember.memberRemark, 1001);
                }
                break;
            case R.id.member_data_tv:
                if (mGroupMember != null) {
                    // The viewer's own entry opens the personal center. Any other member opens the
                    // contact detail screen in its NOT_FRIEND mode.
                    if (SpUtil.getUser().realmGet$userId() == mGroupMember.memberId) {
                        Personal_CenterActivity.start(this);
                    } else {
                        ContactRegisterDetailActivity.start(this, mGroupMember.memberId, ContactRegisterDetailActivity.NOT_FRIEND);
                    }
                }
                break;
            case R.id.group_card_tv:
                // Passes the viewer's manager and owner flags along with the member's face and
                // remark to the group card screen.
                GroupCardActivity.start(mContext, mGroupId, mGroupMember.memberId, mIsManager, mIsMaster, mGroupMember.memberFace, mGroupMember.memberRemark);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a rename that returns RESULT_OK is applied. Storing the name back into mGroupMember
        // also makes the transfer dialog and the group card use the new name.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            //设置群成员名称
            String memberName = data.getStringExtra("member_name");
            mMemberNameTv.setText(memberName);
            mGroupMember.memberRemark = memberName;
        }
    }

    /**
     * 显示正在加载框
     */
    @Override
    public void showLoading() {
        // Skipped while the activity is finishing, so no dialog is shown on a closing window.
        if (this.isFinishing()) {
            return;
        }
        // The isShowing check keeps overlapping requests from showing the dialog twice.
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    /**
     * 隐藏加载框
     */
    @Override
    public void hideLoading() {
        // Same finishing guard as showLoading.
        if (this.isFinishing()) {
            return;
        }
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            // dismiss() keeps the dialog instance, so the next showLoading reuses it.
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void setManagerSucceed() {

    }

    @Override
    public void setMasterSucceed() {
        // Closes the screen once the ownership transfer request succeeds.
        finish();
    }

    @Override
    public void setManagerFailed(String errMsg) {
        // The presenter calls this only when adding a manager fails, so unchecking returns the
        // switch to its state before the click.
        mSetManagerSb.setChecked(false);
        ToastUtil.showToast(this, Toast.LENGTH_SHORT, errMsg);
    }


    @Override
    public void showTips(String tips) {
        ToastUtil.showToast(this, tips);
    }

    /**
     * 设置管理员确认对话框
     */
    private void showChangeManagerDialog(final boolean isSetManager, String title, String message) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(message);
        dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                mSetManagerSb.setChecked(!isSetManager);
            }
        });
        dialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                mSetManagerSb.setChecked(isSetManager);
                ToastUtil.showToast(mContext, Toast.LENGTH_SHORT, getString(R.string.set_success));
                mPresenter.setManager(mGroupId, mGroupMember.memberId, isSetManager);
            }
        });
        // Back and outside taps can't close this dialog, so one of the two buttons always decides
        // the switch state.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 转让群
     */
    private void showTransferDialog(final boolean isSetMaster, String title, String message) {
        // The dialog_common layout supplies the message text and both buttons, which are looked up
        // by id below.
        View view = getLayoutInflater().inflate(R.layout.dialog_common, null);
        // Declared final so the button listeners can dismiss it.
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setView(view);
        // A tap outside dismisses the dialog without running either button listener, so the cancel
        // listener puts the switch back to its previous state.
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mSetMasterSb.setChecked(!isSetMaster);
            }
        });

        TextView negativeTv = (TextView) view.findViewById(R.id.negative_tv);
        TextView positiveTv = (TextView) view.findViewById(R.id.positive_tv);
        TextView contentTv = (TextView) view.findViewById(R.id.content_tv);
        contentTv.setText(message);

        negativeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // Cancel puts the owner switch back to the state it had before the click.
                mSetMasterSb.setChecked(!isSetMaster);
            }
        });
        positiveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // Keeps the switch at the requested state while the transfer request runs. On
                // success setMasterSucceed closes the screen.
                mSetMasterSb.setChecked(isSetMaster);
                mPresenter.setMaster(mGroupId, mGroupMember.memberId);
            }
        });
        alertDialog.show();
    }
}
