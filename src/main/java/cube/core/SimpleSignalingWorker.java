/*
 * Drives one-to-one call signaling over the "CubeSignaling" talk service. Outgoing requests
 * (invite, answer, bye or cancel, candidate, consult, reply) are built as ActionDialect actions
 * that carry a JSON "param" object and are sent through TalkService. dialogue() routes incoming
 * actions and their acks to the matching process method. One call at a time is tracked in the
 * shared state, direction and peerNumber fields: None, then Invite, then Ringing (outgoing side
 * only), then InCall, and back to None through reset(), dispose() or sendTerminate(). Results go
 * to a single SignalingListener. start() must run first so talk callbacks arrive, and losing the
 * signaling connection arms a 20-second timer that ends any active call unless the connection
 * returns first.
 */
package cube.core;

import android.content.Context;
import android.text.TextUtils;

import cube.impl.signaling.SignalingWorker;
import cube.service.CubeCallback;
import cube.service.CubeEngine;
import cube.service.CubeError;
import cube.service.CubeErrorCode;
import cube.service.DeviceInfo;
import cube.service.call.CallAction;
import cube.service.call.CallDirection;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.cellcloud.talk.Primitive;
import net.cellcloud.talk.TalkListener;
import net.cellcloud.talk.TalkService;
import net.cellcloud.talk.TalkServiceFailure;
import net.cellcloud.talk.dialect.ActionDialect;
import net.cellcloud.talk.dialect.Dialect;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信令工作器。
 */
public final class SimpleSignalingWorker implements SignalingWorker, TalkListener {

    private static final String TAG = "SimpleSignalingWorker";
    /**
     * Both counters are reset when an invite is sent or received, on sendAnswer and on
     * sendTerminate, and are otherwise only incremented and written to the log.
     */
    private int candidateSendCount = 0;
    private int candidateReceiveCount = 0;
    // 事件监听器
    private SignalingListener listener;

    // 状态控制
    private volatile SignalingState state;
    /**
     * None means no call is tracked, and isCalling() reads only this field. It is volatile because
     * TimeoutTask calls dispose() on a Timer thread while talk callbacks and API calls write it
     * from other threads.
     */
    private volatile CallDirection direction;
    /**
     * Number of the other party. It is set by an outgoing or incoming invite, by a reverse call,
     * or by a cancel when it is still unknown. It is cleared by reset(), dispose() and
     * sendTerminate().
     */
    private String peerNumber;

    /**
     * Volatile so the unlocked null check in startTimeoutTimer sees a timer created or cleared
     * under the lock by another thread.
     */
    private volatile Timer timeoutTimer;

    // 上下文环境
    private Context context;

    // 是否已经被启动
    private boolean started;

    // 本地sdp, 远程sdp
    private String localSdp;
    /**
     * localSdp is kept by sendAnswer so that processAnswerAck can hand it to onInCall. remoteSdp
     * is taken from an incoming invite or reverse call. reset() clears both.
     */
    private String remoteSdp;


    /**
     * Armed by sendReply() and cancelled when a "reply" action arrives. While it is set, further
     * sendReply() calls do not arm a second timer.
     */
    private Timer answerTimer;

    private CubeCallback<List<DeviceInfo>> devicesCallback;

    /**
     * The worker starts idle. It receives no talk callbacks until start() registers it with
     * ConnectionAssistant.
     */
    public SimpleSignalingWorker() {
        this.state = SignalingState.None;
        this.direction = CallDirection.None;
        this.peerNumber = null;
        this.context = null;
        this.started = false;
    }

    /**
     * Registers this worker as a talk listener so that dialogue, contacted and quitted reach it,
     * then notifies the listener. It returns true in every case.
     */
    @Override
    public boolean start(Context context) {
        this.context = context;

        ConnectionAssistant.getInstance().addTalkListener(this);

        if (null != this.listener) {
            this.listener.onStarted(this);
        }

        return true;
    }

    /**
     * Unregisters from the connection and drops state and direction to None, but leaves peerNumber
     * and the SDP fields as they are. The listener is notified and then cleared, so setListener
     * must be called again before callbacks resume.
     */
    @Override
    public void stop() {
        ConnectionAssistant.getInstance().removeTalkListener(this);

        this.state = SignalingState.None;
        this.direction = CallDirection.None;

        if (null != this.listener) {
            this.listener.onStopped(this);
            this.listener = null;
        }
    }

    /**
     * True in Invite, Ringing and InCall, that is, from the first invite until the call is torn
     * down.
     */
    @Override
    public boolean isCalling() {
        return this.state != SignalingState.None;
    }

    /**
     * Depends only on the talk service connection for the CubeSignaling tag, not on whether a call
     * is in progress.
     */
    @Override
    public boolean isWorking() {
        return TalkService.getInstance().isCalled("CubeSignaling");
    }

    /**
     * Only one listener is held, and a later call replaces the earlier one.
     */
    public void setListener(SignalingListener listener) {
        this.listener = listener;
    }

    public void removeListener(SignalingListener listener) {
        this.listener = null;
    }
    /**
     * Synchronized together with processInvite, so a local invite and an incoming invite cannot
     * both take the worker out of None. A new invite is sent only from None. When the worker is
     * already inviting the same target, it raises onReverseCall and returns false instead.
     */
    @Override
    public synchronized boolean sendInvite(String target, String sdp) {
        boolean ret = false;
        if (this.state == SignalingState.None && null != target) {
            Logger2.debug(TAG, "sendInvite:" + this.state);

            // The candidate counters start from zero for each new call.
            candidateReceiveCount = 0;
            candidateSendCount = 0;

            // When the signaling connection is down, nothing is sent and the state stays None, so
            // the caller can retry once the connection is restored.
            if (TalkService.getInstance().isCalled("CubeSignaling")) {
                ActionDialect dialect = new ActionDialect();
                dialect.setAction("invite");
                JSONObject param = new JSONObject();
                try {
                    param.put("callee", target);
                    param.put("sdp", sdp);
                    // The ICE server list from preferences travels with the invite so the callee
                    // can use the same servers.
                    param.put("ICEServers", CubePrefs.getIceServersJson());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dialect.appendParam("param", param);

                TalkService.getInstance().talk("CubeSignaling", dialect);

                // The call is recorded only after the dialect has been handed to talk(). After
                // this, sendTerminate sends cancel and a 200 invite-ack moves the call to Ringing.
                this.direction = CallDirection.Outgoing;
                this.state = SignalingState.Invite;
                this.peerNumber = target.toString();

                if (null != this.listener) {
                    this.listener.onInvite(this, this.direction, this.peerNumber, sdp);
                }

                ret = true;
            } else {

                // Asks for a reconnect (only if the engine is started) and reports
                // NetworkNotReachable for this target. No state is changed.
                restoreConnection();

                if (null != this.listener) {
                    this.listener.onSignalingFailed(this, target, new CubeError(CubeErrorCode.NetworkNotReachable.getCode(), "NetworkNotReachable"));
                }
                Logger2.debug(TAG, "sendInvite fail");
            }
        } else {
            Logger2.debug(TAG, "sendInvite:" + this.state + " target:" + target);

            // Example: with state Invite and peerNumber "1002", calling sendInvite("1002", sdp)
            // raises onReverseCall("1002", sdp), and the method still returns false.
            if (this.state == SignalingState.Invite && !TextUtils.isEmpty(target) && target.equals(peerNumber) && null != this.listener) {
                listener.onReverseCall(this, peerNumber, sdp);

            }

        }

        return ret;
    }

    /**
     * Answers only the invite currently tracked, which means state Invite and a matching peer. The
     * state stays Invite until answer-ack arrives, and processAnswerAck then moves it to InCall.
     */
    @Override
    public boolean sendAnswer(String target, String sdp) {
        boolean ret = false;

        // These counters are reset even when the answer is refused below.
        candidateReceiveCount = 0;
        candidateSendCount = 0;
        if (this.state == SignalingState.Invite &&
                peerNumber != null &&
                peerNumber.equals(target)) {

            Logger2.debug(TAG, "sendAnswer:" + this.state);

            if (TalkService.getInstance().isCalled("CubeSignaling")) {
                ActionDialect dialect = new ActionDialect();
                dialect.setAction("answer");
                JSONObject param = new JSONObject();
                try {
                    param.put("caller", target);
                    param.put("sdp", sdp);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dialect.appendParam("param", param);

                // Stored before sending so that processAnswerAck can report this SDP in onInCall
                // once the server confirms.
                this.localSdp = sdp;

                TalkService.getInstance().talk("CubeSignaling", dialect);

                ret = true;
            } else {
                // When the connection is down, the failure is only logged, state is untouched and
                // false is returned.
                Logger2.error(TAG, "sendAnswer fail");
            }
        } else {
            Logger2.debug(TAG, "sendAnswer:" + this.state + " peerNumber:" + peerNumber + " target:" + target + " state:"  );
        }

        return ret;
    }

    /**
     * Sends bye for an established call or cancel for one still being set up. In both cases the
     * local state is cleared first and onEnd is raised right away with the *_ACK action, without
     * waiting for the server ack. If the target does not match the tracked peer, the state is
     * cleared locally, nothing is sent and false is returned.
     */
    @Override
    public boolean sendTerminate(String target) {

        candidateReceiveCount = 0;
        candidateSendCount = 0;

        // true is kept only when bye or cancel was sent. Every other path sets it to false.
        boolean ret = true;
        if (peerNumber != null &&
                peerNumber.equals(target)) {

            Logger2.debug(TAG, "sendTerminate:" + this.state);

            // The local SDP is dropped for a matching target whatever the current state.
            this.localSdp = null;

            // The fields are cleared before talk(), so a bye that arrives while this runs finds
            // state None and is ignored by processBye.
            if ( SignalingState.InCall == this.state) {
                this.direction =  CallDirection.None;
                this.peerNumber = null;
                this.state = SignalingState.None;

                ActionDialect dialect = new ActionDialect();
                dialect.setAction("bye");
                JSONObject param = new JSONObject();
                try {
                    param.put("call", target);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dialect.appendParam("param", param);

                // 发送会话
                TalkService.getInstance().talk("CubeSignaling", dialect);

                if (null != this.listener) {
                    this.listener.onEnd(this, target, CallAction.BYE_ACK);
                }

            } else if (SignalingState.Invite == this.state ||
                    SignalingState.Ringing == this.state) {
                // Invite and Ringing have not reached InCall yet, so the call is withdrawn with
                // cancel instead of bye.
                this.direction =  CallDirection.None;
                this.peerNumber = null;
                this.state = SignalingState.None;

                ActionDialect dialect = new ActionDialect();
                dialect.setAction("cancel");
                JSONObject param = new JSONObject();
                try {
                    param.put("call", target);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dialect.appendParam("param", param);

                // 发送会话
                TalkService.getInstance().talk("CubeSignaling", dialect);

                if (null != this.listener) {
                    this.listener.onEnd(this, target, CallAction.CANCEL_ACK);
                }

            } else {
                // The peer matches but the state is None, so there is nothing to end and nothing
                // is sent.
                ret = false;
            }

        } else {
            // The target does not match the tracked peer, or no peer is tracked. All call fields
            // are still reset, so a stale call cannot block the next invite.
            Logger2.debug(TAG, "sendTerminate:" + this.state + " peerNumber:" + peerNumber + " target:" + target);
            this.direction =  CallDirection.None;
            this.peerNumber = null;
            this.state = SignalingState.None;

            ret = false;
        }

        return ret;
    }

    /**
     * Sends a bare try-reinvite action with no parameters. Its ack is only logged by
     * processTryReInviteAck.
     */
    private boolean tryReInvite() {
        boolean ret = false;
        if (TalkService.getInstance().isCalled("CubeSignaling")) {
            Logger2.debug(TAG, "===>tryReInvite:");

            ActionDialect dialect = new ActionDialect();
            dialect.setAction("try-reinvite");
            TalkService.getInstance().talk("CubeSignaling", dialect);

            ret = true;
        }
        return ret;
    }

    /**
     * Not gated on call state: a candidate is forwarded whenever the connection is up, and the
     * send counter is bumped each time.
     */
    @Override
    public boolean sendCandidate(String target, JSONObject candidateJson) {
        Logger2.debug(TAG, "sendCandidate==> candidateJson:" + candidateJson);
        boolean ret = false;
        if (TalkService.getInstance().isCalled("CubeSignaling")) {
            ActionDialect dialect = new ActionDialect();
            dialect.setAction("candidate");
            JSONObject param = new JSONObject();
            try {
                param.put("peer", target);
                param.put("candidate", candidateJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            dialect.appendParam("param", param);
            // 发送
            TalkService.getInstance().talk("CubeSignaling", dialect);

            candidateSendCount++;

            Logger2.error(TAG, "sendCandidate:" + System.currentTimeMillis());

            Logger2.error(TAG, "sendCandidate:" + candidateSendCount);
            ret = true;
        }
        return ret;
    }


    /**
     * Sends a media change proposal, with the version as a string plus the kind and action of the
     * consult type. After sending, it raises the same onMediaConsult callback used for a received
     * consult, with the target as the peer.
     */
    @Override
    public boolean sendMediaConsult(String target, MediaServiceImpl.MediaConsultType mOperate) {
        Logger2.debug(TAG, "sendMediaConsult==> target" + target + "mOperate="+mOperate);
        boolean ret = false;
        if (TalkService.getInstance().isCalled("CubeSignaling")) {
            ActionDialect dialect = new ActionDialect();
            JSONObject extra = new JSONObject();
            try{
                extra.put("ver",""+mOperate.version);
                extra.put("media",mOperate.kind);
                extra.put("operation",mOperate.action);
            }catch (JSONException e){
                Logger2.error(TAG,"sendMediaConsult:"+e.getMessage());
            }
            dialect.setAction("consult");
            JSONObject param = new JSONObject();
            try {
                param.put("peer", target);
                param.put("payload", extra);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            dialect.appendParam("param", param);

            TalkService.getInstance().talk("CubeSignaling", dialect);

            // 回调事件监听器
            if (null != this.listener) {
                this.listener.onMediaConsult(this, target, mOperate);
            }

            ret = true;
        }
        return ret;
    }

    /**
     * Ignores traffic for any other tag and any non-action primitive. The action name picks the
     * handler and unknown actions are dropped. Both try-reinvite ack variants share one handler,
     * which only logs.
     */
    @Override
    public void dialogue(String tag, Primitive primitive) {
        if (!tag.equals("CubeSignaling")) {
            return;
        }

        if (primitive.isDialectal()) {
            Dialect baseDialect = primitive.getDialect();
            if (baseDialect instanceof ActionDialect) {
                ActionDialect dialect = (ActionDialect) baseDialect;
                String action = dialect.getAction();
                Logger2.debug(TAG, "Signaling:" + action);
                switch (action) {
                    case "invite-ack":
                        processInviteAck(dialect);
                        break;
                    case "invite":
                        processInvite(dialect);
                        break;
                    case "answer-ack":
                        processAnswerAck(dialect);
                        break;
                    case "answer":
                        processAnswer(dialect);
                        break;
                    case "bye":
                        processBye(dialect);
                        break;
                    case "bye-ack":
                        processByeAck(dialect);
                        break;
                    case "candidate":
                        processCandidate(dialect);
                        break;
                    case "candidate-ack":
                        processCandidateAck(dialect);
                        break;
                    case "cancel":
                        processCancel(dialect);
                        break;
                    case "cancel-ack":
                        processCancelAck(dialect);
                        break;
                    case "consult":
                        processMediaConsult(dialect);
                        break;
                    case "consult-ack":
                        processMediaConsultAck(dialect);
                        break;
                    case "reply":
                        processReply(dialect);
                        break;
                    case "reply-ack":
                        processReplyAck(dialect);
                        break;
                    case "try-reinvite-ack":
                    case "try-reinvite-conference-ack":
                        processTryReInviteAck(dialect);
                        break;
                    case "reverse-call":
                        processReverseCall(dialect);
                        break;
                    case "no-answer":
                        processNoAnswer(dialect);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Raises onAnotherCall with the caller, display name and video flag, and leaves the current
     * call state alone. If any of the three fields is missing, getString or getBoolean throws, the
     * exception is printed and no callback is made.
     */
    private void processNoAnswer(ActionDialect dialect) {
        try {
            JSONObject data = dialect.getParamAsJSON("data");
            Logger2.debug(TAG,"processNoAnswer==> data=" + data);
            String caller = data.getString("caller");
            String displayName = data.getString("displayName");
            boolean isVideo = data.getBoolean("isVideo");
            if (this.listener != null) {
                this.listener.onAnotherCall(this, caller, displayName, isVideo);
            }
        }catch (JSONException e) {e.printStackTrace();}
    }

    /**
     * Each field here is optional. The state is left as it is while the direction flips to
     * Incoming and the peer (when a caller is given) and remote SDP are replaced.
     */
    private void processReverseCall(ActionDialect dialect) {
        try {
            JSONObject data = dialect.getParamAsJSON("data");
            Logger2.debug(TAG,"processReverseCall==> data=" + data);
            String caller = null;
            String sdp = null;
            String iceServers = null;
            if (data.has("caller"))
                caller = data.getString("caller");
            if (data.has("sdp"))
                sdp = data.getString("sdp");
            if (data.has("iceServers"))
                iceServers = data.getString("iceServers");

            // A server list supplied here overwrites the stored relay servers before the listener
            // is called.
            if (null != iceServers) {
                CubePrefs.setRelayServers(iceServers);
            }
            this.direction = CallDirection.Incoming;

            // When no caller is supplied, the current peerNumber is kept and reported.
            if (null != caller) {
                this.peerNumber = caller;
            }
            remoteSdp = sdp;

            if (null != this.listener) {
                this.listener.onReverseCall(this, this.peerNumber, sdp);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void failed(String tag, TalkServiceFailure failure) {

    }

    @Override
    public void talked(String tag, Primitive primitive) {

    }

    /**
     * Reconnecting within the 20-second window cancels the pending timeout, so an active call is
     * not ended.
     */
    @Override
    public void contacted(String tag, String address) {
        if (tag.equals("CubeSignaling")) {
            cancelTimeoutTimer();
        }
    }

    /**
     * Arms the timeout after disconnect. A quit received while a timer is already pending does not
     * restart it, because startTimeoutTimer only creates a timer when none exists.
     */
    @Override
    public void quitted(String tag, String address) {
        if (tag.equals("CubeSignaling")) {
            Logger2.info(TAG,"ssp quitted"+address);
            startTimeoutTimer();
        }
    }

    /**
     * Ends an active call after the connection stays lost. It runs on the Timer thread through
     * TimeoutTask. The callback carries BYE for InCall and CANCEL for Invite or Ringing, and it
     * fires before the fields are cleared, so isCalling() is still true inside it. Unlike reset(),
     * the SDP fields are left as they are.
     */
    private void dispose() {

        Logger2.debug(TAG,"dispose==> state="+this.state);
        if (this.state == SignalingState.None) {
            return ;
        }

        if (null != this.listener) {
            this.listener.onEnd(this, peerNumber, state == SignalingState.InCall ? CallAction.BYE : CallAction.CANCEL);
        }

        this.state = SignalingState.None;
        this.peerNumber = null;
        this.direction = CallDirection.None;

    }

    /**
     * Handles the server answer to an invite. A state code of 200 means accepted. Any other code
     * is an error that is reported through reportError after one second on TaskScheduler, and
     * reportError ignores it if the call has ended by then.
     */
    private void processInviteAck(ActionDialect dialect) {
        try {
            JSONObject state = dialect.getParamAsJSON("state");
            final int code = state.getInt("code");
            if (code != 200) {
                Logger2.error(TAG, "processInviteAck:" + code);

                // An Unauthorized reply also triggers a reconnect, and the error is still reported
                // by the branch below.
                if (code == CubeErrorCode.Unauthorized.getCode()) {
                    restoreConnection();
                }

                if (code == CubeErrorCode.AlreadyInCalling.code) {
                    TaskScheduler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            reportError(new CubeError(code, "AlreadyInCalling"));
                        }
                    },1000L);
                } else {
                    // Error detail comes from data.reason.code and defaults to 0 when data, reason
                    // or code is missing.
                    JSONObject data = dialect.getParamAsJSON("data");
                    Logger2.debug(TAG, "processInviteAck: data" + data + "state=" + state);
                    JSONObject reason = null;
                    if (data != null) {
                        if (data.has("reason")) {
                            reason = data.getJSONObject("reason");
                        }
                    }
                    // Example: state {"code":480} with data {"reason":{"code":7}} reports
                    // CubeError(480, "7") one second later. Without a reason, the same code is
                    // reported as CubeError(480, "0").
                    final int reason1 = reason != null && reason.has("code") ? (reason.getInt("code")) : 0;

                    // A code that converts to InviteAccept is not reported as an error.
                    if (CubeErrorCode.convert(code) != CubeErrorCode.InviteAccept) {
                        TaskScheduler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Logger2.debug(TAG, "reason22:" + reason1 + "code:" + code);
                                reportError(new CubeError(code, "" + reason1));
                            }
                        },1000L);


                    }
                }
            } else {
                Logger2.error(TAG, "processInviteAck:" + code + " state:" + state);

                // An accepted invite only matters to the caller. On the incoming side a 200
                // invite-ack changes nothing.
                if (this.direction == CallDirection.Outgoing) {
                    JSONObject data = dialect.getParamAsJSON("data");
                    if (null != data) {
                        String callee = data.getString("callee");
                        String calleeData = data.getString("calleeData");

                        // Example: calleeData "{\"displayName\":\"X\"}" sets the session call peer
                        // display name to X before onRinging is raised. If calleeData is not valid
                        // JSON, only that step is skipped.
                        if (null != calleeData){
                            try {
                                JSONObject jsonExtra = new JSONObject(calleeData);
                                if (jsonExtra.has("displayName")) {
                                    String displayName = jsonExtra.getString("displayName");
                                    if ( displayName != null) {
                                        CubeEngine.getInstance().getSession().getCallPeer().setDisplayName(displayName);
                                    }
                                }
                            } catch (JSONException e) {
                                Logger2.error(TAG, "processInviteAck:" + e.getMessage());
                            }
                        }
                        // The caller now waits in Ringing. processAnswer accepts an answer in this
                        // state, and sendTerminate sends cancel from it.
                        this.state = SignalingState.Ringing;
                        if (null != this.listener) {
                            this.listener.onRinging(this, callee);
                        }
                    }


                }
            }
        } catch (JSONException e) {
            Logger2.error(TAG, "processInviteAck:" + e.getMessage());
        }
    }

    /**
     * Synchronized with sendInvite so that the None check and the change to Invite happen as one
     * step. A new call is accepted only from None: its ICE servers become the relay servers, the
     * caller display name is copied to the session, and peerNumber and remoteSdp are stored before
     * onInvite is raised.
     */
    private synchronized void processInvite(ActionDialect dialect) {

        if (this.state == SignalingState.None){

            candidateReceiveCount = 0;
            candidateSendCount = 0;

            // Direction and state are set before the payload is parsed, which blocks a concurrent
            // sendInvite as soon as an invite has arrived.
            this.direction = CallDirection.Incoming;
            this.state = SignalingState.Invite;
            try {
                JSONObject data = dialect.getParamAsJSON("data");
                Logger2.debug(TAG,"processInvite==>"+data);
                if (null != data) {
                    String caller = data.getString("caller");
                    String callerData = data.getString("callerData");
                    String ICEServers = data.getString("ICEServers");

                    if (null != ICEServers) {
                        CubePrefs.setRelayServers(ICEServers);
                    }

                    if (null != callerData){
                        try {
                            JSONObject jsonExtra = new JSONObject(callerData);
                            if (jsonExtra.has("displayName")) {
                                String displayNmae = jsonExtra.getString("displayName");
                                if (displayNmae != null) {
                                    CubeEngine.getInstance().getSession().getCallPeer().setDisplayName(displayNmae);
                                }
                            }
                        } catch (JSONException e) {
                            Logger2.error(TAG, "processInviteAck:" + e.getMessage());
                        }
                    }

                    String sdp = data.getString("sdp");
                    peerNumber = caller.toString();
                    remoteSdp = sdp;

                    if (null != listener) {
                        listener.onInvite(this, direction, caller, sdp);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // While busy, an extra invite is only logged, and only for an incoming call whose
            // session is calling and whose new caller differs from the tracked peer. No reply is
            // sent.
            if (direction == CallDirection.Incoming) {
                try {
                    JSONObject data = dialect.getParamAsJSON("data");
                    if (null != data) {
                        String caller = data.getString("caller");
                        if (CubeEngine.getInstance().getSession().isCalling()) {
                            if (caller != null && !caller.equals(peerNumber)) {
                                Logger2.error(TAG, "New inviting event received in calling");
                            }
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


        }
    }

    /**
     * Confirms the local answer. A non-200 code goes to reportError, which ends an active call. If
     * the state block cannot be read, the error is logged and processing continues as if the
     * answer succeeded.
     */
    private void processAnswerAck(ActionDialect dialect) {
        try {
            JSONObject state = dialect.getParamAsJSON("state");
            int code = state.getInt("code");
            if (code != 200) {
                reportError(new CubeError(code, "answer error"));
                return;
            }
        } catch (JSONException e) {
            Logger2.error(TAG, "processAnswerAck:" + e.getMessage());
        }

        // Only the answering side expects this ack. It moves to InCall and reports the SDP that
        // sendAnswer stored.
        if (this.direction == CallDirection.Incoming) {
            try {
                JSONObject data = dialect.getParamAsJSON("data");
                if (null != data) {
                    String caller = data.getString("caller");

                    this.state = SignalingState.InCall;

                    if (null != this.listener) {
                        this.listener.onInCall(this, this.direction, caller, this.localSdp );
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Logger2.error(TAG, "processAnswerAck: fail");
        }
    }

    /**
     * Completes an outgoing call when the callee answers, with the callee SDP passed to onInCall.
     * An answer that does not fit the current state is only logged.
     */
    private void processAnswer(ActionDialect dialect) {
        Logger2.debug(TAG, "processAnswer==> state=" + state + "direction=" + this.direction);
        try {
            JSONObject data = dialect.getParamAsJSON("data");
            if (null != data) {
                Logger2.debug(TAG,"data==>"+data);
                String callee = data.getString("callee");
                String sdp = data.getString("sdp");

                // Also accepts an answer that arrives while still in Invite, before the invite-ack
                // has moved the call to Ringing, provided the session has a call peer. Example:
                // with Outgoing, Invite and a call peer set, this is true and the call goes to
                // InCall.
                boolean birdirectional = this.state == SignalingState.Invite && CubeEngine.getInstance().getSession().getCallPeer() != null;
                if ((this.state == SignalingState.Ringing || birdirectional) && this.direction == CallDirection.Outgoing) {
                    Logger2.debug(TAG, "processAnswer==>receive answer from " + callee);

                    this.state = SignalingState.InCall;

                    if (null != this.listener) {
                        this.listener.onInCall(this, this.direction, callee, sdp);
                    }
                } else {
                    Logger2.error(TAG, "processAnswer: fail");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The fields were already cleared by sendTerminate, so the ack only makes sure the state is
     * None.
     */
    private void processByeAck(ActionDialect dialect) {
        this.state = SignalingState.None;
    }

    private void processCancelAck(ActionDialect dialect) {
        this.state = SignalingState.None;
    }

    /**
     * 接收到 BYE
     * if state == None return
     */
    private void processBye(ActionDialect dialect) {
        if (this.state == SignalingState.None) return;

        try {
            JSONObject jsonState = dialect.getParamAsJSON("state");
            // A missing state block gives code 0, which is reported as an error instead of a
            // normal end.
            int code =  jsonState != null ? (jsonState.getInt("code")) :0;
            if (code == 200) {
                if (null != this.listener) {
                    this.listener.onEnd(this, this.peerNumber, CallAction.BYE);
                }
            }else {
                String desc = jsonState != null && jsonState.has("desc") ? (jsonState.getString("desc")) : null;
                reportError(new CubeError(code, "server send bye error,desc:" + desc));
            }
        } catch (JSONException e) {
            Logger2.error(TAG, "processBye:" + e.getMessage());
        }
        // The call is reset on every path, including a parse failure, so a received bye always
        // frees the worker.
        this.reset();
    }

    /**
     * Ends a call that the other side or the server cancelled. A missing data block throws at
     * once, which skips the callbacks but still resets. The end reason is read from the top-level
     * "reason" parameter, not from data.
     */
    private void processCancel(ActionDialect dialect) {
        if (this.state == SignalingState.None) return;
        try {
            JSONObject data = dialect.getParamAsJSON("data");
            if (null == data) throw new JSONException("data");
            String call = data.getString("call");
            Logger2.debug(TAG,"processCancel:"+call);

            // Fills in the peer from the message when none is tracked, so onEnd can name who
            // cancelled.
            if (this.peerNumber == null && null != call) {
                this.peerNumber = call;
            }

            JSONObject state = dialect.getParamAsJSON("state");
            JSONObject reason = dialect.getParamAsJSON("reason");
            int res = state != null && state.has("code") ? (state.getInt("code")) : 0;
            int rea = reason != null && reason.has("code") ? (reason.getInt("code")) : 0;
            // Example: state {"code":200} with reason {"code":901} gives CANCEL_BY_OTHER, reason
            // 900 gives ANSWER_BY_OTHER, and any other reason gives CANCEL. A non-200 state code
            // is reported as an error instead.
            if (res == 200) {
                if (null != this.listener) {
                    if(rea == 900){
                        this.listener.onEnd(this, this.peerNumber, CallAction.ANSWER_BY_OTHER);
                    }else if (rea == 901){
                        this.listener.onEnd(this, this.peerNumber, CallAction.CANCEL_BY_OTHER);
                    }else {
                        this.listener.onEnd(this, this.peerNumber, CallAction.CANCEL);
                    }
                }
            }else {
                String desc = state != null && state.has("desc") ? state.getString("desc") : null;
                reportError(new CubeError(res, "server send cancel error:c" + rea + " desc:" + desc));
            }

        } catch (JSONException e) {
            Logger2.error(TAG, "processCancel:" + e.getMessage());
        }
        // As with bye, the worker is freed whatever the outcome of the parsing above.
        this.reset();
    }

    /**
     * Forwards a remote ICE candidate under the current peerNumber without checking the call
     * state. The receive counter is bumped even when no candidate could be read, and the outer
     * catch keeps any exception, including one thrown by the listener, away from the talk
     * callback.
     */
    private void processCandidate(ActionDialect dialect) {
        try {
            JSONObject candidate = null;
            try {
                JSONObject data = dialect.getParamAsJSON("data");
                if (null != data) {
                    candidate = data.getJSONObject("candidate");


                }
            } catch (JSONException e) {
                Logger2.error(TAG, "processCandidate:" + e.getMessage());
            }

            if (null != this.listener && null != candidate) {
                this.listener.onCandidate(this, this.peerNumber, candidate);
            }
            candidateReceiveCount++;
            Logger2.error(TAG, "receivedCandidate:" + candidateReceiveCount);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The ack carries nothing that is acted on. Its data is only logged.
     */
    private void processCandidateAck(ActionDialect dialect) {
        try {
            JSONObject data = dialect.getParamAsJSON("data");
            Logger2.debug(TAG,"processCandidateAck==> data:"+data);


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Maps a received media and operation pair to CLOSE_VIDEO or OPEN_VIDEO by matching both
     * strings. Any other pair, or a payload that fails to parse, is dropped without a callback.
     * The tracked peer is reported as the sender.
     */
    private void processMediaConsult(ActionDialect dialect) {

        MediaServiceImpl.MediaConsultType operation = null;

        try{
            JSONObject data = dialect.getParamAsJSON("data");
            if(null != data){
                JSONObject payload = data.getJSONObject("payload");
                String media = payload.getString("media");
                String action = payload.getString("operation");

                if(MediaServiceImpl.MediaConsultType.CLOSE_VIDEO.kind.equals(media)
                        && MediaServiceImpl.MediaConsultType.CLOSE_VIDEO.action.equals(action)){
                    operation = MediaServiceImpl.MediaConsultType.CLOSE_VIDEO;
                }else if(MediaServiceImpl.MediaConsultType.OPEN_VIDEO.kind.equals(media)
                        && MediaServiceImpl.MediaConsultType.OPEN_VIDEO.action.equals(action)){
                    operation = MediaServiceImpl.MediaConsultType.OPEN_VIDEO;
                }
            }

        } catch (JSONException e) {
            Logger2.error(TAG,"processMediaConsult:" +e.getMessage());
        }

        if(null != this.listener && null != operation){
            this.listener.onMediaConsult(this, this.peerNumber, operation);
        }
    }

    /**
     * Only logs the server state for a consult this side sent.
     */
    private void processMediaConsultAck(ActionDialect dialect) {
        String state = dialect.getParamAsString("state");
        Logger2.debug(TAG, "processMediaConsultAck:" + state);
    }


    /**
     * A reply from the peer stops the pending answer timer.
     */
    private void processReply(ActionDialect dialect) {
        cancelAnswerTimer();
    }

    /**
     * Echoes a reply-ack back to the "from" address with this session cube id, but only while the
     * signaling connection is up.
     */
    private void processReplyAck(ActionDialect dialect) {
        if (TalkService.getInstance().isCalled("CubeSignaling")) {
            String from = dialect.getParamAsString("from");
            ActionDialect newDialect = new ActionDialect();
            newDialect.setAction("reply-ack");
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("to", from);
                jsonObject.put("from", "" + CubeEngine.getInstance().getSession().getCubeId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            newDialect.appendParam("param", jsonObject);

            TalkService.getInstance().talk("CubeSignaling", newDialect);
        }
    }


    /**
     * Sends a reply to the tracked peer and arms the answer timer. It requires both a connection
     * and a known peer, and otherwise returns false without sending.
     */
    public boolean sendReply() {
        boolean ret = false;
        if (TalkService.getInstance().isCalled("CubeSignaling") && this.peerNumber != null) {
            ActionDialect dialect = new ActionDialect();
            dialect.setAction("reply");
            JSONObject param = new JSONObject();
            try {
                param.put("to", this.peerNumber);
                param.put("from", "" + CubeEngine.getInstance().getSession().getCubeId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            dialect.appendParam("param", param);

            TalkService.getInstance().talk("CubeSignaling", dialect);
            startAnswerTimer();
            ret = true;
        }

        return ret;
    }

    /**
     * Only logs the ack state. The data parameter is read but not used.
     */
    private void processTryReInviteAck(ActionDialect dialect) {
        try {
            JSONObject state = dialect.getParamAsJSON("state");
            dialect.getParamAsJSON("data");
            Logger2.debug(TAG, "processTryReInviteAck:" + state.toString());
        } catch (JSONException e) {
            Logger2.error(TAG, "processTryReInviteAck:" + e.getMessage());
        }
    }


    /**
     * Fires once after 20000 ms (20 s) and only creates a timer when none is pending.
     */
    private void startAnswerTimer()
    {
        if (null == answerTimer) {
            answerTimer = new Timer();
            answerTimer.schedule(new java.util.TimerTask() {
                @Override
                public void run() {

                }
            }, 20000);
        }
    }

    /**
     * A cancelled java.util.Timer cannot schedule again, so the field is nulled and the next
     * startAnswerTimer builds a new one.
     */
    private void cancelAnswerTimer()
    {
        if (null != answerTimer) {
            answerTimer.cancel();
            answerTimer.purge();
            answerTimer = null;
        }
    }

    /**
     * Errors are passed on only while a call is active. This is why the one-second delayed reports
     * from processInviteAck are dropped if the call has already ended. After the callback the call
     * is reset.
     */
    private void reportError(CubeError error) {
        Logger2.error(TAG, "reportError:" + "state:" + state + " error:" + (error != null ? (error.code + error.desc) : null));
        if (this.state != SignalingState.None) {
            if (null != this.listener) {
                this.listener.onSignalingFailed(this, this.peerNumber, error);
            }

            reset();
        }
    }

    @Override
    public void onAutoConnect(int code) {
    }

    @Override
    public void onConnectionChange(boolean connected) {

    }

    /**
     * Double-checked locking on the volatile field makes sure only one 20-second timeout is armed
     * at a time. contacted() cancels it and TimeoutTask clears it when it fires.
     */
    private void startTimeoutTimer() {
        if (null == this.timeoutTimer) {
            synchronized (this) {
                if (null == this.timeoutTimer) {
                    this.timeoutTimer = new Timer();
                    this.timeoutTimer.schedule(new TimeoutTask(), 20000);
                }
            }
        }
    }

    /**
     * Synchronized with startTimeoutTimer so that clearing the field cannot interleave with
     * creating a new timer.
     */
    private synchronized void cancelTimeoutTimer() {
        if (null != this.timeoutTimer) {
            this.timeoutTimer.cancel();
            this.timeoutTimer.purge();
            this.timeoutTimer = null;
        }
    }

    /**
     * A reconnect is requested only while the engine is started.
     */
    private void restoreConnection() {
        if (CubeEngine.getInstance().isStarted()) {
            Logger2.debug(TAG,"恢复连接");
            ConnectionAssistant.getInstance().connectServer();
        }
    }

    /**
     * Clears every call field, including both SDPs, without notifying the listener. This is unlike
     * dispose(), which raises onEnd first.
     */
    public void reset() {

        this.state = SignalingState.None;
        this.direction = CallDirection.None;
        this.peerNumber = null;
        this.localSdp = null;
        this.remoteSdp = null;

    }

    /**
     * Runs on the timeout Timer thread. It cancels and clears its own timer first, so a later quit
     * can arm a fresh one, and then ends any active call through dispose().
     */
    class TimeoutTask extends java.util.TimerTask {
        private TimeoutTask() {
        }

        @Override
        public void run() {
            cancelTimeoutTimer();
            SimpleSignalingWorker.this.dispose();
        }
    }


}
