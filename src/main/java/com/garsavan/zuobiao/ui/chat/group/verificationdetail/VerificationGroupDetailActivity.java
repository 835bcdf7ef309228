/*
 * Shows a group's detail screen and the actions a user may take on it. The activity reads a group
 * id from its launch intent and asks GroupDetailPresenter for the group. The result arrives
 * through refreshListView, which caches the group, its managers and notice, and the current user's
 * membership, then fills the views. Until that callback runs mGroup is null, so most click paths
 * check it first. Taps route through onClick either to other group screens or to confirmation
 * dialogs. Changes to the group, such as the validation toggle, quitting or dissolving, go through
 * the presenter, whose callbacks update the switch or close the screen.
 */
package com.garsavan.zuobiao.ui.chat.group.verificationdetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kyleduo.switchbutton.SwitchButton;
import com.garsavan.cubeware.data.model.enmu.CubeSessionType;
import com.garsavan.cubeware.manager.MessageManager;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.SpUtil;
import com.garsavan.cubeware.utils.StringUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.utils.glide.GlideUtil;
import com.garsavan.cubeware.widgets.bottomPopupDialog.BottomPopupDialog;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.data.model.Group;
import com.garsavan.zuobiao.data.model.GroupMember;
import com.garsavan.zuobiao.data.model.GroupMemberConfig;
import com.garsavan.zuobiao.data.model.GroupNotice;
import com.garsavan.zuobiao.data.model.RealmLong;
import com.garsavan.zuobiao.data.model.viewmodel.GroupViewModel;
import com.garsavan.zuobiao.ui.application.groupdetail.GroupDetailContract;
import com.garsavan.zuobiao.ui.application.groupdetail.GroupDetailPresenter;
import com.garsavan.zuobiao.ui.chat.group.head.GroupHeadActivity;
import com.garsavan.zuobiao.ui.chat.group.member.list.GroupMemberListActivity;
import com.garsavan.zuobiao.ui.chat.group.member.updatename.UpdateGroupMemberNameActivity;
import com.garsavan.zuobiao.ui.chat.group.notice.GroupNoticeActivity;
import com.garsavan.zuobiao.ui.chat.group.qrcode.GroupQrCodeActivity;
import com.garsavan.zuobiao.ui.chat.group.transfer.TransferGroupActivity;
import com.garsavan.zuobiao.ui.chat.group.updatename.UpdateGroupNameActivity;
import com.garsavan.zuobiao.ui.chat.history.searchchatways.SearchChatWaysActivity;
import com.garsavan.zuobiao.ui.chat.queryfile.query.QueryMessageFileActivity;
import com.garsavan.zuobiao.ui.report.ReportActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the presenter's view; which rows respond and what they allow depends on isMaster and
 * isManager, both evaluated against the cached group.
 */
public class VerificationGroupDetailActivity extends BaseActivity<GroupDetailPresenter> implements GroupDetailContract.View {

    private ImageView mGroup_head_iv;
    private TextView mGroup_name_tv;
    private RelativeLayout mGroup_num_rl;
    private TextView mGroup_num_tv;
    private LinearLayout mGroup_chat_rl;
    private TextView mGroup_chat_tv;
    private LinearLayout mGroup_notion_rl;
    private TextView mGroup_notion_tv;
    private LinearLayout mGroup_card_rl;
    private TextView mGroup_card_tv;
    private ImageView mBack_iv;
    private Button mExit_group_btn;
    private ImageView mGroup_chat_arrow_iv;
    private RelativeLayout mGroup_validate_rl;
    private SwitchButton mChatOnTopSb;
    private SwitchButton mMessageNoDisturbSb;
    private View divider;
    private SwitchButton mGroupValidateSb;
    private RelativeLayout mClear_chat_history_rl;
    private RelativeLayout mFind_chat_history_rl;
    private RelativeLayout mFind_chat_file_rl;
    private RelativeLayout mReport_rl;
    private GroupViewModel mGroupViewModel = null;
    private Group mGroup = null;
    private GroupMember mMyself = null;
    /**
     * Manager ids as RealmLong wrappers taken from the group; isManager scans this list.
     */
    private List<RealmLong> mGroupManagerList = null;
    private List<RealmLong> mGroupMemberList = null;
    private GroupNotice mGroupNotice = null;
    private GroupMemberConfig mGroupMemberConfig = null;
    /**
     * Set only by getArguments; a value of zero or below means no query is made.
     */
    private long mGroupId;
    /**
     * True once refreshListView has received a non-null myself; passed on to the avatar, QR code
     * and member list screens.
     */
    private boolean mIsMember = false;
    /**
     * Chat session id of the group, copied in refreshListView and used for the file query; null
     * until the first refresh.
     */
    private String mGroupCube;
    private boolean isChecked;

    /**
     * Nests the group id in a Bundle stored under the extra "data"; getArguments expects exactly
     * this layout, so the activity should be launched through this method.
     */
    public static void start(Context context, long groupId) {
        Intent intent = new Intent(context, VerificationGroupDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("group_id", groupId);
        intent.putExtra("data", bundle);
        context.startActivity(intent);
    }

    private void getArguments() {
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("data");
        // getLong returns 0 when the key is absent, which queryGroupDetail treats as no group.
        mGroupId = bundle.getLong("group_id");

        LogUtil.i("群组groupId：" + mGroupId);
    }

    @Override
    protected GroupDetailPresenter createPresenter() {
        // The activity is passed both as the context and as the GroupDetailContract.View that
        // receives the presenter's callbacks.
        return new GroupDetailPresenter(this, this);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_group_details;
    }

    @Override
    protected void initView() {
        super.initView();

        // queryGroupDetail in initData depends on mGroupId being read here.
        getArguments();

        mGroup_head_iv = (ImageView) findViewById(R.id.group_avatar_iv);
        mGroup_name_tv = (TextView) findViewById(R.id.group_name_tv);
        mGroup_num_rl = (RelativeLayout) findViewById(R.id.group_num_rl);
        mGroup_num_tv = (TextView) findViewById(R.id.group_num_tv);
        mGroup_chat_rl = (LinearLayout) findViewById(R.id.group_chat_rl);
        mGroup_chat_tv = (TextView) findViewById(R.id.group_chat_tv);
        mGroup_notion_rl = (LinearLayout) findViewById(R.id.group_notion_rl);
        mGroup_notion_tv = (TextView) findViewById(R.id.group_notion_tv);
        mGroup_card_rl = (LinearLayout) findViewById(R.id.group_card_rl);
        mGroup_card_tv = (TextView) findViewById(R.id.group_card_tv);
        mBack_iv = (ImageView) findViewById(R.id.toolbar_back);
        mGroup_chat_arrow_iv = (ImageView) findViewById(R.id.group_chat_arrow_iv);
        mClear_chat_history_rl = (RelativeLayout) findViewById(R.id.clear_chat_history_rl);
        mGroupValidateSb = (SwitchButton) findViewById(R.id.group_validate_sb);
        mChatOnTopSb = (SwitchButton) findViewById(R.id.chat_on_top_sb);
        mMessageNoDisturbSb = (SwitchButton) findViewById(R.id.message_no_disturb_sb);
        mFind_chat_history_rl = (RelativeLayout) findViewById(R.id.find_chat_history_rl);
        mFind_chat_file_rl = (RelativeLayout) findViewById(R.id.find_chat_file_rl);
        mReport_rl = (RelativeLayout) findViewById(R.id.report_rl);
        mGroup_validate_rl = (RelativeLayout) findViewById(R.id.group_validate_rl);
        mExit_group_btn = (Button) findViewById(R.id.exit_group_btn);
        divider = findViewById(R.id.divider);
    }

    @Override
    protected void initData() {
        super.initData();

        // The result comes back later through refreshListView; nothing group-specific is shown
        // until then.
        queryGroupDetail();
    }

    @Override
    protected void initListener() {
        super.initListener();

        // These views share this activity's onClick, which dispatches by view id.
        mGroup_head_iv.setOnClickListener(this);
        mGroup_name_tv.setOnClickListener(this);
        mGroup_num_rl.setOnClickListener(this);
        mGroup_chat_rl.setOnClickListener(this);
        mGroup_notion_rl.setOnClickListener(this);
        mGroup_card_rl.setOnClickListener(this);
        mBack_iv.setOnClickListener(this);

        mFind_chat_history_rl.setOnClickListener(this);
        mFind_chat_file_rl.setOnClickListener(this);
        mReport_rl.setOnClickListener(this);

        mClear_chat_history_rl.setOnClickListener(this);
        mExit_group_btn.setOnClickListener(this);

        // Uses a click listener rather than a checked-change listener, so the programmatic
        // setChecked calls in refreshListView and the validate callbacks do not send another
        // update.
        mGroupValidateSb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CompoundButton switchButton = (CompoundButton) v;
                // Reads the switch state after the tap: checked sends 1 and unchecked sends 0. The
                // opposite boolean is passed as the third argument, and updateGroupValidateFail
                // sets the switch to whatever boolean it receives.
                int confirmation = switchButton.isChecked() ? 1 : 0;
                if (mGroup != null) {
                    mPresenter.updateGroupValidate(mGroup.realmGet$groupId(), confirmation, switchButton.isChecked() ? false : true);
                }
            }
        });

        mChatOnTopSb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!StringUtil.isEmpty(mGroupCube)) {
                }
            }
        });

        // Stores the mute flag locally, keyed by the group's cube. When refreshListView calls
        // setChecked with a changed value, this listener fires and writes the same stored value
        // back.
        mMessageNoDisturbSb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mGroup != null) {
                    SpUtil.setNoDisturbForChat(mGroup.realmGet$cube(), isChecked);
                }
            }
        });
    }

    private void queryGroupDetail() {
        // Ids of zero or below, such as those from a missing extra, skip the request.
        if (mGroupId > 0) {
            mPresenter.queryGroupDetail(mGroupId);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.group_avatar_iv:
                if (mGroup != null) {
                    GroupHeadActivity.start(this, mGroup.realmGet$groupId(), isMaster(), isManager(), mIsMember,
                            mGroup.realmGet$largeFace(), 1002);
                }
                break;
            case R.id.group_name_tv:
                if (mGroup != null) {
                    GroupQrCodeActivity.start(this, mGroup.realmGet$face(), mGroup.realmGet$qrUrl(),
                            mGroup.realmGet$groupName(), mGroup.realmGet$groupId(), mIsMember);
                }
                break;
            case R.id.group_num_rl://群成员数目
                if (mGroup != null) {
                    GroupMemberListActivity.start(this, mGroup.realmGet$groupId(), isMaster(), isManager(), mIsMember,
                            mGroup.realmGet$groupName());
                }
                break;
            case R.id.group_chat_rl://聊天群名字
                // Renaming is open only to the owner or a manager; for others the row does
                // nothing, matching the arrow hidden in refreshListView.
                if (mGroup != null && (isMaster() || isManager())) {
                    UpdateGroupNameActivity.start(this, mGroup.realmGet$groupId(),
                            mGroup.realmGet$groupName(), 1000);
                }
                break;
            case R.id.group_notion_rl://群公告
                if (mGroup != null) {
                    // Owners and managers open the notice screen with true even when no notice
                    // exists. Others open it with false, and only if the notice has non-empty
                    // content.
                    boolean unfold = isMaster() || isManager();
                    if (unfold) {
                        GroupNoticeActivity.start(this, mGroup.realmGet$groupId(), true);
                    } else {
                        if (mGroup.realmGet$notice() != null && !StringUtil.isEmpty(mGroup.realmGet$notice().realmGet$content())) {
                            GroupNoticeActivity.start(this, mGroup.realmGet$groupId(), false);
                        }
                    }
                }
                break;
            case R.id.group_card_rl://群名片
                // Needs mMyself, so a viewer who is not a member cannot open the card editor.
                if (mGroup != null && mMyself != null) {
                    UpdateGroupMemberNameActivity.start(this, mGroup.realmGet$groupId(), mMyself.realmGet$memberId(),
                            mMyself.realmGet$memberRemark(), 1001);
                }
                break;
            case R.id.toolbar_back:
                finish();
                break;
            case R.id.clear_chat_history_rl://清空聊天记录
                if (mGroup != null) {
                    showClearChatHistory();
                }
                break;
            case R.id.find_chat_history_rl:
                //查找聊天记录
                if (mGroup != null) {
                    SearchChatWaysActivity.start(this, mGroup.realmGet$cube(), mGroup.realmGet$groupName(),
                            mGroup.realmGet$groupId(), true, CubeSessionType.Group.getType());
                }
                break;
            case R.id.find_chat_file_rl:
                //查找聊天文件
                QueryMessageFileActivity.start(this, mGroupCube, CubeSessionType.Group.getType());
                break;
            case R.id.report_rl:
                //点击举报
                if (mGroup != null) {
                    ReportActivity.start(this, 0L, mGroup.realmGet$groupId(), 6);
                }
                break;
            case R.id.exit_group_btn:
                // isMaster already implies that mGroup is loaded. The owner is offered transfer or
                // dissolution instead of a plain quit; other users get the quit sheet once the
                // group is loaded.
                if (isMaster()) {//群主
                    showBottomDialog();
                } else if (mGroup != null) {
                    showQuitDialog();
                }
                break;
        }
    }

    @Override
    public void refreshListView(GroupViewModel groupViewModel) {
        // A null model leaves every field and view as it was.
        if (groupViewModel != null) {
            mGroupViewModel = groupViewModel;
            mGroup = mGroupViewModel.group;
            if (mGroup != null) {
                // Caches the group's lists, notice, config and cube for isManager, the notice row
                // and the session-based actions.
                mGroupManagerList = mGroup.realmGet$managers();
                mGroupMemberList = mGroup.realmGet$members();
                mGroupNotice = mGroup.realmGet$notice();
                mGroupMemberConfig = mGroup.realmGet$selfConfig();
                mGroupCube = mGroup.realmGet$cube();

                GlideUtil.loadCircleImage(mGroup.realmGet$face(), this, mGroup_head_iv, R.drawable.default_head_group);

                // An empty or missing member list leaves the count text untouched rather than
                // showing zero.
                if (mGroupMemberList != null && !mGroupMemberList.isEmpty()) {
                    mGroup_num_tv.setText(String.format(getString(R.string.people_number_x), mGroupMemberList.size()));
                }

                mGroup_name_tv.setText(mGroup.realmGet$groupName());
                mGroup_chat_tv.setText(mGroup.realmGet$groupName());
                // Only the owner sees the validation row and its divider. Confirmation 0 unchecks
                // the switch, and any other value, for example 1, checks it.
                if (isMaster()) {
                    mGroupValidateSb.setChecked(mGroup.realmGet$confirmation() == 0 ? false : true);
                    mGroup_validate_rl.setVisibility(View.VISIBLE);
                    divider.setVisibility(View.VISIBLE);
                } else {
                    mGroup_validate_rl.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);
                }
            }

            // myself is read even when group is null; a null value marks the user as a non-member
            // and keeps the previous card text.
            mMyself = groupViewModel.myself;
            if (mMyself != null) {
                mIsMember = true;
                mGroup_card_tv.setText(mMyself.realmGet$memberRemark());
            } else {
                mIsMember = false;
            }

            // Uses the notice cached above; a missing notice or empty content shows the "none"
            // string.
            if (mGroupNotice != null && !StringUtil.isEmpty(mGroupNotice.realmGet$content())) {
                mGroup_notion_tv.setText(mGroupNotice.realmGet$content());
            } else {
                mGroup_notion_tv.setText(getString(R.string.none));
            }

            //默认群组消息是否免打扰
            if (mGroup != null) {
                mMessageNoDisturbSb.setChecked(SpUtil.isNoDisturbForChat(mGroup.realmGet$cube()));
            }

            // The arrow marks the group name row as editable, which onClick allows only for the
            // owner or a manager.
            if (isMaster() || isManager()) {
                mGroup_chat_arrow_iv.setVisibility(View.VISIBLE);
            } else {
                mGroup_chat_arrow_iv.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void quitGroupSucceed(long groupId) {
        // Closes the screen once the presenter reports a completed quit.
        finish();
    }

    @Override
    public void deleteGroupSucceed(long groupId) {
        finish();
    }

    @Override
    public void showTips(String tips) {
        // Tips from the presenter are only written to the debug log, never shown on screen.
        Log.d("Lzx---->", tips);
    }

    @Override
    public void updateGroupValidateSuccess(boolean confirmation) {
        // Sets the switch to the confirmed value; because the switch listens for clicks, this does
        // not trigger another update.
        mGroupValidateSb.setChecked(confirmation);
    }

    @Override
    public void updateGroupValidateFail(boolean previousConfirmation) {
        // Puts back the boolean the presenter hands over after a failed update.
        mGroupValidateSb.setChecked(previousConfirmation);
    }

    @Override
    public void queryIsTopSucceed(boolean isTop) {
        // Reflects the pinned state reported by the presenter.
        mChatOnTopSb.setChecked(isTop);
    }

    /**
     * 清理聊天记录
     */
    private void showClearChatHistory() {
        // Requires the view model, so at least one refresh must have arrived; onClick also checks
        // mGroup before calling.
        if (mGroupViewModel != null) {
            View mClearView = getLayoutInflater().inflate(R.layout.dialog_common, null);
            final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
            dialog.setView(mClearView);
            dialog.setCanceledOnTouchOutside(true);

            //取消按钮
            TextView negtiveTv = (TextView) mClearView.findViewById(R.id.negative_tv);
            //确定按钮
            TextView positiveTv = (TextView) mClearView.findViewById(R.id.positive_tv);
            //显示标题 内容
            TextView contentTv = (TextView) mClearView.findViewById(R.id.content_tv);
            contentTv.setText(getString(R.string.confirm_clear_chat_history));

            negtiveTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            positiveTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    //清空聊天记录
                    MessageManager.getInstance().deleteMessagesBySessionId(mGroup.realmGet$cube(), CubeSessionType.Group, false);
                    ToastUtil.showToast(VerificationGroupDetailActivity.this, Toast.LENGTH_SHORT, getString(R.string.cleared));
                }
            });
            dialog.show();
        }
    }

    /**
     * 如果是群主，则退群前需要展示BottomPopupDialog
     */
    private void showBottomDialog() {
        // The item order fixes the positions checked below: 0 is transfer, 1 is dissolve, and 2 is
        // cancel, which only dismisses.
        List<String> list = new ArrayList<>();
        list.add(getString(R.string.transfer));
        list.add(getString(R.string.dissolution));
        list.add(getString(R.string.cancel));

        final BottomPopupDialog bottomPopupDialog = new BottomPopupDialog(this, list);
        bottomPopupDialog.setTitleText(getString(R.string.please_select_transfer_or_calculating_group));
        bottomPopupDialog.show();
        bottomPopupDialog.setCancelable(true);
        bottomPopupDialog.setOnItemClickListener(new BottomPopupDialog.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                bottomPopupDialog.dismiss();
                // Transfer hands over to TransferGroupActivity, while dissolution asks for a
                // second confirmation first.
                if (position == 0) {//转让群
                    if (mGroup != null) {
                        TransferGroupActivity.start(VerificationGroupDetailActivity.this, mGroup.realmGet$groupId());
                    }
                } else if (position == 1) {//解散群
                    showDissolutionDialog();
                }
            }
        });
    }

    /**
     * BottomPopupDialog相关
     */
    private void showQuitDialog() {
        String title = String.format("删除并退出后，将不再接收此群聊信息", mGroup.realmGet$groupName());
        List<String> list = new ArrayList<>();
        list.add(getString(R.string.group_hint));
        final BottomPopupDialog bottomPopupDialog = new BottomPopupDialog(this, list);
        bottomPopupDialog.setTitleText(title);
        // The only list entry, at position 0, is the quit action.
        bottomPopupDialog.setRedPosition(0);
        bottomPopupDialog.show();
        bottomPopupDialog.setCancelable(true);
        bottomPopupDialog.showCancelBtn(true);
        bottomPopupDialog.setOnItemClickListener(new BottomPopupDialog.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                bottomPopupDialog.dismiss();
                if (position == 0) {
                    //退出群
                    if (mGroup != null) {
                        // quitGroupSucceed, which closes this screen, is the callback for a
                        // completed quit.
                        mPresenter.quitGroup(mGroup.realmGet$groupId());
                    }
                }
            }
        });
    }

    /**
     * 发送解散群消息
     */
    private void showDissolutionDialog() {
        View mDeleteView = getLayoutInflater().inflate(R.layout.dialog_common, null);
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        dialog.setView(mDeleteView);
        dialog.setCanceledOnTouchOutside(true);

        //取消按钮
        TextView negtiveTv = (TextView) mDeleteView.findViewById(R.id.negative_tv);
        //确定按钮
        TextView positiveTv = (TextView) mDeleteView.findViewById(R.id.positive_tv);
        //显示标题 内容
        TextView contentTv = (TextView) mDeleteView.findViewById(R.id.content_tv);
        contentTv.setText(getString(R.string.dissolution_group_hint));

        negtiveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        positiveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mGroup != null) {
                    // deleteGroup is requested before the dialog is dismissed; deleteGroupSucceed
                    // closes the screen once the presenter reports success.
                    mPresenter.deleteGroup(mGroup.realmGet$groupId());
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 是否是群主
     */
    private boolean isMaster() {
        // Compares the group's owner id with the logged-in user from the app's own SpUtil, not the
        // imported cubeware one. Returns false before the group loads.
        return mGroup != null && mGroup.realmGet$masterId() == com.garsavan.zuobiao.utils.SpUtil.getUser().realmGet$userId();
    }

    /**
     * 是否是管理员
     */
    private boolean isManager() {
        // Scans the cached manager ids in order. With managers [5, 9] and user id 9, it returns
        // true on the second entry. A null list means false, and the owner counts only if listed.
        if (mGroupManagerList != null) {
            for (RealmLong managerId : mGroupManagerList) {
                if (managerId.realmGet$realmLong() == com.garsavan.zuobiao.utils.SpUtil.getUser().realmGet$userId()) {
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
        // Matches mIsMember: true once refreshListView has received a non-null myself.
        return mMyself != null;
    }
}
