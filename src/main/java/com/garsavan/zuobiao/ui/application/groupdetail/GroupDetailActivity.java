/*
 * Shows the detail screen for one group and lets the user act on it according to their role. The
 * group id comes from the launch intent and is sent to the presenter, which answers through
 * refreshListView. That method stores the group, managers, notice and own member record, fills the
 * views, and enables editing for the master or managers. Clicks open other screens; results for
 * request codes 1000 to 1002 patch the shown name, nickname or head image in place. Role checks
 * read mGroup, mGroupManagerList and mMyself, so before the first refreshListView the click
 * branches that need the group do nothing.
 */
package com.garsavan.zuobiao.ui.application.groupdetail;

import android.widget.Toast;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.data.model.enmu.CubeSessionType;
import com.garsavan.cubeware.manager.MessageManager;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.SpUtil;
import com.garsavan.cubeware.utils.StringUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.utils.glide.GlideUtil;
import com.garsavan.cubeware.widgets.bottomPopupDialog.BottomPopupDialog;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.data.model.Group;
import com.garsavan.zuobiao.data.model.GroupMember;
import com.garsavan.zuobiao.data.model.GroupMemberConfig;
import com.garsavan.zuobiao.data.model.GroupNotice;
import com.garsavan.zuobiao.data.model.RealmLong;
import com.garsavan.zuobiao.data.model.viewmodel.GroupViewModel;
import com.garsavan.zuobiao.ui.chat.group.head.GroupHeadActivity;
import com.garsavan.zuobiao.ui.chat.group.member.list.GroupMemberListActivity;
import com.garsavan.zuobiao.ui.chat.group.member.updatename.UpdateGroupMemberNameActivity;
import com.garsavan.zuobiao.ui.chat.group.notice.GroupNoticeActivity;
import com.garsavan.zuobiao.ui.chat.group.qrcode.GroupQrCodeActivity;
import com.garsavan.zuobiao.ui.chat.group.transfer.TransferGroupActivity;
import com.garsavan.zuobiao.ui.chat.group.updatename.UpdateGroupNameActivity;
import com.garsavan.zuobiao.ui.chat.history.searchchatways.SearchChatWaysActivity;
import com.garsavan.zuobiao.ui.chat.queryfile.query.QueryMessageFileActivity;
import com.garsavan.zuobiao.ui.main.HomeActivity;
import com.garsavan.zuobiao.ui.report.ReportActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @description 群详情
 */
public class GroupDetailActivity extends BaseActivity<GroupDetailPresenter> implements GroupDetailContract.View {
    /**
     * Last view model received from the presenter; showClearChatHistory opens its dialog only when
     * this is non-null.
     */
    private GroupViewModel mGroupViewModel = null;
    private Group mGroup = null;
    private GroupMember mMyself = null;
    /**
     * Manager user ids taken from the loaded group; isManager scans this list, so it stays null
     * and every manager check is false until a load arrives.
     */
    private List<RealmLong> mGroupManagerList = null;
    /**
     * Member ids of the loaded group; only their count is used, for the member total text.
     */
    private List<RealmLong> mGroupMemberList = null;
    private GroupNotice mGroupNotice = null;
    private GroupMemberConfig mGroupMemberConfig = null;

    /**
     * Group id from the launch intent; queryGroupDetail sends a request only when it is above
     * zero.
     */
    private long mGroupId;
    private LinearLayout mGroupHeadLayout;
    private ImageView mGroupHeadIv;
    private LinearLayout mGroupMemberLayout;
    private TextView mGroupMemberTv;
    private LinearLayout mGroupNameLayout;
    private TextView mGroupNameTv;
    private ImageView mGroupNameArrowIv;
    private LinearLayout mGroupQRCodeLayout;
    private LinearLayout mGroupNoticeLayout;
    private TextView mGroupNoticeContentTv;
    private ImageView mGroupNoticeArrowIv;
    private LinearLayout mGroupMyNicknameLayout;
    private TextView mGroupMyNicknameTv;

    private SwitchButton mGroupValidateSb;
    private SwitchButton mChatOnTopSb;
    private SwitchButton mMessageNoDisturbSb;

    private TextView mFindChatHistoryTv;
    private TextView mFindChatFileTv;
    private TextView mReportTv;
    private TextView mClearChatHistoryTv;
    private Button mExitGroupBtn;

    private LinearLayout mGroupValidateLayout;
    private LinearLayout mIsMemberLayout;

    /**
     * Wraps the id in a Bundle stored under the "data" extra with key "group_id"; getArguments
     * reads the same two keys, so both must change together.
     */
    public static void start(Context context, long groupId) {
        Intent intent = new Intent(context, GroupDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("group_id", groupId);
        intent.putExtra("data", bundle);
        context.startActivity(intent);

    }

    /**
     * Reads the bundle written by start; Bundle.getLong returns 0 when "group_id" is absent, which
     * queryGroupDetail then treats as no group to load.
     */
    private void getArguments() {
        Bundle bundle = getIntent().getBundleExtra("data");
        mGroupId = bundle.getLong("group_id");
        LogUtil.i("群组groupId：" + mGroupId);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_group_detail;
    }

    @Override
    protected GroupDetailPresenter createPresenter() {
        return new GroupDetailPresenter(GroupDetailActivity.this, this);
    }

    @Override
    protected void initToolBar() {
        ToolBarOptions options = new ToolBarOptions();
        options.setBackIcon(R.drawable.selector_title_back);
        options.setBackText(getString(R.string.back_text));
        options.setBackTextColor(R.color.selector_back_text);
        options.setBackVisible(true);
        options.setTitle(getString(R.string.group_data));
        // Only the back item is handled; it closes this screen.
        options.setOnTitleClickListener(new ICubeToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(View view) {
                switch (view.getId()) {
                    case R.id.back:
                        finish();
                        break;
                    default:
                        break;
                }
            }
        });
        super.setToolBar(options);
    }

    @Override
    protected void initView() {
        super.initView();
        // Reads the intent here so mGroupId is set before queryGroupDetail uses it in initData.
        getArguments();
        mGroupHeadLayout = (LinearLayout) findViewById(R.id.group_head_layout);
        mGroupHeadIv = (ImageView) findViewById(R.id.group_head_iv);
        mGroupMemberLayout = (LinearLayout) findViewById(R.id.group_member_layout);
        mGroupMemberTv = (TextView) findViewById(R.id.group_member_tv);
        mGroupNameLayout = (LinearLayout) findViewById(R.id.group_name_layout);
        mGroupNameTv = (TextView) findViewById(R.id.group_name_tv);
        mGroupNameArrowIv = (ImageView) findViewById(R.id.group_name_arrow_iv);
        mGroupQRCodeLayout = (LinearLayout) findViewById(R.id.group_qr_code_layout);
        mGroupNoticeLayout = (LinearLayout) findViewById(R.id.group_notice_layout);
        mGroupNoticeContentTv = (TextView) findViewById(R.id.group_notice_content_tv);
        mGroupNoticeArrowIv = (ImageView) findViewById(R.id.group_notice_arrow_iv);
        mGroupMyNicknameLayout = (LinearLayout) findViewById(R.id.group_my_nickname_layout);
        mGroupMyNicknameTv = (TextView) findViewById(R.id.group_my_nickname_tv);
        mGroupValidateSb = (SwitchButton) findViewById(R.id.group_validate_sb);
        mGroupValidateLayout = (LinearLayout) findViewById(R.id.group_validate_ll);
        mChatOnTopSb = (SwitchButton) findViewById(R.id.chat_on_top_sb);
        mMessageNoDisturbSb = (SwitchButton) findViewById(R.id.message_no_disturb_sb);
        mFindChatHistoryTv = (TextView) findViewById(R.id.find_chat_history_tv);
        mFindChatFileTv = (TextView) findViewById(R.id.find_chat_file_tv);
        mReportTv = (TextView) findViewById(R.id.report_tv);
        mClearChatHistoryTv = (TextView) findViewById(R.id.clear_chat_history_tv);
        mExitGroupBtn = (Button) findViewById(R.id.exit_group_btn);
        mIsMemberLayout = (LinearLayout) findViewById(R.id.is_member_layout);
    }

    @Override
    protected void initData() {
        super.initData();
        queryGroupDetail();
    }

    /**
     * Ids of zero or below send no request, so the views keep their layout defaults.
     */
    private void queryGroupDetail() {
        if (mGroupId > 0) {
            mPresenter.queryGroupDetail(mGroupId);
        }
    }

    /**
     * The group name and notice rows are not registered here; refreshListView adds their listeners
     * only for the master or a manager.
     */
    @Override
    protected void initListener() {
        super.initListener();
        mGroupHeadLayout.setOnClickListener(this);
        mGroupMemberLayout.setOnClickListener(this);
        mGroupQRCodeLayout.setOnClickListener(this);
        mGroupMyNicknameLayout.setOnClickListener(this);
        mFindChatHistoryTv.setOnClickListener(this);
        mFindChatFileTv.setOnClickListener(this);
        mReportTv.setOnClickListener(this);
        mClearChatHistoryTv.setOnClickListener(this);
        mExitGroupBtn.setOnClickListener(this);
        // A click listener rather than a checked-change listener, so the setChecked calls in
        // refreshListView and the validate callbacks never send an update request.
        mGroupValidateSb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CompoundButton sb = (CompoundButton) v;
                // Checked becomes confirmation 1 and unchecked 0; the opposite of the checked
                // state read here is passed as the third argument.
                int confirmation = sb.isChecked() ? 1 : 0;
                if (mGroup != null) {
                    mPresenter.updateGroupValidate(mGroup.realmGet$groupId(), confirmation, !sb.isChecked());
                }
            }
        });

        // Checked-change listeners also fire on programmatic changes, so when queryIsTopSucceed
        // changes the switch, updateIsTop is sent with the loaded value.
        mChatOnTopSb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The group's cube string serves as the chat session id; no update is sent while
                // it is empty.
                if (mGroup != null && !StringUtil.isEmpty(mGroup.realmGet$cube())) {
                    mPresenter.updateIsTop(mGroup.realmGet$cube(), isChecked);
                }
            }
        });

        mMessageNoDisturbSb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // No-disturb is stored locally through SpUtil under the group's cube, not through
                // the presenter; refreshListView reads it back with isNoDisturbForChat.
                if (mGroup != null) {
                    SpUtil.setNoDisturbForChat(mGroup.realmGet$cube(), isChecked);
                }
            }
        });
    }

    /**
     * Routes row clicks to their screens; nearly every branch needs mGroup loaded and passes the
     * current user's role flags along.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.group_head_layout:
                if (mGroup != null) {
                    // 1002 is the request code that onActivityResult treats as returning a new
                    // head image URL.
                    GroupHeadActivity.start(GroupDetailActivity.this, mGroup.realmGet$groupId(), isMaster(), isManager(),
                            isMember(), mGroup.realmGet$largeFace(), 1002);
                }
                break;
            case R.id.group_member_layout:
                if (mGroup != null) {
                    GroupMemberListActivity.start(GroupDetailActivity.this, mGroup.realmGet$groupId(), isMaster(), isManager(), isMember(), mGroup.realmGet$groupName());
                }
                break;
            case R.id.group_name_layout:
                if (mGroup != null) {
                    // 1000 is the request code that onActivityResult treats as returning a new
                    // group name.
                    UpdateGroupNameActivity.start(GroupDetailActivity.this, mGroup.realmGet$groupId(), mGroup.realmGet$groupName(), 1000);
                }
                break;
            case R.id.group_qr_code_layout:
                if (mGroup != null) {
                    GroupQrCodeActivity.start(GroupDetailActivity.this, mGroup.realmGet$face(), mGroup
                            .realmGet$qrUrl(), mGroup.realmGet$groupName(), mGroup.realmGet$groupId(), isMember());
                }
                break;
            case R.id.group_notice_layout:
                if (mGroup != null) {
                    // The master or a manager opens the notice editor; anyone else may only view
                    // it, and only when the notice has non-empty content, otherwise the click does
                    // nothing.
                    boolean isMember = isMaster() || isManager() ? true : false;
                    if (isMember) {//是否为管理员，可以进入编辑界面
                        GroupNoticeActivity.start(GroupDetailActivity.this, mGroup.realmGet$groupId(), true);
                    } else {
                        if (mGroup.realmGet$notice() != null && !StringUtil.isEmpty(mGroup.realmGet$notice().realmGet$content())) {
                            //只能查看群公告
                            GroupNoticeActivity.start(GroupDetailActivity.this, mGroup.realmGet$groupId(), false);
                        }
                    }
                }
                break;
            case R.id.group_my_nickname_layout:
                // Needs the user's own member record as well, because the editor takes the member
                // id and the current remark.
                if (mGroup != null && mMyself != null) {
                    // 1001 is the request code that onActivityResult treats as returning a new
                    // member nickname.
                    UpdateGroupMemberNameActivity.start(GroupDetailActivity.this, mGroup.realmGet$groupId(),
                            mMyself.realmGet$memberId(), mMyself.realmGet$memberRemark(), 1001);
                }
                break;
            case R.id.find_chat_history_tv:
                if (mGroup != null) {
                    // The boolean true and the Group session type are passed through to the chat
                    // search screen.
                    SearchChatWaysActivity.start(GroupDetailActivity.this, mGroup.realmGet$cube(), mGroup
                            .realmGet$groupName(), mGroup.realmGet$groupId(), true, CubeSessionType.Group.getType());
                }
                break;
            case R.id.find_chat_file_tv:
                if (mGroup != null) {
                    QueryMessageFileActivity.start(GroupDetailActivity.this, mGroup.realmGet$cube(),
                            CubeSessionType.Group.getType());
                }
                break;
            case R.id.report_tv:
                if (mGroup != null) {
                    ReportActivity.start(GroupDetailActivity.this, 0, mGroup.realmGet$groupId(), 6);
                }
                break;
            case R.id.clear_chat_history_tv:
                // Clearing history needs the group's cube to pick the session, so it is skipped
                // before a load.
                if (mGroup != null) {
                    showClearChatHistory();
                }
                break;
            case R.id.exit_group_btn:
                // The master cannot simply leave and is offered transfer or dissolution; any other
                // loaded user gets the quit confirmation.
                if (isMaster()) {
                    showBottomDialog();
                } else if (mGroup != null) {
                    showQuitDialog();
                }
                break;
        }
    }

    /**
     * Only RESULT_OK results are applied, and they update the views directly without reloading the
     * group. For example, a rename returning "group_name" changes only mGroupNameTv; mGroup keeps
     * the name from the last load, so screens opened afterwards receive that name.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            String result = null;
            switch (requestCode) {
                case 1002:
                    result = data.getStringExtra("group_head_url");
                    GlideUtil.loadImage(result, GroupDetailActivity.this, mGroupHeadIv, R.drawable.default_head_user, false);
                    break;
                case 1001:
                    result = data.getStringExtra("member_name");
                    // The new remark is also stored on mMyself, so reopening the nickname editor
                    // starts from it.
                    mMyself.realmSet$memberRemark(result);
                    mGroupMyNicknameTv.setText(result);
                    break;
                case 1000:
                    result = data.getStringExtra("group_name");
                    mGroupNameTv.setText(result);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Applies a loaded group. A null model is ignored, and a model without a group still updates
     * the member-only rows and the notice text.
     */
    @Override
    public void refreshListView(GroupViewModel groupViewModel) {
        if (groupViewModel != null) {
            mGroupViewModel = groupViewModel;
            mGroup = groupViewModel.group;
            if (mGroup != null) {
                // The pin state is queried again on every load and arrives through
                // queryIsTopSucceed.
                mPresenter.queryIsTop(mGroup.realmGet$cube());
                mGroupManagerList = mGroup.realmGet$managers();
                mGroupMemberList = mGroup.realmGet$members();
                mGroupNotice = mGroup.realmGet$notice();
                mGroupMemberConfig = mGroup.realmGet$selfConfig();
                GlideUtil.loadCircleImage(mGroup.realmGet$face(), GroupDetailActivity.this, mGroupHeadIv, R.drawable.default_head_group);
                // The count text is set only for a non-empty list; for 12 members people_number_x
                // is formatted with 12, and an empty list leaves the layout's text.
                if (mGroupMemberList != null && !mGroupMemberList.isEmpty()) {
                    mGroupMemberTv.setText(String.format(getString(R.string.people_number_x), mGroupMemberList.size()));
                }
                mGroupNameTv.setText(mGroup.realmGet$groupName());
                // Only here do the name and notice rows get their arrow and click listener, so
                // other users cannot open the editors.
                if (isMaster() || isManager()) {//管理员
                    mGroupNameArrowIv.setVisibility(View.VISIBLE);
                    mGroupNameLayout.setOnClickListener(this);
                    mGroupNoticeArrowIv.setVisibility(View.VISIBLE);
                    mGroupNoticeLayout.setOnClickListener(this);
                }
                // Any non-zero confirmation value shows as checked; for example 1 turns the switch
                // on and 0 turns it off.
                mGroupValidateSb.setChecked(mGroup.realmGet$confirmation() != 0);//群聊邀请确认
                // Only the master sees the invite-confirmation row; for everyone else it is
                // removed from the layout.
                if (isMaster()) {//群主，可以设置群邀请确认属性
                    mGroupValidateSb.setEnabled(true);
                } else {
                    mGroupValidateLayout.setVisibility(View.GONE);
                }

            }
            // A null own record means the user is not a member, so the member-only section and the
            // exit button are hidden.
            mMyself = groupViewModel.myself;
            if (mMyself != null) {
                mGroupMyNicknameTv.setText(mMyself.realmGet$memberRemark());
            } else {
                mIsMemberLayout.setVisibility(View.GONE);
                mExitGroupBtn.setVisibility(View.GONE);
            }
            // A missing notice and a notice with empty content both show the "none" text.
            if (mGroupNotice == null || StringUtil.isEmpty(mGroupNotice.realmGet$content())) {
                mGroupNoticeContentTv.setText(getString(R.string.none));
            } else {
                mGroupNoticeContentTv.setText(mGroupNotice.realmGet$content());
            }
            if (mGroup != null) {
                // Calling setChecked here also fires the no-disturb listener, which writes the
                // same stored value back.
                mMessageNoDisturbSb.setChecked(SpUtil.isNoDisturbForChat(mGroup.realmGet$cube()));
            }
        }
    }

    /**
     * Both quitting and dissolving send the user to the home screen and close this one; the group
     * id is not used.
     */
    @Override
    public void quitGroupSucceed(long groupId) {
        HomeActivity.start(GroupDetailActivity.this);
        finish();
    }

    @Override
    public void deleteGroupSucceed(long groupId) {
        HomeActivity.start(GroupDetailActivity.this);
        finish();
    }

    @Override
    public void showTips(String tips) {
        ToastUtil.showToast(GroupDetailActivity.this, tips);
    }


    /**
     * The presenter supplies the state to show after a validate update, whether the update
     * succeeded or failed.
     */
    @Override
    public void updateGroupValidateSuccess(boolean isValidate) {
        mGroupValidateSb.setChecked(isValidate);
    }

    @Override
    public void updateGroupValidateFail(boolean isValidate) {
        mGroupValidateSb.setChecked(isValidate);
    }

    @Override
    public void queryIsTopSucceed(boolean isTop) {
        mChatOnTopSb.setChecked(isTop);
    }

    /**
     * Asks for confirmation, then deletes the local messages of the group's session, found by its
     * cube, and shows a toast; dismissing or tapping outside does nothing.
     */
    private void showClearChatHistory() {
        if (mGroupViewModel != null) {
            LayoutInflater inflater = getLayoutInflater();
            View view = inflater.inflate(R.layout.dialog_common, null);
            final AlertDialog showQuitDialog = new AlertDialog.Builder(mContext).create();
            showQuitDialog.setView(view);
            showQuitDialog.setCanceledOnTouchOutside(true);
            TextView negativeTextView = (TextView) view.findViewById(R.id.negative_tv);
            TextView positiveTextView = (TextView) view.findViewById(R.id.positive_tv);
            TextView contentTextView = (TextView) view.findViewById(R.id.content_tv);
            contentTextView.setText(getString(R.string.confirm_clear_chat_history));
            negativeTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showQuitDialog.dismiss();
                }
            });
            positiveTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showQuitDialog.dismiss();
                    MessageManager.getInstance().deleteMessagesBySessionId(mGroup.realmGet$cube(), CubeSessionType.Group, false);
                    ToastUtil.showToast(GroupDetailActivity.this, Toast.LENGTH_SHORT, getString(R.string.cleared));
                }
            });
            showQuitDialog.show();
        }

    }

    /**
     * Offers transfer at position 0 and dissolution at position 1; tapping cancel at position 2
     * matches no case and only dismisses the sheet.
     */
    private void showBottomDialog() {
        List<String> list = new ArrayList<>();
        list.add(getString(R.string.transfer));
        list.add(getString(R.string.dissolution));
        list.add(getString(R.string.cancel));
        final BottomPopupDialog bottomPopupDialog = new BottomPopupDialog(GroupDetailActivity.this, list);
        bottomPopupDialog.setTitleText(getString(R.string.please_select_transfer_or_calculating_group));
        bottomPopupDialog.show();
        bottomPopupDialog.setCancelable(true);
        bottomPopupDialog.setOnItemClickListener(new BottomPopupDialog.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                bottomPopupDialog.dismiss();
                switch (position) {
                    case 0:
                        if (mGroup != null) {
                            TransferGroupActivity.start(GroupDetailActivity.this, mGroup.realmGet$groupId());
                        }
                        break;
                    case 1:
                        showDissolutionDialog();
                        break;
                }
            }
        });
    }

    /**
     * One red item at position 0 confirms leaving and calls quitGroup; the presenter then reports
     * through quitGroupSucceed.
     */
    private void showQuitDialog() {
        String title = String.format("删除并退出后，将不再接收此群聊信息", mGroup.realmGet$groupName());
        List<String> itemList = new ArrayList<>();
        itemList.add(getString(R.string.group_hint));
        final BottomPopupDialog bottomPopupDialog = new BottomPopupDialog(GroupDetailActivity.this, itemList);
        bottomPopupDialog.setTitleText(title);
        bottomPopupDialog.setRedPosition(0);
        bottomPopupDialog.show();
        bottomPopupDialog.setCancelable(true);
        bottomPopupDialog.showCancelBtn(true);
        bottomPopupDialog.setOnItemClickListener(new BottomPopupDialog.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                bottomPopupDialog.dismiss();
                switch (position) {
                    case 0:
                        if (mGroup != null) {
                            mPresenter.quitGroup(mGroup.realmGet$groupId());
                        }
                        break;
                }
            }
        });
    }

    /**
     * On confirmation asks the presenter to dissolve the group, which then reports through
     * deleteGroupSucceed; the negative button only dismisses.
     */
    private void showDissolutionDialog() {
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_common, null);
        final AlertDialog showDissolutionDialog = new AlertDialog.Builder(mContext).create();
        showDissolutionDialog.setView(view);
        showDissolutionDialog.setCanceledOnTouchOutside(true);
        TextView negativeTextView = (TextView) view.findViewById(R.id.negative_tv);
        TextView positiveTextView = (TextView) view.findViewById(R.id.positive_tv);
        TextView contentTextView = (TextView) view.findViewById(R.id.content_tv);
        contentTextView.setText(getString(R.string.dissolution_group_hint));
        negativeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDissolutionDialog.dismiss();
            }
        });
        positiveTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mGroup != null) {
                    mPresenter.deleteGroup(mGroup.realmGet$groupId());
                }
                showDissolutionDialog.dismiss();
            }
        });
        showDissolutionDialog.show();
    }

    /**
     * 是否为群主
     */
    private boolean isMaster() {
        // Compares the group's master id with the id of the user stored by the app's own SpUtil,
        // not the imported cubeware SpUtil; false while no group is loaded.
        return (mGroup != null && mGroup.realmGet$masterId() == com.garsavan.zuobiao.utils.SpUtil.getUser().realmGet$userId());
    }

    /**
     * 是否为管理员
     */
    private boolean isManager() {
        // Linear scan of the manager ids for the stored user's id; an empty or unloaded list gives
        // false.
        if (mGroupManagerList != null) {
            for (RealmLong realmLong : mGroupManagerList) {
                if (realmLong.realmGet$realmLong() == com.garsavan.zuobiao.utils.SpUtil.getUser().realmGet$userId()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 是否是群成员
     */
    private boolean isMember() {
        // Membership means only that the loaded view model held a member record for the current
        // user.
        if (mMyself != null) {
            return true;
        }
        return false;
    }

}
