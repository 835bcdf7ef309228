/*
 * Runs one-to-one calls: the public dial, answer and hang-up methods write call state into the
 * shared CubeEngine session, start a timeout task and open the RTC stream on the UI thread. The
 * signaling and RTC callbacks then move the session forward and pass each event to the registered
 * CallListeners, always through UiDispatcher. Each call phase has its own timeout task field. A
 * non-null field means that phase is in progress, so a repeated request returns early, and every
 * outcome cancels all four. Once a call connects, a worker-thread heartbeat loop runs until the
 * session stops calling or a send fails. The end and failure paths both close RTC and finish with
 * resetCallState, so the next call starts from a cleared session.
 */
package cube.core;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cube.impl.rtc.RTCService;
import cube.impl.signaling.SignalingWorker;
import cube.service.CubeEngine;
import cube.service.CubeError;
import cube.service.CubeErrorCode;
import cube.service.account.AccountState;
import cube.service.call.CallAction;
import cube.service.call.CallDirection;
import cube.service.call.CallListener;
import cube.service.call.CallService;

import java.util.ArrayList;
import java.util.List;

import net.cellcloud.talk.TalkService;
import net.cellcloud.talk.dialect.ActionDialect;

public class CallSessionManager extends CubeServiceBase implements CallService {
    private static final String LOG_TAG = "CallService";

    /**
     * CallTimeoutTask fails an outgoing call if onInCall or an end or failure does not cancel it
     * within 50 000 ms (50 s) of makeCall.
     */
    private final long callTimeoutMillis = 50000L;
    /**
     * answerCall gives the connection 10 000 ms (10 s) to reach onInCall before AnswerTimeoutTask
     * reports AnswerTimeout.
     */
    private final long answerTimeoutMillis = 10000L;
    /**
     * Once terminateCall has sent a terminate, onEnd must arrive within 10 s, or
     * TerminateTimeoutTask reports TerminateTimeout.
     */
    private final long terminateTimeoutMillis = 10000L;
    /**
     * An incoming invite that is neither answered nor ended within 50 s is hung up by
     * RingTimeoutTask. answerCall cancels this timer.
     */
    private final long ringTimeoutMillis = 50000L;
    /**
     * Listeners are notified in insertion order from runnables posted to UiDispatcher. unregister
     * empties the list.
     */
    private List<CallListener> callListeners = new ArrayList<CallListener>();
    private Context context = null;
    /**
     * Optional source of ICE servers. While it is null, applyIceServers uses only the stored
     * lists, and ResponderService is never started.
     */
    private LicenseManager iceProvider = null;

    /**
     * Set by makeCall and answerCall. Read only to log how long ringing or answering took.
     */
    private long callStartTime = 0L;

    // 通话响铃超时任务
    private RingTimeoutTask ringTimeoutTask = null;

    // 拨打超时任务
    private CallTimeoutTask callTimeoutTask = null;

    // 应答超时任务
    private AnswerTimeoutTask answerTimeoutTask = null;

    // 中断超时任务
    private TerminateTimeoutTask terminateTimeoutTask = null;

    /**
     * The heartbeat loop sets this on entry and clears it on exit, and startHeartbeat reads it so
     * that a live loop is not started again.
     */
    private boolean heartbeatRunning = false;
    /**
     * Starts at 0, so the first loop pass always sends: current - 0 is far above the 3000 ms
     * interval.
     */
    private long lastHeartbeatTime = 0;
    private long heartbeatIntervalMillis = 3000; // 3秒发送一次会议心跳包

    public CallSessionManager(Context context) {
        this.context = context;
        Logger2.debug(LOG_TAG, "CallService:new");
    }

    /**
     * A licence-backed provider. It is consulted each time ICE servers are applied and each time
     * ResponderService is started, not copied here.
     */
    public void setIceProvider(LicenseManager provider) {
        iceProvider = provider;
    }

    /**
     * Registers this manager and the RTC service with the signaling agent. unregister undoes the
     * same four links and also drops every call listener. The RTC service hears the call's
     * signaling itself, to apply the remote SDP and candidates.
     */
    public void register() {
        SignalingAgent.getInstance().addCubeListener(this);
        SignalingAgent.getInstance().addCubeListener(RTCService.getInstance());
        SignalingAgent.getInstance().addAgentListener(RTCService.getInstance());
        RTCService.getInstance().addListener(this);
    }

    public void unregister() {
        SignalingAgent.getInstance().removeCubeListener(this);
        SignalingAgent.getInstance().removeCubeListener(RTCService.getInstance());
        SignalingAgent.getInstance().removeAgentListener(RTCService.getInstance());
        RTCService.getInstance().removeListener(this);

        this.callListeners.clear();
    }

    /**
     * Ignores null and listeners already present, so each listener receives each event once.
     */
    @Override
    public void addCallListener(CallListener listener) {
        if (null != listener && false == this.callListeners.contains(listener)) {
            this.callListeners.add(listener);
        }
    }

    /**
     * Removing a null or unknown listener changes nothing.
     */
    @Override
    public void removeCallListener(CallListener listener) {
        if (null != listener) {
            this.callListeners.remove(listener);
        }
    }

    /**
     * The guards run in this order: logged in, worker not already calling, server reachable. Each
     * failure reports through notifyCallFailed and returns false. A null callee returns false with
     * no callback. The method returns true before RTC opens: the open is posted to the UI thread.
     */
    @Override
    public boolean makeCall(final String callee, final boolean enableVideo) {
        // 当前未登录
        if (CubeEngine.getInstance().getSession().getAccountState() != AccountState.LoginSucceed) {
            // 回调错误信息
            this.notifyCallFailed(
                    new CubeError(CubeErrorCode.UnRegister.getCode(), "UnRegister"));
            return false;
        }

        // 当前有呼叫在执行
        if (SignalingAgent.getInstance().getCubeWorker().isCalling()) {
            // 连续拨打
            Logger2.debug(LOG_TAG, "working:" + SignalingAgent.getInstance().isWorking() + " calling:" + true
                    + " RegistrationState:" + CubeEngine.getInstance().getSession().getAccountState());
            // 回调错误信息
            this.notifyCallFailed(
                    new CubeError(CubeErrorCode.AlreadyInCalling.getCode(), "AlreadyInCalling"));
            return false;
        }

        // Reported as NetworkNotReachable. The session is not touched, so there is nothing to
        // reset.
        if (!ConnectionAssistant.getInstance().isServerReady()) {
            this.notifyCallFailed(
                    new CubeError(CubeErrorCode.NetworkNotReachable.getCode(), "NetworkNotReachable"));
            return false;
        }

        // Set before the null-callee check, so a rejected null callee still moves the logged start
        // time.
        this.callStartTime = System.currentTimeMillis();

        if (null == callee) {
            return false;
        }

        // A pending call timeout means a dial is already under way. The method reports success and
        // starts nothing new.
        if (null != this.callTimeoutTask) {
            // 正在执行
            Logger2.debug(LOG_TAG, "callTimeoutTask not null");
            return true;
        }

        Logger2.debug(LOG_TAG, "makeCall==> callee=" + callee + " enableVideo=" + enableVideo);

        // 启动超时任务
        this.callTimeoutTask = new CallTimeoutTask();
        // Cancelled by onInCall, onEnd, failCall or an invite failure. Otherwise it fires after 50
        // s.
        TaskScheduler.schedule(this.callTimeoutTask, this.callTimeoutMillis);

        // The session is marked as calling before the open is posted, which lets terminateCall
        // stop the open in time.
        CubeEngine.getInstance().getSession().updateCalling(true);
        CubeEngine.getInstance().getSession().setInitiated(true);
        CubeEngine.getInstance().getSession().setCallDirection(CallDirection.Outgoing);
        CubeEngine.getInstance().getSession().setVideoEnabled(enableVideo);
        CubeEngine.getInstance().getSession().getCallPeer().setCubeId(callee);

        SignalingAgent.getInstance().setMode(2);
        // The stored ICE list, or the provider's list if it is empty, is loaded into RTCService
        // before the posted open uses it.
        applyIceServers(true);

        UiDispatcher.post(new Runnable() {
            @Override
            public void run() {
                Logger2.debug(LOG_TAG, "rtcWorker.startTask");
                // If terminateCall or a failure has already cleared the calling flag, the dial is
                // dropped without opening RTC.
                if (!CubeEngine.getInstance().getSession().isCalling()) {
                    Logger2.debug(LOG_TAG, "cancel call");
                    return;
                }

                RTCService.getInstance().open(callee, SourceType.CAMERA.label, enableVideo, false, true, CubeEngine.getInstance().getCubeConfig());
            }
        });

        return true;
    }

    /**
     * A second answerCall while the answer timer is pending returns true and starts nothing. If
     * the signaling agent is not working, the timer is undone and the method returns false with no
     * listener callback.
     */
    @Override
    public boolean answerCall() {
        if (null != this.answerTimeoutTask) {
            Logger2.warn(LOG_TAG, "already answerCall:");
            return true;
        }

        Logger2.debug(LOG_TAG, "answerCall");

        this.callStartTime = System.currentTimeMillis();

        // 启动应答超时任务
        this.answerTimeoutTask = new AnswerTimeoutTask();
        // Runs in parallel with the open. onInCall cancels it. Otherwise failCall reports
        // AnswerTimeout after 10 s.
        TaskScheduler.schedule(this.answerTimeoutTask, this.answerTimeoutMillis);

        if (SignalingAgent.getInstance().isWorking()) {
            // Answering stops the ring timer, so an answered call is never hung up by
            // RingTimeoutTask.
            this.cancelRingTimeout();
            final boolean liveEnabled = false;
            // Answering uses the relay server list, falling back to the provider, unlike makeCall,
            // which uses the ICE list.
            applyIceServers(false);
            CubeEngine.getInstance().getSession().updateCalling(true);

            UiDispatcher.post(new Runnable() {
                @Override
                public void run() {
                    // The peer's id and video flag were saved by onInvite or onReverseCall, so an
                    // audio-only invite is answered without video.
                    boolean enableVideo = CubeEngine.getInstance().getSession().getCallPeer().getVideoEnabled();
                    String callee = CubeEngine.getInstance().getSession().getCallPeer().getCubeId();
                    RTCService.getInstance().open(callee, SourceType.CAMERA.label, enableVideo, liveEnabled, false, CubeEngine.getInstance().getCubeConfig());
                }
            });

            return true;
        } else {
            // Cleared so that a later answerCall is not stopped by the early-return guard above.
            this.cancelAnswerTimeout();
            return false;
        }
    }

    /**
     * Always returns true, even when no call is active and nothing is sent. A terminate already
     * waiting for onEnd is not sent again.
     */
    @Override
    public boolean terminateCall() {
        if (null != this.terminateTimeoutTask) {
            return true;
        }

        Logger2.debug(LOG_TAG, "terminateCall");

        // 发送中断呼叫信令
        if (CubeEngine.getInstance().getSession().isCalling()) {
            // The calling flag is cleared before sending, so a makeCall open still posted will not
            // run and a repeat call will not send twice.
            CubeEngine.getInstance().getSession().updateCalling(false);

            // 启动超时任务
            this.terminateTimeoutTask = new TerminateTimeoutTask();
            // onEnd and onInvite cancel this timer. If neither arrives within 10 s, the call is
            // failed with TerminateTimeout.
            TaskScheduler.schedule(this.terminateTimeoutTask, this.terminateTimeoutMillis);

            SignalingAgent.getInstance().sendTerminate(CubeEngine.getInstance().getSession().getCallPeer().getCubeId());
        }

        return true;
    }

    @Override
    public View getLocalView() {
        return RTCService.getInstance().getLocalView();
    }

    @Override
    public View getRemoteView() {
        return RTCService.getInstance().getRemoteView();
    }

    /**
     * Each cancel helper cancels its task and nulls its field under the object's lock. The null
     * field is what lets the matching public method start a new attempt.
     */
    private synchronized void cancelRingTimeout() {
        // 取消超时任务
        if (null != this.ringTimeoutTask) {
            TaskScheduler.cancel(this.ringTimeoutTask);
            this.ringTimeoutTask = null;
        }
    }

    private synchronized void cancelCallTimeout() {
        // 取消超时任务
        if (null != this.callTimeoutTask) {
            TaskScheduler.cancel(this.callTimeoutTask);
            this.callTimeoutTask = null;
        }
    }

    private synchronized void cancelTerminateTimeout() {
        // 取消超时任务
        if (null != this.terminateTimeoutTask) {
            TaskScheduler.cancel(this.terminateTimeoutTask);
            this.terminateTimeoutTask = null;
        }
    }

    private synchronized void cancelAnswerTimeout() {
        // 取消超时任务
        if (null != this.answerTimeoutTask) {
            TaskScheduler.cancel(this.answerTimeoutTask);
            this.answerTimeoutTask = null;
        }
    }


    /**
     * Cancels any pending terminate timer. The posted work then records the call direction, peer
     * and video state in the session. An invite without SDP is failed and terminated, with no
     * onNewCall. Any other direction only logs a warning but still reaches onNewCall.
     */
    @Override
    public void onInvite(final SignalingWorker worker, final CallDirection direction, final String peerId, final String sdp) {
        Logger2.verbose(LOG_TAG, "onInvite");

        this.cancelTerminateTimeout();

        UiDispatcher.post(new Runnable() {
            @Override
            public void run() {
                // 收到 invite 启动 ring timeout
                if (direction == CallDirection.Incoming) {
                    // Started only if no ring timer is pending, so a repeated invite does not
                    // restart the 50 s window.
                    if (ringTimeoutTask == null) {
                        ringTimeoutTask = new RingTimeoutTask();
                        TaskScheduler.schedule(ringTimeoutTask, ringTimeoutMillis);
                    }
                    CubeEngine.getInstance().getSession().updateCalling(true);
                    CubeEngine.getInstance().getSession().setCallDirection(direction);
                    CubeEngine.getInstance().getSession().setInitiated(false);
                    CubeEngine.getInstance().getSession().getCallPeer().setCubeId(peerId.toString());
                    if (sdp == null) {
                        // SDP 为空，直接回调错误
                        cancelAllTimeouts();
                        notifyCallFailed(
                                new CubeError(CubeErrorCode.WorkerStateException.getCode(), "No SDP"));
                        // The peer is told to drop the call, after listeners have been told it
                        // failed.
                        worker.sendTerminate(peerId);
                        return;
                    }
                    // The peer's video flag comes from the SDP. For example, an offer with only an
                    // "m=audio" line gives false.
                    CubeEngine.getInstance().getSession().getCallPeer().setVideoEnabled(isVideoSdp(sdp));
                } else if (direction == CallDirection.Outgoing) {
                    CubeEngine.getInstance().getSession().updateCalling(true);
                    CubeEngine.getInstance().getSession().setCallDirection(direction);
                    CubeEngine.getInstance().getSession().setInitiated(true);
                    if (sdp == null) {
                        // SDP 为空，直接回调错误
                        cancelAllTimeouts();
                        notifyCallFailed(
                                new CubeError(CubeErrorCode.WorkerStateException.getCode(), "No SDP"));
                        worker.sendTerminate(peerId);
                        return;
                    }
                    // An outgoing call stores the SDP's video state on the session itself, not on
                    // the peer.
                    CubeEngine.getInstance().getSession().setVideoEnabled(isVideoSdp(sdp));

                    // Started on a worker thread with the first ICE host, when a licence has set
                    // iceProvider.
                    TaskScheduler.execute(new Runnable() {
                        @Override
                        public void run() {
                            List<LicenseManager.IceServer> iceServers = (null == iceProvider) ? null : iceProvider.getIceServers();
                            if (null != iceServers && !iceServers.isEmpty()) {
                                ResponderService.getInstance().start(iceServers.get(0).getHost());
                            }
                        }
                    });
                } else {
                    Logger2.warn(LOG_TAG, "Call direction error!");
                }

                // 更新 Session 的 Video 属性
                boolean enableVideo = (direction == CallDirection.Outgoing) ?
                        CubeEngine.getInstance().getSession().getVideoEnabled() :
                        CubeEngine.getInstance().getSession().getCallPeer().getVideoEnabled();

                CubeEngine.getInstance().getSession().setVideoEnabled(enableVideo);

                if (callListeners.size() > 0) {
                    for (int i = 0; i < callListeners.size(); ++i) {
                        callListeners.get(i).onNewCall(direction, CubeEngine.getInstance().getSession());
                    }
                }
            }
        });
    }

    /**
     * A plain substring search for "m=video" anywhere in the SDP. A null SDP counts as no video.
     */
    private boolean isVideoSdp(String sdp) {
        if (null != sdp && sdp.indexOf("m=video") >= 0) {
            return true;
        }
        return false;
    }

    /**
     * Only logs and relays the event. The call timeout keeps running until onInCall.
     */
    @Override
    public void onRinging(SignalingWorker worker, String peerId) {
        Logger2.verbose(LOG_TAG, "onRinging");
        Logger2.debug("CallServicetest", "call use time:" + (System.currentTimeMillis() - this.callStartTime));
        UiDispatcher.post(new Runnable() {
            @Override
            public void run() {
                if (callListeners.size() > 0) {
                    for (int i = 0; i < callListeners.size(); ++i) {
                        callListeners.get(i).onCallRinging(CubeEngine.getInstance().getSession());
                    }
                }
            }
        });

    }

    /**
     * The connection is up, so all four timers are cancelled and the heartbeat starts before the
     * UI work. The onCallConnected callback is delayed 1500 ms when the peer id has exactly four
     * characters, and 0 ms for any other id or null.
     */
    @Override
    public void onInCall(SignalingWorker worker, final CallDirection direction, final String cubeId, final String sdp) {
        Logger2.verbose(LOG_TAG, "onInCall");

        this.cancelAllTimeouts();

        // 通话建立，启动心跳
        startHeartbeat();

        UiDispatcher.post(new Runnable() {
            @Override
            public void run() {
                CubeEngine.getInstance().getSession().getCallPeer().setCubeId(cubeId);

                long delay = 0;
                if (null != cubeId && cubeId.length() == 4) {
                    delay = 1500;
                }

                // The delay runs on TaskScheduler, then the callback is posted back to UI, so
                // listeners are always called on the UI thread.
                TaskScheduler.schedule(new Runnable() {
                    @Override
                    public void run() {
                        // 回调
                        UiDispatcher.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callListeners.size() > 0) {
                                    for (int i = 0; i < callListeners.size(); ++i) {
                                        callListeners.get(i).onCallConnected(CubeEngine.getInstance().getSession());
                                    }
                                }
                            }
                        });
                    }
                }, delay);

                // Only the answering side starts ResponderService here. The calling side started
                // it in onInvite.
                if (direction == CallDirection.Incoming) {
                    Logger2.debug("CallServicetest", "answer use time:" + (System.currentTimeMillis() - callStartTime));
                    TaskScheduler.execute(new Runnable() {
                        @Override
                        public void run() {
                            List<LicenseManager.IceServer> iceServers = (null == iceProvider) ? null : iceProvider.getIceServers();
                            if (null != iceServers && !iceServers.isEmpty()) {
                                ResponderService.getInstance().start(iceServers.get(0).getHost());
                            }
                        }
                    });
                }

                // Video is turned off after the connected callback: 1500 ms later for most peers,
                // 3000 ms for a four-character id.
                if (direction == CallDirection.Incoming && !isVideoSdp(sdp)) {
                    // 设置语音选项
                    TaskScheduler.schedule(new Runnable() {
                        @Override
                        public void run() {
                            CubeEngine.getInstance().getMediaService().setVideoEnabled(false);
                        }
                    }, delay + 1500);
                }
            }
        });

    }

    /**
     * The flag is checked again inside the lock, but the task sets it only when it starts to run.
     */
    private void startHeartbeat() {
        Logger2.debug(LOG_TAG, "---启动一对一通话心跳---");
        if (!heartbeatRunning) {
            synchronized (this) {
                if (!heartbeatRunning) {
                    TaskScheduler.execute(new HeartbeatTask());
                }
            }
        }
    }

    /**
     * Polls the clock. It sends a heartbeat whenever more than 3000 ms have passed, for example
     * last send at 10 000, now 13 001. After the call ends it still sends one final heartbeat. The
     * loop exits on a failed send or a session no longer calling.
     */
    class HeartbeatTask implements Runnable {
        @Override
        public void run() {
            heartbeatRunning = true;
            while (heartbeatRunning) {
                long current = System.currentTimeMillis();
                boolean isCalling = CubeEngine.getInstance().getSession().isCalling();
                if (current - lastHeartbeatTime > heartbeatIntervalMillis || !isCalling) {
                    lastHeartbeatTime = current;
                    final boolean isSendSuccess = sendHeartbeat();
                    // A call that ended normally, with the send succeeding and the network up,
                    // exits quietly. Only a lost network or a failed send is reported.
                    if (!isSendSuccess || !isCalling) {
                        final boolean isNetworkAvailable = ConnectionAssistant.getInstance().isNetworkAvailable();
                        if (!callListeners.isEmpty()) {
                            UiDispatcher.post(new Runnable() {
                                @Override
                                public void run() {
                                    final String callId = CubeEngine.getInstance().getSession().getCallPeer().getCubeId();
                                    if (!callListeners.isEmpty()) {
                                        // A lost network is reported in preference to a failed
                                        // send, since the one usually explains the other.
                                        if (!isNetworkAvailable) {
                                            // 网络不可用
                                            failCall(callId, new CubeError(CubeErrorCode.NetworkNotReachable.code, "网络不可用"));
                                        } else if (!isSendSuccess) {
                                            // 心跳发送失败
                                            failCall(callId, new CubeError(0, "发送会议心跳失败"));
                                        }
                                    }
                                }
                            });
                        }
                        Logger2.debug(LOG_TAG, "会议心跳结束---isNetworkAvailable:" + isNetworkAvailable +
                                "---isSendSuccess:" + isSendSuccess + "---isCalling:" + isCalling);
                        break;
                    }
                }
            }
            // Cleared on exit, so the next onInCall can start a fresh loop.
            heartbeatRunning = false;
        }
    }

    /**
     * Returns false without sending unless TalkService has called the "CubeSignaling" cellet.
     * Otherwise it returns whether talk accepted the action.
     */
    public boolean sendHeartbeat() {
        Logger2.debug(LOG_TAG, "sendHeartCallAction==>");
        boolean sent = false;
        if (TalkService.getInstance().isCalled("CubeSignaling")) {
            ActionDialect cmd = new ActionDialect();
            cmd.setAction("Signaling-heartbeat");
            sent = TalkService.getInstance().talk("CubeSignaling", cmd);
        }
        return sent;
    }

    /**
     * Acts only while the signaling worker is calling, otherwise the event is ignored. The current
     * stream is closed, the call is turned into an incoming one from calleeNumber, and it is
     * answered at once. A null SDP is failed and terminated instead.
     */
    @Override
    public void onReverseCall(final SignalingWorker worker, final String calleeNumber, final String sdp) {
        Logger2.debug(LOG_TAG, "onReverseCall==> calleeNumber=" + calleeNumber + "; sdp =" + sdp);

        if (SignalingAgent.getInstance().getCubeWorker().isCalling()) {
            this.cancelAllTimeouts();

            UiDispatcher.post(new Runnable() {
                @Override
                public void run() {
                    RTCService.getInstance().close();

                    CubeEngine.getInstance().getSession().updateCalling(true);
                    CubeEngine.getInstance().getSession().setCallDirection(CallDirection.Incoming);
                    CubeEngine.getInstance().getSession().setInitiated(false);
                    CubeEngine.getInstance().getSession().getCallPeer().setCubeId(calleeNumber.toString());

                    if (sdp != null) {
                        CubeEngine.getInstance().getSession().getCallPeer().setVideoEnabled(isVideoSdp(sdp));

                        //移动端打电话固定应答
                        answerCall();
                    } else {
                        // SDP 为空，直接回调错误
                        notifyCallFailed(
                                new CubeError(CubeErrorCode.WorkerStateException.getCode(), "No SDP"));
                        worker.sendTerminate(calleeNumber);
                    }
                }
            });
        }
    }

    /**
     * A second caller during a call is only relayed. The session and timers are unchanged.
     */
    @Override
    public void onAnotherCall(SignalingWorker worker, final String caller, final String displayName, final boolean isVideo) {
        Logger2.debug(LOG_TAG, "onAnotherCall==> caller=" + caller + "displayname=" + displayName + "isVideo=" + isVideo);
        UiDispatcher.post(new Runnable() {
            @Override
            public void run() {
                if (callListeners.size() > 0) {
                    for (int i = 0; i < callListeners.size(); ++i) {
                        callListeners.get(i).onAnotherCall(caller, displayName, isVideo);
                    }
                }
            }
        });
    }

    @Override
    public void onEnd(SignalingWorker worker, String peerId, CallAction action) {
        Logger2.verbose(LOG_TAG, "onEnd");
        this.notifyCallEnded(action);
    }

    /**
     * Timers are cancelled at once. RTC closing, the listener callbacks and the reset run later on
     * the UI thread. Listeners see the session before resetCallState clears the peer.
     */
    private void notifyCallEnded(final CallAction action) {
        this.cancelAllTimeouts();

        // 回调
        UiDispatcher.post(new Runnable() {
            @Override
            public void run() {
                RTCService.getInstance().close();
                CubeEngine.getInstance().getSession().updateCalling(false);
                // Listeners hear of the end only while the session has its own cube id.
                if (CubeEngine.getInstance().getSession().getCubeId() != null) {
                    if (callListeners.size() > 0) {
                        for (int i = 0; i < callListeners.size(); ++i) {
                            callListeners.get(i).onCallEnded(CubeEngine.getInstance().getSession(), action);
                        }
                    }
                }

                resetCallState();
            }
        });
    }

    /**
     * The listener list is checked before posting, so with no listeners nothing is posted.
     */
    @Override
    public void onProgress(SignalingWorker worker, String peerId) {
        Logger2.verbose(LOG_TAG, "onProgress");
        if (callListeners.size() > 0) {
            UiDispatcher.post(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < callListeners.size(); ++i) {
                        callListeners.get(i).onInProgress(CubeEngine.getInstance().getSession());
                    }
                }
            });
        }
    }

    @Override
    public void onSignalingFailed(SignalingWorker worker, String peerId, CubeError error) {
        Logger2.verbose(LOG_TAG, "onSignalingFailed");
        this.failCall(peerId, error);
    }

    /**
     * Fills in the peer id only when the session has none, so the failed session still names the
     * peer. Timers are cancelled before the failure is reported.
     */
    private void failCall(String peerId, CubeError err) {
        Logger2.verbose(LOG_TAG, "fireCallFailed");

        if (TextUtils.isEmpty(CubeEngine.getInstance().getSession().getCallPeer().getCubeId())) {
            CubeEngine.getInstance().getSession().getCallPeer().setCubeId(peerId);
        }

        this.cancelAllTimeouts();

        this.notifyCallFailed(err);

    }

    /**
     * Does not cancel timers itself. For example, a CallTimeout raised while the device has no
     * connection reaches listeners as NetworkNotReachable. A NetworkNotReachable error passes
     * through unchanged.
     */
    private void notifyCallFailed(final CubeError err) {
        Logger2.warn(LOG_TAG, "notifyCallFailed:" + err.toString());
        final CubeError err2 = NetworkUtils.isNetworkConnected(
                CubeEngine.getInstance().getContext()) || err.code == CubeErrorCode.NetworkNotReachable.getCode() ? err :
                new CubeError(CubeErrorCode.NetworkNotReachable.getCode(), "NetworkNotReachable");

        UiDispatcher.post(new Runnable() {
            @Override
            public void run() {
                RTCService.getInstance().close();

                CubeEngine.getInstance().getSession().updateCalling(false);

                if (callListeners != null && callListeners.size() > 0) {
                    for (CallListener listener : callListeners) {
                        listener.onCallFailed(CubeEngine.getInstance().getSession(), err2);
                    }
                }

                resetCallState();
            }
        });
    }

    /**
     * Acts only with listeners and a known peer. terminateCall still sends a terminate if the
     * session reports calling when it runs. Cancelling the terminate timer right after means no
     * TerminateTimeout failure follows the one already reported.
     */
    @Override
    public void onRtcError(String message) {
        Logger2.warn(LOG_TAG, "onRtcError==>:" + message);
        if (callListeners.size() > 0 && null != CubeEngine.getInstance().getSession()
                && null != CubeEngine.getInstance().getSession().getCallPeer() &&
                CubeEngine.getInstance().getSession().getCallPeer().getCubeId() != null) {
            this.notifyCallFailed(new CubeError(
                    CubeErrorCode.WorkerStateException.code, "rtc error didErrorWithMessage"));
            this.terminateCall();
            this.cancelTerminateTimeout();
        }
    }

    /**
     * Runs on the UI thread at the end of both the end and failure paths. ResponderService is
     * stopped off the UI thread. The stored relay list is dropped, so the next answer falls back
     * to the provider unless new relays are stored.
     */
    private void resetCallState() {
        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                ResponderService.getInstance().stop();
            }
        });

        CubeEngine.getInstance().getSession().updateCalling(false);
        CubeEngine.getInstance().getSession().getCallPeer().setCubeId(null);
        // The session returns to the outgoing default. onInvite sets it false again for an
        // incoming call.
        CubeEngine.getInstance().getSession().setInitiated(true);
        CubeEngine.getInstance().getSession().setVideoEnabled(false);
        CubePrefs.clearRelayServers();
        SignalingAgent.getInstance().getCubeWorker().reset();
    }

    private void cancelAllTimeouts() {
        this.cancelCallTimeout();
        this.cancelAnswerTimeout();
        this.cancelTerminateTimeout();
        this.cancelRingTimeout();
    }

    /**
     * An empty or missing list leaves RTCService's current servers untouched, because the clear
     * happens only once there is something to add.
     */
    private void applyIceServers(boolean isCall) {
        List<LicenseManager.IceServer> list = null;
        if (isCall) {
            list = CubePrefs.getIceServers();
        } else {
            list = CubePrefs.getRelayServers();
        }

        if ((null == list || list.isEmpty()) && null != iceProvider) {
            list = iceProvider.getIceServers();
        }

        if (null == list || list.isEmpty()) {
            return;
        }

        RTCService.getInstance().clearICEServer();

        int len = list.size();
        for (int i = 0; i < len; ++i) {
            Logger2.debug(LOG_TAG, "isCall:" + isCall + "iceServer:" + list.get(i).getHost() + " = " + list.get(i).getPort());
            // Each server's host and port are given twice, together with the same username and
            // password.
            RTCService.getInstance().addICEServer(list.get(i).getHost(), list.get(i).getPort(),
                    list.get(i).getHost(), list.get(i).getPort(),
                    list.get(i).getUsername(), list.get(i).getPassword());
        }
    }


    /**
     * After 50 s unanswered, the call is hung up through terminateCall, which arms the 10 s
     * terminate timer. The task then clears its own field.
     */
    class RingTimeoutTask implements Runnable {
        @Override
        public void run() {
            Logger2.warn(LOG_TAG, "Ring timeout");
            // 发送中断
            UiDispatcher.post(new Runnable() {
                @Override
                public void run() {
                    // 结束会话
                    CallSessionManager.this.terminateCall();
                }
            });

            CallSessionManager.this.cancelRingTimeout();
        }
    }

    /**
     * Fires 10 s after answerCall if onInCall has not cancelled it, and reports AnswerTimeout
     * against the current peer.
     */
    class AnswerTimeoutTask implements Runnable {
        @Override
        public void run() {
            Logger2.warn(LOG_TAG, "Answer Call timeout1");
            UiDispatcher.post(new Runnable() {
                @Override
                public void run() {
                    failCall(CubeEngine.getInstance().getSession().getCallPeer().getCubeId(),
                            new CubeError(CubeErrorCode.AnswerTimeout.getCode(), "AnswerTimeout"));
                }
            });

            CallSessionManager.this.cancelAnswerTimeout();
        }
    }

    /**
     * Fires 50 s after makeCall unless the call connected, ended or failed first. It reports
     * CallTimeout and frees makeCall for a new dial.
     */
    class CallTimeoutTask implements Runnable {
        @Override
        public void run() {
            Logger2.warn(LOG_TAG, "Call timeout");
            UiDispatcher.post(new Runnable() {
                @Override
                public void run() {
                    failCall(CubeEngine.getInstance().getSession().getCallPeer().getCubeId(),
                            new CubeError(CubeErrorCode.CallTimeout.getCode(), "CallTimeout"));
                }
            });

            CallSessionManager.this.cancelCallTimeout();
        }
    }

    /**
     * Fires when no onEnd follows a terminate within 10 s. It closes the call through failCall as
     * TerminateTimeout.
     */
    class TerminateTimeoutTask implements Runnable {
        @Override
        public void run() {
            Logger2.warn(LOG_TAG, "Terminate Call timeout");

            UiDispatcher.post(new Runnable() {
                @Override
                public void run() {

                    failCall(CubeEngine.getInstance().getSession().getCallPeer().getCubeId(),
                            new CubeError(CubeErrorCode.TerminateTimeout.getCode(), "TerminateTimeout"));
                }
            });

            CallSessionManager.this.cancelTerminateTimeout();
        }
    }
}
