/*
 * Drives the SIP and WebRTC leg of a conference call and turns signaling and media events into
 * ConferenceCallListener callbacks. callConference restarts and registers the SIP worker on a pool
 * thread, and a successful registration opens RTC media on the UI thread. hangUp tears down the
 * responder service, RTC and SIP. Several decisions rest on ConferenceSession.isInCall, so if the
 * conference is quit during registering or ringing, late events become a terminate or an
 * onConferenceLeft.
 */
package cube.core;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cube.impl.rtc.RTCService;
import cube.impl.signaling.SignalingWorker;
import cube.impl.signaling.sip.SipRegistrationListener;
import cube.service.CubeEngine;
import cube.service.CubeError;
import cube.service.CubeErrorCode;
import cube.service.call.CallAction;
import cube.service.call.CallDirection;
import cube.service.conference.Conference;
import cube.service.conference.ConferenceType;

/**
 * Bridges SIP signaling events to a ConferenceCallListener for conference calls. It gets events only
 * between register() and unregister().
 */
public class ConferenceCallManager extends CallListenerAdapter {
    private static final String TAG = "fldyCallConference";

    private Context context = null;
    /**
     * Handlers read this when their posted task runs, so clearing it between the post and the run
     * suppresses that report.
     */
    private ConferenceCallListener callback = null;
    //呼叫的时间
    private long lastCallTime;

    public ConferenceCallManager(Context context) {
        this.context = context;
    }

    /**
     * Subscribes to SIP events from the agent singleton; until this is called, none of the
     * overrides below run.
     */
    public void register() {
        SignalingAgent.getInstance().addSipListener(this);
    }

    public void setCallback(ConferenceCallListener callback) {
        this.callback = callback;
    }

    /**
     * The argument is not compared with the current callback; any call clears whichever listener
     * is set.
     */
    public void clearCallback(ConferenceCallListener callback) {
        this.callback = null;
    }

    public void unregister() {
        SignalingAgent.getInstance().removeSipListener(this);
        callback = null;
    }

    /**
     * Stamps lastCallTime for the latency log in onRinging and moves the SIP restart and
     * registration off the caller's thread, so results arrive later through the callback.
     */
    public void callConference(final Conference conference, final boolean videoEnabled) {
        LogUtil.d(TAG, "callConference==> conference=" + conference + "videoEnabled=" + videoEnabled);
        lastCallTime = System.currentTimeMillis();
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                registerAndConnect(conference, videoEnabled);
            }
        });
    }

    /**
     * The two halves run on different threads with no ordering between them: the responder stop
     * runs on the pool, while the RTC close followed by the SIP terminate runs on the UI thread.
     */
    public void hangUp() {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Stop服务
                ResponderService.getInstance().stop();
            }
        });
        UiThread.post(new Runnable() {
            @Override
            public void run() {
                // 关闭RTC服务
                RTCService.getInstance().close();
                stopSipWorker();
            }
        });
    }

    private void stopSipWorker() {
        if (SignalingAgent.getInstance().getSipWorker() != null) {
            LogUtil.d(TAG, "stopSipWorker");
            SignalingAgent.getInstance().getSipWorker().sendTerminate(null);
        }
    }

    public View getLocalView() {
        return RTCService.getInstance().getLocalView();
    }

    public View getRemoteView() {
        return RTCService.getInstance().getRemoteView();
    }

    private void registerAndConnect(final Conference conference, final boolean videoEnabled) {
        // A cube-only agent has no SIP worker and makes no media leg: the call is connected when
        // the server says so (the "call" member action), or the join timer ends it.
        if (SignalingAgent.getInstance().getSipWorker() == null) {
            LogUtil.d(TAG, "no SIP worker: no media leg for " + conference.getConferenceId());
            return;
        }
        // 设置接入数据
        if (conference.getHost() == null) {
            // 自动
            SignalingAgent.getInstance().getSipWorker().restart(null, -1);
            LogUtil.d(TAG, "==>:conference.getHost() == null" + conference);
        } else {
            // Port 5061 is the port conventionally used for SIP over TLS; with no host the worker
            // restarts with null and -1 instead.
            SignalingAgent.getInstance().getSipWorker().restart(conference.getHost(), 5061);
        }

        // The listener is installed before register() below so that a fast registration result is
        // not missed.
        SignalingAgent.getInstance().getSipWorker().setRegistrationListener(new SipRegistrationListener() {
            @Override
            public void onSipRegistrationProcess() {
            }

            @Override
            public void onSipRegistrationSucceed() {
                LogUtil.d(TAG, "registerOk===========================>");
                // Removing the listener first means a later registration event on the same worker
                // cannot start a second call for this conference.
                SignalingAgent.getInstance().getSipWorker().setRegistrationListener(null);
                startRealCall(conference, videoEnabled);
            }

            @Override
            public void onSipRegistrationFailed(CubeErrorCode errorCode) {
                LogUtil.d(TAG, "registerFail:" + errorCode);
                // The worker is stopped on failure only when no FS server is configured; with one
                // configured, the worker stays up.
                if (TextUtils.isEmpty(CubePrefs.getFsServer())) {
                    stopSipWorker();
                }
                SignalingAgent.getInstance().getSipWorker().setRegistrationListener(null);
                if (callback != null) {
                    callback.onConferenceFailed(conference, new CubeError(errorCode.getCode(), "Sip RegistrationFailed"));
                }
            }
        });
        // Without an FS server, the conference supplies both the SIP number and the password for
        // the local cubeId; with one, the cubeId itself is the user name.
        if (TextUtils.isEmpty(CubePrefs.getFsServer())) {
            String cubeId = CubeEngine.getInstance().getSession().getCubeId();
            SignalingAgent.getInstance().getSipWorker().register(conference.getSipNumber(cubeId), conference.getSipPassword(cubeId));

        } else {
            // 直接使用cubeId注册
            String cubeId = CubeEngine.getInstance().getSession().getCubeId();
            SignalingAgent.getInstance().getSipWorker().register(cubeId, conference.getSipPassword(cubeId));
        }
    }

    /**
     * Runs on the thread that delivers the registration success. If the session has left the call
     * meanwhile, the SIP side is terminated for the conference number and no media opens;
     * otherwise RTC opens on the UI thread.
     */
    private void startRealCall(final Conference conference, final boolean videoEnabled) {
        LogUtil.d(TAG, "real call ==>conferenceId = " + conference.getConferenceId());
        final String number = conference.getNumber();
        if (!ConferenceSession.getInstance().isInCall()) {
            SignalingAgent.getInstance().getSipWorker().sendTerminate(number);
        } else {
            UiThread.post(new Runnable() {
                @Override
                public void run() {
                    String desType = SourceType.CAMERA.label;
                    if (conference.getConferenceType() == ConferenceType.ShareScreen) {
                        desType = SourceType.SCREEN.label;
                    }
                    RTCService.getInstance().open(number, desType, videoEnabled, conference.isMux(), true, CubeEngine.getInstance().getCubeConfig());
                }
            });
        }
    }

    /**
     * Handled on the UI thread. For an outgoing call, the SDP sets the session's video flag, and a
     * null SDP is torn down and reported as left. For an incoming call, the worker is stopped and,
     * one second later, a Conference named by the prefix plus the caller number, typed video or
     * voice by the SDP, goes to onConferenceEnded.
     */
    @Override
    public void onInvite(SignalingWorker worker, final CallDirection direction, final String des, final String sdp) {
        super.onInvite(worker, direction, des, sdp);
        LogUtil.v(TAG, "onInvite");
        UiThread.post(new Runnable() {
            @Override
            public void run() {
                final String number = des;
                if (direction == CallDirection.Outgoing) {
                    if (sdp != null) {
                        CubeEngine.getInstance().getSession().setVideoEnabled(hasVideoMedia(sdp));
                    } else {
                        hangUp();
                        if (callback != null) {
                            callback.onConferenceLeft(ConferenceSession.getInstance().getConference());
                        }
                    }
                } else if (direction == CallDirection.Incoming) {
                    stopSipWorker();

                    UiDispatcher.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.d(TAG, "Sip Incoming:" + sdp);
                            LogUtil.d(TAG, "conference number:" + CubePrefs.getPrefix() + number);

                            Conference conference = new Conference(CubePrefs.getPrefix() + number, "", "", 0L, 0);
                            conference.setConferenceType(hasVideoMedia(sdp) ? ConferenceType.VideoCiscoConference : ConferenceType.VoiceCiscoConference);

                            if (callback != null) {
                                callback.onConferenceEnded(conference);
                            }
                        }
                    }, 1000L);
                } else {
                    LogUtil.e(TAG, "Call direction error!");
                }
            }
        });
    }

    @Override
    public void onRinging(SignalingWorker worker, String des) {
        LogUtil.v(TAG, "onRinging");
        // Logs the milliseconds since callConference stamped lastCallTime; onInCall resets it to
        // 0, so ringing after that logs the time since the epoch.
        LogUtil.d("fldyCallConferencetest", "call use time:" + (System.currentTimeMillis() - lastCallTime));
        UiThread.post(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    /**
     * remoteInfo becomes the call peer's cubeId. Out of call, the SIP leg is hung up and reported
     * as left. In call, the responder starts for the conference host on a pool thread and the join
     * is reported on the UI thread.
     */
    @Override
    public void onInCall(SignalingWorker worker, CallDirection direction, final String remoteInfo, final String des) {
        LogUtil.v(TAG, "onInCall");

        if (!ConferenceSession.getInstance().isInCall()) {
            hangUp();
            callback.onConferenceLeft(ConferenceSession.getInstance().getConference());
        } else {
            // 呼叫成功后，开启本地接待服务
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    ResponderService.getInstance().start(ConferenceSession.getInstance().getConference().getHost());
                }
            });

            UiThread.post(new Runnable() {
                @Override
                public void run() {
                    CubeEngine.getInstance().getSession().getCallPeer().setCubeId(remoteInfo);
                    if (callback != null) {
                        callback.onConferenceJoined(ConferenceSession.getInstance().getConference());
                    }
                    if (!CubeEngine.getInstance().getSession().getVideoEnabled() && CubeEngine.getInstance().getSession().isConference()) {
                        joinConference();
                    }
                }
            });
            // Cleared once the call is established; callConference sets it again for the next
            // attempt.
            lastCallTime = 0;
        }
    }

    /**
     * Acts only when des is the id of the conference currently in call; failures for other or
     * stale calls are only logged.
     */
    @Override
    public void onSignalingFailed(SignalingWorker worker, final String des, final CubeError error) {
        LogUtil.e(TAG, "onSignalingFailed ==> error :" + error.code + " = " + des + " " + CubeEngine.getInstance().getSession().isCalling() + " desc:" + error.desc);
        if (ConferenceSession.getInstance().isCurrentConference(des)) {
            hangUp();
            callback.onConferenceLeft(ConferenceSession.getInstance().getConference());
        }
    }

    @Override
    public void onProgress(SignalingWorker worker, final String title) {
        LogUtil.v(TAG, "onProgress");
    }

    /**
     * Any SIP call end during a conference session triggers a conference quit for the id held in
     * ConferenceSession, whatever termReason is.
     */
    @Override
    public void onEnd(SignalingWorker worker, final String des, CallAction termReason) {
        LogUtil.v(TAG, "onEnd");

        // 尝试退出会议
        if (CubeEngine.getInstance().getSession().isConference()) {
            LogUtil.v(TAG, "onEnd2");
            CubeEngine.getInstance().getConferenceService().quit(ConferenceSession.getInstance().getConference().getConferenceId());
        }
    }

    /**
     * The left report comes before the quit, and the quit is sent only while the session still
     * counts as in call.
     */
    @Override
    public void onRtcError(String message) {
        if (CubeEngine.getInstance().getSession().isConference()) {
            callback.onConferenceLeft(ConferenceSession.getInstance().getConference());
            if (ConferenceSession.getInstance().isInCall()) {
                CubeEngine.getInstance().getConferenceService().quit(ConferenceSession.getInstance().getConference().getConferenceId());
            }
        }
    }

    private void joinConference() {
        String conferenceId = null;
        if (CubeEngine.getInstance().getSession().getConference() != null) {
            conferenceId = CubeEngine.getInstance().getSession().getConference().getConferenceId();
        }
        if (CubeEngine.getInstance().getSession() != null && CubeEngine.getInstance().getSession().isConference() && conferenceId != null) {
            LogUtil.d(TAG, "join ==>: " + conferenceId);
            if (CubeEngine.getInstance().getSession().getVideoEnabled()) {
                ThreadPool.schedule(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 2000L);
            }
        }
    }

    /**
     * Looks for an "m=video" media line, the SDP marker of a video stream; a null SDP counts as
     * audio only.
     */
    private boolean hasVideoMedia(String sdp) {
        return (sdp != null && sdp.indexOf("m=video") >= 0);
    }
}
