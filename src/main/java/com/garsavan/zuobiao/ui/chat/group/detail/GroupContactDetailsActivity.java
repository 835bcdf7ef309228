/*
 * Shows a group chat's detail screen: it reads a group key from the launching intent, asks the
 * presenter for the group's detail and pinned state, and fills the header, member count, notice,
 * nickname and switches when the presenter calls back through refreshListView and the other view
 * methods. Taps go through one onClick switch that opens child screens; those started with request
 * codes 1000, 1001 and 1002 return values that onActivityResult writes straight into the shown
 * views. Role checks compare the stored user's id with the group's master id and manager list, so
 * they return false until refreshListView has filled mGroup and mGroupManagerList. While the
 * activity is resumed, an app bar offset listener scales the avatar between two dimension sizes as
 * the bar collapses.
 */
package com.garsavan.zuobiao.ui.chat.group.detail;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import rx.functions.Action1;

import com.kyleduo.switchbutton.SwitchButton;
import com.garsavan.cubeware.data.model.enmu.CubeSessionType;
import com.garsavan.cubeware.manager.MessageManager;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.ScreenUtil;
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
import com.garsavan.zuobiao.data.model.viewmodel.GroupNotificationViewModel;
import com.garsavan.zuobiao.data.model.viewmodel.GroupViewModel;
import com.garsavan.zuobiao.ui.chat.group.card.groupcardhome.GroupCardActivity;
import com.garsavan.zuobiao.ui.chat.group.file.entrance.GroupFileActivity;
import com.garsavan.zuobiao.ui.chat.group.head.GroupHeadActivity;
import com.garsavan.zuobiao.ui.chat.group.member.list.GroupMemberListActivity;
import com.garsavan.zuobiao.ui.chat.group.member.updatename.UpdateGroupMemberNameActivity;
import com.garsavan.zuobiao.ui.chat.group.notice.GroupNoticeActivity;
import com.garsavan.zuobiao.ui.chat.group.qrcode.GroupQrCodeActivity;
import com.garsavan.zuobiao.ui.chat.group.task.main.GroupTaskMainActivity;
import com.garsavan.zuobiao.ui.chat.group.transfer.TransferGroupActivity;
import com.garsavan.zuobiao.ui.chat.group.updatename.UpdateGroupNameActivity;
import com.garsavan.zuobiao.ui.chat.history.searchchatways.SearchChatWaysActivity;
import com.garsavan.zuobiao.ui.chat.queryfile.query.QueryMessageFileActivity;
import com.garsavan.zuobiao.ui.contactsv2.detail.register.recommend.ContactGroupRecommendActivity;
import com.garsavan.zuobiao.ui.recent.RecentActivity;
import com.garsavan.zuobiao.ui.report.ReportActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 群详情
 */

public class GroupContactDetailsActivity extends BaseActivity<GroupDetailPresenter> implements AppBarLayout.OnOffsetChangedListener,GroupDetailContract.View{

    /**
     * Header group name; tapping it opens the QR card screen, and onOffsetChanged hides it when
     * the app bar is fully collapsed.
     */
    private TextView mGroup_name_tv;

    //群头像，群名片入口，群二维码名片
    private ImageView mGroup_head_iv;

    //群成员条目
    private RelativeLayout mGroup_num_rl;
    /**
     * Shows the member count built from the members list size; it keeps its previous text when
     * that list is null or empty.
     */
    private TextView mGroup_num_tv;
    //群成员我的群名片
    private RelativeLayout mGroup_visit_rl;

    //群聊名称
    private LinearLayout mGroup_chat_rl;
    /**
     * Repeats the group name inside the rename row; case 1000 in onActivityResult updates only the
     * header name, not this one.
     */
    private TextView mGroup_chat_tv;
    /**
     * Made visible in refreshListView for the master or a manager, the same roles that onClick
     * lets open the rename screen.
     */
    private ImageView mGroup_chat_arrow_iv;//箭头

    //群公告
    private LinearLayout mGroup_notion_rl;
    /**
     * Holds the notice content, or the "none" string when there is no notice or its content is
     * empty.
     */
    private TextView mGroup_notion_tv;

    //我在本群的昵称
    private LinearLayout mGroup_card_rl;
    /**
     * Shows the user's own remark in this group; case 1001 in onActivityResult overwrites it with
     * the edited name.
     */
    private TextView mGroup_card_tv;

    //返回键
    private ImageView mBack_iv;
    /**
     * Hidden in initView but still given a click listener that opens the group recommend popup.
     */
    private ImageView mToolBarMore;

    //群文件和群任务
    private TextView mFileTv;
    /**
     * Shown and hidden together with the validation row, which only the master sees.
     */
    private View divider;
    private TextView mTaskTv;

    //置顶聊天
    private SwitchButton mChatOnTopSb;

    //消息免打扰
    private SwitchButton mMessageNoDisturbSb;
    /**
     * Set to true while refreshListView changes the no-disturb switch in code, so the
     * checked-change listener skips the presenter request and the preference write for a change
     * the user did not make.
     */
    private boolean mSettingNoDisturb = false;

    //群验证
    private RelativeLayout mGroup_validate_rl;
    /**
     * Checked means the group asks for join confirmation; the listener sends 1 for checked and 0
     * for unchecked.
     */
    private SwitchButton mGroupValidateSb;

    //查找聊天内容
    private RelativeLayout mFind_chat_history_rl;

    //查询历史文件
    private RelativeLayout mFind_chat_file_rl;

    //投诉
    private RelativeLayout mReport_rl;

    //清空聊天记录
    private RelativeLayout mClear_chat_history_rl;

    //退出
    private Button mExit_group_btn;

    /**
     * Last view model from the presenter; the group file entry and showClearChatHistory do nothing
     * while it is null.
     */
    private GroupViewModel mGroupViewModel = null;
    //群
    private Group mGroup = null;
    //自己在群中的信息
    private GroupMember mMyself = null;

    //群管理员
    private List<RealmLong> mGroupManagerList = null;
    //群成员
    private List<RealmLong> mGroupMemberList = null;
    //群公告
    private GroupNotice mGroupNotice = null;
    //群自身信息配置
    private GroupMemberConfig mGroupMemberConfig = null;

    //判断是否为群成员
    private boolean mIsMember = false;
    /**
     * Group key taken from the launching intent; used for the detail and pin queries, the refresh
     * event, the pin update in onPause and the chat file search.
     */
    private String mGroupCube;
    /**
     * Copied from mGroup in refreshListView and 0 until then; it feeds the new-file preference key
     * and the recommend and visitor card screens.
     */
    private long groupId;


    /**
     * Toolbar container that the more popup is anchored below.
     */
    private RelativeLayout relativeLayout;

    /**
     * Wraps the key in a nested Bundle stored under the extra "data"; getArguments reads the same
     * two key names back, so both must change together.
     */
    public static void start(Context context, String groupCube) {
        Intent intent = new Intent(context, GroupContactDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("group_cube", groupCube);
        intent.putExtra("data", bundle);
        context.startActivity(intent);
    }

    /**
     * If the intent has no "data" bundle, getBundleExtra returns null and the getString call
     * throws a NullPointerException.
     */
    private void getArguments(){
        Bundle bundle = getIntent().getBundleExtra("data");
        mGroupCube = bundle.getString("group_cube");
        LogUtil.i("群组groupCube："+mGroupCube);
    }

    /**
     * The activity is passed twice, once as the context and once as the contract view that
     * receives results.
     */
    @Override
    protected GroupDetailPresenter createPresenter() {
        return new GroupDetailPresenter(this,this);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_group_details;
    }

    /**
     * getArguments runs here, so mGroupCube is already set when queryGroupDetail checks it.
     */
    @Override
    protected void initView() {
        super.initView();
        getArguments();
        mGroup_head_iv = (ImageView) findViewById(R.id.group_avatar_iv);
        mGroup_name_tv = (TextView) findViewById(R.id.group_name_tv);
        mGroup_num_rl = (RelativeLayout) findViewById(R.id.group_num_rl);
        mGroup_visit_rl = (RelativeLayout) findViewById(R.id.my_group_visit);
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

        //群文件和群任务
        mFileTv = (TextView) findViewById(R.id.group_file_tv);
        mTaskTv = (TextView) findViewById(R.id.group_task_tv);
        // Badge for unseen group files; its field is declared further down next to groupFileTips,
        // which toggles it.
        mGroupFileTipsTv = (TextView) findViewById(R.id.group_file_tips);

        //群验证
        mGroupValidateSb = (SwitchButton) findViewById(R.id.group_validate_sb);

        //置顶聊天
        mChatOnTopSb = (SwitchButton) findViewById(R.id.chat_on_top_sb);

        //消息免打扰
        mMessageNoDisturbSb = (SwitchButton) findViewById(R.id.message_no_disturb_sb);

        //查找聊天记录和查找聊天文件
        mFind_chat_history_rl = (RelativeLayout) findViewById(R.id.find_chat_history_rl);
        mFind_chat_file_rl = (RelativeLayout) findViewById(R.id.find_chat_file_rl);

        //投诉
        mReport_rl = (RelativeLayout) findViewById(R.id.report_rl);

        //群验证,退出
        mGroup_validate_rl = (RelativeLayout) findViewById(R.id.group_validate_rl);
        mExit_group_btn = (Button) findViewById(R.id.exit_group_btn);
        divider = findViewById(R.id.divider);


        mToolBarMore = (ImageView) findViewById(R.id.toolbar_more);

        mTaskTv = (TextView) findViewById(R.id.group_task_tv);
        // The more icon starts hidden, so its popup opens only if something makes the icon visible
        // again.
        mToolBarMore.setVisibility(View.GONE);

        relativeLayout = (RelativeLayout) findViewById(R.id.tool_bar_layout);

        mAppbar = (AppBarLayout) findViewById(R.id.contacts_theme_appbar);
        mToolbar = (Toolbar) findViewById(R.id.contacts_toolbarone);

        Resources resources = getResources();
        // getDimension returns pixel values already scaled for screen density; updateViews blends
        // between these two sizes.
        collapsedImageSize = resources.getDimension(R.dimen.default_collapsed_image_size);
        expandedImageSize = resources.getDimension(R.dimen.default_expanded_image_size);
    }

    /**
     * Its height is subtracted from the app bar height in calculateValues to get the collapse
     * range.
     */
    private Toolbar mToolbar;
    private AppBarLayout mAppbar;
    private float collapsedImageSize;
    private float expandedImageSize;
    /**
     * Starts the first data load; results arrive later through the view callbacks, not as return
     * values.
     */
    @Override
    protected void initData() {
        super.initData();
        queryGroupDetail();
    }

    /**
     * Both presenter requests are skipped when StringUtil.isEmpty reports the key empty, leaving
     * every field that depends on the group unset.
     */
    private void queryGroupDetail(){
        if(!StringUtil.isEmpty(mGroupCube)) {
            mPresenter.queryGroupDetail(mGroupCube);
            mPresenter.queryIsTop(mGroupCube);
        }
    }

    /**
     * Subscribes to two event names on mRxManager: one reloads the group detail, the other handles
     * a dissolved group.
     */
    @Override
    protected void OnEventMainThread() {
        super.OnEventMainThread();
        //刷新群信息详情
        mRxManager.on("event_refresh_group_detail", new Action1<Object>() {
            @Override
            public void call(Object o) {
                // Another part of the app can post this event to make the presenter fetch the
                // detail again for the same key.
                mPresenter.refreshGroupDetail(mGroupCube);
            }
        });

        //解散群
        mRxManager.on("event_refresh_group_dissolve", new Action1<Object>() {
            @Override
            public void call(Object o) {
                // The toast is shown for 2000 ms, and the screen opens RecentActivity and finishes
                // only when the toast view detaches from its window, so the user reads the message
                // before leaving.
                ToastUtil.getToastAndShow(mContext, "此群已解散", 2000).getView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        LogUtil.i("show toast...");
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        RecentActivity.start(mContext, true);
                        LogUtil.i("dismiss toast...");
                        finish();
                    }
                });
            }
        });
    }

    /**
     * Most rows send their clicks to this activity's onClick; the three switches get their own
     * listeners below.
     */
    @Override
    protected void initListener() {
        super.initListener();
        mFileTv.setOnClickListener(this);
        mTaskTv.setOnClickListener(this);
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
        mToolBarMore.setOnClickListener(this);
        mGroup_visit_rl.setOnClickListener(this);

        mGroupValidateSb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click listener is used rather than a checked-change listener, so setChecked
                // calls from refreshListView and the update callbacks do not send a new request.
                // The third argument is the opposite of the new state. For example, turning the
                // switch on sends confirmation 1 and false, and the presenter later sets the
                // switch through updateGroupValidateSuccess or updateGroupValidateFail.
                CompoundButton compoundButton = (CompoundButton) v;
                int confirmation = compoundButton.isChecked()?1:0;
                if (mGroup != null) {
                    mPresenter.updateGroupValidate(mGroup.realmGet$groupId(), confirmation,compoundButton.isChecked() ? false : true);
                }
            }
        });

        //置顶聊天
        mChatOnTopSb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // The pinned state of this switch reaches the presenter in onPause through
            // updateIsTop.
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(!StringUtil.isEmpty(mGroupCube)) {
                }
            }
        });

        //消息免打扰
        mMessageNoDisturbSb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Skipped while refreshListView sets the switch or before the group has loaded.
                // Otherwise the switch is made unclickable until updateGroupNotificationSucceed
                // turns it back on, the request is sent with the group id as a string and 1 or 0,
                // and the local preference is written at once with the requested value.
                if (mGroup != null && !mSettingNoDisturb) {
                    mMessageNoDisturbSb.setClickable(false);
                    mPresenter.updateGroupNotification(String.valueOf(mGroup.realmGet$groupId()), b ? 1 : 0);
                    SpUtil.setNoDisturbForChat(mGroup.realmGet$cube(),b);
                }
            }
        });
    }

    /**
     * Most branches need mGroup; taps before the first refreshListView do nothing except back,
     * chat file search, exit, the more icon and the visitor card.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.group_avatar_iv:
                if (mGroup != null) {
                    // Request code 1002 comes back in onActivityResult with the new head image
                    // URL.
                    GroupHeadActivity.start(this,mGroup.realmGet$groupId(),isMaster(),isManager(),mIsMember,mGroup.realmGet$largeFace(), 1002);
                }
                break;
            case R.id.group_name_tv:
                if (mGroup != null) {
                    GroupQrCodeActivity.start(this, mGroup.realmGet$face(), mGroup.realmGet$qrUrl(), mGroup.realmGet$groupName(), mGroup.realmGet$groupId(), mIsMember);
                }
                break;
            case R.id.group_chat_rl:
                if (mGroup != null && (isMaster() || isManager())) {
                    // Request code 1000 comes back in onActivityResult with the new group name.
                    UpdateGroupNameActivity.start(this, mGroup.realmGet$groupId(), mGroup.realmGet$groupName(), 1000);
                }
                break;
            case R.id.group_num_rl:
                if (mGroup != null) {
                    GroupMemberListActivity.start(this, mGroup.realmGet$groupId(), isMaster(), isManager(), mIsMember, mGroup.realmGet$groupName());
                }
                break;
            case R.id.group_notion_rl:
                if (mGroup != null) {
                    // The master and managers open the notice in editable mode; other users open
                    // it read-only, and only when a notice with content exists.
                    boolean isChangeNotice = isMaster() || isManager();
                    if (isChangeNotice) {
                        GroupNoticeActivity.start(this, mGroup.realmGet$groupId(), true);
                    } else {
                        if(mGroup.realmGet$notice() != null && !StringUtil.isEmpty(mGroup.realmGet$notice().realmGet$content())) {
                            GroupNoticeActivity.start(this, mGroup.realmGet$groupId(), false);
                        }
                    }
                }
                break;
            case R.id.group_card_rl:
                if (mGroup != null && mMyself != null) {
                    // Request code 1001 returns the edited remark, which onActivityResult also
                    // writes into mMyself.
                    UpdateGroupMemberNameActivity.start(this, mGroup.realmGet$groupId(), mMyself.realmGet$memberId(), mMyself.realmGet$memberRemark(), 1001);
                }
                break;
            case R.id.toolbar_back:
                finish();
                break;
            case R.id.find_chat_history_rl:
                if (mGroup != null) {
                    SearchChatWaysActivity.start(this, mGroup.realmGet$cube(), mGroup.realmGet$groupName(), mGroup.realmGet$groupId(), true, CubeSessionType.Group.getType());
                }
                break;
            case R.id.find_chat_file_rl:
                // Uses mGroupCube directly instead of mGroup, so this works before the detail has
                // loaded.
                QueryMessageFileActivity.start(this, mGroupCube, CubeSessionType.Group.getType());
                break;
            case R.id.report_rl:
                if (mGroup != null) {
                    ReportActivity.start(this, 0L, mGroup.realmGet$groupId(), 6);
                }
                break;
            case R.id.clear_chat_history_rl:
                if (mGroup != null) {
                    showClearChatHistory();
                }
                break;
            case R.id.exit_group_btn:
                // The master chooses between transfer and dissolve; anyone else gets the quit
                // confirmation. Before the group loads, isMaster is false and showQuitDialog
                // returns without showing anything because mGroup is null.
                if (isMaster()) {
                    showBottomDialog();
                } else {
                    showQuitDialog();
                }
                break;
            case R.id.toolbar_more:
                showMorePopWindow();
                break;
            case R.id.group_file_tv: //群文件
                // Checks the view model's own group, not mGroup; case 1003 in onActivityResult
                // re-reads this group's new-file flag.
                if (mGroupViewModel != null && mGroupViewModel.group != null) {
                    GroupFileActivity.start(this,mGroupViewModel.group.realmGet$groupId(),mGroupCube);
                }
                break;
            case R.id.group_task_tv: //群任务
                if (mGroup != null) {
                    // This screen gets the group key as a plain extra named "mGroupCube", not
                    // inside the nested "data" bundle that start uses.
                    Intent intent = new Intent(this, GroupTaskMainActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("mGroupCube",mGroup.realmGet$cube());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.my_group_visit:
                //访客
                boolean isAdmin = isManager();
                boolean isCompany = isMaster();
                // Passes the groupId field, which is still 0 if the detail has not loaded,
                // together with the stored user's id, face and display name.
                GroupCardActivity.start(this, groupId, com.garsavan.zuobiao.utils.SpUtil.getUser().realmGet$userId(), isAdmin, isCompany, com.garsavan.zuobiao.utils.SpUtil.getUser().realmGet$face(), com.garsavan.zuobiao.utils.SpUtil.getUser().realmGet$displayName());
                break;
            default:
                break;
        }
    }

    /**
     * Removes the offset listener that onResume adds. The pin switch state is sent to the
     * presenter on every pause, so leaving the screen saves it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mAppbar.removeOnOffsetChangedListener(this);
        if(mGroupCube != null && !mGroupCube.isEmpty()) {
            mPresenter.updateIsTop(mGroupCube, mChatOnTopSb.isChecked());
        }
    }

    /**
     * Reuses a generic more-menu layout: it hides the delete and report items and their divider
     * lines, then relabels the remaining item as group recommend.
     */
    private void showMorePopWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.mine_more_popupwindow, null);
        final TextView tvDelete = (TextView) view.findViewById(R.id.delete_tv);
        final TextView tvReport = (TextView) view.findViewById(R.id.report_tv);
        View line = view.findViewById(R.id.view);
        View line_one = view.findViewById(R.id.view_one);

        tvDelete.setVisibility(View.GONE);
        tvReport.setVisibility(View.GONE);

        line.setVisibility(View.GONE);
        line_one.setVisibility(View.GONE);

        final TextView setRemarkNameTv = (TextView) view.findViewById(R.id.set_remake_name_tv);
        setRemarkNameTv.setText(R.string.zres_lbl_recommend_group_tv);

        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.TitleMorePopAnimationStyle);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // Dims the activity to 0.9 alpha while the popup is open; the dismiss listener below sets
        // it back to 1.
        ScreenUtil.setBackgroundAlpha(this, 0.9f);
        //得到设置view的宽高属性需要measure一下
        popupWindow.getContentView().measure(0, 0);

        // measure(0, 0) passes an UNSPECIFIED spec on both axes, so the content reports its
        // natural width before the popup is shown.
        int contentViewWidth = popupWindow.getContentView().getMeasuredWidth();

        // Moves the popup to the right edge with a 14dp margin, relative to the anchor's left
        // edge. For example, a 1080 px screen, 300 px content and 14dp at 3x (42 px) give 1080 -
        // 300 - 42 = 738; the -12dp vertical offset lifts it up over the toolbar's bottom edge.
        int right = ScreenUtil.getDisplayWidth() - contentViewWidth - ScreenUtil.dip2px(14);
        int top = 0 - ScreenUtil.dip2px(12);

        popupWindow.showAsDropDown(relativeLayout, right, top);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ScreenUtil.setBackgroundAlpha(GroupContactDetailsActivity.this, 1f);
            }
        });

        // The recommend screen gets the groupId field, which is 0 if the detail has not loaded
        // yet.
        setRemarkNameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactGroupRecommendActivity.startGroup(mContext,groupId);
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Only RESULT_OK results are applied, and cases 1000 to 1002 read their extra from data
     * without a null check. Each case patches the view in place without reloading the whole group.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1000:
                    String groupName = data.getStringExtra("group_name");
                    mGroup_name_tv.setText(groupName);
                    break;
                case 1002:
                    String groupHeadUrl = data.getStringExtra("group_head_url");
                    // Loads the returned URL without circle cropping and with the user
                    // placeholder, unlike refreshListView, which uses loadCircleImage and the
                    // group placeholder.
                    GlideUtil.loadImage(groupHeadUrl, this, mGroup_head_iv, R.drawable.default_head_user,false);
                    break;
                case 1001:
                    String memberName = data.getStringExtra("member_name");
                    mGroup_card_tv.setText(memberName);
                    mMyself.realmSet$memberRemark(memberName);
                    break;
                case 1003:
                    // The key joins the prefix with the id, so group 42 reads
                    // "have_new_group_file42", and the badge follows that flag.
                    boolean groupFileNewTips = com.garsavan.zuobiao.utils.SpUtil.getBoolean("have_new_group_file" + groupId, false);
                    groupFileTips(groupFileNewTips);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Central callback for the presenter's group data: a null view model is ignored. Managers and
     * members are stored before any role check, because isManager scans mGroupManagerList and
     * isMaster reads mGroup.
     */
    @Override
    public void refreshListView(GroupViewModel groupViewModel) {
        if (groupViewModel != null) {
            mGroupViewModel = groupViewModel;
            mGroup = groupViewModel.group;
            groupId = mGroup.realmGet$groupId();
            // Shows or hides the new-file badge from the stored per-group flag, false when it has
            // never been set.
            boolean groupFileNewTips = com.garsavan.zuobiao.utils.SpUtil.getBoolean("have_new_group_file"+groupId,false);
            groupFileTips(groupFileNewTips);
            if (mGroup != null) {
                mGroupManagerList = mGroup.realmGet$managers();
                mGroupMemberList = mGroup.realmGet$members();
                mGroupNotice = mGroup.realmGet$notice();
                mGroupMemberConfig = mGroup.realmGet$selfConfig();

                GlideUtil.loadCircleImage(mGroup.realmGet$face(), this,mGroup_head_iv, R.drawable.default_head_group);
                if (mGroupMemberList != null && !mGroupMemberList.isEmpty()) {
                    // Fills the people_number_x format with the list size; for example, 12 member
                    // ids give that string with 12 in it.
                    mGroup_num_tv.setText(String.format(getString(R.string.people_number_x), mGroupMemberList.size()));

                }
                mGroup_name_tv.setText(mGroup.realmGet$groupName());
                mGroup_chat_tv.setText(mGroup.realmGet$groupName());
                if (isMaster()) {
                    // A confirmation of 0 leaves the switch unchecked, and any other value checks
                    // it; the row and its divider appear only for the master.
                    mGroupValidateSb.setChecked(mGroup.realmGet$confirmation()==0?false:true);
                    mGroup_validate_rl.setVisibility(View.VISIBLE);
                    divider.setVisibility(View.VISIBLE);
                }else {
                    mGroup_validate_rl.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);
                }
            }
            // Membership means the view model carries this user's member record; mIsMember is then
            // passed to the head, QR and member-list screens.
            mMyself = groupViewModel.myself;
            if (mMyself != null) {
                mIsMember = true;
                mGroup_card_tv.setText(mMyself.realmGet$memberRemark());
            } else {
                mIsMember = false;
            }
            if (mGroupNotice != null&&!StringUtil.isEmpty(mGroupNotice.realmGet$content())) {
                mGroup_notion_tv.setText(mGroupNotice.realmGet$content());
            } else {
                mGroup_notion_tv.setText(getString(R.string.none));
            }

            // The guard makes the no-disturb listener ignore this programmatic setChecked, so
            // loading the screen sends no update.
            mSettingNoDisturb = true;
            mMessageNoDisturbSb.setChecked(SpUtil.isNoDisturbForChat(mGroup.realmGet$cube()));
            mSettingNoDisturb = false;
            // Only the master and managers see the arrow that marks the name row as editable.
            if (isMaster() || isManager()) {
                mGroup_chat_arrow_iv.setVisibility(View.VISIBLE);
            } else {
                mGroup_chat_arrow_iv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Closing the screen is the whole reaction to a successful quit; the groupId argument is not
     * read.
     */
    @Override
    public void quitGroupSucceed(long groupId) {
        finish();
    }

    @Override
    public void deleteGroupSucceed(long groupId) {
        finish();
    }

    @Override
    public void showTips(String tips) {
        Log.d("GroupContactDetailsActi", tips);
    }

    /**
     * Success and failure both set the switch to whatever value the presenter passes, so the
     * presenter decides the final state.
     */
    @Override
    public void updateGroupValidateSuccess(boolean checked) {
        mGroupValidateSb.setChecked(checked);
    }

    @Override
    public void updateGroupValidateFail(boolean checked) {
        mGroupValidateSb.setChecked(checked);
    }

    /**
     * Sets the pin switch from the query; its checked-change listener does nothing, so no request
     * goes back from here.
     */
    @Override
    public void queryIsTopSucceed(boolean chekced) {
        mChatOnTopSb.setChecked(chekced);
    }

    /**
     * Turns the switch back on for taps. The result applies only when its group id matches the
     * shown group: muteNotifications 0 stores false and any other value stores true in the
     * preference, and the switch is then set from that stored value.
     */
    @Override
    public void updateGroupNotificationSucceed(GroupNotificationViewModel groupNotificationViewModel) {
        mMessageNoDisturbSb.setClickable(true);
        if (groupNotificationViewModel.groupId == mGroup.realmGet$groupId()) {
            SpUtil.setNoDisturbForChat(mGroup.realmGet$cube(),(groupNotificationViewModel.muteNotifications.intValue() == 0) ? false : true);
            mMessageNoDisturbSb.setChecked(SpUtil.isNoDisturbForChat(mGroup.realmGet$cube()));
        }
    }

    private TextView mGroupFileTipsTv;
    /**
     * Called from refreshListView, from case 1003 in onActivityResult and possibly by the
     * presenter; it only shows or hides the badge.
     */
    @Override
    public void groupFileTips(boolean isshow) {
        mGroupFileTipsTv.setVisibility(isshow ? View.VISIBLE:View.GONE);
        LogUtil.e("===groupFileTips===="+isshow);
    }

    /**
     * Does nothing until the view model has loaded. The single option is drawn red at position 0,
     * and choosing it deletes the locally stored messages for this group session through
     * MessageManager, shows a toast and closes the dialog.
     */
    private void showClearChatHistory() {
        if (mGroupViewModel != null) {
            List<String> strList = new ArrayList<>();
            strList.add(mContext.getString(R.string.confirm_clear_all_chat_history));
            final BottomPopupDialog bottomPopupDialog = new BottomPopupDialog(mContext, strList);
            bottomPopupDialog.showCancelBtn(true);
            bottomPopupDialog.setRedPosition(0);
            bottomPopupDialog.show();
            bottomPopupDialog.setCancelable(true);
            bottomPopupDialog.setOnItemClickListener(new BottomPopupDialog.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    if (position == 0) {
                        //清空所有的消息记录
                        MessageManager.getInstance().deleteMessagesBySessionId(mGroup.realmGet$cube(), CubeSessionType.Group,false);
                        ToastUtil.showToast(GroupContactDetailsActivity.this,getString(R.string.delete_success));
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
    }

    /**
     * 选择转让或解散
     */
    private void showBottomDialog(){
        // List order fixes the positions the click listener tests: 0 opens transfer and 1 opens
        // the dissolve confirmation, which setRedPosition(1) draws in red.
        List<String> strList = new ArrayList<>();
        strList.add(getString(R.string.transfer));
        strList.add(getString(R.string.dissolution));

        final BottomPopupDialog bottomPopupDialog = new BottomPopupDialog(this, strList);
        bottomPopupDialog.setTitleText(getString(R.string.please_select_transfer_or_calculating_group));
        bottomPopupDialog.setRedPosition(1);
        bottomPopupDialog.show();
        bottomPopupDialog.setCancelable(true);
        bottomPopupDialog.showCancelBtn(true);
        bottomPopupDialog.setOnItemClickListener(new BottomPopupDialog.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The choice dialog closes before the follow-up screen or dialog opens.
                bottomPopupDialog.dismiss();
                if(position == 0){ //转让
                    if (mGroup != null) {
                        TransferGroupActivity.start(GroupContactDetailsActivity.this,mGroup.realmGet$groupId());
                    }
                } else if(position == 1){ //解散
                    showDissolutionDialog();
                }
            }
        });

    }

    /**
     * 确认退群
     */
    private void showQuitDialog() {
        // Shows nothing before the group has loaded; the one red option at position 0 asks the
        // presenter to quit, and quitGroupSucceed then closes the screen.
        if (mGroup != null) {
            String title = String.format("退出群组后，将不再接收此群聊信息", mGroup.realmGet$groupName());
            List<String> strList = new ArrayList<>();
            String str = getString(R.string.group_hint);
            strList.add(str);
            final BottomPopupDialog bottomPopupDialog = new BottomPopupDialog(this, strList);
            bottomPopupDialog.setTitleText(title);
            bottomPopupDialog.setRedPosition(0);
            bottomPopupDialog.show();
            bottomPopupDialog.setCancelable(true);
            bottomPopupDialog.showCancelBtn(true);
            bottomPopupDialog.setOnItemClickListener(new BottomPopupDialog.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    bottomPopupDialog.dismiss();
                    if (position == 0) {
                        if (mGroup != null) {
                            mPresenter.quitGroup(mGroup.realmGet$cube(), mGroup.realmGet$groupId());
                        }
                    }
                }
            });
        }
    }

    /**
     * 确认解散
     */
    private void showDissolutionDialog() {
        // Builds the confirmation from the shared dialog_common layout; cancel only closes it, and
        // confirm closes it and asks the presenter to delete the group, after which
        // deleteGroupSucceed finishes the screen.
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_common,null);
        final AlertDialog alertDialog = new android.app.AlertDialog.Builder(GroupContactDetailsActivity.this).create();
        alertDialog.setView(dialogView);
        alertDialog.setCanceledOnTouchOutside(true);
        //三个控件
        TextView negativeTv = (TextView) dialogView.findViewById(R.id.negative_tv);
        TextView positiveTv = (TextView) dialogView.findViewById(R.id.positive_tv);
        TextView contentTv = (TextView) dialogView.findViewById(R.id.content_tv);
        contentTv.setText(getString(R.string.dissolution_group_hint));
        negativeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        positiveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                if (mGroup != null) {
                    mPresenter.deleteGroup(mGroup.realmGet$cube(), mGroup.realmGet$groupId());
                }
            }
        });
        alertDialog.show();
    }

    /**
     * True when the group's master id equals the stored user's id; false while mGroup is null.
     */
    private boolean isMaster(){
        if(mGroup != null && mGroup.realmGet$masterId() == com.garsavan.zuobiao.utils.SpUtil.getUser().realmGet$userId()){
            return true;
        }
        return false;
    }

    /**
     * Scans the manager id list and stops at the first id that equals the stored user's id; a null
     * or empty list gives false.
     */
    private boolean isManager(){
        boolean isManagerType = false;
        if (mGroupManagerList != null) {
            for (RealmLong realmLong : mGroupManagerList) {
                if (realmLong.realmGet$realmLong() == com.garsavan.zuobiao.utils.SpUtil.getUser().realmGet$userId()) { //包含在管理员列表中
                    isManagerType = true;
                    break;
                }
            }
        }
        return isManagerType;
    }

    /**
     * True exactly when mMyself is set, the same rule refreshListView uses for mIsMember.
     */
    private boolean isMember(){
        boolean isMemberType = false;
        if (mMyself != null) {
            isMemberType = true;
        } else {
            isMemberType = false;
        }
        return isMemberType;
    }

    private boolean valuesCalculatedAlready = false;
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // The range is recalculated on every offset event because the app bar and toolbar heights
        // can change, for example after rotation.
        calculateValues();
        if (!valuesCalculatedAlready) {
            valuesCalculatedAlready = true;
        }
        // 1 means fully expanded and 0 fully collapsed; for example, maxOffset 400 and
        // verticalOffset -100 give 1 - 100/400 = 0.75.
        float offsetRatio = 1 - ((float) -verticalOffset / maxOffset);

        // The avatar is resized only between the two end positions, so it keeps its last size at
        // the exact ends.
        if(verticalOffset != 0 && verticalOffset != -maxOffset) {
            updateViews(offsetRatio);
        }

        // At full collapse the header name is hidden, and any other position shows it again.
        if (verticalOffset == -maxOffset) {
            mGroup_name_tv.setVisibility(View.GONE);

        } else {
            mGroup_name_tv.setVisibility(View.VISIBLE);

        }
    }

    private float maxOffset;    // maximal offset allowed in the AppBar, will be changed if user rotates screen
    private float expandedHeight;    // Height of the appBar minus the toolbar, will be changed if user rotates screen

    /**
     * Linear blend between the two sizes. For example, collapsed 40 px, expanded 100 px and ratio
     * 0.75 give 40 + 60 * 0.75 = 85, and the int cast truncates any fraction. The cast needs the
     * avatar to sit in a RelativeLayout.
     */
    private void updateViews(float offsetProgressValue) {
        float currentImageSize = collapsedImageSize + ((expandedImageSize - collapsedImageSize) * offsetProgressValue);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mGroup_head_iv.getLayoutParams();
        layoutParams.width = (int) currentImageSize;
        layoutParams.height = (int) currentImageSize;
        mGroup_head_iv.setLayoutParams(layoutParams);
    }

    /* calculations used both for real-time resizing, both when app is opened for the very first time */
    private void calculateValues() {
        // The collapse range is the app bar height minus the toolbar height; for example, 560 -
        // 160 = 400 px.
        expandedHeight = mAppbar.getHeight() - mToolbar.getHeight();
        maxOffset = expandedHeight;
    }

    /**
     * Registers the offset listener each time the screen resumes, matching the removal in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mAppbar.addOnOffsetChangedListener(this);
    }

    /**
     * Removes the offset listener again at destruction, the same call onPause already makes.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAppbar.removeOnOffsetChangedListener(this);
    }

}
