/*
 * Runs one screen for a group audio or video conference, built from four layouts held in
 * ViewStubs: an incoming invitation, a join prompt, an active audio grid and an active video view.
 * The static start methods put the group id, conference, call state and an optional inviter, start
 * time or invite list into a bundle. initView reads that bundle back, and showViewStub in onCreate
 * inflates the layout that matches the state. Conference callbacks from the engine then do one of
 * four things: switch layouts, refresh the member grid from a cubeId-keyed cache of member view
 * models, post one-second join or quit tips through a Handler, or close the screen through
 * release. Shared fields such as mCallTip, mCallMemberRv and mCallNameTv are set by whichever
 * layout was inflated, so later updates act on that layout's views.
 */
package com.garsavan.cubeware.ui.call.group;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.Observable;

import com.garsavan.cubeware.R;
import com.garsavan.cubeware.data.model.CubeGroup;
import com.garsavan.cubeware.data.model.CubeGroupMemberViewModel;
import com.garsavan.cubeware.data.model.enmu.CallStatus;
import com.garsavan.cubeware.data.repository.CubeGroupRepository;
import com.garsavan.cubeware.manager.CallManager;
import com.garsavan.cubeware.manager.FloatViewManager;
import com.garsavan.cubeware.manager.GroupManager;
import com.garsavan.cubeware.rx.RxBus;
import com.garsavan.cubeware.rx.RxPermissionUtil;
import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.cubeware.ui.call.BaseCallActivity;
import com.garsavan.cubeware.ui.call.group.adapter.GroupCallAudioAdapter;
import com.garsavan.cubeware.ui.call.group.adapter.GroupCallInAdapter;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.NetworkUtil;
import com.garsavan.cubeware.utils.RingtoneUtil;
import com.garsavan.cubeware.utils.ScreenUtil;
import com.garsavan.cubeware.utils.SpUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.utils.UIHandler;
import com.garsavan.cubeware.utils.glide.GlideUtil;
import com.garsavan.cubeware.widgets.CubeLoadingDialog;

import cube.service.CubeEngine;
import cube.service.CubeError;
import cube.service.CubeErrorCode;
import cube.service.conference.Conference;
import cube.service.conference.ConferenceType;
import cube.service.conference.ControlAction;
import cube.service.conference.MemberAction;
import cube.service.media.MediaService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * One onClick switch on view id serves the buttons of all four layouts; initListener wires only
 * the views that the inflated layouts have actually provided.
 */
public class GroupCallActivity extends BaseCallActivity implements View.OnClickListener {


    /**
     * Message codes for mHandler. The three SHOW codes carry a member remark in msg.obj, HIDE_TIP
     * hides the tip, and NONE is handled as a no-op.
     */
    private static final int NONE = -1;
    private static final int SHOW_JOIN_TIP = 0;
    private static final int SHOW_QUIT_TIP = 1;
    private static final int SHOW_REJECT_TIP = 2;
    private static final int HIDE_TIP = 3;

    //来电
    private ViewStub mCallIncomingCallVs;
    private LinearLayout mMyVideoLayout;//我的视频界面
    private LinearLayout mPeerVideoLayout;//对方的视频
    private TextView mCallHintTv;//到底谁邀请我通话了hah
    private TextView mPeerNameTv;//谁呼的谁视频通话
    private ImageView mPeerHeadIv;//谁呼的谁视频头
    private View mMyVideoView, mPeerVideoView;
    private Button mCallAnswerBtn, mCallRefuseBtn;
    private Button mSwitchCameraBtn;

    //进行视频通话时
    private RecyclerView mCallMemberRv;//成员列表
    private ImageButton mCallAddMemberBtn, mCallZoomBtn;//添加、缩小
    private Button mCallHangUpBtn, mCloseCameraBtn, mCallSwitchSpeakerBtn;//挂断、开关相机、切换扬声器
    private Button mCallSwitchMuteBtn;//静音按钮
    private Chronometer mCallTimeTip;//时间提示
    private LinearLayout mCallVideoControlLayout;
    private FrameLayout mCallVideoRootLayout;
    private TextView mCallNameTv;//多人通话时，显示群名称
    private ViewStub mCallVideoCallVs;

    //加入多人通话
    private ViewStub mCallJoinCallVs;
    /**
     * Exists only in the join layout, so it stays null in the other layouts; onConferenceUpdated
     * checks it for null before writing the new member count.
     */
    private TextView mCallNum;//现在的个数
    /**
     * Group id that the screen belongs to. isCurrent matches conference callbacks against it, and
     * CallManager maps it to the conference id used for every join, quit and reject call.
     */
    private String mCallId;//群ID
    /**
     * Replaced by onConferenceUpdated and onConferenceInviteResponded, so member counts, member
     * lists and the 9-member checks always read the latest conference snapshot.
     */
    private Conference mConference;
    private Button mCallJoinBtn;//加入按钮
    private GroupCallInAdapter mGroupCallInAdapter;
    private TextView mCallBack;
    private CubeLoadingDialog mLoadingDialog;

    /**
     * Starts as the state passed to start and picks the first layout. It also steers back handling
     * and the floating-view check, it is changed on connect, and reset sets it to NO_CALL.
     */
    private CallStatus mCallState;
    /**
     * Set before finishing for the floating window so that finish() does not quit the conference;
     * dismissFloatingView clears it again.
     */
    private boolean isShowFloatingView = false;
    /**
     * Chronometer base taken from the bundle. It is -1 when no time was passed, and the calling
     * layouts then start counting from now.
     */
    private long mCallTime;
    private GroupCallAudioAdapter mGroupCallAudioAdapter;
    private FrameLayout mCallAudioRootLayout;
    private ViewStub mCallAudioCallVs;
    private LinearLayout mCallAudioControlLayout;
    private TextView mCallTip;
    /**
     * True from a successful applyJoin until connect or release. Back on the join screen sends
     * quit only while this is set.
     */
    private boolean isApplyJoining = false;
    /**
     * Filled only by the start overload that takes an invite list; initView sends invitations to
     * these ids when the current user founded the conference.
     */
    private ArrayList<String> mNeedInvitingMems;

    /**
     * Runs on the thread that created the activity, so tips posted from Rx callbacks on the main
     * scheduler update mCallTip directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case NONE:
                    break;
                case SHOW_JOIN_TIP:
                    if (msg.obj instanceof String) {
                        // Dropping any pending hide first restarts the one-second window. Example:
                        // a join tip at 0 ms followed by a quit tip at 500 ms stays visible until
                        // 1500 ms instead of vanishing at 1000 ms.
                        this.removeMessages(HIDE_TIP);
                        String nameString = (String) msg.obj;
                        String showString = getString(R.string.join_group_call, nameString);
                        mCallTip.setText(showString);
                        mCallTip.setVisibility(View.VISIBLE);
                    }
                    // Scheduled even when obj is not a String, so every SHOW message ends in a
                    // hide after 1000 ms.
                    this.sendEmptyMessageDelayed(HIDE_TIP, 1000);
                    break;
                case SHOW_QUIT_TIP:
                    if (msg.obj instanceof String) {
                        this.removeMessages(HIDE_TIP);
                        String nameString = (String) msg.obj;
                        String showString = getString(R.string.quit_group_call, nameString);
                        mCallTip.setText(showString);
                        mCallTip.setVisibility(View.VISIBLE);
                    }
                    this.sendEmptyMessageDelayed(HIDE_TIP, 1000);

                    break;
                case SHOW_REJECT_TIP:
                    if (msg.obj instanceof String) {
                        this.removeMessages(HIDE_TIP);
                        String nameString = (String) msg.obj;
                        String showString = getString(R.string.reject_group_call, nameString);
                        mCallTip.setText(showString);
                        mCallTip.setVisibility(View.VISIBLE);
                    }
                    this.sendEmptyMessageDelayed(HIDE_TIP, 1000);
                    break;
                case HIDE_TIP:
                    mCallTip.setVisibility(View.GONE);
                    break;
            }
        }
    };
    private String mInviteId;
    /**
     * Member view models keyed by cubeId. getMemberList and onConferenceUpdated fill it;
     * showData(false) and upDateView read it, and upDateView ignores any member that is not cached
     * yet.
     */
    private HashMap<String, CubeGroupMemberViewModel> cubeGroupMemberViewModelHashMap = new HashMap<>();

    /**
     * Variant that carries a chronometer base time, read back as mCallTime; the other overloads
     * leave it out, so getArguments falls back to -1.
     */
    public static void start(Context context, String callId, Conference conference, CallStatus callStatus, long time) {
        Intent intent = new Intent(context, GroupCallActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putString("call_group_id", callId);
        bundle.putSerializable("call_group_state", callStatus);
        bundle.putSerializable("call_conference_info", conference);
        bundle.putLong("call_group_time", time);
        intent.putExtra("call_group_data", bundle);

        // Launched through a PendingIntent with a direct startActivity as the fallback when it is
        // cancelled. The finally block cancels the PendingIntent whether or not send succeeded.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            LogUtil.i("fldy", "" + e.getMessage());
            context.startActivity(intent);
        } finally {
            pendingIntent.cancel();
        }
    }

    /**
     * Variant for an invitation or join prompt: it passes the inviter's id but no start time, so
     * the chronometer starts from now once connected.
     */
    public static void start(Context context, String callId, Conference conference, String inviteId, CallStatus callStatus) {
        LogUtil.i("GroupCallActivity ===> " + callId + " ---" + callStatus);
        Intent intent = new Intent(context, GroupCallActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putString("call_group_id", callId);
        bundle.putString("call_group_inviteId", inviteId);
        bundle.putSerializable("call_conference_info", conference);
        bundle.putSerializable("call_group_state", callStatus);
        intent.putExtra("call_group_data", bundle);
        context.startActivity(intent);
    }

    /**
     * Same as the inviter variant, plus the list of ids that initView invites when the current
     * user is the conference founder.
     */
    public static void start(Context context, String callId, Conference conference, String inviteId, CallStatus callStatus, ArrayList<String> needInvitingList) {
        LogUtil.i("GroupCallActivity ===> " + callId + " ---" + callStatus);
        Intent intent = new Intent(context, GroupCallActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putString("call_group_id", callId);
        bundle.putString("call_group_inviteId", inviteId);
        bundle.putSerializable("call_conference_info", conference);
        bundle.putSerializable("call_group_state", callStatus);
        bundle.putStringArrayList("need_invited_list", needInvitingList);
        intent.putExtra("call_group_data", bundle);
        context.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.i("多人音视频通话 ====》 onCreate");
        // Depends on mCallState already holding the passed state. If it is still null, none of
        // showViewStub's branches match and no layout is inflated.
        showViewStub();

        //判断权限
        RxPermissionUtil.requestCameraPermission(this).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                // Without camera permission the screen shows a toast and closes through release,
                // which also stops the ringtone and chronometer.
                if (!aBoolean) {
                    ToastUtil.showToast(GroupCallActivity.this, Toast.LENGTH_SHORT, GroupCallActivity.this.getString(R.string.request_camera_permission));
                    release();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On a TV the screen tries to join by itself 2000 ms after resuming, unless the session is
        // already in a call. A successful applyJoin marks isApplyJoining and shows the loading
        // dialog until connect or failure.
        if (ScreenUtil.isTV(this)) {
            UIHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    String conferenceId = CallManager.getInstance().getConferenceId(mCallId);
                    if (!TextUtils.isEmpty(conferenceId)) {
                        CallManager.getInstance().setInvited(false);
                        if (CubeEngine.getInstance().getSession().isCalling()) {
                            ToastUtil.showToast(mContext, Toast.LENGTH_SHORT, getString(R.string.audio_calling));
                        } else if (CubeEngine.getInstance().getConferenceService().applyJoin(conferenceId, isVideo())) {
                            isApplyJoining = true;
                            showLoading();
                        } else {
                            ToastUtil.showToast(GroupCallActivity.this, Toast.LENGTH_SHORT, "加入会话失败，请稍后再试！");
                        }
                    }
                }
            }, 2000);
        }
        // Runs on every resume, so coming back from the floating window removes that window.
        FloatViewManager.dismissFloatingView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void getArguments() {
        // The bundle must be present. A missing time becomes -1 and a missing invite list becomes
        // null. The conference is also registered with CallManager as the current one.
        Bundle bundle = getIntent().getBundleExtra("call_group_data");
        mCallId = bundle.getString("call_group_id");
        mInviteId = bundle.getString("call_group_inviteId");
        mCallTime = bundle.getLong("call_group_time", -1);
        mCallState = (CallStatus) bundle.getSerializable("call_group_state");
        mConference = (Conference) bundle.getSerializable("call_conference_info");
        CallManager.getInstance().setCurrentConference(mConference);
        mNeedInvitingMems = bundle.containsKey("need_invited_list") ? bundle.getStringArrayList("need_invited_list") : null;
    }

    private void showViewStub() {
        // Maps each of the four group states to its layout; any other state inflates nothing.
        if (mCallState == CallStatus.GROUP_AUDIO_CALLING) {
            showAudioCallingViewStub();
        } else if (mCallState == CallStatus.GROUP_CALL_INCOMING) {
            showIncomingViewStub();
        } else if (mCallState == CallStatus.GROUP_VIDEO_CALLING) {
            showVideoCallingViewStub();
        } else if (mCallState == CallStatus.GROUP_CALL_JOIN) {
            showJoinViewStub();
        }
    }

    private void showJoinViewStub() {
        // Each ViewStub is inflated only once. On later calls the stub's visibility is set
        // instead, and on an inflated stub that applies to the inflated layout.
        if (mCallJoinCallVs == null) {
            mCallJoinCallVs = (ViewStub) findViewById(R.id.call_video_group_join_vs);
            assert mCallJoinCallVs != null;
            View view = mCallJoinCallVs.inflate();
            mCallNum = (TextView) view.findViewById(R.id.group_member_num_tv);
            mCallTip = (TextView) view.findViewById(R.id.call_group_tip);
            mCallMemberRv = (RecyclerView) view.findViewById(R.id.group_member_face);
            mCallJoinBtn = (Button) view.findViewById(R.id.call_group_join_btn);
            mCallBack = (TextView) view.findViewById(R.id.call_group_back);
        } else {
            mCallJoinCallVs.setVisibility(View.VISIBLE);
        }
        // Writes the network hint into this layout's mCallTip, so it has to run after the views
        // are looked up.
        changeNetState();

        if (mConference != null) {
            mCallNum.setText(getString(R.string.call_now_num, mConference.getMemberSize()));
        }

        // reload=true fetches member profiles asynchronously and builds a new in-call adapter;
        // initListener then wires this layout's join and back buttons.
        showData(true);

        initListener();
        getGroupInfo();
    }

    /**
     * Wi-Fi is checked first. Any other connection gets the mobile-data hint, and no connection
     * gets the unavailable message. onNetworkStateChanged calls this again.
     */
    private void changeNetState() {
        if (NetworkUtil.isWifi(mContext)) {
            mCallTip.setText(getString(R.string.call_wifi_tip));
        } else if (NetworkUtil.isNetworkConnected(mContext)) {
            mCallTip.setText(getString(R.string.call_phone_tip));
        } else {
            mCallTip.setText(getString(R.string.network_is_not_available));
        }
    }

    private void showIncomingViewStub() {
        if (mCallIncomingCallVs == null) {
            mCallIncomingCallVs = (ViewStub) findViewById(R.id.call_video_group_incoming_vs);
            assert mCallIncomingCallVs != null;
            View view = mCallIncomingCallVs.inflate();
            mPeerHeadIv = (ImageView) view.findViewById(R.id.group_peer_head_iv);
            mPeerNameTv = (TextView) view.findViewById(R.id.group_peer_name_tv);
            mCallHintTv = (TextView) view.findViewById(R.id.call_group_hint_tv);
            mCallNameTv = (TextView) view.findViewById(R.id.call_group_name);
            mCallTip = (TextView) view.findViewById(R.id.call_group_tip);
            mCallMemberRv = (RecyclerView) view.findViewById(R.id.group_member_face);
            mCallRefuseBtn = (Button) view.findViewById(R.id.call_group_refuse_btn);
            mCallAnswerBtn = (Button) view.findViewById(R.id.call_group_answer_btn);
        } else {
            mCallIncomingCallVs.setVisibility(View.VISIBLE);
        }

        // Only the hint text depends on the conference type; the answer button later joins with
        // the same isVideo flag.
        if (isVideo()) {
            mCallHintTv.setText(getString(R.string.someone_wanted_to_talk_to_you_video_calls));
        } else {
            mCallHintTv.setText(getString(R.string.someone_wanted_to_talk_to_you_voice_calls));
        }
        changeNetState();
        showData(true);
        initListener();
        getGroupInfo();
    }

    private void showData(boolean reload) {
        // For the two Cisco conference types bound to their own id, no member list is built; the
        // same test appears in showAudioCallingViewStub and getGroupInfo.
        boolean b = mConference.getConferenceType().equals(ConferenceType.VideoCiscoConference) || mConference.getConferenceType().equals(ConferenceType.VoiceCiscoConference);
        if (b && mConference.getBindGroupId().equals(mConference.getConferenceId())) {

        } else {
            if (reload) {
                getMemberList().compose(RxSchedulers.io_main()).subscribe(new Action1<List<CubeGroupMemberViewModel>>() {
                    @Override
                    public void call(List<CubeGroupMemberViewModel> cubeGroupMemberViewModels) {
                        // The join prompt shows every member as a big face in 3 columns. The
                        // incoming layout shows small faces in 4 columns and leaves out the
                        // inviter, who is shown separately in the peer views.
                        if (mCallState == CallStatus.GROUP_CALL_JOIN) {
                            sortMember(cubeGroupMemberViewModels);
                            mGroupCallInAdapter = new GroupCallInAdapter(R.layout.item_group_call_in_big_face, cubeGroupMemberViewModels);
                            mCallMemberRv.setLayoutManager(new GridLayoutManager(GroupCallActivity.this, 3));
                        } else {
                            List<CubeGroupMemberViewModel> cubeGroupMemberViewModelList = new ArrayList<>();
                            for (final CubeGroupMemberViewModel model : cubeGroupMemberViewModels) {
                                // A member is kept only when an inviter id is present and differs
                                // from the member's id, so an empty mInviteId leaves the list
                                // empty.
                                if (!TextUtils.isEmpty(mInviteId) && !mInviteId.equals(model.getCubeId())) {
                                    cubeGroupMemberViewModelList.add(model);
                                }
                            }
                            sortMember(cubeGroupMemberViewModelList);
                            mGroupCallInAdapter = new GroupCallInAdapter(R.layout.item_group_call_in_small_face, cubeGroupMemberViewModelList);
                            mCallMemberRv.setLayoutManager(new GridLayoutManager(GroupCallActivity.this, 4));
                        }
                        mCallMemberRv.setAdapter(mGroupCallInAdapter);
                    }
                });
                // The peer name and head views exist only in the incoming layout, so this lookup
                // of the inviter's profile runs only there.
                if (mPeerNameTv != null && mPeerHeadIv != null) {
                    GroupManager.getInstance().queryGroupMember(mCallId, mInviteId, false).
                            compose(RxSchedulers.io_main()).subscribe(new Action1<CubeGroupMemberViewModel>() {
                        @Override
                        public void call(CubeGroupMemberViewModel model) {
                            mPeerNameTv.setText(model.getRemark());
                            GlideUtil.loadCircleImage(model.getUserFace(), mContext, mPeerHeadIv, R.drawable.default_head_user);
                        }
                    });
                }
            } else {
                // reload=false rebuilds the list synchronously from the current conference and the
                // cache, with no profile lookups, and feeds it to whichever adapter exists.
                ArrayList<CubeGroupMemberViewModel> cubeGroupMemberViewModelList = new ArrayList<>();
                for (Conference.Member member : mConference.getAllMember()) {
                    CubeGroupMemberViewModel model = cubeGroupMemberViewModelHashMap.get(member.cubeId);
                    if (model != null) {
                        convertMemberStatusToViewModel(member, model);
                        cubeGroupMemberViewModelList.add(model);
                    } else {
                        // A member not yet cached gets a placeholder whose remark and user name
                        // are its cubeId, so it still sorts and displays until its profile is
                        // cached.
                        model = new CubeGroupMemberViewModel();
                        model.setCubeId(member.cubeId);
                        model.setGroupCubeId(mCallId);
                        model.setRemark(member.cubeId);
                        model.setUserName(member.cubeId);
                        convertMemberStatusToViewModel(member, model);
                        cubeGroupMemberViewModelList.add(model);
                    }
                }
                sortMember(cubeGroupMemberViewModelList);
                // The audio adapter takes priority; the in-call adapter is refreshed only on the
                // invitation or join screens.
                if (mGroupCallAudioAdapter != null) {
                    mGroupCallAudioAdapter.refreshDataList(cubeGroupMemberViewModelList);
                } else if (mGroupCallInAdapter != null) {
                    mGroupCallInAdapter.refreshDataList(cubeGroupMemberViewModelList);
                }
            }
        }
    }

    private void showVideoCallingViewStub() {
        if (mCallVideoCallVs == null) {
            mCallVideoCallVs = (ViewStub) findViewById(R.id.call_video_group_vs);
            assert mCallVideoCallVs != null;
            View view = mCallVideoCallVs.inflate();
            // Several of these fields are shared with the audio layout, so after a switch they
            // point at the video layout's views.
            mCallVideoRootLayout = (FrameLayout) view.findViewById(R.id.call_video_root_layout);
            mCallVideoControlLayout = (LinearLayout) view.findViewById(R.id.call_group_control_layout);
            mCallZoomBtn = (ImageButton) view.findViewById(R.id.call_group_zoom_btn);
            mCallMemberRv = (RecyclerView) view.findViewById(R.id.call_group_member_view);
            mCallSwitchSpeakerBtn = (Button) view.findViewById(R.id.call_group_switch_speaker_btn);
            mCallSwitchMuteBtn = (Button) view.findViewById(R.id.call_group_switch_mute_btn);
            mMyVideoLayout = (LinearLayout) view.findViewById(R.id.my_video_layout);
            mPeerVideoLayout = (LinearLayout) view.findViewById(R.id.peer_video_layout);
            mCallHangUpBtn = (Button) view.findViewById(R.id.call_group_hang_up_btn);
            mCallTip = (TextView) view.findViewById(R.id.call_group_tip);
            mCallAddMemberBtn = (ImageButton) view.findViewById(R.id.call_group_add_btn);
            mCallTimeTip = (Chronometer) view.findViewById(R.id.call_group_time);
            mCallNameTv = (TextView) view.findViewById(R.id.call_group_name);
            // These two buttons are searched across the whole activity rather than only in the
            // inflated layout.
            mSwitchCameraBtn = (Button) findViewById(R.id.call_group_switch_camera_btn);
            mCloseCameraBtn = (Button) findViewById(R.id.call_group_camera_btn);

        } else {
            mCallVideoCallVs.setVisibility(View.VISIBLE);
        }

        // The control bar is hidden on TV; on other devices tapping the video root toggles it in
        // onClick.
        if (ScreenUtil.isTV(this)) {
            mCallVideoControlLayout.setVisibility(View.GONE);
        } else {
            mCallVideoControlLayout.setVisibility(View.VISIBLE);
        }
        // The local and remote views come from the conference service. Each is added only when its
        // container is still empty, so showing the layout again does not add a view twice.
        mMyVideoView = CubeEngine.getInstance().getConferenceService().getLocalView();
        mPeerVideoView = CubeEngine.getInstance().getConferenceService().getRemoteView();
        if (mMyVideoLayout.getChildAt(0) == null && null != mMyVideoView) {
            if (isVideo()) {
                mMyVideoLayout.setVisibility(View.GONE);
            } else {
                mMyVideoLayout.addView(mMyVideoView, 0);
            }
        }
        if (mPeerVideoLayout.getChildAt(0) == null && null != mPeerVideoView) {
            mPeerVideoLayout.addView(mPeerVideoView, 0);
        }

        initListener();
        // A passed base keeps the elapsed time running from that point. A fresh video call counts
        // from now and turns the speaker on; the audio layout turns it off instead.
        if (mCallTime != -1) {
            mCallTimeTip.setBase(mCallTime);
        } else {
            mCallTimeTip.setBase(SystemClock.elapsedRealtime());
            CubeEngine.getInstance().getMediaService().setSpeakerEnabled(true);
        }
        if (null != mCallSwitchSpeakerBtn) {
            // The button states mirror the MediaService state at display time, so they match even
            // when the speaker setting was left over from earlier.
            mCallSwitchSpeakerBtn.setSelected(CubeEngine.getInstance().getMediaService().isSpeakerEnabled());
        }
        if (null != mCallSwitchMuteBtn) {
            mCallSwitchMuteBtn.setSelected(CubeEngine.getInstance().getMediaService().isAudioEnabled());
        }
        mCallTimeTip.start();
        mCallTimeTip.setVisibility(View.VISIBLE);
        getGroupInfo();
    }

    /**
     * Unlike the video layout, this creates a new GroupCallAudioAdapter on every call. The grid
     * starts empty until the member lookup, an invite answer or an update adds members.
     */
    private void showAudioCallingViewStub() {
        if (mCallAudioCallVs == null) {
            mCallAudioCallVs = (ViewStub) findViewById(R.id.call_audio_group_vs);
            assert mCallAudioCallVs != null;
            View view = mCallAudioCallVs.inflate();
            mCallAudioRootLayout = (FrameLayout) view.findViewById(R.id.call_audio_root_layout);
            mCallAudioControlLayout = (LinearLayout) view.findViewById(R.id.call_group_control_layout);
            mCallZoomBtn = (ImageButton) view.findViewById(R.id.call_group_zoom_btn);
            mCallMemberRv = (RecyclerView) view.findViewById(R.id.call_group_member_view);
            mCallSwitchSpeakerBtn = (Button) view.findViewById(R.id.call_group_switch_speaker_btn);
            mCallSwitchMuteBtn = (Button) view.findViewById(R.id.call_group_switch_mute_btn);
            mCallHangUpBtn = (Button) view.findViewById(R.id.call_group_hang_up_btn);
            mCallTip = (TextView) view.findViewById(R.id.call_group_tip);
            mCallAddMemberBtn = (ImageButton) view.findViewById(R.id.call_group_add_btn);
            mCallTimeTip = (Chronometer) view.findViewById(R.id.call_group_time);
            mCallNameTv = (TextView) view.findViewById(R.id.call_group_name);
        } else {
            mCallAudioCallVs.setVisibility(View.VISIBLE);
        }
        if (ScreenUtil.isTV(this)) {
            mCallAudioControlLayout.setVisibility(View.GONE);
        } else {
            mCallAudioControlLayout.setVisibility(View.VISIBLE);
        }

        mGroupCallAudioAdapter = new GroupCallAudioAdapter(null);
        mCallMemberRv.setLayoutManager(new GridLayoutManager(this, 3));
        mCallMemberRv.setAdapter(mGroupCallAudioAdapter);
        // Members are added through addOrUpdateItem, which matches what
        // onConferenceInviteResponded does when it adds members to this adapter.
        boolean b = mConference.getConferenceType().equals(ConferenceType.VideoCiscoConference) || mConference.getConferenceType().equals(ConferenceType.VoiceCiscoConference);
        if (b && mConference.getBindGroupId().equals(mConference.getConferenceId())) {

        } else {
            getMemberList().compose(RxSchedulers.io_main()).subscribe(new Action1<List<CubeGroupMemberViewModel>>() {
                @Override
                public void call(List<CubeGroupMemberViewModel> cubeGroupMemberViewModels) {
                    // Added to the grid, not swapped in: members the invite answers or updates
                    // added while the lookup ran stay.
                    for (CubeGroupMemberViewModel model : cubeGroupMemberViewModels) {
                        mGroupCallAudioAdapter.addOrUpdateItem(model);
                    }
                }
            });
        }


        initListener();
        if (mCallTime != -1) {
            mCallTimeTip.setBase(mCallTime);
        } else {
            mCallTimeTip.setBase(SystemClock.elapsedRealtime());
            // A fresh audio call starts with the speaker off, unlike the video layout; a resumed
            // call (mCallTime set) keeps the current speaker state.
            CubeEngine.getInstance().getMediaService().setSpeakerEnabled(false);
        }
        if (null != mCallSwitchSpeakerBtn) {
            mCallSwitchSpeakerBtn.setSelected(CubeEngine.getInstance().getMediaService().isSpeakerEnabled());
        }
        if (null != mCallSwitchMuteBtn) {
            mCallSwitchMuteBtn.setSelected(CubeEngine.getInstance().getMediaService().isAudioEnabled());
        }
        mCallTimeTip.start();
        mCallTimeTip.setVisibility(View.VISIBLE);
        getGroupInfo();
    }

    @Override
    protected void initView() {
        // getArguments has to run first because every later step reads mConference.
        getArguments();
        initLoadingView(this);
        // Only the founder sends the pending invitations, and only when the invite-list overload
        // was used.
        if (mConference.getFounder().equals(SpUtil.getCubeUser().getCubeId()) && null != mNeedInvitingMems) {
            CubeEngine.getInstance().getConferenceService().inviteConference(mConference.getConferenceId(), mNeedInvitingMems);
        }
        // An event_no_conference posted on the bus closes the screen through release.
        mRxManager.on("event_no_conference", new Action1<Object>() {
            @Override
            public void call(Object o) {
                release();
            }
        });
    }

    /**
     * 初始化加载框
     */
    public void initLoadingView(Context context) {
        // The dialog ignores outside touches, so it stays up until connect, failure or release
        // calls hideLoading.
        mLoadingDialog = new CubeLoadingDialog(context);
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.setLoadingText(context.getString(R.string.group_call_login));
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_group_call;
    }

    @Override
    public void onBackPressed() {
        // On TV, back leaves the screen directly. A pending invitation is rejected, a pending
        // applyJoin is quit, and any other state just releases.
        if (ScreenUtil.isTV(this)) {
            if (mCallState == CallStatus.GROUP_CALL_INCOMING) {
                CallManager.getInstance().setInvited(false);
                CubeEngine.getInstance().getConferenceService().rejectConference(CallManager.getInstance().getConferenceId(mCallId));
                release();
            } else if (mCallState == CallStatus.GROUP_CALL_JOIN) {
                if (isApplyJoining) {
                    CubeEngine.getInstance().getConferenceService().quit(CallManager.getInstance().getConferenceId(mCallId));
                }
                release();
            } else {
                release();//tv快速关闭界面
            }
        } else {
            // On other devices the superclass handles back first; rejecting or quitting then
            // follows only for the invitation and join states.
            super.onBackPressed();
            if (mCallState == CallStatus.GROUP_CALL_INCOMING) {
                CallManager.getInstance().setInvited(false);
                CubeEngine.getInstance().getConferenceService().rejectConference(CallManager.getInstance().getConferenceId(mCallId));
                release();
            } else if (mCallState == CallStatus.GROUP_CALL_JOIN) {
                if (isApplyJoining) {
                    CubeEngine.getInstance().getConferenceService().quit(CallManager.getInstance().getConferenceId(mCallId));
                }
                release();
            }
        }
    }

    @Override
    protected void showFloatingView() {
        // The flag is set before any check, so finish() will not quit the conference even when the
        // overlay permission dialog appears instead.
        isShowFloatingView = true;
        if (!FloatViewManager.isShowFloatingView() && (mCallState == CallStatus.GROUP_AUDIO_CALLING || mCallState == CallStatus.GROUP_VIDEO_CALLING)) {
            // From API 23 on, drawing over other apps needs the overlay permission, so the dialog
            // is shown first when it is missing.
            if (Build.VERSION.SDK_INT > 22 && !Settings.canDrawOverlays(this)) {
                FloatViewManager.showFloatingViewPermissionDialog(this);
            } else {
                // The chronometer base is passed along (0 when no chronometer exists) so that the
                // call timer can continue from it.
                FloatViewManager.startFloatingViewService(this, mCallId, mConference, mCallState, null == mCallTimeTip ? 0 : mCallTimeTip.getBase());
                finish();
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Leaving for any reason other than the floating window quits the conference, if the
        // session is still in one.
        if (!isShowFloatingView && CubeEngine.getInstance().getSession().isConference()) {
            CubeEngine.getInstance().getConferenceService().quit(CubeEngine.getInstance().getSession().getCallPeer().getCubeId());
        }
    }

    @Override
    protected void dismissFloatingView() {
        isShowFloatingView = false;
        FloatViewManager.stopFloatingViewService(this, mConference);
    }

    private void release() {
        // Clears the join flag, hides the dialog, stops the ringtone, video views and chronometer,
        // and then finishes; finish may also quit the conference.
        isApplyJoining = false;
        hideLoading();
        reset();
        finish();

    }

    @Override
    public void onClick(View view) {
        // Looked up on each click from the group id, so it reflects whatever conference id
        // CallManager currently holds for this group.
        String conferenceId = CallManager.getInstance().getConferenceId(mCallId);
        int id = view.getId();
        if (id == R.id.call_group_zoom_btn) {
            onBackPressed();
        } else if (id == R.id.call_group_switch_speaker_btn) {
            MediaService mediaService = CubeEngine.getInstance().getMediaService();
            if (mediaService.isSpeakerEnabled()) {
                mediaService.setSpeakerEnabled(false);
            } else {
                mediaService.setSpeakerEnabled(true);
            }
        } else if (id == R.id.call_group_switch_mute_btn) {
            MediaService mediaService = CubeEngine.getInstance().getMediaService();
            // Muting and the button state are kept in step: selected means audio is enabled.
            if (mediaService.isAudioEnabled()) {
                mediaService.setAudioEnabled(false);
                mCallSwitchMuteBtn.setSelected(false);
            } else {
                mediaService.setAudioEnabled(true);
                mCallSwitchMuteBtn.setSelected(true);
            }
        } else if (id == R.id.call_group_hang_up_btn) {
            CubeEngine.getInstance().getConferenceService().quit(conferenceId);
            release();
        } else if (id == R.id.call_group_add_btn) {
            // The conference is capped at 9 members here and in the join path; with 9 or more
            // members the add screen is not opened.
            if (mConference.getMemberSize() >= 9) {
                ToastUtil.showToast(mContext, Toast.LENGTH_SHORT, getString(R.string.group_call_is_full_num, 9));
            } else {
                // Emits synchronously, so the add-member screen opens with the ids of every
                // current conference member.
                getOldMemberIdList().subscribe(new Action1<List<String>>() {
                    @Override
                    public void call(List<String> strings) {
                        needFloatingView = false;
                        ArrayList<String> list = new ArrayList<>();
                        list.addAll(strings);
                        AddGroupCallActivity.start(mContext, mCallId, null, list, false);
                    }
                });
            }
        } else if (id == R.id.call_group_refuse_btn) {
            CallManager.getInstance().setInvited(false);
            CubeEngine.getInstance().getConferenceService().rejectConference(conferenceId);
            release();
        } else if (id == R.id.call_group_answer_btn) {
            LogUtil.i("fldy", "join conferenceId=" + conferenceId);
            showLoading();
            CallManager.getInstance().setInvited(false);
            // The loading dialog stays up until onConferenceCallConnected switches layouts or a
            // failure triggers release.
            CubeEngine.getInstance().getConferenceService().join(conferenceId, isVideo());
        } else if (id == R.id.call_group_back) {
            release();
        } else if (id == R.id.call_group_join_btn) {
            if (mConference.getMemberSize() >= 9) {
                showJoinTip();
            } else {
                CallManager.getInstance().setInvited(false);
                if (CubeEngine.getInstance().getSession().isCalling()) {
                    ToastUtil.showToast(mContext, Toast.LENGTH_SHORT, getString(R.string.audio_calling));
                } else if (CubeEngine.getInstance().getConferenceService().applyJoin(conferenceId, isVideo())) {
                    isApplyJoining = true;
                    showLoading();
                } else {
                    ToastUtil.showToast(this, Toast.LENGTH_SHORT, "加入会话失败，请稍后再试！");
                }
            }
        } else if (id == R.id.call_video_root_layout) {
            // Only during a video call does tapping the root toggle the control bar.
            if (mCallState == CallStatus.GROUP_VIDEO_CALLING) {
                if (mCallVideoControlLayout.getVisibility() == View.VISIBLE) {
                    mCallVideoControlLayout.setVisibility(View.GONE);
                } else {
                    mCallVideoControlLayout.setVisibility(View.VISIBLE);
                }
            }
        } else if (id == R.id.call_group_switch_camera_btn) {
            CubeEngine.getInstance().getMediaService().switchCamera();
        } else if (id == R.id.call_group_camera_btn) {
            MediaService mediaService = CubeEngine.getInstance().getMediaService();
            // Flips the video state, and the button then shows the resulting state: selected means
            // the camera is on.
            mediaService.setVideoEnabled(mediaService.isVideoEnabled() ? false : true);
            mCloseCameraBtn.setSelected(mediaService.isVideoEnabled());
        }
    }


    @Override
    protected void initListener() {
        // Runs after every layout is shown; null checks skip views whose layout has not been
        // inflated, and setting a listener again just replaces it.
        super.initListener();

        if (null != mCallZoomBtn) {
            mCallZoomBtn.setOnClickListener(this);
        }
        if (null != mCallAddMemberBtn) {
            mCallAddMemberBtn.setOnClickListener(this);
        }
        if (null != mCallHangUpBtn) {
            mCallHangUpBtn.setOnClickListener(this);
        }
        if (null != mCallSwitchSpeakerBtn) {
            mCallSwitchSpeakerBtn.setOnClickListener(this);
        }
        if (null != mCallSwitchMuteBtn) {
            mCallSwitchMuteBtn.setOnClickListener(this);
        }
        if (null != mCallAudioRootLayout) {
            mCallAudioRootLayout.setOnClickListener(this);
        }
        if (null != mCallRefuseBtn) {
            mCallRefuseBtn.setOnClickListener(this);
        }
        if (null != mCallAnswerBtn) {
            mCallAnswerBtn.setOnClickListener(this);
        }
        if (null != mCallJoinBtn) {
            mCallJoinBtn.setOnClickListener(this);
        }
        if (null != mCallBack) {
            mCallBack.setOnClickListener(this);
        }
        if (null != mCallVideoRootLayout) {
            mCallVideoRootLayout.setOnClickListener(this);
        }
        if (null != mSwitchCameraBtn) {
            mSwitchCameraBtn.setOnClickListener(this);
        }
        if (null != mCloseCameraBtn) {
            mCloseCameraBtn.setOnClickListener(this);
        }

    }


    /**
     * Hides all four layouts, then shows the requested one, inflating it on first use. This is how
     * connect moves from the invitation or join screen to the calling layout.
     */
    private void switchViewStub(int id) {
        hideAudioCallingViewStub();
        hideVideoCallingViewStub();
        hideIncomingViewStub();
        hideJoinViewStub();
        if (id == R.id.call_audio_group_vs) {
            showAudioCallingViewStub();
        } else if (id == R.id.call_video_group_vs) {
            showVideoCallingViewStub();
        } else if (id == R.id.call_video_group_incoming_vs) {
            showIncomingViewStub();
        } else if (id == R.id.call_video_group_join_vs) {
            showJoinViewStub();
        }
    }

    private void hideJoinViewStub() {
        if (mCallJoinCallVs != null) mCallJoinCallVs.setVisibility(View.GONE);
    }

    private void hideIncomingViewStub() {
        if (mCallIncomingCallVs != null) mCallIncomingCallVs.setVisibility(View.GONE);
    }

    private void hideVideoCallingViewStub() {
        if (mCallVideoCallVs != null) mCallVideoCallVs.setVisibility(View.GONE);
    }

    private void hideAudioCallingViewStub() {
        if (mCallAudioCallVs != null) mCallAudioCallVs.setVisibility(View.GONE);
    }

    public void showLoading() {
        if (null != mLoadingDialog && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    /**
     * Each member's profile is looked up, its joined flag is copied from member.call, and it is
     * cached. flatMap can interleave the lookups, so callers sort the resulting list.
     */
    private Observable<List<CubeGroupMemberViewModel>> getMemberList() {
        return Observable.from(mConference.getAllMember())
                .flatMap(new Func1<Conference.Member, Observable<CubeGroupMemberViewModel>>() {
                    @Override
                    public Observable<CubeGroupMemberViewModel> call(final Conference.Member member) {
                        return GroupManager.getInstance().queryGroupMember(mCallId, member.cubeId, false)
                                .map(new Func1<CubeGroupMemberViewModel, CubeGroupMemberViewModel>() {
                                    @Override
                                    public CubeGroupMemberViewModel call(CubeGroupMemberViewModel model) {
                                        convertMemberStatusToViewModel(member, model);
                                        cubeGroupMemberViewModelHashMap.put(model.getCubeId(), model);
                                        return model;
                                    }
                                });
                    }

                }).toList();
    }

    private boolean isMemberChanged(Conference.Member member, CubeGroupMemberViewModel memberViewModel) {
        return member.call != memberViewModel.joined;
    }

    /**
     * Wraps each member id in its own Observable and collects them, giving the ids in conference
     * order.
     */
    private Observable<List<String>> getOldMemberIdList() {
        return Observable.from(mConference.getAllMember()).flatMap(new Func1<Conference.Member, Observable<String>>() {
            @Override
            public Observable<String> call(Conference.Member member) {
                return Observable.just(member.cubeId);
            }
        }).toList();
    }

    /**
     * Removing the engine's video views from their containers lets a later screen add them again,
     * because a View can have only one parent.
     */
    private void reset() {
        RingtoneUtil.release();
        CallManager.getInstance().setInvited(false);

        if (null != mMyVideoLayout) {
            mMyVideoLayout.removeView(mMyVideoView);
        }
        if (null != mPeerVideoLayout) {
            mPeerVideoLayout.removeView(mPeerVideoView);
        }
        // NO_CALL makes back handling and the floating-view check treat the screen as no longer in
        // a call.
        mCallState = CallStatus.NO_CALL;
        if (mCallTimeTip != null) {
            mCallTimeTip.stop();
            mCallTimeTip.setVisibility(View.INVISIBLE);
        }
    }

    private boolean isVideo() {
        // Only VideoCall and VideoCiscoConference count as video; every other type is handled as
        // audio.
        return mConference.getConferenceType() == ConferenceType.VideoCall || mConference.getConferenceType() == ConferenceType.VideoCiscoConference;
    }

    @Override
    public void onSpeakerChange(boolean available, boolean speakerOn) {
        if (null != mCallSwitchSpeakerBtn) {
            mCallSwitchSpeakerBtn.setEnabled(!speakerOn);
            mCallSwitchSpeakerBtn.setSelected(available);
        }
    }

    @Override
    public void onConferenceCallConnected(Conference conference) {
        // Connect finishes any pending join: the dialog is hidden and the audio or video layout
        // replaces the invitation or join screen.
        if (isCurrent(conference.getBindGroupId())) {
            isApplyJoining = false;
            hideLoading();
            if (isVideo()) {
                mCallState = CallStatus.GROUP_VIDEO_CALLING;
                switchViewStub(R.id.call_video_group_vs);
            } else {
                mCallState = CallStatus.GROUP_AUDIO_CALLING;
                switchViewStub(R.id.call_audio_group_vs);
            }
        }
    }

    @Override
    public synchronized void onConferenceUpdated(Conference conference, List<MemberAction> actions) {
        if (conference != null && isCurrent(conference.getBindGroupId())) {
            ArrayList<String> groupMemIds = new ArrayList<>();
            this.mConference = conference;
            //获取未存储的群成员信息，对新成员信息进行缓存
            for (Conference.Member member : conference.getAllMember()) {
                if (!cubeGroupMemberViewModelHashMap.containsKey(member.cubeId)) {
                    groupMemIds.add(member.cubeId);
                }
            }
            if (groupMemIds.size() > 0) {
                GroupManager.getInstance().queryGroupMemberList(mCallId, groupMemIds).compose(RxSchedulers.io_main()).subscribe(new Action1<List<CubeGroupMemberViewModel>>() {
                    @Override
                    public void call(List<CubeGroupMemberViewModel> cubeGroupMemberViewModels) {
                        if (cubeGroupMemberViewModels != null && cubeGroupMemberViewModels.size() > 0) {
                            for (CubeGroupMemberViewModel model : cubeGroupMemberViewModels) {
                                cubeGroupMemberViewModelHashMap.put(model.getCubeId(), model);
                            }
                        }
                        showData(false);
                    }
                });
            } else {
                showData(false);
            }
            if (mCallNum != null) {
                mCallNum.setText(getString(R.string.call_now_num, mConference.getMemberSize()));
            }
            // Each member action maps to one grid change and an optional tip: QUIT and REJECT
            // remove, CALL adds with a join tip, INVITE adds silently.
            for (MemberAction action : actions) {
                for (ControlAction controlAction : action.actions) {
                    LogUtil.i("onConferenceUpdated:MemberAction:" + controlAction);
                    if (controlAction == ControlAction.QUIT) {
                        upDateView(conference, action.cubeId, false, SHOW_QUIT_TIP);
                    } else if (controlAction == ControlAction.REJECT) {
                        upDateView(conference, action.cubeId, false, SHOW_REJECT_TIP);
                    } else if (controlAction == ControlAction.CALL) {
                        upDateView(conference, action.cubeId, true, SHOW_JOIN_TIP);
                    } else if (controlAction == ControlAction.INVITE) {
                        upDateView(conference, action.cubeId, true, NONE);
                    }
                }
            }
        }

    }

    private void convertMemberStatusToViewModel(Conference.Member member, CubeGroupMemberViewModel memberViewModel) {
        memberViewModel.joined = member.call;
    }

    /**
     * In the audio layout only tips are shown and the grid is left to showData. On the invitation
     * or join screens the in-call adapter gains or loses the member. Uncached members are skipped.
     */
    private void upDateView(Conference conference, String cubeId, boolean join, int message) {
        CubeGroupMemberViewModel model = cubeGroupMemberViewModelHashMap.get(cubeId);
        if (model != null) {
            if (join) {
                if (mGroupCallAudioAdapter != null) {
                    if (message == SHOW_JOIN_TIP) {
                        Message msg = Message.obtain(mHandler, message, model.getRemark());
                        mHandler.sendMessage(msg);
                    }
                } else if (mGroupCallInAdapter != null && !mGroupCallInAdapter.have(cubeId)) {
                    mGroupCallInAdapter.addOrUpdateItem(model);
                }
            } else {
                if (mGroupCallAudioAdapter != null) {
                    Message msg = null;
                    if (message == SHOW_QUIT_TIP) {
                        msg = Message.obtain(mHandler, message, model.getRemark());
                    } else if (message == SHOW_REJECT_TIP) {
                        msg = Message.obtain(mHandler, message, model.getRemark());
                    }
                    mHandler.sendMessage(msg);
                } else if (mGroupCallInAdapter != null) {
                    mGroupCallInAdapter.removeData(cubeId);
                }
                // If the leaving member is the current user, the screen closes.
                if (cubeId.equals(SpUtil.getCubeUser().getCubeId())) {
                    release();
                }
            }
        }
    }

    @Override
    public void onConferenceReject(Conference conference, final String cubeId) {
        if (isCurrent(conference.getBindGroupId())) {
            // Only the join prompt removes the rejecting member's face; the conference is then
            // posted on the bus as event_unread_group_call.
            if (mCallState == CallStatus.GROUP_CALL_JOIN) {
                if (mGroupCallInAdapter != null) {
                    mGroupCallInAdapter.removeData(cubeId);
                    RxBus.getInstance().post("event_unread_group_call", conference);
                }
            }

        }
    }

    @Override
    public void onConferenceInviteResponded(Conference conference, List<String> rejects, List<String> busy) {
        if (isCurrent(conference.getBindGroupId())) {
            // Replaces the stored conference first, so later member counts use the answered state.
            this.mConference = conference;
            if (mGroupCallAudioAdapter != null) {
                //接受邀请
                Observable.from(rejects).flatMap(new Func1<String, Observable<CubeGroupMemberViewModel>>() {
                    @Override
                    public Observable<CubeGroupMemberViewModel> call(String cubeId) {
                        return GroupManager.getInstance().queryGroupMember(mCallId, cubeId, false);
                    }
                }).compose(RxSchedulers.io_main()).subscribe(new Action1<CubeGroupMemberViewModel>() {
                    @Override
                    public void call(CubeGroupMemberViewModel cubeGroupMemberViewModel) {
                        mGroupCallAudioAdapter.addOrUpdateItem(cubeGroupMemberViewModel);
                    }
                });

                //信令忙转换
                if (busy.size() > 0) {
                    Observable.from(busy).flatMap(new Func1<String, Observable<CubeGroupMemberViewModel>>() {
                        @Override
                        public Observable<CubeGroupMemberViewModel> call(String cubeId) {
                            return GroupManager.getInstance().queryGroupMember(mCallId, cubeId, false);
                        }
                    }).toList().compose(RxSchedulers.io_main()).subscribe(new Action1<List<CubeGroupMemberViewModel>>() {
                        @Override
                        public void call(List<CubeGroupMemberViewModel> list) {
                            if (list != null) {
                                sortMember(list);
                                if (list.size() >= 2) {
                                    StringBuilder stringBuilder = new StringBuilder();
                                    stringBuilder.append(list.get(0).getRemark()).append(",");
                                    stringBuilder.append(list.get(1).getRemark()).append("...");
                                    ToastUtil.showToast(mContext, Toast.LENGTH_SHORT, getString(R.string.group_call_are_busy, stringBuilder, list.size()));
                                } else {
                                    StringBuilder stringBuilder = new StringBuilder();
                                    stringBuilder.append(list.get(0).getRemark());
                                    ToastUtil.showToast(mContext, Toast.LENGTH_SHORT, getString(R.string.group_call_is_busy, stringBuilder));
                                }
                            }
                        }
                    });

                }
            }
        }
    }

    @Override
    public void onConferenceFailed(String conferenceId, CubeError cubeError) {
        LogUtil.i("onConferenceFailed:" + cubeError.code + cubeError.desc);
        // A failed conference creation closes the screen whatever the conference id.
        if (cubeError.code == CubeErrorCode.ApplyConferenceFailed.getCode()) {
            ToastUtil.showToast(this, Toast.LENGTH_SHORT, "创建通话失败，请稍后再试！");
            release();
        }
        // The other error codes are handled only for this group's conference; each shows its
        // message, and the screen is then released.
        if (!TextUtils.isEmpty(conferenceId) && conferenceId.equals(CallManager.getInstance().getConferenceId(mCallId))) {
            if (cubeError.code == CubeErrorCode.ConferenceRejectByOther.getCode()) {
                ToastUtil.showToast(this, Toast.LENGTH_SHORT, "您已在其他终端拒绝通话！");
            } else if (cubeError.code == CubeErrorCode.ConferenceJoinFromOther.getCode()) {
                ToastUtil.showToast(this, Toast.LENGTH_SHORT, "您已在其他终端加入通话！");
            } else if (cubeError.code == CubeErrorCode.OverMaxNumber.getCode()) {
                ToastUtil.showToast(this, Toast.LENGTH_SHORT, "人数超过最大限制");
                // Too many members closes only the join prompt and returns, so an active call
                // stays open.
                if (mCallState == CallStatus.GROUP_CALL_JOIN) {
                    release();
                }
                return;
            } else if (cubeError.code == CubeErrorCode.AlreadyInCalling.getCode()) {
                ToastUtil.showToast(this, Toast.LENGTH_SHORT, "您已在其他设备通话中，暂时无法操作");
            } else if (cubeError.code == CubeErrorCode.ConferenceExist.getCode()) {
                ToastUtil.showToast(this, Toast.LENGTH_SHORT, "群组已存在多人通话");
            } else if (CubeEngine.getInstance().getSession().isCalling()) {
                CubeEngine.getInstance().getConferenceService().quit(CallManager.getInstance().getConferenceId(mCallId));
                ToastUtil.showToast(this, Toast.LENGTH_SHORT, "当前网络差,请稍后加入");
            }
            release();
        }
    }


    @Override
    public void onConferenceQuited(Conference conference, String cubeId) {
        // Matched by conference id rather than by the bound group, unlike the update and connect
        // callbacks.
        if (conference != null && conference.getConferenceId().equals(CallManager.getInstance().getConferenceId(mCallId))) {
            release();
        }
    }

    @Override
    public void onConferenceCallDisConnected(Conference conference, CubeError cubeError) {
        super.onConferenceCallDisConnected(conference, cubeError);
        // The conference is quit only while the session reports a call; the screen closes in every
        // case.
        if (CubeEngine.getInstance().getSession().isCalling()) {
            CubeEngine.getInstance().getConferenceService().quit(CallManager.getInstance().getConferenceId(mCallId));
        }
        release();
    }

    @Override
    public void onConferenceClosed(Conference conference) {
        // Clears the invited flag so that a new invitation for this group is accepted after the
        // close.
        if (conference != null && conference.getConferenceId() != null && isCurrent(conference.getBindGroupId())) {
            CallManager.getInstance().setInvited(false);
            release();
        }
    }

    /**
     * Dismissed, so its window is removed; showLoading can show the same dialog again.
     */
    public void hideLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void onNetworkStateChanged(boolean isAvailable) {
        super.onNetworkStateChanged(isAvailable);
        // Rewrites the network hint in whichever layout's mCallTip is current.
        changeNetState();

    }


    /**
     * 多人音视频通话使用
     */
    private void getGroupInfo() {
        boolean b = mConference.getConferenceType().equals(ConferenceType.VideoCiscoConference) || mConference.getConferenceType().equals(ConferenceType.VoiceCiscoConference);
        // Skipped for a Cisco conference bound to its own id, matching showData.
        if (b && mConference.getBindGroupId().equals(mConference.getConferenceId())) {

        } else {
            CubeGroupRepository.getInstance().queryGroup(mCallId, false).compose(RxSchedulers.io_main()).subscribe(new Action1<CubeGroup>() {
                @Override
                public void call(CubeGroup group) {
                    // Only some layouts have a name view, so the group name is set only when one
                    // was found.
                    if (mCallNameTv != null) {
                        mCallNameTv.setText(group.getGroupName());
                    }
                }
            });
        }
    }

    public void showJoinTip() {
        ToastUtil.showToast(mContext, Toast.LENGTH_SHORT, getString(R.string.group_call_is_full));
    }

    /**
     * Compares a conference's bound group id with this screen's group id.
     */
    private boolean isCurrent(String id) {
        return id.equals(mCallId);
    }

    private void sortMember(List<CubeGroupMemberViewModel> list) {
        Collections.sort(list, new Comparator<CubeGroupMemberViewModel>() {
            @Override
            public int compare(CubeGroupMemberViewModel o1, CubeGroupMemberViewModel o2) {
                // Boolean order puts false before true, so the current user's own entry sorts
                // last. Ties are broken by target and then by remark; for example, two others with
                // equal targets "Bo" and "Al" order as Al, Bo.
                int result = Boolean.valueOf(o1.isMy()).compareTo(o2.isMy());//升序
                if (result == 0) {
                    result = o1.getTarget().compareTo(o2.getTarget());
                    if (result == 0) {
                        result = o1.getRemark().compareTo(o2.getRemark());
                    }
                }
                return result;
            }
        });
    }
}
