/*
 * Drives the screen-sharing call screen for a group conference: an incoming-invite prompt, a join
 * prompt, and a connected view that shows the remote desktop with a timer and audio controls.
 * Callers launch it with one of the start overloads, which pack the group id, conference, state
 * and optional inviter or start time into a Bundle under "call_group_data". getArguments reads
 * that Bundle, and showViewStub then inflates the ViewStub that matches mCallState. Button clicks
 * and conference callbacks update the shared mConference and mCallState fields. A successful
 * connection switches to the connected layout, and every exit path ends in release, which resets
 * state and finishes the activity.
 */
package com.garsavan.cubeware.ui.screen.activity;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

import com.garsavan.cubeware.R;
import com.garsavan.cubeware.data.model.CubeGroup;
import com.garsavan.cubeware.data.model.CubeGroupMemberViewModel;
import com.garsavan.cubeware.data.model.enmu.CallStatus;
import com.garsavan.cubeware.data.repository.CubeGroupRepository;
import com.garsavan.cubeware.manager.CallManager;
import com.garsavan.cubeware.manager.FloatViewManager;
import com.garsavan.cubeware.manager.GroupManager;
import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.cubeware.ui.call.BaseCallActivity;
import com.garsavan.cubeware.ui.call.group.adapter.GroupCallInAdapter;
import com.garsavan.cubeware.ui.screen.ScreenSwitchUtils;
import com.garsavan.cubeware.ui.screen.adapter.ScreenMembersAdapter;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.RingtoneUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.utils.glide.GlideUtil;
import com.garsavan.cubeware.widgets.CubeLoadingDialog;

import cube.impl.remotedesktop.remoteview.RemoteView;
import cube.service.CubeEngine;
import cube.service.CubeError;
import cube.service.CubeErrorCode;
import cube.service.conference.Conference;
import cube.service.conference.MemberAction;
import cube.service.media.MediaService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 屏幕分享端界面
 */

public class ShareScreenActivity extends BaseCallActivity implements View.OnClickListener {

    /**
     * Group id from "call_group_id". It is the group id for member and group queries, it is
     * compared with a conference's bound group id in isCurrent, and CallManager maps it to the
     * conference id used in every conference call.
     */
    private String mCallId;
    /**
     * Cube id of the inviting member. Only the first start overload sets it, so it is null when
     * the second overload launches the screen.
     */
    private String mInviteId;
    /**
     * Chronometer base in the elapsedRealtime clock. getArguments sets it to -1 when the intent
     * carries no "call_group_time", which makes the connected view start a fresh timer.
     */
    private long mCallTime;

    /**
     * Dialog shown while a join is pending. hideLoading closes it when the call connects or the
     * screen is released.
     */
    private CubeLoadingDialog mLoadingDialog;
    /**
     * Adapter for the four-column member grid in the incoming and join layouts. Each show method
     * that uses it creates a new instance.
     */
    private GroupCallInAdapter mInviteAdapter;
    /**
     * Adapter for the horizontal list of joined members in the connected layout.
     */
    private ScreenMembersAdapter mGroupCallingAdapter;

    /**
     * Each stub stays null until its layout is first inflated. After that the reference is kept so
     * visibility can be toggled, because ViewStub.inflate may run only once per stub.
     */
    private ViewStub mShareScreenP2PComingVs;
    private ViewStub mGetShareScreenGroupComingVs;
    private ViewStub mShareScreenP2PGroupConnectVs;
    private ViewStub mShareScreenGroupJoinVs;

    /**
     * Views of the one-to-one incoming layout, bound only when showP2PComingVs inflates it.
     */
    private TextView mPeerNameTv;
    private TextView mCallHintTv;
    private Button mRefuseP2PBtn;
    private Button mAnswerP2PBtn;
    private ImageView mPeerHeadIv;
    private LinearLayout mUserInfoLayout;
    private WebView mCallWebView;
    private LinearLayout mCallControlLayout;

    /**
     * Accept and refuse buttons of the group incoming layout, plus the join button of the join
     * layout.
     */
    private Button mGroupAnswerBtn;
    private Button mGroupRefuseBtn;
    private Button mJoinShareScreenBtn;

    /**
     * The group incoming and join layouts bind these same fields, so they hold the views of
     * whichever of the two was inflated last.
     */
    private TextView groupPeerNameTv;
    private ImageView groupPeerHeadIv;
    private TextView callGroupHintTv;
    private TextView mCallGroupName;
    private RecyclerView groupMemberFaceRv;
    private TextView callGroupTip;
    private LinearLayout callGroupControlLayout;
    private RelativeLayout groupUserInfoLayout;
    /**
     * Views of the connected layout; they stay null until showP2PGroupConnectVs inflates it.
     */
    private RelativeLayout mScreenShareLayout;
    private LinearLayout mTopLl;
    private TextView tv;
    private RecyclerView mHeadIconRv;
    private LinearLayout mCallGroupControlLayout;
    /**
     * Remote desktop view from the engine's remote desktop service. It is put into mScreenFl when
     * the call connects and re-added there after each rotation.
     */
    private RemoteView desktopView;
    private FrameLayout mScreenFl;
    private ImageButton mGroupZoomBtn;
    private Chronometer mCallGroupTime;
    private Button mSwitchSpeakerBtn;
    private Button mHangUpBtn;
    private Button mSwitchMuteBtn;

    /**
     * Selects the layout to show and the branches taken in showData, onBackPressed and
     * showFloatingView. onConferenceCallConnected sets it to CALLING and reset sets it to NO_CALL.
     */
    private CallStatus mCallState;
    /**
     * Latest conference snapshot. Most conference callbacks replace it, and it feeds the member
     * list and the nine-member limit on join.
     */
    private Conference mConference;
    /**
     * Rotation watcher, created in initListener, started in onStart and stopped in onStop.
     */
    private ScreenSwitchUtils mScreenSwitchUtils;

    /**
     * Launch for the invite and join cases. FLAG_ACTIVITY_NEW_TASK is needed because the context
     * may not be an Activity. No call time is stored, so mCallTime later becomes -1.
     */
    public static void start(Context context, String groupId, Conference conference, String cubeId, CallStatus state) {
        LogUtil.i("GroupCallActivity ===> " + groupId + " ---" + state);
        Intent intent = new Intent(context, ShareScreenActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle data = new Bundle();
        data.putString("call_group_id", groupId);
        data.putString("call_group_inviteId", cubeId);
        data.putSerializable("call_conference_info", conference);
        data.putSerializable("call_group_state", state);
        intent.putExtra("call_group_data", data);
        context.startActivity(intent);

        Log.d("ShareScreenActivity", groupId);
    }

    /**
     * Launch that carries an existing chronometer base, for example from the floating view, so the
     * timer keeps counting instead of restarting. It fires the intent through a PendingIntent and
     * starts the activity directly only if that PendingIntent was canceled. The finally block
     * cancels the PendingIntent in either case.
     */
    public static void start(Context context, String groupId, Conference conference, CallStatus state, long callTime) {
        Intent intent = new Intent(context, ShareScreenActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle data = new Bundle();
        data.putString("call_group_id", groupId);
        data.putSerializable("call_group_state", state);
        data.putSerializable("call_conference_info", conference);
        data.putLong("call_group_time", callTime);
        intent.putExtra("call_group_data", data);
        PendingIntent pandingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        try {
            pandingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            LogUtil.i("fldy", "" + e.getMessage());
            context.startActivity(intent);
        } finally {
            pandingIntent.cancel();
        }
    }

    /**
     * The layout holds the four ViewStubs that the show methods inflate.
     */
    @Override
    protected int getContentViewId() {
        return R.layout.activity_share_screen;
    }

    @Override
    protected void initView() {
        getArguments();
        initLoadingView(this);
    }

    @Override
    protected void initListener() {
        super.initListener();
        //屏幕旋转监听
        mScreenSwitchUtils = ScreenSwitchUtils.init(this);
        mScreenSwitchUtils.setChangedListener(new ScreenSwitchUtils.ScreenChangedListener() {
            @Override
            public void onConfigurationChanged(float rotation) {
                LogUtil.e("rotation-->" + rotation);
                if (mScreenFl != null) {
                    mScreenFl.removeAllViews();
                    if (desktopView != null) {
                        desktopView.setRotation(rotation);
                        mScreenFl.addView(desktopView);
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showViewStub();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mScreenSwitchUtils.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mScreenSwitchUtils.stop();
    }

    /**
     * Expects the Bundle from a start overload; without "call_group_data" the first getString call
     * throws. It also publishes the conference to CallManager as the current one.
     */
    private void getArguments() {
        Bundle data = getIntent().getBundleExtra("call_group_data");
        mCallId = data.getString("call_group_id");
        mInviteId = data.getString("call_group_inviteId");
        // A value of -1 means no timer base was passed. showP2PGroupConnectVs checks for this
        // value.
        mCallTime = data.getLong("call_group_time", -1);
        mCallState = (CallStatus) data.getSerializable("call_group_state");
        mConference = (Conference) data.getSerializable("call_conference_info");
        CallManager.getInstance().setCurrentConference(mConference);
        Log.d("ShareScreenActivity", mCallId.toString());
    }

    /**
     * Touching outside does not dismiss the dialog, so the code controls when it closes through
     * showLoading and hideLoading.
     */
    public void initLoadingView(Context context) {
        mLoadingDialog = new CubeLoadingDialog(context);
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.setLoadingText(context.getString(R.string.group_call_login));
    }

    /**
     * Maps the launch state to a layout: INCOMING to the group invite, JOIN to the join prompt,
     * and CALLING to the connected view. Any other state inflates nothing.
     */
    private void showViewStub() {
        if (mCallState == CallStatus.REMOTE_DESKTOP_INCOMING) {
            showGroupComingVs();
        } else if (mCallState == CallStatus.REMOTE_DESKTOP_JOIN) {
            showGroupJoinVs();
        } else if (mCallState == CallStatus.REMOTE_DESKTOP_CALLING) {
            showP2PGroupConnectVs();
        }
    }

    /**
     * Inflates the one-to-one incoming layout the first time, binds its views and wires both
     * buttons to onClick. Later calls only make it visible again.
     */
    private void showP2PComingVs() {
        if (mShareScreenP2PComingVs == null) {
            mShareScreenP2PComingVs = (ViewStub) findViewById(R.id.share_screen_p2p_incoming_vs);
            assert mShareScreenP2PComingVs != null;
            View shareScreenP2pComingVs = mShareScreenP2PComingVs.inflate();
            mUserInfoLayout = (LinearLayout) shareScreenP2pComingVs.findViewById(R.id.user_info_layout);
            mPeerHeadIv = (ImageView) shareScreenP2pComingVs.findViewById(R.id.peer_head_iv);
            mPeerNameTv = (TextView) shareScreenP2pComingVs.findViewById(R.id.peer_name_tv);
            mCallHintTv = (TextView) shareScreenP2pComingVs.findViewById(R.id.call_hint_tv);
            mCallWebView = (WebView) shareScreenP2pComingVs.findViewById(R.id.call_webview);
            mCallControlLayout = (LinearLayout) shareScreenP2pComingVs.findViewById(R.id.call_control_layout);
            mRefuseP2PBtn = (Button) shareScreenP2pComingVs.findViewById(R.id.call_refuse_btn);
            mAnswerP2PBtn = (Button) shareScreenP2pComingVs.findViewById(R.id.call_answer_btn);
            mRefuseP2PBtn.setOnClickListener(this);
            mAnswerP2PBtn.setOnClickListener(this);
        } else {
            mShareScreenP2PComingVs.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inflates or re-shows the group invite layout. It then attaches a new four-column member grid
     * and starts the member and group-name lookups, whose results arrive asynchronously on the
     * main thread.
     */
    private void showGroupComingVs() {
        if (mGetShareScreenGroupComingVs == null) {
            mGetShareScreenGroupComingVs = (ViewStub) findViewById(R.id.share_screen_group_incoming_vs);
            assert mGetShareScreenGroupComingVs != null;
            View shareScreenGroupComingVs = mGetShareScreenGroupComingVs.inflate();
            groupUserInfoLayout = (RelativeLayout) shareScreenGroupComingVs.findViewById(R.id.group_user_info_layout);
            groupPeerHeadIv = (ImageView) shareScreenGroupComingVs.findViewById(R.id.group_peer_head_iv);
            groupPeerNameTv = (TextView) shareScreenGroupComingVs.findViewById(R.id.group_peer_name_tv);
            callGroupHintTv = (TextView) shareScreenGroupComingVs.findViewById(R.id.call_group_hint_tv);
            mCallGroupName = (TextView) shareScreenGroupComingVs.findViewById(R.id.call_group_name);
            tv = (TextView) shareScreenGroupComingVs.findViewById(R.id.tv);
            groupMemberFaceRv = (RecyclerView) shareScreenGroupComingVs.findViewById(R.id.group_member_face);
            callGroupTip = (TextView) shareScreenGroupComingVs.findViewById(R.id.call_group_tip);
            callGroupControlLayout = (LinearLayout) shareScreenGroupComingVs.findViewById(R.id.call_group_control_layout);
            mGroupRefuseBtn = (Button) shareScreenGroupComingVs.findViewById(R.id.call_group_refuse_btn);
            mGroupAnswerBtn = (Button) shareScreenGroupComingVs.findViewById(R.id.call_group_answer_btn);
            mGroupRefuseBtn.setOnClickListener(this);
            mGroupAnswerBtn.setOnClickListener(this);
        } else {
            mGetShareScreenGroupComingVs.setVisibility(View.VISIBLE);
        }
        // The adapter starts empty; showData fills it once the member lookups finish.
        mInviteAdapter = new GroupCallInAdapter(R.layout.item_group_call_in_small_face, null);
        if (groupMemberFaceRv != null) {
            groupMemberFaceRv.setLayoutManager(new GridLayoutManager(this, 4));
            groupMemberFaceRv.setAdapter(mInviteAdapter);
        }
        showData();
        getGroupInfo();
    }

    /**
     * Builds the connected view: it starts the call timer, syncs the speaker and mute buttons with
     * the media service, and puts the remote desktop view into mScreenFl.
     */
    private void showP2PGroupConnectVs() {
        if (mShareScreenP2PGroupConnectVs == null) {
            mShareScreenP2PGroupConnectVs = (ViewStub) findViewById(R.id.share_screen_p2p_connect_vs);
            assert mShareScreenP2PGroupConnectVs != null;
            View shareScreenP2pConnectVs = mShareScreenP2PGroupConnectVs.inflate();
            mScreenFl = (FrameLayout) shareScreenP2pConnectVs.findViewById(R.id.screen_fl);
            mTopLl = (LinearLayout) shareScreenP2pConnectVs.findViewById(R.id.top_ll);
            mScreenShareLayout = (RelativeLayout) shareScreenP2pConnectVs.findViewById(R.id.screen_share_layout);
            mGroupZoomBtn = (ImageButton) shareScreenP2pConnectVs.findViewById(R.id.call_group_zoom_btn);
            mCallGroupName = (TextView) shareScreenP2pConnectVs.findViewById(R.id.call_group_name);
            mCallGroupTime = (Chronometer) shareScreenP2pConnectVs.findViewById(R.id.call_group_time);
            mHeadIconRv = (RecyclerView) shareScreenP2pConnectVs.findViewById(R.id.head_icon_rv);
            mCallGroupControlLayout = (LinearLayout) shareScreenP2pConnectVs.findViewById(R.id.call_group_control_layout);
            mSwitchSpeakerBtn = (Button) shareScreenP2pConnectVs.findViewById(R.id.call_group_switch_speaker_btn);
            mHangUpBtn = (Button) shareScreenP2pConnectVs.findViewById(R.id.call_group_hang_up_btn);
            mSwitchMuteBtn = (Button) shareScreenP2pConnectVs.findViewById(R.id.call_group_switch_mute_btn);
            mScreenFl.setOnClickListener(this);
            mGroupZoomBtn.setOnClickListener(this);
            mSwitchSpeakerBtn.setOnClickListener(this);
            mHangUpBtn.setOnClickListener(this);
            mSwitchMuteBtn.setOnClickListener(this);
        } else {
            mShareScreenP2PGroupConnectVs.setVisibility(View.VISIBLE);
        }
        // With a passed base the chronometer keeps counting. For example, a base taken 90 seconds
        // earlier shows 01:30 at once. Without one the timer starts at zero and the speaker is
        // turned off.
        if (mCallTime != -1) {
            mCallGroupTime.setBase(mCallTime);
        } else {
            mCallGroupTime.setBase(SystemClock.elapsedRealtime());
            CubeEngine.getInstance().getMediaService().setSpeakerEnabled(false);
        }
        if (mSwitchSpeakerBtn != null) {
            // In both buttons, selected mirrors the media service flag: speaker on, or audio
            // enabled.
            mSwitchSpeakerBtn.setSelected(CubeEngine.getInstance().getMediaService().isSpeakerEnabled());
        }
        if (mSwitchMuteBtn != null) {
            mSwitchMuteBtn.setSelected(CubeEngine.getInstance().getMediaService().isAudioEnabled());
        }
        mCallGroupTime.start();
        mCallGroupTime.setVisibility(View.VISIBLE);
        //远端桌面
        desktopView = (RemoteView) CubeEngine.getInstance().getRemoteDesktopService().getRemoteView();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        // The desktop service is applied to this group id before its view is added to the frame.
        CubeEngine.getInstance().getRemoteDesktopService().apply(null, mCallId);
        mScreenFl.addView(desktopView, params);
        mHeadIconRv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mGroupCallingAdapter = new ScreenMembersAdapter(R.layout.item_group_face_name, null);
        mHeadIconRv.setAdapter(mGroupCallingAdapter);
        showData();
        getGroupInfo();
    }

    /**
     * Inflates or re-shows the join prompt, whose only action is the join button. It then fills
     * the member grid, inviter details and group name the same way as the invite layout.
     */
    private void showGroupJoinVs() {
        if (mShareScreenGroupJoinVs == null) {
            mShareScreenGroupJoinVs = (ViewStub) findViewById(R.id.share_screen_group_join_vs);
            assert mShareScreenGroupJoinVs != null;
            View shareScreenGroupJoinVs = mShareScreenGroupJoinVs.inflate();
            groupUserInfoLayout = (RelativeLayout) shareScreenGroupJoinVs.findViewById(R.id.group_user_info_layout);
            groupPeerHeadIv = (ImageView) shareScreenGroupJoinVs.findViewById(R.id.group_peer_head_iv);
            groupPeerNameTv = (TextView) shareScreenGroupJoinVs.findViewById(R.id.group_peer_name_tv);
            callGroupHintTv = (TextView) shareScreenGroupJoinVs.findViewById(R.id.call_group_hint_tv);
            mCallGroupName = (TextView) shareScreenGroupJoinVs.findViewById(R.id.call_group_name);
            tv = (TextView) shareScreenGroupJoinVs.findViewById(R.id.tv);
            groupMemberFaceRv = (RecyclerView) shareScreenGroupJoinVs.findViewById(R.id.group_member_face);
            mJoinShareScreenBtn = (Button) shareScreenGroupJoinVs.findViewById(R.id.call_group_join_btn);
            mJoinShareScreenBtn.setOnClickListener(this);
        } else {
            mShareScreenGroupJoinVs.setVisibility(View.VISIBLE);
        }
        mInviteAdapter = new GroupCallInAdapter(R.layout.item_group_call_in_small_face, null);
        if (groupMemberFaceRv != null) {
            groupMemberFaceRv.setLayoutManager(new GridLayoutManager(this, 4));
            groupMemberFaceRv.setAdapter(mInviteAdapter);
        }
        showData();
        getGroupInfo();
    }

    private void hideP2PComingViewStub() {
        if (mShareScreenP2PComingVs != null) {
            mShareScreenP2PComingVs.setVisibility(View.GONE);
        }
    }

    private void hideGroupComingViewStub() {
        if (mGetShareScreenGroupComingVs != null) {
            mGetShareScreenGroupComingVs.setVisibility(View.GONE);
        }
    }

    private void hideP2PGroupConnectViewStub() {
        if (mShareScreenP2PGroupConnectVs != null) {
            mShareScreenP2PGroupConnectVs.setVisibility(View.GONE);
        }
    }

    private void hideGroupJoinViewStub() {
        if (mShareScreenGroupJoinVs != null) {
            mShareScreenGroupJoinVs.setVisibility(View.GONE);
        }
    }

    /**
     * Hides every stub that has been inflated, then shows the one whose ViewStub id equals key.
     * Only one layout is visible at a time.
     */
    private void switchViewStub(int key) {
        hideP2PComingViewStub();
        hideGroupComingViewStub();
        hideP2PGroupConnectViewStub();
        hideGroupJoinViewStub();
        if (key == R.id.share_screen_p2p_incoming_vs) {
            showP2PComingVs();
        } else if (key == R.id.share_screen_group_incoming_vs) {
            showGroupComingVs();
        } else if (key == R.id.share_screen_p2p_connect_vs) {
            showP2PGroupConnectVs();
        } else if (key == R.id.share_screen_group_join_vs) {
            showGroupJoinVs();
        }
    }

    /**
     * Sets the hint text for the join and invite states and hides the tip line. It then loads the
     * member list, whose content depends on mCallState when the result arrives.
     */
    private void showData() {
        LogUtil.e("CallStatus-->" + mCallState);
        if (callGroupHintTv != null) {
            if (mCallState == CallStatus.REMOTE_DESKTOP_JOIN) {
                callGroupHintTv.setText("发起屏幕分享");
            }
            if (mCallState == CallStatus.REMOTE_DESKTOP_INCOMING) {
                callGroupHintTv.setText("邀请你观看屏幕分享");
            }
        }
        if (callGroupTip != null) {
            callGroupTip.setVisibility(View.GONE);
        }
        getMemberList()
                .compose(RxSchedulers.io_main())
                .subscribe(new Action1<List<CubeGroupMemberViewModel>>() {
                    @Override
                    public void call(List<CubeGroupMemberViewModel> list) {
                        // In the connected state only members whose joined flag, copied from
                        // Conference.Member.call, is true appear in the list.
                        if (mCallState == CallStatus.REMOTE_DESKTOP_CALLING) {
                            List<CubeGroupMemberViewModel> filterList = new ArrayList<>();
                            for (CubeGroupMemberViewModel user : list) {
                                if (user.joined) {
                                    filterList.add(user);
                                }
                            }
                            sortMember(filterList);
                            if (mGroupCallingAdapter != null) {
                                mGroupCallingAdapter.refreshDataList(filterList);
                            }
                        } else {
                            // In the other states every member except the inviter appears. When
                            // mInviteId is null or empty no member passes the check, so the grid
                            // stays empty.
                            List<CubeGroupMemberViewModel> membersWithoutInviter = new ArrayList<>();
                            for (CubeGroupMemberViewModel user : list) {
                                if (!TextUtils.isEmpty(mInviteId) && !mInviteId.equals(user.getCubeId())) {
                                    membersWithoutInviter.add(user);
                                }
                            }
                            sortMember(membersWithoutInviter);
                            if (mInviteAdapter != null) {
                                mInviteAdapter.refreshDataList(membersWithoutInviter);
                            }
                        }
                    }
                }, logError());
        // Loads the inviter's avatar and remark into the prompt header. This is skipped in the
        // connected state and when no inviter id was passed.
        if (mCallState != CallStatus.REMOTE_DESKTOP_CALLING && mInviteId != null) {
            GroupManager.getInstance().queryGroupMember(mCallId, mInviteId, false)
                    .compose(RxSchedulers.io_main())
                    .subscribe(new Action1<CubeGroupMemberViewModel>() {
                        @Override
                        public void call(CubeGroupMemberViewModel groupMember) {
                            if (groupPeerHeadIv != null) {
                                GlideUtil.loadCircleImage(groupMember.getUserFace(), mContext,
                                        groupPeerHeadIv, R.drawable.default_head_user);
                            }
                            if (groupPeerNameTv != null) {
                                groupPeerNameTv.setText(groupMember.getRemark());
                            }
                        }
                    }, logError());
        }
    }

    /**
     * Sorts the list in place. Members whose isMy is false come before the one where it is true,
     * because false compares lower than true, so the current user ends up last. Ties are broken by
     * getTarget, then by getRemark.
     */
    private void sortMember(List<CubeGroupMemberViewModel> list) {
        //排序
        Collections.sort(list, new Comparator<CubeGroupMemberViewModel>() {
            @Override
            public int compare(CubeGroupMemberViewModel m1, CubeGroupMemberViewModel m2) {
                int result = Boolean.valueOf(m1.isMy()).compareTo(m2.isMy());
                if (result == 0) {
                    result = m1.getTarget().compareTo(m2.getTarget());
                    if (result == 0) {
                        result = m1.getRemark().compareTo(m2.getRemark());
                    }
                }
                return result;
            }
        });
    }

    /**
     * Fetches the group and shows its name in whichever layout last bound mCallGroupName. Errors
     * are only logged.
     */
    private void getGroupInfo() {
        CubeGroupRepository.getInstance().queryGroup(mCallId, false)
                .compose(RxSchedulers.io_main())
                .subscribe(new Action1<CubeGroup>() {
                    @Override
                    public void call(CubeGroup cubeGroup) {
                        if (mCallGroupName != null) {
                            mCallGroupName.setText(cubeGroup.getGroupName());
                        }
                    }
                }, logError());
    }

    /**
     * Looks up each conference member's group profile and marks it joined from the member's call
     * flag. flatMap emits the profiles in the order their lookups finish, not in member order,
     * which is why the callers sort afterwards. toList emits a single list once every lookup
     * completes, and an error in any lookup fails the whole list.
     */
    private Observable<List<CubeGroupMemberViewModel>> getMemberList() {
        return Observable.from(mConference.getAllMember())
                .flatMap(new Func1<Conference.Member, Observable<CubeGroupMemberViewModel>>() {
                    @Override
                    public Observable<CubeGroupMemberViewModel> call(final Conference.Member member) {
                        return GroupManager.getInstance().queryGroupMember(mCallId, member.cubeId, false)
                                .map(new Func1<CubeGroupMemberViewModel, CubeGroupMemberViewModel>() {
                                    @Override
                                    public CubeGroupMemberViewModel call(CubeGroupMemberViewModel userViewModel) {
                                        userViewModel.joined = member.call;
                                        return userViewModel;
                                    }
                                });
                    }
                })
                .toList();
    }

    @Override
    public void onClick(View view) {
        // Resolves the conference id from the group id on every click, so the actions use
        // CallManager's current mapping.
        String conferenceID = CallManager.getInstance().getConferenceId(mCallId);
        int id = view.getId();
        // Refusing rejects the conference and closes the screen right away, without waiting for a
        // callback.
        if (id == R.id.call_refuse_btn) {
            CubeEngine.getInstance().getConferenceService().rejectConference(conferenceID);
            release();
        } else if (id == R.id.call_answer_btn) {
            LogUtil.i("ShareScreenActivity join conferenceId=" + conferenceID);
            showLoading();
            CubeEngine.getInstance().getConferenceService().join(conferenceID, false);
        } else if (id == R.id.call_group_refuse_btn) {
            CubeEngine.getInstance().getConferenceService().rejectConference(conferenceID);
            release();
        } else if (id == R.id.call_group_answer_btn) {
            LogUtil.i("ShareScreenActivity join conferenceId=" + conferenceID);
            showLoading();
            CubeEngine.getInstance().getConferenceService().join(conferenceID, false);
        } else if (id == R.id.screen_fl) {
            setViewsVisible();
        } else if (id == R.id.call_group_zoom_btn) {
            onBackPressed();
        } else if (id == R.id.call_group_switch_speaker_btn) {
            MediaService mediaService = CubeEngine.getInstance().getMediaService();
            if (mediaService.isSpeakerEnabled()) {
                mediaService.setSpeakerEnabled(false);
            } else {
                mediaService.setSpeakerEnabled(true);
            }
        } else if (id == R.id.call_group_switch_mute_btn) {
            // Flips the microphone and sets the button's selected state directly, where selected
            // means audio is on.
            MediaService mediaService = CubeEngine.getInstance().getMediaService();
            if (mediaService.isAudioEnabled()) {
                mediaService.setAudioEnabled(false);
                mSwitchMuteBtn.setSelected(false);
            } else {
                mediaService.setAudioEnabled(true);
                mSwitchMuteBtn.setSelected(true);
            }
        } else if (id == R.id.call_group_hang_up_btn) {
            CubeEngine.getInstance().getRemoteDesktopService().leave(null);
            CubeEngine.getInstance().getConferenceService().quit(conferenceID);
            release();
        } else if (id == R.id.call_group_join_btn) {
            // Refuses to join at nine members or more. For example, getMemberSize() returning 9
            // shows the full-call tip and sends no request.
            if(mConference.getMemberSize() >= 9){ //人数达到9位时
                showJoinTip();
                return;
            }
            // Joining is also refused while the session already has a call in progress.
            if (CubeEngine.getInstance().getSession().isCalling()) {
                ToastUtil.showToast(mContext, Toast.LENGTH_SHORT, getString(R.string.audio_calling));
                return;
            }
            // A true result only means the application was sent. The actual join happens in
            // onConferenceApplied.
            boolean joinSuccess = CubeEngine.getInstance().getConferenceService().applyJoin(conferenceID, false);
            if (joinSuccess) {
                showLoading();
            } else {
                ToastUtil.showToast(this, Toast.LENGTH_SHORT, "加入会话失败，请稍后再试！");
            }
        }
    }

    /**
     * Shows the dialog only if it exists and is not already showing, so repeated calls have no
     * extra effect.
     */
    public void showLoading() {
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    /**
     * Reads mTopLl's visibility and applies the opposite to all three overlays, so they always
     * switch together. If mTopLl is null, isInvisible stays true and the other two are made
     * visible.
     */
    private void setViewsVisible() {
        boolean isInvisible = true;
        if (mTopLl != null) {
            isInvisible = mTopLl.getVisibility() == View.INVISIBLE;
            mTopLl.setVisibility(isInvisible ? View.VISIBLE : View.INVISIBLE);
        }
        if (mCallGroupControlLayout != null) {
            mCallGroupControlLayout.setVisibility(isInvisible ? View.VISIBLE : View.INVISIBLE);
        }
        if (mHeadIconRv != null) {
            mHeadIconRv.setVisibility(isInvisible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * 提示加入人数已满
     */
    private void showJoinTip() {
        ToastUtil.showToast(mContext, Toast.LENGTH_SHORT, getString(R.string.group_call_is_full));
    }

    /**
     * Maps each conference member to its cube id and collects them into one list.
     */
    private Observable<List<String>> getOldMemberIdList() {
        return Observable.from(mConference.getAllMember())
                .flatMap(new Func1<Conference.Member, Observable<String>>() {
                    @Override
                    public Observable<String> call(final Conference.Member member) {
                        return Observable.just(member.cubeId);
                    }
                })
                .toList();
    }

    @Override
    public void onConferenceApplied(Conference conference) {
        LogUtil.i("ShareScreenActivity onConferenceApplied join conferenceId=" + conference.getConferenceId());
        CubeEngine.getInstance().getConferenceService().join(conference.getConferenceId(), false);
        showLoading();
    }

    @Override
    public void onConferenceUpdated(Conference conference, List<MemberAction> list) {
        mConference = conference;
    }

    @Override
    public void onConferenceClosed(Conference conference) {
        if (conference != null && conference.getConferenceId() != null) {
            if (isCurrent(conference.getBindGroupId())) {
                release();
            }
        }
    }

    @Override
    public void onConferenceFailed(String id, CubeError cubeError) {
        LogUtil.i("onConferenceFailed:" + cubeError.code + cubeError.desc);
        if (!TextUtils.isEmpty(id)) {
            if (id.equals(CallManager.getInstance().getConferenceId(mCallId))) {
                if (cubeError.code == CubeErrorCode.ConferenceRejectByOther.getCode()) {//拒绝通话在其他设备
                    ToastUtil.showToast(this, Toast.LENGTH_SHORT, "您已在其他终端拒绝通话！");
                } else if (cubeError.code == CubeErrorCode.ApplyConferenceFailed.getCode()) {
                    ToastUtil.showToast(this, Toast.LENGTH_SHORT, "创建通话失败，请稍后再试！");
                } else if (cubeError.code == CubeErrorCode.ConferenceJoinFromOther.getCode()) {
                    ToastUtil.showToast(this, Toast.LENGTH_SHORT, "您已在其他终端加入通话！");
                } else if (cubeError.code == CubeErrorCode.OverMaxNumber.getCode()) {
                    ToastUtil.showToast(this, Toast.LENGTH_SHORT, "人数超过最大限制");
                    return;
                } else if (cubeError.code == CubeErrorCode.AlreadyInCalling.getCode()) {
                    ToastUtil.showToast(this, Toast.LENGTH_SHORT, "您当前有一端设备已在通话中！");
                } else if (cubeError.code == CubeErrorCode.ConferenceExist.getCode()) {
                    ToastUtil.showToast(this, Toast.LENGTH_SHORT, "群组已存在多人通话");
                } else {
                    // For an unlisted error code the conference is left and the code and
                    // description shown only while the session is calling. The screen is released
                    // either way.
                    if (CubeEngine.getInstance().getSession().isCalling()) {
                        CubeEngine.getInstance().getRemoteDesktopService().leave(null);
                        CubeEngine.getInstance().getConferenceService().quit(CallManager.getInstance().getConferenceId(mCallId));
                        ToastUtil.showToast(this, Toast.LENGTH_SHORT, cubeError.code + ": " + cubeError.desc);
                    }
                }
                release();
            }
        }
    }

    @Override
    public void onConferenceQuited(Conference conference, String s) {

    }

    @Override
    public void onConferenceJoined(Conference conference, String s) {
        mConference = conference;
    }

    @Override
    public void onConferenceCallConnected(Conference conference) {
        mConference = conference;
        if (isCurrent(conference.getBindGroupId())) {
            hideLoading();
            mCallState = CallStatus.REMOTE_DESKTOP_CALLING;
            switchViewStub(R.id.share_screen_p2p_connect_vs);
        }
    }

    @Override
    public void onConferenceInvite(Conference conference, String s) {

    }

    @Override
    public void onConferenceInviteResponded(Conference conference, List<String> list, List<String> list1) {
        mConference = conference;
    }

    @Override
    public void onConferenceReject(Conference conference, String s) {

    }

    @Override
    public void onConferenceCallDisConnected(Conference conference, CubeError cubeError) {
        super.onConferenceCallDisConnected(conference, cubeError);
        ToastUtil.showToast(this, Toast.LENGTH_SHORT, "会议断开连接 " + cubeError.code + ": " + cubeError.desc);
        if (CubeEngine.getInstance().getSession().isCalling()) {
            CubeEngine.getInstance().getRemoteDesktopService().leave(null);
            CubeEngine.getInstance().getConferenceService().quit(CallManager.getInstance().getConferenceId(mCallId));
        }
        release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        FloatViewManager.dismissFloatingView();
    }

    //显示悬浮窗
    @Override
    protected void showFloatingView() {
        LogUtil.i("ShareScreenActivity showFloatingView");
        if (!FloatViewManager.isShowFloatingView() && mCallState == CallStatus.REMOTE_DESKTOP_CALLING) {
            // Above API 22 the overlay permission must be granted first. Without it the permission
            // dialog is shown and the activity stays open.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                if (!Settings.canDrawOverlays(this)) {
                    FloatViewManager.showFloatingViewPermissionDialog(this);
                } else {
                    // The desktop view is detached before the service starts, and the current
                    // chronometer base is handed over so the floating timer continues from the
                    // same start.
                    mScreenFl.removeAllViews();
                    FloatViewManager.startFloatingViewService(this, mCallId, mCallState, mCallGroupTime.getBase());
                    finish();
                }
            } else {
                mScreenFl.removeAllViews();
                FloatViewManager.startFloatingViewService(this, mCallId, mCallState, mCallGroupTime.getBase());
                finish();
            }
        }
    }

    @Override
    protected void dismissFloatingView() {
        FloatViewManager.stopFloatingViewService(this, mCallId);
    }

    @Override
    public void onSpeakerChange(boolean enabled, boolean locked) {
        if (mSwitchSpeakerBtn != null) {
            mSwitchSpeakerBtn.setEnabled(!locked);
            mSwitchSpeakerBtn.setSelected(enabled);
        }
    }

    /**
     * Callers pass a conference's bound group id, so this checks whether the event belongs to this
     * screen's group.
     */
    private boolean isCurrent(String conferenceId) {
        return conferenceId.equals(mCallId);
    }

    /**
     * Dismisses the dialog, resets call state and the timer, then finishes the activity.
     * Conference cleanup happens in the callers.
     */
    private void release() {
        hideLoading();
        reset();
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (mCallState == CallStatus.REMOTE_DESKTOP_INCOMING) {
            CubeEngine.getInstance().getConferenceService().rejectConference(CallManager.getInstance().getConferenceId(mCallId));
            release();
        } else if (mCallState == CallStatus.REMOTE_DESKTOP_JOIN) {
            CubeEngine.getInstance().getRemoteDesktopService().leave(null);
            CubeEngine.getInstance().getConferenceService().quit(CallManager.getInstance().getConferenceId(mCallId));
            release();
        }

    }

    /**
     * Dismisses the dialog only if it is showing, so it can be called on any exit path.
     */
    public void hideLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Shared error callback for every subscription. Failures are only logged, and the affected
     * view keeps its previous content.
     */
    private Action1<Throwable> logError() {
        return new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                LogUtil.e("ShareScreenActivity lookup failed: " + throwable.getMessage());
            }
        };
    }

    /**
     * Releases the ringtone and sets the state to NO_CALL, which also stops showFloatingView from
     * acting. It then stops and hides the call timer if it was bound.
     */
    private void reset() {
        RingtoneUtil.release();
        mCallState = CallStatus.NO_CALL;
        if (mCallGroupTime != null) {
            mCallGroupTime.stop();
            mCallGroupTime.setVisibility(View.INVISIBLE);
        }
    }

}
