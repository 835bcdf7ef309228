/*
 * Binds each application record to a list row, choosing avatar, name, action text, extra message
 * and the agree button's state from the record's ids and state codes. convert first splits on
 * groupId. Non-zero rows get their button from dealBtn and then go through a switch on
 * applicationType: 0 join request, 1 invitation, 2 dissolve, 3 removal. Zero rows are friend
 * requests whose button is set inline. Whether the current user is the applicant, inviter or
 * receiver is decided by comparing record ids with the signed-in user id from SpUtil. Tapping the
 * button hands the record to ApplicationActivity.agreeAddApplication.
 */
package com.garsavan.zuobiao.ui.application;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.StringUtil;
import com.garsavan.cubeware.utils.glide.GlideUtil;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewAdapter;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewHolder;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.data.model.viewmodel.ApplicationViewModel;
import com.garsavan.zuobiao.utils.SpUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

/**
 * 例：我申请添加群 我邀请别人加群
 * 我申请添加某个人为好友的
 */

public class ApplicationAdapter extends BaseRecyclerViewAdapter<ApplicationViewModel, BaseRecyclerViewHolder> {
    private static final String TAG = ApplicationAdapter.class.getSimpleName();
    /**
     * Used as the Glide context, as the source of string resources, and as the receiver of agree
     * clicks.
     */
    private ApplicationActivity activity;
    /**
     * Read once when the adapter is created. dealBtn and the friend branch compare against it,
     * while the other checks in convert read SpUtil again on each bind.
     */
    private long myId = SpUtil.getUser().realmGet$userId();

    public ApplicationAdapter(int layoutResId, List<ApplicationViewModel> data, ApplicationActivity activity) {
        super(layoutResId, data);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseRecyclerViewHolder holder, ApplicationViewModel data, int position) {
        ImageView friendHeadIv = (ImageView) holder.getView(R.id.friend_head_iv);
        TextView friendNameTv = (TextView) holder.getView(R.id.friend_name_tv);
        TextView actionTv = (TextView) holder.getView(R.id.action_tv);
        TextView additionOrInviterMsgTv = (TextView) holder.getView(R.id.addition_or_inviter_msg_tv);
        TextView agreeBtn = (TextView) holder.getView(R.id.agree_btn);

        // The applicant's avatar and name are the defaults. Group branches overwrite them with the
        // group's face and name where the row is about the group itself.
        GlideUtil.loadCircleImage(data.face, activity, friendHeadIv, R.drawable.default_head_user);
        friendNameTv.setText(data.userName);
        friendNameTv.setVisibility(View.VISIBLE);

        // True when applicationId equals the stored user id. It is read only by the addition check
        // in the join-request case.
        boolean isApplicant = data.applicationId == SpUtil.getUserId();
        LogUtil.i(TAG, "isApplicant==>" + isApplicant);
        if (data.groupId != 0) {//群操作
            ApplicationViewModel.GroupInfo groupInfo = data.groupInfo;
            // A missing groupInfo is replaced by an empty GroupInfo so the later groupName and
            // groupFace reads do not throw. Its fields keep whatever defaults GroupInfo gives
            // them.
            if (groupInfo == null) {
                groupInfo = new ApplicationViewModel().new GroupInfo();
            }
            actionTv.setVisibility(View.VISIBLE);

            // dealBtn runs before the type switch, and nothing in that switch touches agreeBtn, so
            // for group rows the button's text and enabled state come only from dealBtn.
            dealBtn(data, agreeBtn);
            switch (data.applicationType) {
                case 0://申请进群
                    // The current user is the applicant, so the row shows the group avatar.
                    // applicationState 2 or 3 shows the result next to the group name; any other
                    // state shows the pending sentence and hides the name line.
                    if (data.userId == SpUtil.getUser().realmGet$userId()) {
                        GlideUtil.loadCircleImage(groupInfo.groupFace, activity, friendHeadIv, R.drawable.default_head_user);
                        switch (data.applicationState) {
                            case 2://同意了你的申请
                                friendNameTv.setVisibility(View.VISIBLE);
                                actionTv.setVisibility(View.VISIBLE);
                                friendNameTv.setText(groupInfo.groupName);
                                actionTv.setText("同意了你的加群请求");
                                break;
                            case 3://拒绝了你的申请
                                friendNameTv.setVisibility(View.VISIBLE);
                                actionTv.setVisibility(View.VISIBLE);
                                friendNameTv.setText(groupInfo.groupName);
                                actionTv.setText("拒绝了你的加群请求");
                                break;
                            default:
                                friendNameTv.setVisibility(View.GONE);
                                additionOrInviterMsgTv.setVisibility(View.GONE);
                                actionTv.setText("你申请加入群 " + groupInfo.groupName);
                                break;
                        }

                        if (!StringUtil.isEmpty(data.addition) && !isApplicant) {// 暂时不做显示封装
                            additionOrInviterMsgTv.setVisibility(View.GONE);
                            additionOrInviterMsgTv.setText("附加消息：" + data.addition);
                        } else {
                            additionOrInviterMsgTv.setVisibility(View.GONE);
                        }
                    } else {
                        // Another user asked to join. An inviter's name takes priority over the
                        // addition text, and the addition is shown as stored, without the URL
                        // decoding the friend branch applies.
                        actionTv.setText("申请加入群 " + groupInfo.groupName);
                        if (!StringUtil.isEmpty(data.invitationName)) {
                            additionOrInviterMsgTv.setVisibility(View.VISIBLE);
                            additionOrInviterMsgTv.setText("来自群成员" + data.invitationName + "的邀请");
                        } else if (!StringUtil.isEmpty(data.addition)) {
                            additionOrInviterMsgTv.setVisibility(View.VISIBLE);
                            additionOrInviterMsgTv.setText("附加消息：" + data.addition);
                        } else {
                            additionOrInviterMsgTv.setVisibility(View.GONE);
                        }
                    }
                    break;
                case 1://邀请进群
                    // True unless the current user sent the invitation. In that case the row
                    // follows verifyState, the admin's check on the invitation.
                    boolean notInviter = data.invitationId != SpUtil.getUser().realmGet$userId();
                    if (notInviter) {
                        friendNameTv.setVisibility(View.VISIBLE);
                        actionTv.setVisibility(View.VISIBLE);
                        additionOrInviterMsgTv.setVisibility(View.GONE);
                        // verifyState 0 and 1 both show the inviter's name and the invitation
                        // sentence. 2 and 3 switch the row to the group and show which manager
                        // decided. Other values keep the defaults set above.
                        switch (data.verifyState) {
                            case 0:
                            case 1://正在等待群管理员验证
                                friendNameTv.setText(data.userName);
                                GlideUtil.loadCircleImage(data.face, mContext, friendHeadIv, R.drawable.default_head_group);
                                actionTv.setText(activity.getString(R.string.invite_you_to_join_group) + " " + groupInfo.groupName);
                                break;
                            case 2://同意了你的申请
                                friendNameTv.setVisibility(View.VISIBLE);
                                actionTv.setVisibility(View.VISIBLE);
                                friendNameTv.setText(groupInfo.groupName);
                                actionTv.setText("同意了你的加群请求");

                                additionOrInviterMsgTv.setVisibility(View.VISIBLE);
                                additionOrInviterMsgTv.setText(data.managerName + "同意该请求");
                                GlideUtil.loadCircleImage(groupInfo.groupFace, mContext, friendHeadIv, R.drawable.default_head_group);
                                break;
                            case 3://拒绝了你的申请
                                friendNameTv.setVisibility(View.VISIBLE);
                                actionTv.setVisibility(View.VISIBLE);
                                friendNameTv.setText(groupInfo.groupName);
                                actionTv.setText("拒绝了你的加群请求");

                                additionOrInviterMsgTv.setVisibility(View.VISIBLE);
                                additionOrInviterMsgTv.setText(data.managerName + "拒绝该请求");
                                GlideUtil.loadCircleImage(groupInfo.groupFace, mContext, friendHeadIv, R.drawable.default_head_group);
                                break;
                        }
                    } else {
                        additionOrInviterMsgTv.setVisibility(View.GONE);
                        actionTv.setVisibility(View.VISIBLE);
                        // The current user is the inviter. applicationState 2 means the invitee
                        // agreed, and verifyState then gives the admin's decision (0: none needed).
                        switch (data.applicationState) {
                            case 2:
                                actionTv.setText("同意加入群 " + groupInfo.groupName);
                                switch (data.verifyState) {
                                    case 1://等待群主或管理员验证
                                        additionOrInviterMsgTv.setVisibility(View.VISIBLE);
                                        additionOrInviterMsgTv.setText("正在等待管理员验证");
                                        break;
                                    case 2://群主或管理员同意你的申请
                                        additionOrInviterMsgTv.setVisibility(View.VISIBLE);
                                        additionOrInviterMsgTv.setText(data.managerName + "同意该请求");
                                        break;
                                    case 3://群主或管理员拒绝你的申请
                                        additionOrInviterMsgTv.setVisibility(View.VISIBLE);
                                        additionOrInviterMsgTv.setText(data.managerName + "拒绝该请求");
                                        break;
                                }
                                break;
                            case 3:
                                actionTv.setText("拒绝加入群 " + groupInfo.groupName);
                                break;
                            // Invitee has not answered yet. The invitee's name is cut to five
                            // characters so the combined line stays short.
                            default:
                                friendNameTv.setVisibility(View.VISIBLE);
                                friendNameTv.setText("你邀请 " + shortString(data.userName, 5));
                                actionTv.setText(activity.getString(R.string.join_group) + " " + groupInfo.groupName);
                                break;
                        }
                    }
                    break;
                case 2://解散群
                    friendNameTv.setVisibility(View.VISIBLE);
                    additionOrInviterMsgTv.setVisibility(View.GONE);
                    actionTv.setVisibility(View.VISIBLE);
                    friendNameTv.setText(groupInfo.groupName);
                    GlideUtil.loadCircleImage(groupInfo.groupFace, mContext, friendHeadIv, R.drawable.default_head_group);
                    // Example: when userId is another member named Lin, the text is "已被\nLin "
                    // followed by the dissolve string; when userId is the current user, "你"
                    // replaces the name.
                    actionTv.setText("已被\n" + (data.userId == SpUtil.getUser().realmGet$userId() ? "你" : data.userName) + " " + activity.getString(R.string.dissolve));
                    break;
                case 3://移除群
                    friendNameTv.setVisibility(View.VISIBLE);
                    additionOrInviterMsgTv.setVisibility(View.GONE);
                    actionTv.setVisibility(View.VISIBLE);
                    friendNameTv.setText(groupInfo.groupName);
                    GlideUtil.loadCircleImage(groupInfo.groupFace, mContext, friendHeadIv, R.drawable.default_head_group);
                    actionTv.setText("已将你移除群");
                    break;
            }
        } else {//好友操作
            // Starts empty, so if decoding throws, the label is shown with no text after it.
            String addition = "";
            agreeBtn.setVisibility(View.VISIBLE);
            actionTv.setVisibility(View.VISIBLE);
            // True when the current user is not the receiver, which this branch treats as the
            // current user having sent the request.
            boolean isMyself = data.acceptUserId != myId;
            if (isMyself) {//自己请求别人加好友
                friendNameTv.setVisibility(View.GONE);
                actionTv.setText("你申请添加\n" + shortString(data.userName, 5) + " 为好友");
            } else {
                actionTv.setText("请求添加你为好友");
            }
            // applicationState 1 is pending. The sender sees a disabled waiting label and the
            // receiver gets an enabled agree button. States 2, 3 and 4 are final and always
            // disable the button.
            switch (data.applicationState) {
                case 1:
                    if (isMyself) {
                        agreeBtn.setEnabled(false);
                        agreeBtn.setText(R.string.waitting_verify);
                    } else {
                        agreeBtn.setEnabled(true);
                        agreeBtn.setText(R.string.agree);
                    }
                    break;
                case 2:
                    agreeBtn.setEnabled(false);
                    agreeBtn.setText(R.string.agreed);
                    break;
                case 3:
                    agreeBtn.setEnabled(false);
                    if (isMyself) {
                        agreeBtn.setText(R.string.refused);
                    } else {
                        agreeBtn.setText(R.string.refused);
                    }
                    break;
                case 4:
                    agreeBtn.setEnabled(false);
                    agreeBtn.setText(R.string.expired);
                    break;
            }
            if (!StringUtil.isEmpty(data.addition)) {
                additionOrInviterMsgTv.setVisibility(View.VISIBLE);
                try {
                    // Form-decodes the stored text, so "hello+world%21" is shown as "hello
                    // world!".
                    addition = URLDecoder.decode(data.addition, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                additionOrInviterMsgTv.setText("附加消息：" + addition);
            } else {
                additionOrInviterMsgTv.setVisibility(View.GONE);
            }
        }

        // A new listener is set on every bind, so it always refers to this row's data. Disabling
        // the button right after the call stops repeated taps until the row is bound again with
        // the updated state.
        agreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity != null && agreeBtn != null) {
                    activity.agreeAddApplication(data);
                    agreeBtn.setEnabled(false);
                }
            }
        });

    }

    /**
     * 缩短字符串
     *
     * @param src     原始字符串
     * @param showLen 返回字符串长度
     */
    private String shortString(String src, int showLen) {
        String retStr = src;
        // Keeps showLen - 1 characters plus an ellipsis, so the result is exactly showLen long:
        // ("abcdefgh", 5) gives "abcd…". Shorter or equal strings come back unchanged, and src
        // must not be null.
        if (src.length() > showLen) {
            retStr = src.substring(0, showLen - 1) + "…";
        }
        return retStr;
    }

    /**
     * Sets the group-row button from applicationState. The button stays enabled only for a pending
     * row where the current user is neither the inviter nor the applicant.
     */
    private void dealBtn(ApplicationViewModel data, TextView agreeBtn) {
        agreeBtn.setVisibility(View.VISIBLE);
        switch (data.applicationState) {
            case 1:
                if (data.invitationId == myId) {
                    agreeBtn.setEnabled(false);
                    agreeBtn.setText(R.string.waiting_verify);
                } else if (data.userId == myId) {
                    agreeBtn.setEnabled(false);
                    agreeBtn.setText(R.string.waiting_verify);
                } else {
                    agreeBtn.setEnabled(true);
                    agreeBtn.setText(R.string.agree);
                }
                break;
            case 2:
                agreeBtn.setEnabled(false);
                // For a finished row the label depends on the kind of action: dissolve, removal,
                // invitation or join request.
                if (data.applicationType == 2) {
                    agreeBtn.setText(R.string.dissolved);
                } else if (data.applicationType == 3) {
                    agreeBtn.setText(R.string.removed);
                } else if (data.applicationType == 1) {
                    // verifyState 0 counts as agreed because no admin check was required. Any
                    // value other than 0, 1 or 2 shows refused.
                    if (data.verifyState == 1) {
                        agreeBtn.setText(R.string.waiting_verify);
                    } else if (data.verifyState == 2 || data.verifyState == 0) {
                        agreeBtn.setText(R.string.agreed);
                    } else {
                        agreeBtn.setText(R.string.refused);
                    }
                } else if (data.applicationType == 0) {
                    agreeBtn.setText(R.string.agreed);
                }
                break;
            case 3:
                agreeBtn.setEnabled(false);
                if (data.acceptUserId != myId) {
                    agreeBtn.setText(R.string.refused);
                } else {
                    agreeBtn.setText(R.string.refused);
                }
                break;
            case 4:
                agreeBtn.setEnabled(false);
                agreeBtn.setText(R.string.expired);
                break;
            // State 5 is shown as dissolved. Unknown states leave the button visible with whatever
            // text and enabled state it already had.
            case 5:
                agreeBtn.setEnabled(false);
                agreeBtn.setText(R.string.dissolved);
            default:
                break;
        }
    }


}
