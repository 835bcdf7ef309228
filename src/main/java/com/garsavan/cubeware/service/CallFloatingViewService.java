/*
 * Shows a floating overlay for an ongoing call and keeps it until the call or conference it
 * belongs to goes away. The static start() overloads pack the call id, call state, chronometer
 * base and, for multi-party calls, the conference into a "call_data" bundle and launch the service
 * in the foreground. onCreate registers the service as a call and conference listener with
 * CoreService and publishes it in the static instance field. onStartCommand reads the bundle and
 * builds an overlay view that matches the call state, with a running timer. A tap, a call-end
 * event, matching conference events, stop(), or the "event_no_conference" bus event closes it, and
 * onDestroy undoes the registrations.
 */
package com.garsavan.cubeware.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import rx.functions.Action1;

import com.garsavan.cubeware.R;
import com.garsavan.cubeware.data.model.enmu.CallStatus;
import com.garsavan.cubeware.manager.CallManager;
import com.garsavan.cubeware.rx.RxManager;
import com.garsavan.cubeware.service.listener.CallStateListener;
import com.garsavan.cubeware.service.listener.ConferenceStateListener;
import com.garsavan.cubeware.ui.call.P2PCallActivity;
import com.garsavan.cubeware.ui.call.group.GroupCallActivity;
import com.garsavan.cubeware.ui.screen.activity.ShareScreenActivity;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.ScreenUtil;
import com.garsavan.cubeware.widgets.floatingview.FloatingViewManager;

import cube.service.CubeEngine;
import cube.service.CubeError;
import cube.service.CubeErrorCode;
import cube.service.Session;
import cube.service.call.CallAction;
import cube.service.conference.Conference;
import cube.service.conference.MemberAction;

import java.util.List;

/**
 * 通话悬浮窗服务
 */

public class CallFloatingViewService extends Service implements CallStateListener, ConferenceStateListener {

    /**
     * Created in createFloatingView and removed and nulled in destroyFloatingView, so it is null
     * before the first start and after destruction.
     */
    private FloatingViewManager mFloatingViewManager;
    /**
     * Holds the "event_no_conference" subscription; a new one is made on each createFloatingView
     * and cleared in onDestroy.
     */
    private RxManager rxManager;

    /**
     * Compared in stop(Context, String) and passed on to the call screens and to queryConference
     * when the overlay is tapped.
     */
    private String mCallId;
    /**
     * Picks the overlay layout and the screen a tap returns to; any value other than the three
     * handled states, null included, gets the group layout.
     */
    private CallStatus mCallState;
    /**
     * Used as the Chronometer base, in the SystemClock.elapsedRealtime() timebase, and handed back
     * through ch.getBase() so the call screen keeps counting from the same point.
     */
    private long mCallTime;
    /**
     * Null for a point-to-point start because that bundle has no "call_conference"; conference
     * handlers clear it before stopping, so a later event with the same id does nothing.
     */
    private Conference mConference;

    //静态实例
    public static CallFloatingViewService instance = null;

    /**
     * 点对点通话启动悬浮窗
     *
     * @param context
     * @param callId
     * @param callState
     * @param callTime
     */
    public static void start(Context context, String callId, CallStatus callState, long callTime) {
        Intent intent = new Intent(context, CallFloatingViewService.class);
        // The keys written here must match the ones read back in getArguments.
        Bundle bundle = new Bundle();
        bundle.putString("call_id", callId);
        bundle.putSerializable("call_state", callState);
        bundle.putLong("call_time", callTime);
        intent.putExtra("call_data", bundle);
        ContextCompat.startForegroundService(context, intent);
    }

    /**
     * 多人通话启动悬浮窗
     *
     * @param context
     * @param callId
     * @param conference
     * @param callState
     * @param callTime
     */
    public static void start(Context context, String callId, Conference conference, CallStatus callState, long callTime) {
        Intent intent = new Intent(context, CallFloatingViewService.class);
        Bundle bundle = new Bundle();
        bundle.putString("call_id", callId);
        bundle.putSerializable("call_state", callState);
        // Conference travels as a Serializable and is cast back in getArguments.
        bundle.putSerializable("call_conference", conference);
        bundle.putLong("call_time", callTime);
        intent.putExtra("call_data", bundle);
        ContextCompat.startForegroundService(context, intent);
    }

    /**
     * 停止悬浮窗 点对点
     *
     * @param context
     * @param callId
     */
    public void stop(Context context, String callId) {
        // Only closes the overlay for the call it was started with; if mCallId is still null
        // (nothing delivered yet), nothing happens.
        if (mCallId != null && mCallId.equals(callId)) {
            stopForeground(true);
            stopSelf();
        }
    }

    /**
     * 停止悬浮窗   多人
     *
     * @param context
     * @param conference
     */
    public void stop(Context context, Conference conference) {
        // Matches by conference id, not by object identity, so a freshly fetched Conference for
        // the same meeting still closes the overlay.
        if (mConference != null
                && conference != null
                && mConference.getConferenceId() != null
                && mConference.getConferenceId().equals(conference.getConferenceId())) {
            mConference = null;
            stopForeground(true);
            stopSelf();
        }
    }

    /**
     * 获取参数
     */
    private void getArguments(Intent intent) {
        // For a point-to-point start, "call_conference" is absent and getSerializable yields null.
        Bundle bundle = intent.getBundleExtra("call_data");
        mCallId = bundle.getString("call_id");
        mCallState = (CallStatus) bundle.getSerializable("call_state");
        mCallTime = bundle.getLong("call_time");
        mConference = (Conference) bundle.getSerializable("call_conference");
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only ever started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Calling startForeground right away is required because both start() overloads launch
        // through startForegroundService; on newer Android the service is stopped if it does not
        // do this in time. From Android 8 the notification needs a channel and an icon, so it is
        // built as CoreService's is, on its channel.
        startForeground(1, CoreService.buildForegroundNotification(this));
        // If CoreService is not running, no listeners are registered, and the overlay then closes
        // only by tap, stop(), or the bus event.
        if (CoreService.getInstance() != null) {
            CoreService.getInstance().addCallStateListener(this);
            CoreService.getInstance().addConferenceStateListener(this);
        }
        // Lets other code reach the running overlay to call stop() on it.
        instance = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no call data (as on a sticky restart by the system), so the
        // service stops instead of showing an empty overlay.
        if (intent != null) {
            getArguments(intent);
            LogUtil.i("悬浮窗Service已启动，CallId：" + mCallId + "，CallState：" + mCallState);
            // Runs on every start request that has an intent, building a fresh view and manager
            // from the arguments just read.
            createFloatingView();
        } else {
            stopForeground(true);
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void createFloatingView() {
        rxManager = new RxManager();
        //1.创建悬浮窗控件
        View view = null;
        if (mCallState == CallStatus.AUDIO_CALLING) {//点对点音频
            view = LayoutInflater.from(this).inflate(R.layout.call_audio_floating_view, null, false);

        } else if (mCallState == CallStatus.VIDEO_CALLING) {//点对点视频
            view = LayoutInflater.from(this).inflate(R.layout.call_video_floating_view, null, false);
            LinearLayout videoLayout = view.findViewById(R.id.video_layout);
            // The call service's remote video view is placed inside video_layout, so the overlay
            // shows the other party.
            View localView = CubeEngine.getInstance().getCallService().getRemoteView();
            videoLayout.addView(localView);
        } else if (mCallState == CallStatus.REMOTE_DESKTOP_CALLING) {//远程桌面
            view = LayoutInflater.from(this).inflate(R.layout.remote_desktop_float_view, null, false);
            FrameLayout remoteLayout = view.findViewById(R.id.remote_view);

            // The remote desktop view fills its container and is centred.
            FrameLayout.LayoutParams localRlp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            localRlp.gravity = Gravity.CENTER;
            View remoteView = CubeEngine.getInstance().getRemoteDesktopService().getRemoteView();
            // Rotation is reset to 0 before the view is attached to the overlay.
            remoteView.setRotation(0f);
            remoteLayout.addView(remoteView, localRlp);
        } else {//多人音视频
            view = LayoutInflater.from(this).inflate(R.layout.call_audio_group_floating_view, null, false);
        }

        //计时组件初始化
        Chronometer ch = view.findViewById(R.id.call_time_ch);
        // With mCallTime = elapsedRealtime() − 65000, for example, the timer starts at 01:05
        // rather than 00:00.
        ch.setBase(mCallTime);
        ch.start();

        //悬浮窗点击事件：一键回到通话页面
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Point-to-point calls reopen the call screen directly; other states first query
                // the conference for mCallId.
                if (mCallState == CallStatus.AUDIO_CALLING || mCallState == CallStatus.VIDEO_CALLING) {//点对点
                    P2PCallActivity.start(getApplicationContext(), mCallId, mCallState, ch.getBase());
                } else if (mCallState == CallStatus.REMOTE_DESKTOP_CALLING) {//远程桌面
                    // onSucceed opens the share screen with the fetched conference, and onExistent
                    // falls back to the stored mConference.
                    CallManager.getInstance().queryConference(mCallId, new CallManager.ConferenceCallback() {
                        @Override
                        public void onSucceed(Conference conference) {
                            ShareScreenActivity.start(getApplicationContext(), mCallId, conference, mCallState, ch.getBase());
                        }

                        @Override
                        public void onExistent() {
                            ShareScreenActivity.start(getApplicationContext(), mCallId, mConference, mCallState, ch.getBase());
                        }
                    });
                } else {
                    // This session conference is shadowed by the onSucceed parameter, so onSucceed
                    // prefers the queried conference while onExistent prefers the session's; both
                    // fall back to mConference when theirs is null.
                    Conference conference = CubeEngine.getInstance().getSession().getConference();
                    CallManager.getInstance().queryConference(mCallId, new CallManager.ConferenceCallback() {
                        @Override
                        public void onSucceed(Conference conference) {
                            //如果有会议，优先更新，没有会议就直接用本地的
                            GroupCallActivity.start(getApplicationContext(), mCallId, conference == null ? mConference : conference, mCallState, ch.getBase());
                        }

                        @Override
                        public void onExistent() {
                            GroupCallActivity.start(getApplicationContext(), mCallId, conference == null ? mConference : conference, mCallState, ch.getBase());
                        }
                    });
                }
                // The overlay is dismissed right after the tap, without waiting for the
                // queryConference callbacks.
                stopSelf();
            }
        });

        //2.创建悬浮窗管理类
        FloatingViewManager.Configs configs = new FloatingViewManager.Configs();
        // x is set to the full display width and y to 8dp, with an overMargin of −8dp; how these
        // values are applied is up to FloatingViewManager.
        configs.floatingViewX = ScreenUtil.getDisplayWidth();
        configs.floatingViewY = ScreenUtil.dip2px(8);
        configs.overMargin = -ScreenUtil.dip2px(8);
        mFloatingViewManager = new FloatingViewManager(this);
        mFloatingViewManager.addFloatingView(view, configs);

        // Only closes the overlay when a conference is held, so a point-to-point overlay ignores
        // this event.
        rxManager.on("event_no_conference", new Action1<Object>() {
            @Override
            public void call(Object obj) {
                if (mConference != null) {
                    mConference = null;
                    stopSelf();
                }
            }
        });
    }


    @Override
    public void onDestroy() {
        // rxManager is null when no intent ever reached onStartCommand.
        if (rxManager != null) {
            rxManager.clear();
        }
        if (CoreService.getInstance() != null) {
            CoreService.getInstance().removeCallStateListener(this);
            CoreService.getInstance().removeConferenceStateListener(this);
        }
        instance = null;
        // The overlay view is removed here as well, so any path that calls stopSelf also takes it
        // off the screen.
        destroyFloatingView();
        super.onDestroy();
    }

    private void destroyFloatingView() {
        if (mFloatingViewManager != null) {
            mFloatingViewManager.removeFloatingView();
            mFloatingViewManager = null;
        }
        LogUtil.i("悬浮窗已销毁");
    }

    @Override
    public void onInProgress(Session session) {
    }

    @Override
    public void onCallRinging(Session session) {
    }

    @Override
    public void onCallConnected(Session session) {
    }

    @Override
    public void onCallEnded(Session session, CallAction callAction) {
        // Closes on any call end, without checking the session against mCallId.
        stopSelf();
    }

    @Override
    public void onCallFailed(Session session, CubeErrorCode cubeErrorCode) {
        // A failure with the AlreadyInCalling code leaves the overlay up; any other code stops it.
        if (cubeErrorCode.getCode() != CubeErrorCode.AlreadyInCalling.getCode()) {
            stopSelf();
        }
    }

    @Override
    public void onConferenceApplied(Conference conference) {
    }

    @Override
    public void onConferenceCallConnected(Conference conference) {
    }

    @Override
    public void onConferenceCallDisConnected(Conference conference, CubeError cubeError) {
    }

    @Override
    public void onConferenceClosed(Conference conference) {
        // Only the conference this overlay was started for can close it; mConference is cleared
        // first, so a repeat event is ignored.
        if (conference != null && mConference != null && conference.getConferenceId().equals(mConference.getConferenceId())) {
            mConference = null;
            stopSelf();
        }
    }

    @Override
    public void onConferenceFailed(String conferenceId, CubeError cubeError) {
        // Here the match is on the plain id string, since this failure callback receives no
        // Conference object.
        if (conferenceId != null && mConference != null && conferenceId.equals(mConference.getConferenceId())) {
            mConference = null;
            stopSelf();
        }
    }

    @Override
    public void onConferenceInvite(Conference conference, String contact) {

    }

    @Override
    public void onConferenceInviteResponded(Conference conference, List<String> contacts, List<String> list1) {
    }

    @Override
    public void onConferenceUpdated(Conference conference, List<MemberAction> memberActions) {
    }

    @Override
    public void onConferenceJoined(Conference conference, String fromContact) {
    }

    @Override
    public void onConferenceQuited(Conference conference, String fromContact) {
        // Any quit event for the same conference closes the overlay, whoever fromContact is.
        if (conference != null && mConference != null && conference.getConferenceId().equals(mConference.getConferenceId())) {
            mConference = null;
            stopSelf();
        }
    }

    @Override
    public void onConferenceReject(Conference conference, String fromContact) {
    }
}
