/*
 * Links a WebRTC-style media engine to call signaling. getInstance loads the concrete subclass by
 * reflection and registers it in the static listener list. The engine's RTCListener callbacks send
 * the local SDP and ICE candidates out through SignalingAgent. The SignalingListener callbacks
 * apply the remote SDP and candidates back to the engine. In async mode each candidate is sent as
 * soon as it is created. In sync mode candidates are collected and the full SDP is sent once
 * gathering completes. onValueChanged picks the mode from the signaling mode.
 */
package cube.impl.rtc;

import android.content.Context;
import android.graphics.Point;
import android.view.View;

import cube.core.Logger2;
import cube.core.MediaServiceImpl;
import cube.core.SignalingAgent;
import cube.core.SignalingListener;
import cube.core.ValueListener;
import cube.impl.signaling.SignalingWorker;
import cube.service.CubeConfig;
import cube.service.CubeEngine;
import cube.service.CubeError;
import cube.service.call.CallAction;
import cube.service.call.CallDirection;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class RTCService implements SignalingListener, RTCListener, ValueListener {

    private static final String TAG = "RTCService";

    /**
     * Volatile so that the double-checked lock in getInstance publishes a fully built instance.
     */
    private static volatile RTCService instance = null;

    /**
     * Static and shared by all instances; getInstance adds the singleton here once.
     */
    protected static List<RTCListener> listeners = new ArrayList<>();

    protected String localSdp;
    protected String remoteSdp;

    protected boolean initiator = false;

    protected String videoType;

    protected boolean isMux = false;

    protected String target = null;

    protected boolean asyncCandidate = true;

    protected boolean rtcIceDisabled = false;

    /**
     * Used only in sync mode; created on the first candidate and trimmed by onCandidatesRemoved.
     */
    private List<JSONObject> ices = null;

    /**
     * Buffers remote candidates that reach the answering side before the call is established;
     * onInCall replays them. It is cleared on close and on error.
     */
    private List<JSONObject> receiveCandidates = new ArrayList<>();

    protected boolean isInCall = false;

    protected int cameraId = 1;

    protected int videoW = 640;

    protected int videoH = 480;

    public static RTCService getInstance() {
        if (null == instance) {
            synchronized (RTCService.class) {
                if (null == instance) {
                    try {
                        // If the class cannot be loaded or built, the error is logged and null is
                        // returned; each later call tries again.
                        instance = (RTCService) Class.forName("cube.rtc.RTCServiceImpl").newInstance();
                    } catch (InstantiationException e) {
                        Logger2.log(TAG, e);
                    } catch (IllegalAccessException e) {
                        Logger2.log(TAG, e);
                    } catch (ClassNotFoundException e) {
                        Logger2.log(TAG, e);
                    }
                }
                // The contains check keeps the singleton from being registered twice.
                if (null != instance && !listeners.contains(instance)) {
                    listeners.add(instance);
                }
            }
        }
        return instance;
    }

    public RTCService() {

    }

    public abstract void init(Context context);

    public void setAsyncCandidate(boolean async) {
        this.asyncCandidate = async;
    }

    public void setIceDisabled(boolean disabled) {
        this.rtcIceDisabled = disabled;
    }

    /**
     * The signaling agent changed mode: Cube signaling sends candidates one by one with ICE on,
     * SIP carries them in the SDP with ICE off.
     */
    @Override
    public void onValueChanged(int mode) {
        if (mode == SignalingAgent.MODE_CUBE) {
            setAsyncCandidate(true);
            setIceDisabled(false);
        } else if (mode == SignalingAgent.MODE_SIP) {
            setAsyncCandidate(false);
            setIceDisabled(true);
        }
    }

    public abstract void addListener(RTCListener listener);

    public abstract void removeListener(RTCListener listener);

    public abstract void open(String target, String videoType, boolean useVideo, boolean initiator, boolean mux, CubeConfig config);

    public abstract void close();

    public abstract void setStatsReadyEnabled(boolean enabled, long interval);

    public abstract void setVideoEnabled(boolean enable);

    public abstract void setAudioEnabled(boolean enable);

    public abstract boolean isVideoEnabled();

    public abstract boolean isAudioEnabled();

    public abstract void switchCamera();

    public abstract View getRemoteView();

    public abstract View getLocalView();

    public abstract void setMirror(View view, boolean mirror);

    public abstract String getVideoCodec();

    public abstract void changeCaptureFormat(int width, int height, int framerate);

    protected abstract Point findAdaptationVideoPreview(int screenW, int screenH, int videoMaxSize);

    protected abstract String getLocalSdp();

    protected abstract void setRemoteDescription(String remoteSdp);

    protected abstract void addRemoteIceCandidate(JSONObject candidate);

    protected abstract void removeRemoteIceCandidates(List<JSONObject> candidates);

    public abstract void addICEServer(String url, int port, String username, int networkType, String userName, String password);

    public abstract void clearICEServer();

    @Override
    public void onRtcOpened() {
        Logger2.log(TAG, "onRtcOpened");
    }

    @Override
    public void onRtcClosed() {
        receiveCandidates.clear();
        Logger2.log(TAG, "onRtcClosed");
    }

    @Override
    public void onSdpOffer(String offer) {
        Logger2.log(TAG, "onSdpOffer:" + offer);

        // 异步模式下由发起方直接发送 invite
        if (asyncCandidate && initiator) {
            localSdp = offer;
            SignalingAgent.getInstance().sendInvite(target, localSdp);
        }
    }

    @Override
    public void onSdpAnswer(String answer) {
        Logger2.log(TAG, "onSdpAnswer:" + answer);

        // Only the answering side sends an answer: at once in async mode, and in sync mode from
        // onCandidateCompleted, once the SDP carries the candidates.
        if (asyncCandidate && !initiator) {
            localSdp = answer;
            SignalingAgent.getInstance().sendAnswer(target, localSdp);
        }
    }

    @Override
    public void onCandidateCreated(JSONObject candidate) {
        if (asyncCandidate) {
            // Async mode sends each candidate to the peer at once; sync mode keeps it in ices.
            SignalingAgent.getInstance().sendCandidate(target, candidate);
        } else {
            if (null == ices) {
                ices = new ArrayList<>();
            }

            ices.add(candidate);
        }
    }

    @Override
    public void onCandidatesRemoved(List<JSONObject> candidates) {
        if (null != ices) {
            // Affects only the locally collected list; candidates that were already sent are not
            // recalled.
            ices.removeAll(candidates);
        }
    }

    @Override
    public void onRtcStatsReady(Map<String, String> stats) {

    }

    @Override
    public void onRtcError(String error) {
        receiveCandidates.clear();
        Logger2.log(TAG, "onRtcError:" + error);
    }

    @Override
    public void onConnected() {
        Logger2.log(TAG, "onIceConnected:");

        if (CubeEngine.getInstance().getCubeConfig().isDebug()) {
            // In debug mode stats are requested every 6000 ms once ICE connects.
            setStatsReadyEnabled(true, 6 * 1000);
        }
    }

    @Override
    public void onCandidateCompleted() {
        // 如果同步 则发送 invite 或 answer
        if (!asyncCandidate) {
            // 更新 SDP
            localSdp = getLocalSdp();
            Logger2.log(TAG, "onCandidateCompleted:" + localSdp);

            // With no local SDP, nothing is sent to the peer.
            if (null == localSdp) {
                return;
            }

            // The initiator sends an invite and the answering side sends an answer; each one is
            // sent exactly once, at this point.
            if (initiator) {
                SignalingAgent.getInstance().sendInvite(target, localSdp);
            } else {
                SignalingAgent.getInstance().sendAnswer(target, localSdp);
            }
        }
    }

    @Override
    public void onDisconnected() {
        Logger2.log(TAG, "onIceDisconnected:");
    }

    @Override
    public void onStarted(SignalingWorker worker) {

    }

    @Override
    public void onStopped(SignalingWorker worker) {

    }

    @Override
    public void onInvite(SignalingWorker worker, CallDirection direction, String callId, String sdp) {
        if (CallDirection.Incoming == direction) {
            // Only an incoming invite stores the remote SDP; it is not applied to the engine here.
            remoteSdp = sdp;
        }
    }

    @Override
    public void onRinging(SignalingWorker worker, String callId) {

    }

    @Override
    public void onInCall(SignalingWorker worker, CallDirection direction, String callId, String sdp) {
        // Setting isInCall makes onCandidate apply later candidates at once instead of buffering
        // them.
        isInCall = true;
        remoteSdp = sdp;
        // Only the caller applies the remote description here, because the SDP in this message is
        // the callee's answer.
        if (CallDirection.Outgoing == direction) {
            Logger2.log(TAG, "remoteSdp\n" + remoteSdp);
            setRemoteDescription(remoteSdp);
        }

        if (null != receiveCandidates) {
            for (JSONObject candidate : receiveCandidates) {
                addRemoteIceCandidate(candidate);
            }
        }
    }

    @Override
    public void onReverseCall(SignalingWorker SignalingWorker, String fid, String sdp) {

    }

    @Override
    public void onAnotherCall(SignalingWorker SignalingWorker, String fid, String sdp, boolean reject) {

    }

    @Override
    public void onEnd(SignalingWorker worker, String callId, CallAction reason) {
        close();
    }

    @Override
    public void onProgress(SignalingWorker worker, String callId) {

    }

    @Override
    public void onSignalingFailed(SignalingWorker worker, String callId, CubeError error) {
    }

    @Override
    public void onCandidate(SignalingWorker worker, String callId, JSONObject candidate) {
        // The initiator, or either side once in call, applies a candidate straight away; otherwise
        // the candidate waits in receiveCandidates for onInCall.
        if (initiator || isInCall) {
            addRemoteIceCandidate(candidate);
        } else {
            receiveCandidates.add(candidate);
        }
    }

    @Override
    public void onMediaConsult(SignalingWorker worker, String fid, MediaServiceImpl.MediaConsultType type) {
    }
}
