/*
 * Shows one group-related application and picks what to display from applicationType: 0 is a join
 * request, 1 an invitation, 2 a dissolved group and 3 a removal. It compares stored user ids with
 * the logged-in user from SpUtil to tell which side of the application the viewer is on. initView
 * reads the model from the Intent and sets the title, initData fills the header, description and
 * state label, and dealBtns decides whether the agree/refuse area is shown. Those buttons call the
 * presenter, whose success callbacks close the screen and post "event_refresh_application_list".
 * The screen is launched for a result so that queryGroupIsExistError can return result code 456.
 */
package com.garsavan.zuobiao.ui.application.invitetogroup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsavan.cubeware.utils.FriendlyDateUtil;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.StringUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.utils.glide.GlideUtil;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.data.model.viewmodel.ApplicationViewModel;
import com.garsavan.zuobiao.ui.chat.group.verificationdetail.VerificationGroupDetailActivity;
import com.garsavan.zuobiao.ui.contactsv2.detail.register.ContactRegisterDetailActivity;
import com.garsavan.zuobiao.utils.SpUtil;

public class InvitedToGroupActivity extends BaseActivity<InvitedToGroupPresenter>
        implements InvitedToGroupContract.View {
    private ImageView mToolBarIv, avatarIv;
    private TextView mToolBarTv, nameTv, mDescTv, timeTv, addtionTv, stateTv;
    private TextView agreeBtn, mangerStateTv, mRefuseBtn;
    private LinearLayout userLayout, mDealApplicationLayout;
    /**
     * True when the header row shows the group rather than a person; onClick uses it to choose
     * between the group detail and a contact detail.
     */
    private boolean isGroupAtTitle = false;
    private ApplicationViewModel mApplication;
    private int applicationType;
    private boolean beInvited;
    private boolean isApply;

    @Override
    protected InvitedToGroupPresenter createPresenter() {
        return new InvitedToGroupPresenter(mContext, this);
    }

    /**
     * startActivityForResult is called on the cast context, so callers must pass an Activity,
     * which later receives result code 456 from queryGroupIsExistError.
     */
    public static void start(Context context, ApplicationViewModel applicationViewModel, int code) {
        Intent intent = new Intent(context, InvitedToGroupActivity.class);
        intent.putExtra("application", applicationViewModel);
        ((Activity)context).startActivityForResult(intent, code);
    }

    //获取启动的参数
    private void getArg() {
        mApplication = (ApplicationViewModel) getIntent().getSerializableExtra("application");
        LogUtil.i("mApplication-->"+mApplication);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_be_invited_to_group;
    }

    @Override
    protected void initView() {
        super.initView();
        getArg();
        // Type 0 gets the verification title and type 1 the invitation title; types 2 and 3 keep
        // whatever title the layout sets.
        applicationType = mApplication.applicationType;

        userLayout = (LinearLayout) findViewById(R.id.user_layout);
        avatarIv = (ImageView) findViewById(R.id.avatar_iv);
        nameTv = (TextView) findViewById(R.id.name_tv);
        mDescTv = (TextView) findViewById(R.id.desc_tv);
        timeTv = (TextView) findViewById(R.id.time_tv);
        addtionTv = (TextView) findViewById(R.id.addtion_tv);
        stateTv = (TextView) findViewById(R.id.state_tv);

        agreeBtn = (TextView) findViewById(R.id.agree_tv);
        mRefuseBtn = (TextView) findViewById(R.id.refuse_tv);
        mDealApplicationLayout = (LinearLayout) findViewById(R.id.deal_friend_application_layout);
        mToolBarIv = (ImageView) findViewById(R.id.toolbar_back);
        mToolBarTv = (TextView) findViewById(R.id.toolbar_title);
        if (applicationType == 0) {
            mToolBarTv.setText(getResources().getString(R.string.verify_group));

        } else if (applicationType == 1) {
            mToolBarTv.setText(getResources().getString(R.string.verify_group_intive));
        }
    }

    @Override
    protected void initData() {
        super.initData();
        String color = "<font color='" + getResources().getColor(R.color.primary) + "'>";
        String desc = "";

        timeTv.setText(FriendlyDateUtil.recentTime(mApplication.applicationTimestamp));

        // A missing groupInfo is replaced by an empty GroupInfo, so the info.groupName and
        // info.groupFace reads below don't throw. GroupInfo is an inner class, which is why an
        // outer ApplicationViewModel instance is created first.
        ApplicationViewModel.GroupInfo info = mApplication.groupInfo == null ? new ApplicationViewModel().new GroupInfo() : mApplication.groupInfo;

        switch (mApplication.applicationType) {
            case 0:
                // Type 0 is a join request, and isApply is true when the logged-in user is the
                // applicant. The header then shows the group and no buttons are offered. The state
                // reads agreed (2) or refused (3) with the handler's name, dissolved (5), or
                // waiting for an administrator for any other value.
                isApply = mApplication.userId == SpUtil.getUser().realmGet$userId();
                if (isApply) {
                    isGroupAtTitle = true;
                    nameTv.setText(info.groupName);
                    GlideUtil.loadCircleImage(info.groupFace, mContext, avatarIv, R.drawable.default_head_group);
                    mDealApplicationLayout.setVisibility(View.GONE);
                    switch (mApplication.applicationState) {

                        case 2:
                            desc = "同意了你的加群请求";
                            stateTv.setText(mApplication.dealPeopleName + "同意该请求");
                            break;
                        case 3:
                            desc = "拒绝了你的加群请求";
                            stateTv.setText(mApplication.dealPeopleName + "拒绝该请求");
                            break;
                        case 5:
                            desc = "你申请加入该群";
                            stateTv.setText("已解散");
                            break;
                        default:
                            desc = "你申请加入该群";
                            stateTv.setText("等待管理员验证");
                            break;
                    }
                    if (!StringUtil.isEmpty(mApplication.addition)) {
                        addtionTv.setText(mApplication.addition);
                    }
                } else {
                    // Otherwise the viewer is reviewing someone else's request, so the header
                    // shows the applicant. The note falls back from the applicant's own message to
                    // the inviting member's name, and is hidden if neither exists.
                    nameTv.setText(mApplication.userName);
                    GlideUtil.loadCircleImage(mApplication.face, mContext, avatarIv, R.drawable.default_head_group);

                    desc = "申请加入群 " + info.groupName;
                    if (!StringUtil.isEmpty(mApplication.addition)) {
                        addtionTv.setText(mApplication.addition);
                    } else if (!StringUtil.isEmpty(mApplication.invitationName)) {
                        addtionTv.setText("来自群成员 " + mApplication.invitationName + " 的邀请");
                    } else {
                        addtionTv.setVisibility(View.GONE);
                    }
                    // A state naming the handler is written only when someone other than the
                    // current user handled the request and that name is known.
                    if (mApplication.dealPeopleId != SpUtil.getUser().realmGet$userId() && mApplication.dealPeopleName != null) {
                        switch (mApplication.applicationState) {
                            case 2:
                                stateTv.setText(mApplication.dealPeopleName + "已同意该请求");
                                break;
                            case 3:
                                stateTv.setText(mApplication.dealPeopleName + "已拒绝该请求");
                                break;
                        }
                    }
                    dealBtns();
                }
                break;
            case 1:
                // Type 1 is an invitation, and beInvited is true whenever the logged-in user is
                // not the inviter. verifyState 0 or 1 shows the inviter and runs dealBtns, while 2
                // and 3 show the group with the manager's outcome. Any other verifyState leaves
                // the header and description empty.
                beInvited = mApplication.invitationId != SpUtil.getUser().realmGet$userId();
                if (beInvited) {
                    switch (mApplication.verifyState) {
                        case 0:
                        case 1:
                            nameTv.setText(mApplication.userName);
                            GlideUtil.loadCircleImage(mApplication.face, mContext, avatarIv, R.drawable.default_head_user);

                            desc = "邀请你加入群 " + info.groupName;
                            dealBtns();

                            break;
                        case 2:
                            isGroupAtTitle = true;
                            nameTv.setText(info.groupName);
                            GlideUtil.loadCircleImage(info.groupFace, mContext, avatarIv, R.drawable.default_head_group);
                            desc = "同意了您的加群请求";
                            mDealApplicationLayout.setVisibility(View.GONE);
                            stateTv.setText(mApplication.dealPeopleName + " 同意了该请求");
                            break;
                        case 3:
                            isGroupAtTitle = true;
                            nameTv.setText(info.groupName);
                            GlideUtil.loadCircleImage(info.groupFace, mContext, avatarIv, R.drawable.default_head_group);
                            desc = "拒绝了您的加群请求";
                            mDealApplicationLayout.setVisibility(View.GONE);
                            stateTv.setText(mApplication.dealPeopleName + " 拒绝了该请求");
                            break;
                    }
                } else {
                    // The logged-in user sent this invitation, so no buttons are offered.
                    // applicationState 1 is pending, 2 means the invitee accepted and verifyState
                    // then gives the manager's review, 4 is expired, and 3 is a refusal that sets
                    // no state text.
                    mDealApplicationLayout.setVisibility(View.GONE);
                            nameTv.setText(mApplication.userName);
                            GlideUtil.loadCircleImage(mApplication.face, mContext, avatarIv, R.drawable.default_head_user);
                    switch (mApplication.applicationState) {
                        case 1:
                            desc = "你邀请 " + mApplication.userName + " 加入群组 " + info.groupName;
                            stateTv.setText("等待验证");

                            break;
                        case 2:
                            desc = "同意加入群 " + info.groupName;
                            switch (mApplication.verifyState) {
                                case 1:
                                    stateTv.setText("等待管理员验证");
                                    break;
                                case 2:
                                    // An empty managerName falls back to the generic word for
                                    // administrator; for example, a null name gives "管理员同意该请求".
                                    String name = StringUtil.isEmpty(mApplication.managerName) ? "管理员" : mApplication.managerName;
                                    stateTv.setText(name + "同意该请求");
                                    break;
                                case 3:
                                    name = StringUtil.isEmpty(mApplication.managerName) ? "管理员" : mApplication.managerName;
                                    stateTv.setText(name + "拒绝该请求");
                                    break;
                            }
                            break;
                        case 4:
                            desc = "你邀请 " + mApplication.userName + " 加入群组 " + info.groupName;
                            stateTv.setText("已过期");
                            break;
                        case 3:
                            desc = "拒绝加入群 " + info.groupName;
                            break;
                    }
                }
                break;
            case 2:
                // Type 2 is a dissolved group. The description names "你" (you) when the stored
                // userId is the logged-in user and userName otherwise. The header drawables are
                // cleared and the state label is hidden.
                isGroupAtTitle = true;
                mDealApplicationLayout.setVisibility(View.GONE);
                nameTv.setText(info.groupName);
                nameTv.setCompoundDrawables(null, null, null, null);
                GlideUtil.loadCircleImage(info.groupFace, mContext, avatarIv, R.drawable.default_head_group);
                desc = "已被" + (mApplication.userId == SpUtil.getUser().realmGet$userId() ? "你" : mApplication.userName) + "解散";
                stateTv.setVisibility(View.GONE);
                break;

            case 3:
                // Type 3 tells the user they were removed from the group, with userName named as
                // the remover in the state label.
                isGroupAtTitle = true;
                mDealApplicationLayout.setVisibility(View.GONE);
                nameTv.setText(info.groupName);
                GlideUtil.loadCircleImage(info.groupFace, mContext, avatarIv, R.drawable.default_head_group);
                desc = "已将你移除群 ";

                stateTv.setText(mApplication.userName + "移除了你");

                break;

        }
        // API 24 and later use the flag overload of Html.fromHtml; older releases have only the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mDescTv.setText(Html.fromHtml(desc, Html.FROM_HTML_MODE_LEGACY));
        } else {
            mDescTv.setText(Html.fromHtml(desc));
        }
    }

    /**
     * Sets the action area from applicationState. State 1 shows the area and leaves both buttons
     * as laid out. States 2, 3 and 4 keep the area but hide both buttons and print agreed, refused
     * or expired. Any other state hides the area.
     */
    private void dealBtns() {
        switch (mApplication.applicationState) {
            case 1:
                mDealApplicationLayout.setVisibility(View.VISIBLE);
                break;
            case 2:
                mDealApplicationLayout.setVisibility(View.VISIBLE);
                mRefuseBtn.setVisibility(View.GONE);
                agreeBtn.setVisibility(View.GONE);
                stateTv.setText("已同意");

                break;
            case 3:
                mDealApplicationLayout.setVisibility(View.VISIBLE);

                agreeBtn.setVisibility(View.GONE);
                mRefuseBtn.setVisibility(View.GONE);
                stateTv.setText("已拒绝");

                break;
            case 4:
                mDealApplicationLayout.setVisibility(View.VISIBLE);
                agreeBtn.setVisibility(View.GONE);
                mRefuseBtn.setVisibility(View.GONE);
                stateTv.setText("已过期");

                break;
            default:
                mDealApplicationLayout.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        agreeBtn.setOnClickListener(this);
        mRefuseBtn.setOnClickListener(this);
        userLayout.setOnClickListener(this);
        mToolBarIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.agree_tv:
                // Agreeing sends the group id as well, while refusing needs only the application
                // id.
                mPresenter.agree(mApplication.applicationId, mApplication.groupId);
                break;
            case R.id.refuse_tv:
                mPresenter.refuse(mApplication.applicationId);
                break;
            case R.id.toolbar_back:
                finish();
                break;
            case R.id.user_layout:
                if (isGroupAtTitle) {
                    // A dissolved group (type 2) has no detail to open, so the tap is ignored.
                    if (mApplication.applicationType == 2) {
                        LogUtil.i("解散群的消息，不可点击--->");
                        return;
                    }
                    VerificationGroupDetailActivity.start(mContext, mApplication.groupId);
                } else {
                    // beInvited is recomputed here because initData sets it only for type 1. The
                    // invited side opens the sender (userId), and the inviter opens the invitee
                    // (acceptUserId).
                    beInvited = mApplication.invitationId != SpUtil.getUser().realmGet$userId();
                    if (beInvited) {
                        ContactRegisterDetailActivity.start(mContext, mApplication.userId, ContactRegisterDetailActivity.FRIEND);
                    } else {
                        ContactRegisterDetailActivity.start(mContext, mApplication.acceptUserId, ContactRegisterDetailActivity.FRIEND);
                    }
                }
                break;
        }
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void agreeSuccess() {
        // finish only schedules the close, so the event below is still posted from this call.
        finish();
        mRxManager.post("event_refresh_application_list", true);
    }

    @Override
    public void refuseSuccess() {
        finish();
        mRxManager.post("event_refresh_application_list", true);
    }

    @Override
    public void queryGroupIsExistError(String message) {
        // Close the screen with result 456 once the toast disappears
        ToastUtil.getToastAndShow(mContext, message, 2000).getView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // The detach may fire after the user has already left; the isFinishing check
                // prevents a late setResult and a second finish.
                if (!isFinishing()) {
                    setResult(456);
                    finish();
                }
            }
        });
    }

    @Override
    public void showMessage(String message) {
        ToastUtil.showToast(mContext, message);
    }


}
