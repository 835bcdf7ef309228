/*
 * Translates CubeSipCore registration and call-status callbacks into SipWorker login-state updates
 * and into events on the worker's signalingListener. The last call status, callee number, SDP and
 * direction are kept between callbacks, so that the end handler can choose the call action from
 * the state before the call ended. END and FAILED clear the worker's calling flag and this
 * per-call state, and stop the worker when no FS server is configured. monitorStartCallback only
 * reports readiness to the worker.
 */
package cube.core;

import android.text.TextUtils;

import cube.impl.signaling.sip.CubeSipCore;
import cube.impl.signaling.sip.CubeSipCoreListener;
import cube.service.account.AccountState;
import cube.service.call.CallAction;
import cube.service.call.CallDirection;

/**
 * SIP 信令事件回调监听器。
 */
public final class SipSignalingListener implements CubeSipCoreListener {

    private final static String LOG_TAG = "fldysip";

    private SipWorker agent;

    /**
     * True only between REGISTRATION_OK and the next progress, cleared or failed registration
     * callback.
     */
    protected boolean registered = false;

    /**
     * Zero means no call; set to the status of INVITE, RING, INPROGRESS and INCALL, reset after
     * END or FAILED.
     */
    int callState = 0;

    /**
     * The callee number doubles as the conversation id in every event this listener raises.
     */
    String calleeNumber = null;

    String sdp = null;

    /**
     * Set at INVITE and INCALL and read at END to choose between the plain and _ACK actions.
     */
    CallDirection callDirection = CallDirection.None;

    public SipSignalingListener(SipWorker agent) {
        this.agent = agent;
    }

    @Override
    public void registrationStateCallback(CubeSipCore sipCore, String reason) {
        // The status is read from sipCore rather than passed in, so it reflects the core at the
        // time of the callback.
        int state = sipCore.getRegistrationState();
        Logger2.log(LOG_TAG, "SIPCoreListener:" + state + " reaseon:" + reason);

        // Codes other than the four below leave registered and the login state unchanged.
        switch (state) {
            case CubeSipCore.RegistrationState.REGISTRATION_PROGRESS:
                // 注册进行中
                this.registered = false;
                this.agent.onLoginStateChanged(AccountState.LoginProgress, reason);
                break;
            case CubeSipCore.RegistrationState.REGISTRATION_OK:
                // 注册成功
                this.registered = true;
                this.agent.onLoginStateChanged(AccountState.LoginSucceed, reason);
                break;
            case CubeSipCore.RegistrationState.REGISTRATION_CLEARED:
                this.registered = false;
                this.agent.onLoginStateChanged(AccountState.None, reason);
                break;
            case CubeSipCore.RegistrationState.REGISTRATION_FAILED:
                // 注册失败
                this.registered = false;
                this.agent.onLoginStateChanged(AccountState.LoginFailed, reason);
                break;
            default:
                break;
        }
    }

    public static String normalizeProfile(String profile) {
        if (null == profile) {
            return null;
        }

        // Every occurrence is replaced; null gives null. Example: "m=audio 9 UDP/TLS/RTP/SAVPF
        // 111" becomes "m=audio 9 RTP/SAVPF 111".
        return profile.replace("UDP/TLS/RTP/SAVPF", "RTP/SAVPF");
    }

    @Override
    public void sipSignalingCallback(CubeSipCore sipCore) {
        int	state = sipCore.getCallStatus();
        Logger2.log(LOG_TAG, "sipSignalingCallback: callState" + state);

        switch (state) {
            case CubeSipCore.CallStatus.CALLSTATE_INVITE: {
                // 邀请
                this.callState = state;
                // The calling flag is raised at the invite in either direction, before the call
                // connects.
                this.agent.calling = true;

                this.calleeNumber = sipCore.getCalleeNumber();

                // Direction OUTGOING is treated as outgoing and carries the local SDP. Any other value is
                // treated as incoming and carries the remote SDP.
                this.sdp = sipCore.getCallDirection() == CubeSipCore.CallDirection.OUTGOING ? sipCore.getLocalSDP() : sipCore.getRemoteSDP();
                this.callDirection = (sipCore.getCallDirection() == CubeSipCore.CallDirection.OUTGOING ? CallDirection.Outgoing : CallDirection.Incoming);
                this.agent.signalingListener.onInvite(this.agent, this.callDirection, this.calleeNumber, this.sdp);
                break;
            }
            // RING and INPROGRESS refresh the status and number but leave SDP and direction as the
            // invite set them.
            case CubeSipCore.CallStatus.CALLSTATE_RING:
                this.callState = state;
                this.calleeNumber = sipCore.getCalleeNumber();
                this.agent.signalingListener.onRinging(this.agent, this.calleeNumber);
                break;
            case CubeSipCore.CallStatus.CALLSTATE_INPROGRESS:
                this.callState = state;
                this.calleeNumber = sipCore.getCalleeNumber();
                this.agent.signalingListener.onProgress(this.agent, this.calleeNumber);
                break;
            case CubeSipCore.CallStatus.CALLSTATE_INCALL: {
                // 通话接通
                this.callState = state;
                this.agent.calling = true;

                this.calleeNumber = sipCore.getCalleeNumber();
                // Unlike the invite, the remote SDP is used here whatever the direction.
                this.sdp = sipCore.getRemoteSDP();
                this.callDirection = (sipCore.getCallDirection() == CubeSipCore.CallDirection.OUTGOING ? CallDirection.Outgoing : CallDirection.Incoming);
                this.agent.signalingListener.onInCall(this.agent, this.callDirection, this.calleeNumber, this.sdp);
                break;
            }
            case CubeSipCore.CallStatus.CALLSTATE_END: {
                // 通话结束
                this.calleeNumber = sipCore.getCalleeNumber();

                CallAction action;
                // The action is chosen from the state held before this event. CALLSTATE_INCALL means
                // the call had connected, giving BYE; otherwise it is CANCEL. The _ACK variants
                // mark outgoing calls. callState and callDirection are cleared only after onEnd.
                if (this.callState == CubeSipCore.CallStatus.CALLSTATE_INCALL) {
                    // Example: an incoming call last seen at RING gives CANCEL; an outgoing call
                    // that reached INCALL gives BYE_ACK.
                    action = (this.callDirection == CallDirection.Outgoing) ? CallAction.BYE_ACK : CallAction.BYE;
                }
                else {
                    action = (this.callDirection == CallDirection.Outgoing) ? CallAction.CANCEL_ACK : CallAction.CANCEL;
                }
                this.agent.signalingListener.onEnd(this.agent, this.calleeNumber, action);

                // calling is still true while onEnd listeners run, and is cleared only afterwards.
                this.agent.calling = false;

                this.callDirection = CallDirection.None;

                this.calleeNumber = null;

                this.callState = 0;

                // isEmpty covers both null and an empty FS server setting.
                if (TextUtils.isEmpty(CubePrefs.getFsServer())) {
                    this.agent.stop();
                }

                break;
            }
            case CubeSipCore.CallStatus.CALLSTATE_FAILED:
                // 信令错误
                this.agent.calling = false;

                this.calleeNumber = sipCore.getCalleeNumber();
                int code = sipCore.getStateCode();
                // The failure goes to the worker's error handler with the core's state code
                // unchanged, not to the listener directly.
                this.agent.onSignalingError(this.calleeNumber, code);

                this.callDirection = CallDirection.None;

                this.calleeNumber = null;

                this.callState = 0;

                if (TextUtils.isEmpty(CubePrefs.getFsServer())) {
                    this.agent.stop();
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void messageReceivedCallback(CubeSipCore sipCore, String fromNumber, String message) {
    }

    @Override
    public void monitorStartCallback(CubeSipCore sipCore) {
        // Monitor start marks the SIP worker ready; no call state changes here.
        this.agent.onReady();
    }

}
