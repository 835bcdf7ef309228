/*
 * Runs the screen for a one-to-one audio or video call, from ringing or dialing through the
 * connected call, using the CubeEngine call and media services. A static start method packs the
 * peer id, a CallStatus and an optional timer base into the intent; getArguments reads them back,
 * and mCallState then picks which of six ViewStub layouts is shown. Engine callbacks
 * (onCallConnected, onVideoOpen, onVideoClose, onCallEnded, onCallFailed) move mCallState forward
 * and swap layouts through switchViewStub. Buttons act on the engine through onClick. Every exit
 * goes through release, which ends any live session, drops the wake lock and finishes;
 * showFloatingView is the only exit that leaves the call running.
 */
package com.garsavan.cubeware.ui.call;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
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

import rx.functions.Action1;

import com.garsavan.cubeware.R;
import com.garsavan.cubeware.data.model.CubeUser;
import com.garsavan.cubeware.data.model.enmu.CallStatus;
import com.garsavan.cubeware.data.model.enmu.CubeCustomMessageType;
import com.garsavan.cubeware.data.model.enmu.CubeSessionType;
import com.garsavan.cubeware.data.repository.CubeUserRepository;
import com.garsavan.cubeware.manager.FloatViewManager;
import com.garsavan.cubeware.manager.MessageManager;
import com.garsavan.cubeware.rx.RxPermissionUtil;
import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.NetworkUtil;
import com.garsavan.cubeware.utils.ScreenUtil;
import com.garsavan.cubeware.utils.SpUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.utils.UIHandler;
import com.garsavan.cubeware.utils.glide.GlideUtil;

import cube.service.CubeEngine;
import cube.service.CubeErrorCode;
import cube.service.Session;
import cube.service.call.CallAction;
import cube.service.media.MediaService;
import cube.service.message.CustomMessage;

/**
 * 语音视频页面
 */
public class P2PCallActivity extends BaseCallActivity implements View.OnClickListener {
    private static final String TAG = P2PCallActivity.class.getSimpleName();

    /**
     * Cube id of the peer. It is dialed in initView, looked up for name and avatar in getCallUser,
     * and handed to the floating view service.
     */
    private String mCallId;
    /**
     * Drives which stub is shown, which buttons react and whether the TV auto-answer fires. It is
     * NO_CALL until the intent is read and again after reset.
     */
    private CallStatus mCallState = CallStatus.NO_CALL;
    /**
     * Chronometer base in SystemClock.elapsedRealtime milliseconds, not a duration. It is 0 when
     * the intent carries no "call_time", and onVideoOpen/onVideoClose overwrite it with the
     * current base so the timer carries across a layout switch.
     */
    private long mCallTime = 0;

    /**
     * Guards creation, acquire and release of mWakeLock, so keepScreenOn and releaseScreenOn never
     * act on the lock at the same time.
     */
    private final Object mWakeLockSync = new Object();
    private PowerManager.WakeLock mWakeLock;

    /**
     * Local and remote video views taken from the call service in showVideoCallViewStub. They are
     * kept so reset can detach the same instances from their containers.
     */
    private View mMyVideoView;
    private View mPeerVideoView;

    private RelativeLayout mCallAudioRootLayout;
    private FrameLayout mCallVideoRootLayout;
    /**
     * Each stub field stays null until its layout is first shown. After inflation the field is
     * kept, and setVisibility on an inflated ViewStub is forwarded to the inflated view, which is
     * how the hide and show methods reuse a layout.
     */
    private ViewStub mCallAudioOutgoingVs;
    private ViewStub mCallAudioIncomingVs;
    private ViewStub mCallAudioCallVs;
    private ViewStub mCallVideoOutgoingVs;
    private ViewStub mCallVideoIncomingVs;
    private ViewStub mCallVideoCallVs;
    private ImageButton mCallZoomBtn;
    /**
     * The views below are shared by several stubs, so each field points at the views of whichever
     * stub last bound it.
     */
    private WebView mCallWebView;

    //输出界面
    private ImageView mPeerHeadIv;
    private TextView mPeerNameTv;
    private TextView mCallHintTv;
    //通话质量提示
    private TextView mCallQualityHintTv;
    //控制按钮
    private LinearLayout mCallControlLayout;
    private Button mCallHangUpBtn;
    private Button mCallRefuseBtn;
    private Button mCallAnswerBtn;
    private Button mCallSwitchAudioBtn;
    private Button mCallSwitchCameraBtn;
    private Button mCallCancelBtn;
    private Button mCallSwitchMuteBtn;
    private Button mCallSwitchSpeakerBtn;
    //视频容器
    private LinearLayout mMyVideoLayout;
    private LinearLayout mPeerVideoLayout;

    /**
     * Present in both call layouts. showAudioCallViewStub and showVideoCallViewStub set its base
     * from mCallTime, and reset stops and hides it.
     */
    private Chronometer mCallChronometer;

    /**
     * Starts the screen without a timer base, so getArguments reads mCallTime as 0.
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context launch it.
     */
    public static void start(Context context, String callId, CallStatus callStatus) {
        Intent intent = new Intent(context, P2PCallActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Bundle bundle = new Bundle();
        bundle.putString("call_id", callId);
        bundle.putSerializable("call_state", callStatus);
        intent.putExtra("call_data", bundle);

        // Request code 0 and flags 0; the intent is delivered by sending this PendingIntent rather
        // than by a direct startActivity call.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

        // If the PendingIntent has been cancelled, send throws and the intent is started directly,
        // so the screen opens in both cases.
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            LogUtil.i("fldy", "" + e.getMessage());
            context.startActivity(intent);
        } finally {
            // Runs after either path, so the PendingIntent is cancelled once the launch has been
            // attempted.
            pendingIntent.cancel();
        }
    }

    /**
     * Same launch as the other overload, plus "call_time", a chronometer base in elapsedRealtime
     * terms, so an already running call can resume its timer.
     */
    public static void start(Context context, String callId, CallStatus callStatus, long callTime) {
        Intent intent = new Intent(context, P2PCallActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Bundle bundle = new Bundle();
        bundle.putString("call_id", callId);
        bundle.putSerializable("call_state", callStatus);
        bundle.putLong("call_time", callTime);
        intent.putExtra("call_data", bundle);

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
     * Expects the "call_data" bundle built by start. It overwrites mCallId, mCallState and
     * mCallTime from it.
     */
    private void getArguments() {
        Bundle bundle = getIntent().getBundleExtra("call_data");
        mCallId = bundle.getString("call_id");
        mCallState = (CallStatus) bundle.getSerializable("call_state");
        // getLong returns 0 when the key is absent, which is the case for the overload without
        // callTime.
        mCallTime = bundle.getLong("call_time");

        LogUtil.i(TAG, "mCallId=" + mCallId + "mCallState=" + mCallState + "mCallTime=" + mCallTime);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_call;
    }

    /**
     * Picks the layout, keeps the screen on for a call already in progress, and asks for the
     * camera. A denied camera permission ends the call through release even for an audio call.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.i(TAG, "音视频通话 ====》 onCreate");

        // With mCallState still NO_CALL no branch in showViewStub matches and nothing is shown, so
        // this relies on getArguments having already filled mCallState.
        showViewStub();

        // Only the two CALLING states take the wake lock here. Ringing and dialing states get it
        // later from onCallConnected.
        if (mCallState == CallStatus.AUDIO_CALLING || mCallState == CallStatus.VIDEO_CALLING) {
            keepScreenOn();
        }

        // The subscriber handles only the denied case. A grant needs no action.
        RxPermissionUtil.requestCameraPermission(this).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean granted) {
                if (!granted) {
                    ToastUtil.showToast(P2PCallActivity.this, Toast.LENGTH_SHORT, getString(R.string.request_camera_permission));
                    release();
                }
            }
        });
    }

    /**
     * Only the fields are refreshed from the new intent; the visible stub is not switched here, so
     * the layout changes only through later callbacks.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        LogUtil.i(TAG, "音视频通话 ====》 onNewIntent");

        super.onNewIntent(intent);
        // The bundle is read the same way as in getArguments, with a 0 timer base when "call_time"
        // is missing.
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra("call_data");
            mCallId = bundle.getString("call_id");
            mCallState = (CallStatus) bundle.getSerializable("call_state");
            mCallTime = bundle.getLong("call_time");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        //Android TV端来电时，自动接听
        if (ScreenUtil.isTV(this)) {
            // On TV an incoming call is answered automatically 2000 ms after every resume, not
            // only the first.
            UIHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if ((mCallState == CallStatus.AUDIO_INCOMING || mCallState == CallStatus.VIDEO_INCOMING)
                            && !CubeEngine.getInstance().getCallService().answerCall()) {
                        ToastUtil.showToast(P2PCallActivity.this, Toast.LENGTH_SHORT, "加入会话失败，请稍后再试！");
                    }
                }
            }, 2000);
        }

        // Closes any floating call window each time this screen comes to the front.
        FloatViewManager.dismissFloatingView();
    }

    /**
     * For the two OUTGOING states it places the call. Incoming and already-connected states only
     * have their arguments read here.
     */
    @Override
    protected void initView() {
        getArguments();

        // Example: VIDEO_OUTGOING with no network shows a toast and finishes without calling
        // makeCall.
        if (mCallState == CallStatus.AUDIO_OUTGOING
                || mCallState == CallStatus.VIDEO_OUTGOING) {
            if (!NetworkUtil.isNetAvailable(this)) {
                ToastUtil.showToast(this, Toast.LENGTH_SHORT, getString(R.string.network_not_available_please_try_again_later));
                release();
                return;
            }

            // The second argument is true only for VIDEO_OUTGOING. A false return means the dial
            // did not start, so the screen is released at once.
            if (!CubeEngine.getInstance()
                    .getCallService()
                    .makeCall(mCallId, mCallState == CallStatus.VIDEO_OUTGOING ? true : false)) {
                ToastUtil.showToast(this, Toast.LENGTH_SHORT, getString(R.string.call_failure_please_try_again_later));
                release();
                return;
            }
        }
    }

    /**
     * On TV, back ends the call outright. Elsewhere the base behaviour runs, and the call is torn
     * down only while it is still dialing or ringing, so a connected call survives.
     */
    @Override
    public void onBackPressed() {
        //Android TV端按返回键直接结束通话
        if (ScreenUtil.isTV(this)) {
            //正在通话中则挂断
            boolean isCalling = CubeEngine.getInstance().getSession().isCalling();
            if (isCalling) {
                CubeEngine.getInstance().getCallService().terminateCall();
            }

            release();
        } else {
            // For AUDIO_CALLING and VIDEO_CALLING nothing else happens here, so the session is
            // left running.
            super.onBackPressed();

            //呼叫中或来电中按返回键时释放
            if (mCallState == CallStatus.AUDIO_OUTGOING
                    || mCallState == CallStatus.AUDIO_INCOMING
                    || mCallState == CallStatus.VIDEO_OUTGOING
                    || mCallState == CallStatus.VIDEO_INCOMING) {
                release();
            }
        }
    }

    /**
     * Shows exactly one layout for the current state. NO_CALL or any other value shows none.
     */
    private void showViewStub() {
        if (mCallState == CallStatus.AUDIO_OUTGOING) {
            showAudioOutgoingViewStub();
        } else if (mCallState == CallStatus.AUDIO_INCOMING) {
            showAudioIncomingViewStub();
        } else if (mCallState == CallStatus.AUDIO_CALLING) {
            showAudioCallViewStub();
        } else if (mCallState == CallStatus.VIDEO_OUTGOING) {
            showVideoOutgoingViewStub();
        } else if (mCallState == CallStatus.VIDEO_INCOMING) {
            showVideoIncomingViewStub();
        } else if (mCallState == CallStatus.VIDEO_CALLING) {
            showVideoCallViewStub();
        }
    }

    /**
     * The first call inflates the dialing layout and binds its views, including a WebView that
     * plays the local wave.html animation with JavaScript on. Later calls only make the inflated
     * layout visible again and keep the existing bindings.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void showAudioOutgoingViewStub() {
        if (mCallAudioOutgoingVs == null) {
            mCallAudioOutgoingVs = findViewById(R.id.call_audio_outgoing_vs);
            assert mCallAudioOutgoingVs != null;
            View view = mCallAudioOutgoingVs.inflate();
            mPeerHeadIv = view.findViewById(R.id.peer_head_iv);
            mPeerNameTv = view.findViewById(R.id.peer_name_tv);
            mCallHintTv = view.findViewById(R.id.call_hint_tv);
            mCallCancelBtn = view.findViewById(R.id.call_cancel_btn);
            mCallWebView = view.findViewById(R.id.call_webview);
            mCallSwitchSpeakerBtn = view.findViewById(R.id.call_switch_speaker_btn);
            mCallSwitchMuteBtn = view.findViewById(R.id.call_switch_mute_btn);

            //音乐律动
            mCallWebView.getSettings().setJavaScriptEnabled(true);
            // 0 is a fully transparent colour, so the layout behind shows through the animation.
            mCallWebView.setBackgroundColor(0);
            mCallWebView.loadUrl("file:///android_asset/html/wave.html");
        } else {
            // The fields bound at inflation are not re-bound on this path.
            mCallAudioOutgoingVs.setVisibility(View.VISIBLE);
        }

        //初始化麦克风开关状态
        if (null != mCallSwitchMuteBtn) {
            mCallSwitchMuteBtn.setSelected(CubeEngine.getInstance().getMediaService().isAudioEnabled());
        }

        // The name, avatar and hint are loaded asynchronously, so they appear after the layout is
        // already visible.
        getCallUser(mCallId);

        initListener();
    }

    /**
     * Does nothing if the stub was never inflated.
     */
    private void hideAudioOutgoingViewStub() {
        if (mCallAudioOutgoingVs != null) {
            mCallAudioOutgoingVs.setVisibility(View.GONE);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void showAudioIncomingViewStub() {
        if (mCallAudioIncomingVs == null) {
            mCallAudioIncomingVs = findViewById(R.id.call_audio_incoming_vs);
            assert mCallAudioIncomingVs != null;
            View view = mCallAudioIncomingVs.inflate();
            mPeerHeadIv = view.findViewById(R.id.peer_head_iv);
            mPeerNameTv = view.findViewById(R.id.peer_name_tv);
            mCallHintTv = view.findViewById(R.id.call_hint_tv);
            mCallRefuseBtn = view.findViewById(R.id.call_refuse_btn);
            mCallAnswerBtn = view.findViewById(R.id.call_answer_btn);
            mCallWebView = view.findViewById(R.id.call_webview);

            //音乐律动
            mCallWebView.getSettings().setJavaScriptEnabled(true);
            mCallWebView.setBackgroundColor(0);
            mCallWebView.loadUrl("file:///android_asset/html/wave.html");
        } else {
            mCallAudioIncomingVs.setVisibility(View.VISIBLE);
        }

        getCallUser(mCallId);

        initListener();
    }

    private void hideAudioIncomingViewStub() {
        if (mCallAudioIncomingVs != null) {
            mCallAudioIncomingVs.setVisibility(View.GONE);
        }
    }

    /**
     * The first call inflates the audio call layout; later calls rebind the controls it shares
     * with the video layout. It then sets the TV/touch control visibility, syncs the speaker and
     * mic buttons with the media service, and starts the timer.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void showAudioCallViewStub() {
        if (mCallAudioCallVs == null) {
            mCallAudioCallVs = findViewById(R.id.call_audio_vs);
            assert mCallAudioCallVs != null;
            View view = mCallAudioCallVs.inflate();
            mCallAudioRootLayout = view.findViewById(R.id.call_audio_root_layout);
            mCallZoomBtn = view.findViewById(R.id.call_zoom_btn);
            mPeerHeadIv = view.findViewById(R.id.peer_head_iv);
            mPeerNameTv = view.findViewById(R.id.peer_name_tv);
            mCallHintTv = view.findViewById(R.id.call_hint_tv);
            mCallQualityHintTv = view.findViewById(R.id.call_quality_hint_tv);
            mCallControlLayout = view.findViewById(R.id.call_control_layout);
            mCallHangUpBtn = view.findViewById(R.id.call_hang_up_btn);
            mCallSwitchSpeakerBtn = view.findViewById(R.id.call_switch_speaker_btn);
            mCallSwitchMuteBtn = view.findViewById(R.id.call_switch_mute_btn);
            mCallChronometer = view.findViewById(R.id.call_chronometer);
            mCallWebView = view.findViewById(R.id.call_webview);

            //音乐律动
            mCallWebView.getSettings().setJavaScriptEnabled(true);
            mCallWebView.setBackgroundColor(0);
            mCallWebView.loadUrl("file:///android_asset/html/wave.html");
        } else {
            mCallAudioCallVs.setVisibility(View.VISIBLE);
            // The video stub binds the same fields, so they are bound to this stub's views again.
            bindSharedControls((View) mCallAudioRootLayout.getParent());
        }

        //隐藏通话质量提示
        mCallQualityHintTv.setVisibility(View.GONE);
        //显示或隐藏呼叫按钮
        if (ScreenUtil.isTV(this)) {
            // On TV the control bar is hidden, since calls there are driven by auto-answer and the
            // back key.
            mCallControlLayout.setVisibility(View.GONE);
        } else {
            mCallControlLayout.setVisibility(View.VISIBLE);
        }

        //初始化扬声器开关
        if (null != mCallSwitchSpeakerBtn) {
            mCallSwitchSpeakerBtn.setSelected(CubeEngine.getInstance().getMediaService().isSpeakerEnabled());
        }

        //初始化麦克风开关状态
        if (null != mCallSwitchMuteBtn) {
            mCallSwitchMuteBtn.setSelected(CubeEngine.getInstance().getMediaService().isAudioEnabled());
        }

        getCallUser(mCallId);

        initListener();

        //通话计时器
        mCallChronometer.setBase(mCallTime);
        // The base was just set from mCallTime. Example: onCallConnected first shows this with a
        // base of 0, then replaces it with elapsedRealtime so the display starts at 00:00.
        mCallChronometer.start();
        mCallChronometer.setVisibility(View.VISIBLE);
    }

    private void hideAudioCallViewStub() {
        if (mCallAudioCallVs != null) {
            mCallAudioCallVs.setVisibility(View.GONE);
        }
    }

    /**
     * Same pattern as the audio dialing layout, but without the WebView animation; there is no
     * cancel-time speaker sync here.
     */
    private void showVideoOutgoingViewStub() {
        if (mCallVideoOutgoingVs == null) {
            mCallVideoOutgoingVs = findViewById(R.id.call_video_outgoing_vs);
            assert mCallVideoOutgoingVs != null;
            View view = mCallVideoOutgoingVs.inflate();
            mPeerHeadIv = view.findViewById(R.id.peer_head_iv);
            mPeerNameTv = view.findViewById(R.id.peer_name_tv);
            mCallHintTv = view.findViewById(R.id.call_hint_tv);
            mCallCancelBtn = view.findViewById(R.id.call_cancel_btn);
            mCallSwitchSpeakerBtn = view.findViewById(R.id.call_switch_speaker_btn);
            mCallSwitchMuteBtn = view.findViewById(R.id.call_switch_mute_btn);
        } else {
            mCallVideoOutgoingVs.setVisibility(View.VISIBLE);
        }

        //初始化麦克风开关状态
        if (null != mCallSwitchMuteBtn) {
            mCallSwitchMuteBtn.setSelected(CubeEngine.getInstance().getMediaService().isAudioEnabled());
        }

        getCallUser(mCallId);

        initListener();
    }

    private void hideVideoOutgoingViewStub() {
        if (mCallVideoOutgoingVs != null) {
            mCallVideoOutgoingVs.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the answer and refuse buttons used on the video ringing screen; no WebView or timer.
     */
    private void showVideoIncomingViewStub() {
        if (mCallVideoIncomingVs == null) {
            mCallVideoIncomingVs = findViewById(R.id.call_video_incoming_vs);
            assert mCallVideoIncomingVs != null;
            View view = mCallVideoIncomingVs.inflate();
            mPeerHeadIv = view.findViewById(R.id.peer_head_iv);
            mPeerNameTv = view.findViewById(R.id.peer_name_tv);
            mCallHintTv = view.findViewById(R.id.call_hint_tv);
            mCallRefuseBtn = view.findViewById(R.id.call_refuse_btn);
            mCallAnswerBtn = view.findViewById(R.id.call_answer_btn);
        } else {
            mCallVideoIncomingVs.setVisibility(View.VISIBLE);
        }

        getCallUser(mCallId);

        initListener();
    }

    /**
     * Binds the controls that the audio and the video layout both have to those of the given one.
     */
    private void bindSharedControls(View view) {
        mCallZoomBtn = view.findViewById(R.id.call_zoom_btn);
        mCallQualityHintTv = view.findViewById(R.id.call_quality_hint_tv);
        mCallControlLayout = view.findViewById(R.id.call_control_layout);
        mCallHangUpBtn = view.findViewById(R.id.call_hang_up_btn);
        mCallSwitchSpeakerBtn = view.findViewById(R.id.call_switch_speaker_btn);
        mCallSwitchMuteBtn = view.findViewById(R.id.call_switch_mute_btn);
        mCallChronometer = view.findViewById(R.id.call_chronometer);
    }

    private void hideVideoIncomingViewStub() {
        if (mCallVideoIncomingVs != null) {
            mCallVideoIncomingVs.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates or rebinds the video call layout, hides the quality hint, sets control visibility
     * for TV, then puts the engine's local and remote video views into their containers and starts
     * the timer from mCallTime.
     */
    private void showVideoCallViewStub() {
        if (mCallVideoCallVs == null) {
            mCallVideoCallVs = findViewById(R.id.call_video_vs);
            assert mCallVideoCallVs != null;
            View view = mCallVideoCallVs.inflate();
            mCallVideoRootLayout = view.findViewById(R.id.call_video_root_layout);
            mCallZoomBtn = view.findViewById(R.id.call_zoom_btn);
            mCallQualityHintTv = view.findViewById(R.id.call_quality_hint_tv);
            mMyVideoLayout = view.findViewById(R.id.my_video_layout);
            mPeerVideoLayout = view.findViewById(R.id.peer_video_layout);
            mCallControlLayout = view.findViewById(R.id.call_control_layout);
            mCallHangUpBtn = view.findViewById(R.id.call_hang_up_btn);
            mCallSwitchSpeakerBtn = view.findViewById(R.id.call_switch_speaker_btn);
            mCallSwitchMuteBtn = view.findViewById(R.id.call_switch_mute_btn);
            mCallSwitchAudioBtn = view.findViewById(R.id.call_switch_audio_btn);
            mCallSwitchCameraBtn = view.findViewById(R.id.call_switch_camera_btn);
            mCallChronometer = view.findViewById(R.id.call_chronometer);
        } else {
            mCallVideoCallVs.setVisibility(View.VISIBLE);
            // The audio stub binds the same fields, so they are bound to this stub's views again.
            bindSharedControls((View) mCallVideoRootLayout.getParent());
        }

        //初始化麦克风开关状态
        if (null != mCallSwitchMuteBtn) {
            mCallSwitchMuteBtn.setSelected(CubeEngine.getInstance().getMediaService().isAudioEnabled());
        }

        initListener();
        //隐藏通话质量提示
        mCallQualityHintTv.setVisibility(View.GONE);
        //显示或隐藏呼叫按钮
        if (ScreenUtil.isTV(this)) {
            mCallControlLayout.setVisibility(View.GONE);
        } else {
            mCallControlLayout.setVisibility(View.VISIBLE);
        }

        // Fetched again on every show, so the fields hold whatever views the call service returns
        // now.
        mMyVideoView = CubeEngine.getInstance().getCallService().getLocalView();
        mPeerVideoView = CubeEngine.getInstance().getCallService().getRemoteView();

        // A view is added only to an empty container, so showing this layout again does not stack
        // a second copy.
        if (mMyVideoLayout.getChildAt(0) == null) {
            mMyVideoLayout.addView(mMyVideoView, 0);
        }

        if (mPeerVideoLayout.getChildAt(0) == null) {
            mPeerVideoLayout.addView(mPeerVideoView, 0);
        }

        //通话计时器
        mCallChronometer.setBase(mCallTime);
        // As in the audio layout, the base comes from mCallTime, which onVideoOpen fills with the
        // previous base so the count continues.
        mCallChronometer.start();
        mCallChronometer.setVisibility(View.VISIBLE);
    }

    private void hideVideoCallViewStub() {
        if (mCallVideoCallVs != null) {
            mCallVideoCallVs.setVisibility(View.GONE);
        }
    }

    /**
     * Registers this activity on every control currently bound. It runs after each show method, so
     * buttons from a newly inflated stub get the listener; setting it again on an already wired
     * view just replaces it.
     */
    @Override
    protected void initListener() {
        super.initListener();

        // Null means the current layout has no such control.
        if (mCallZoomBtn != null) {
            mCallZoomBtn.setOnClickListener(this);
        }

        if (mCallCancelBtn != null) {
            mCallCancelBtn.setOnClickListener(this);
        }

        if (mCallHangUpBtn != null) {
            mCallHangUpBtn.setOnClickListener(this);
        }

        if (mCallRefuseBtn != null) {
            mCallRefuseBtn.setOnClickListener(this);
        }

        if (mCallAnswerBtn != null) {
            mCallAnswerBtn.setOnClickListener(this);
        }

        if (mCallSwitchAudioBtn != null) {
            mCallSwitchAudioBtn.setOnClickListener(this);
        }

        if (mCallSwitchSpeakerBtn != null) {
            mCallSwitchSpeakerBtn.setOnClickListener(this);
        }

        if (mCallSwitchMuteBtn != null) {
            mCallSwitchMuteBtn.setOnClickListener(this);
        }

        if (mCallSwitchCameraBtn != null) {
            mCallSwitchCameraBtn.setOnClickListener(this);
        }

        if (mCallAudioRootLayout != null) {
            mCallAudioRootLayout.setOnClickListener(this);
        }

        if (mCallVideoRootLayout != null) {
            mCallVideoRootLayout.setOnClickListener(this);
        }

    }

    /**
     * Dispatches by view id, not by field, so a button behaves the same whichever stub it belongs
     * to.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.call_zoom_btn) {//缩小（悬浮窗）
            // Zoom goes through the back handling, so on a touch device a connected call keeps
            // running while this screen leaves.
            onBackPressed();
        } else if (id == R.id.call_cancel_btn) {//取消呼叫
            // Cancel, hang-up and refuse all end the session and then release this screen.
            CubeEngine.getInstance().getCallService().terminateCall();

            release();
        } else if (id == R.id.call_hang_up_btn) {//挂断
            CubeEngine.getInstance().getCallService().terminateCall();

            release();
        } else if (id == R.id.call_refuse_btn) {//拒绝通话
            CubeEngine.getInstance().getCallService().terminateCall();

            release();
        } else if (id == R.id.call_answer_btn) {//接听通话
            // Only asks the engine to answer. The switch to the call layout happens when
            // onCallConnected runs.
            CubeEngine.getInstance().getCallService().answerCall();

        } else if (id == R.id.call_switch_audio_btn) {//切换为语音
            // Turns video off only; the move to the audio layout follows in onVideoClose.
            MediaService mediaService = CubeEngine.getInstance().getMediaService();
            if (mediaService == null)
                return;

            if (mediaService.isVideoEnabled())
                mediaService.setVideoEnabled(false);

        } else if (id == R.id.call_switch_speaker_btn) {//切换扬声器
            MediaService mediaService = CubeEngine.getInstance().getMediaService();
            // Flips the speaker. The button's selected state is not set here but in
            // onSpeakerChange.
            if (mediaService.isSpeakerEnabled()) {
                mediaService.setSpeakerEnabled(false);
            } else {
                mediaService.setSpeakerEnabled(true);
            }
        } else if (id == R.id.call_switch_mute_btn) {//打开/关闭 麦克风
            MediaService mediaService = CubeEngine.getInstance().getMediaService();
            // Selected means the microphone is on, matching how the show methods initialise the
            // button from isAudioEnabled.
            if (mediaService.isAudioEnabled()) {
                mediaService.setAudioEnabled(false);
                view.setSelected(false);
            } else {
                mediaService.setAudioEnabled(true);
                view.setSelected(true);
            }
        } else if (id == R.id.call_switch_camera_btn) {//切换摄像头
            //前置，后置
            MediaService mediaService = CubeEngine.getInstance().getMediaService();
            if (mediaService == null)
                return;

            mediaService.switchCamera();
        } else if (id == R.id.call_audio_root_layout) {
            // Tapping the background toggles the control bar, but only once the call is connected
            // in the matching mode.
            if (mCallState == CallStatus.AUDIO_CALLING) {
                if (mCallControlLayout.getVisibility() == View.VISIBLE) {
                    mCallControlLayout.setVisibility(View.GONE);
                } else {
                    mCallControlLayout.setVisibility(View.VISIBLE);
                }
            }
        } else if (id == R.id.call_video_root_layout) {
            if (mCallState == CallStatus.VIDEO_CALLING) {
                if (mCallControlLayout.getVisibility() == View.VISIBLE) {
                    mCallControlLayout.setVisibility(View.GONE);
                } else {
                    mCallControlLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /////////////////////////通话回调////////////////////////////

    @Override
    public void onInProgress(Session session) {
        LogUtil.i("P2PCallActivity ===> onInProgress");
    }

    @Override
    public void onCallRinging(Session session) {
        LogUtil.i("P2PCallActivity ===> onCallRinging");
    }

    /**
     * Switches to the audio or video call layout according to the session, sets the speaker on for
     * video and off for audio, restarts the timer at zero and keeps the screen on.
     */
    @Override
    public void onCallConnected(Session session) {
        LogUtil.i("P2PCallActivity ===> onCallConnected");

        //判断是什么类型的通话
        boolean videoEnabled = session.getVideoEnabled();

        // mCallState is set before switchViewStub, since the show methods and later clicks read
        // it.
        if (videoEnabled) {
            mCallState = CallStatus.VIDEO_CALLING;
            switchViewStub(R.id.call_video_vs);
        } else {
            mCallState = CallStatus.AUDIO_CALLING;
            switchViewStub(R.id.call_audio_vs);
        }

        //设置外放
        CubeEngine.getInstance().getMediaService().setSpeakerEnabled(videoEnabled);

        // Must follow switchViewStub, which has already bound mCallChronometer to the new layout
        // and started it from mCallTime. Resetting the base to now makes the display start at
        // 00:00.
        mCallChronometer.setBase(SystemClock.elapsedRealtime());

        // Also runs for calls answered or dialed from this screen, which did not take the lock in
        // onCreate.
        keepScreenOn();
    }

    /**
     * Any end of the call, by either side, closes the screen through the same teardown as a local
     * hang-up.
     */
    @Override
    public void onCallEnded(Session session, CallAction callAction) {
        release();
    }

    /**
     * Reports the failure according to the error code and then always releases; codes not listed
     * get no message but still close the screen.
     */
    @Override
    public void onCallFailed(Session session, CubeErrorCode errorCode) {
        LogUtil.i("P2PCallActivity ===> onCallFailed，errorCode：" + errorCode);

        // ConnectionFailed and ICEConnectionFailed show the same toast.
        if (errorCode == CubeErrorCode.ConnectionFailed) {
            ToastUtil.showToast(this, Toast.LENGTH_SHORT, getString(R.string.connection_failure_please_try_again_later));
        } else if (errorCode == CubeErrorCode.ICEConnectionFailed) {
            ToastUtil.showToast(this, Toast.LENGTH_SHORT, getString(R.string.connection_failure_please_try_again_later));
        } else if (errorCode == CubeErrorCode.NetworkNotReachable) {
            //生成音视频异常消息体
            CustomMessage customMessage = MessageManager.getInstance()
                    .buildCustomMessage(CubeSessionType.P2P, SpUtil.getCubeUser().getCubeId(), session.getCallPeer().getCubeId(),
                            getString(R.string.connection_failure));
            // No toast for NetworkNotReachable; instead a local chat message with header
            // operate=call_abnormal is added from the current user to the peer and marked as
            // received.
            customMessage.setHeader("operate", "call_abnormal");
            customMessage.setReceived(true);
            MessageManager.getInstance().addMessage(customMessage);

        } else if (errorCode == CubeErrorCode.BusyHere) {
            ToastUtil.showToast(this, Toast.LENGTH_SHORT, getString(R.string.call_user_busy));
        } else if (errorCode == CubeErrorCode.DoNotDisturb) {
            ToastUtil.showToast(this, Toast.LENGTH_SHORT, getString(R.string.call_user_busy));
        } else if (errorCode == CubeErrorCode.RequestTerminated) {
            ToastUtil.showToast(this, Toast.LENGTH_SHORT, getString(R.string.peer_offline_please_try_again_later));

            //生成音视频通话自定义消息
            CustomMessage customMessage = MessageManager.getInstance()
                    .buildCustomMessage(CubeSessionType.P2P, SpUtil.getCubeUser().getCubeId(), session.getCallPeer().getCubeId(),
                            getString(R.string.call_voice_not_answer));
            // An unanswered call is recorded as a chat message tagged with the AudioCall custom
            // type and marked as not received, in addition to the offline toast.
            customMessage.setHeader("operate", CubeCustomMessageType.AudioCall.type);
            customMessage.setReceived(false);
            MessageManager.getInstance().addMessage(customMessage);
        } else if (errorCode == CubeErrorCode.AlreadyInCalling){
            ToastUtil.showToast(this, "您已经在通话中！");
        }

        // Runs for every error code, after any message has been shown or stored.
        release();
    }

    /////////////////////////////////////////////////////////////

    private void getCallUser(String cubeId) {
        // Looks up the peer by mCallId and, on the resulting thread, fills avatar, remark name and
        // the incoming hint. A null user leaves the views untouched.
        CubeUserRepository.getInstance().queryUser(cubeId, false)
                .compose(RxSchedulers.io_main())
                .subscribe(new Action1<CubeUser>() {
                    @Override
                    public void call(CubeUser cubeUser) {
                        // The hint text is set only for the two INCOMING states; in other states
                        // the layout's own text stays.
                        if (cubeUser != null) {
                            //加载头像
                            GlideUtil.loadCircleImage(cubeUser.getUserFace(), P2PCallActivity.this, mPeerHeadIv, R.drawable.default_head_user);
                            //设置名字
                            mPeerNameTv.setText(cubeUser.getUserRemarkName());
                            if (mCallState == CallStatus.AUDIO_INCOMING) {
                                mCallHintTv.setText(getResources().getString(R.string.someone_wanted_to_talk_to_you_voice_calls));
                            } else if (mCallState == CallStatus.VIDEO_INCOMING) {
                                mCallHintTv.setText(getResources().getString(R.string.someone_wanted_to_talk_to_you_video_calls));
                            }
                        }
                    }
                });
    }

    /**
     * Hides all six stubs first, so only the one chosen next is visible; an id that matches none
     * leaves the screen blank.
     */
    private void switchViewStub(int callVs) {
        hideAudioOutgoingViewStub();
        hideAudioIncomingViewStub();
        hideAudioCallViewStub();

        hideVideoOutgoingViewStub();
        hideVideoIncomingViewStub();
        hideVideoCallViewStub();

        // Ids are compared against the stub ids, not against CallStatus values.
        if (callVs == R.id.call_audio_outgoing_vs) {
            showAudioOutgoingViewStub();
        } else if (callVs == R.id.call_audio_incoming_vs) {
            showAudioIncomingViewStub();
        } else if (callVs == R.id.call_audio_vs) {
            showAudioCallViewStub();
        } else if (callVs == R.id.call_video_outgoing_vs) {
            showVideoOutgoingViewStub();
        } else if (callVs == R.id.call_video_incoming_vs) {
            showVideoIncomingViewStub();
        } else if (callVs == R.id.call_video_vs) {
            showVideoCallViewStub();
        }
    }

    /**
     * Stops the timer, detaches the video views and ends any session still active. It is called
     * from release, so every closing path except the floating view ends the call.
     */
    private void reset() {
        // Set first, so background taps and the TV auto-answer stop acting on the old state.
        mCallState = CallStatus.NO_CALL;

        if (mCallChronometer != null) {
            mCallChronometer.stop();
            mCallChronometer.setVisibility(View.INVISIBLE);
        }

        if (mMyVideoLayout != null) {
            // The video containers keep their references after the layout is hidden, so the
            // engine's views are removed explicitly here.
            mMyVideoLayout.removeView(mMyVideoView);
        }

        if (mPeerVideoLayout != null) {
            mPeerVideoLayout.removeView(mPeerVideoView);
        }

        //如果还在通话中，需要退出会话
        boolean isCalling = CubeEngine.getInstance().getSession().isCalling();
        // Checks the engine session rather than mCallState, which was already cleared above.
        if (isCalling) {
            CubeEngine.getInstance().getCallService().terminateCall();
        }
    }

    /**
     * 视频通话变为语音通话
     */
    @Override
    public void onVideoClose() {
        // Saves the current timer base before switching, so the audio layout continues counting
        // from the same start time.
        super.onVideoClose();

        if (mCallChronometer != null) {
            mCallTime = mCallChronometer.getBase();
        }

        mCallState = CallStatus.AUDIO_CALLING;
        switchViewStub(R.id.call_audio_vs);
    }

    /**
     * 语音通话变为视频通话
     */
    @Override
    public void onVideoOpen() {
        // Same hand-over as onVideoClose, in the other direction: the base is saved and the video
        // call layout is shown.
        super.onVideoOpen();

        if (mCallChronometer != null) {
            mCallTime = mCallChronometer.getBase();
        }

        mCallState = CallStatus.VIDEO_CALLING;
        switchViewStub(R.id.call_video_vs);
    }

    /**
     * While nearbySensorEnabled is true the speaker button is disabled; its selected state always
     * follows speakerEnabled.
     */
    @Override
    public void onSpeakerChange(boolean speakerEnabled, boolean nearbySensorEnabled) {
        if (mCallSwitchSpeakerBtn != null) {
            mCallSwitchSpeakerBtn.setEnabled(!nearbySensorEnabled);
            mCallSwitchSpeakerBtn.setSelected(speakerEnabled);
        }
    }

    /**
     * 保持屏幕常亮
     */
    @SuppressWarnings("deprecation")
    private void keepScreenOn() {
        // The lock is created once and reused. Each call acquires it without a timeout, so the
        // screen stays bright and on until releaseScreenOn.
        synchronized (mWakeLockSync) {
            if (mWakeLock == null) {
                PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                // ACQUIRE_CAUSES_WAKEUP also turns the screen on when the lock is taken, not just
                // keeps it on; the class name is the lock's tag.
                mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, getClass().toString());
            }
            mWakeLock.acquire();
        }

    }

    /**
     * 释放屏幕常亮
     */
    private void releaseScreenOn() {
        synchronized (mWakeLockSync) {
            // isHeld avoids releasing a lock that was never acquired or is already released.
            if (mWakeLock != null && mWakeLock.isHeld()) {
                mWakeLock.release();
            }
        }
    }

    /**
     * Order matters: the session is ended and views detached in reset before the lock is dropped
     * and the activity finishes.
     */
    private void release() {
        reset();

        //释放屏幕常亮
        releaseScreenOn();

        finish();
    }

    /**
     * 显示悬浮窗
     */
    @Override
    protected void showFloatingView() {
        // Only a connected call with no floating window already shown can be moved into one.
        LogUtil.i("fldy", "showFloatingView");
        if (!FloatViewManager.isShowFloatingView()
                && (mCallState == CallStatus.AUDIO_CALLING
                || mCallState == CallStatus.VIDEO_CALLING)) {
            // From API 23 the overlay permission must be granted; without it a permission dialog
            // is shown and the screen stays open.
            if (Build.VERSION.SDK_INT > 22 && !Settings.canDrawOverlays(this)) {
                FloatViewManager.showFloatingViewPermissionDialog(this);
            } else {
                // Passes the chronometer base so the floating window can continue the same timer,
                // for example one started at elapsedRealtime 100000 keeps counting from there.
                FloatViewManager.startFloatingViewService(this, mCallId, mCallState, mCallChronometer.getBase());
                releaseScreenOn();
                // Finishes without reset, so the session keeps running behind the floating window.
                finish();
            }
        }
    }

    /**
     * 隐藏悬浮窗
     */
    @Override
    protected void dismissFloatingView() {
        // Stops the floating view service for this call's peer id.
        FloatViewManager.stopFloatingViewService(this, mCallId);
    }
}
