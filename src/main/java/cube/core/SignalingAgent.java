package cube.core;

import android.content.Context;

import cube.impl.signaling.SignalingWorker;
import cube.service.CubeEngine;
import cube.service.CubeError;
import cube.service.call.CallAction;
import cube.service.call.CallDirection;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 信令接口代理。负责处理内部 SIP 和 CUBE 信令。
 *
 * 此处采用单例模式，仅有一个实例可工作，通过 {@link #setMode(int)} 函数设置接口的工作模式。
 */
public class SignalingAgent implements SignalingListener, SignalingWorker {

    private final static String LOG_TAG = "fldyagent";

    public final static int MODE_SIP = 1;

    public final static int MODE_CUBE = 2;

    // 单例
    private volatile static SignalingAgent instance = null;

    // 当前模式
    private int mode = MODE_CUBE;

    // 代理状态监听器
    private List<ValueListener> agentListeners = new ArrayList<>();

    // 接口是否工作中
    private boolean started = false;

    // Cube 信令状态
    private SignalingState cubeState;

    // SIP 信令状态
    private SignalingState sipState;

    // CUBE 信令监听器
    private List<SignalingListener> cubeListeners = new ArrayList<>();

    // SIP 信令监听器
    private List<SignalingListener> sipListeners = new ArrayList<>();

    // Cube 信令代理
    private SimpleSignalingWorker cubeWorker;

    // Sip 信令代理
    private SipWorker sipWorker;

    // 是否仅使用 Cube 信令模式
    private boolean cubeOnly = true;

    /**
     * 获取单例的接口实例。
     *
     * @return 返回 {@link SignalingAgent} 实例。
     */
    public static SignalingAgent getInstance() {
        // Double-checked locking. The unsynchronized read avoids locking once the instance exists,
        // and it relies on instance being volatile so that only a fully constructed object is
        // seen.
        if (null == instance) {
            synchronized (SignalingAgent.class) {
                if (null == instance) {
                    Logger2.log(LOG_TAG, "SignalingAgent:new");
                    instance = new SignalingAgent();
                }
            }
        }
        return instance;
    }

    /**
     * 构造函数。
     */
    private SignalingAgent() {
        // 初始化 Cube 信令处理类
        // 如果开启 SIP 支持，那么需要初始化 SIP 信令相关设置
        this.cubeOnly = !CubePrefs.isSupportSip();

        // SIP support is read from CubePrefs only once, here. A cube-only agent leaves sipWorker
        // and sipState null, and later preference changes do not affect this instance.
        if (this.cubeOnly) {
            this.cubeState = SignalingState.None;
            this.cubeWorker = new SimpleSignalingWorker();
            this.cubeWorker.setListener(this);
        }
        else {
            this.cubeState = SignalingState.None;
            this.cubeWorker = new SimpleSignalingWorker();
            this.cubeWorker.setListener(this);

            this.sipState = SignalingState.None;
            this.sipWorker = new SipWorker(null, 0);
            this.sipWorker.setSignalingListener(this);
        }
    }

    /**
     * 设置接口的工作模式。
     *
     * 注意：该函数不会修改 {@link CubePrefs} 配置。
     *
     * @param mode 设置工作模式为 {@link #MODE_SIP} 或者 {@link #MODE_CUBE} 。
     * @return 是否设置成功。
     */
    public boolean setMode(int mode) {
        // A mode change is accepted only while no call signaling is in progress, meaning the
        // relevant states are None. In cube-only mode the argument is ignored and MODE_CUBE is
        // forced, so a MODE_SIP request still returns true. Listeners are notified even when the
        // mode does not actually change.
        boolean successful = false;
        if (this.cubeOnly) {
            if (this.cubeState == SignalingState.None) {
                this.mode = MODE_CUBE;
                this.notifyModeChanged(this.mode);
                successful = true;
            }
        }
        else {
            if (this.sipState == SignalingState.None
                    && this.cubeState == SignalingState.None) {
                this.mode = mode;
                this.notifyModeChanged(this.mode);
                successful = true;
            }
        }
        return successful;
    }

    private void notifyModeChanged(int mode) {
        if (this.agentListeners.size() > 0) {
            // The indexed loop re-reads size() on each pass. A listener added during dispatch is
            // called in the same round, and removing one during dispatch can skip the next. The
            // same holds for every listener loop in this class.
            for (int i = 0; i < this.agentListeners.size(); ++i) {
                this.agentListeners.get(i).onValueChanged(mode);
            }
        }
    }

    @Override
    public boolean start(Context context) {
        // started becomes true before the worker runs and whatever its result is. In either
        // configuration only the Cube worker is started here.
        this.started = true;
        // Network changes reach the workers through the agent.
        ConnectionChangeReceiver.getInstance().addListener(this);

        boolean done = false;
        if (this.cubeOnly) {
            done = this.cubeWorker.start(context);
        }
        else {
            done = this.cubeWorker.start(context);
        }

        return done;
    }

    @Override
    public void stop() {
        ConnectionChangeReceiver.getInstance().removeListener(this);
        // The agent detaches itself from each worker before stopping it. It is attached only in
        // the constructor, so a later start() does not re-attach it.
        if (this.cubeOnly) {
            if (null != this.cubeWorker) {
                this.cubeWorker.removeListener(this);
                this.cubeWorker.stop();
            }
        }
        else {
            if (null != this.cubeWorker) {
                this.cubeWorker.removeListener(this);
                this.cubeWorker.stop();
            }

            if (null != this.sipWorker) {
                this.sipWorker.removeSignalingListener(this);
                this.sipWorker.stop();
            }
        }

        this.started = false;
    }

    public boolean isStarted() {
        return this.started;
    }

    /**
     * 添加接口代理监听器。
     *
     * @param listener 工作模式变更监听器
     */
    public void addAgentListener(ValueListener listener) {
        if (null == listener) {
            return;
        }

        if (!this.agentListeners.contains(listener)) {
            this.agentListeners.add(listener);
        }
    }

    /**
     * 移除接口代理监听器。
     *
     * @param listener 工作模式变更监听器
     */
    public void removeAgentListener(ValueListener listener) {
        if (null == listener) {
            return;
        }

        this.agentListeners.remove(listener);
    }

    @Override
    public boolean isCalling() {
        boolean calling = false;

        // Any mode value other than MODE_SIP or MODE_CUBE falls through and returns false. The
        // send methods below behave the same way.
        switch (this.mode) {
            case MODE_SIP:
                calling = this.sipWorker.isCalling();
                break;
            case MODE_CUBE:
                calling = this.cubeWorker.isCalling();
                break;
        }

        return calling;
    }

    @Override
    public boolean isWorking() {
        // This always answers from the Cube worker, whatever the mode.
        return this.cubeWorker.isWorking();
    }

    @Override
    public boolean sendMediaConsult(String conversationId, MediaServiceImpl.MediaConsultType callback) {
        // Always routed to the Cube worker, whatever the mode.
        return this.cubeWorker.sendMediaConsult(conversationId, callback);
    }

    /**
     * 添加 CUBE 信令监听器。
     *
     * @param listener {@link SignalingListener}
     */
    public void addCubeListener(SignalingListener listener) {
        if (null == listener) {
            return;
        }

        if (!this.cubeListeners.contains(listener)) {
            this.cubeListeners.add(listener);
        }
    }

    /**
     * 移除 CUBE 信令监听器。
     *
     * @param listener {@link SignalingListener}
     */
    public void removeCubeListener(SignalingListener listener) {
        if (null == listener) {
            return;
        }

        this.cubeListeners.remove(listener);
    }

    /**
     * 添加 SIP 信令监听器。
     * @param listener {@link SignalingListener}
     */
    public void addSipListener(SignalingListener listener) {
        if (null == listener) {
            return;
        }

        if (!this.sipListeners.contains(listener)) {
            this.sipListeners.add(listener);
        }
    }

    public void removeSipListener(SignalingListener listener) {
        if (null == listener) {
            return;
        }

        this.sipListeners.remove(listener);
    }

    @Override
    public boolean sendInvite(String conversationId, String sdp) {
        boolean res = false;

        // The whole SDP body is written to the log.
        Logger2.log(LOG_TAG, "sendInvite:\n" + sdp);
        switch (this.mode) {
            case MODE_SIP:
                res = this.sipWorker.sendInvite(conversationId, sdp);
                break;
            case MODE_CUBE:
                res = this.cubeWorker.sendInvite(conversationId, sdp);
                break;
        }

        return res;
    }

    @Override
    public boolean sendAnswer(String conversationId, String sdp) {
        boolean res = false;

        switch (this.mode) {
            case MODE_SIP:
                res = this.sipWorker.sendAnswer(conversationId, sdp);
                break;
            case MODE_CUBE:
                res = this.cubeWorker.sendAnswer(conversationId, sdp);
                break;
        }

        return res;
    }

    @Override
    public boolean sendTerminate(String conversationId) {
        boolean res = false;

        switch (this.mode) {
            case MODE_SIP:
                res = this.sipWorker.sendTerminate(conversationId);
                break;
            case MODE_CUBE:
                res = this.cubeWorker.sendTerminate(conversationId);
                break;
        }

        return res;
    }

    @Override
    public boolean sendCandidate(String conversationId, JSONObject candidate) {
        boolean res = false;

        switch (this.mode) {
            case MODE_SIP:
                res = this.sipWorker.sendCandidate(conversationId, candidate);
                break;
            case MODE_CUBE:
                res = this.cubeWorker.sendCandidate(conversationId, candidate);
                break;
        }

        return res;
    }

    @Override
    public void onStarted(SignalingWorker signalingWorker) {
        // Events are routed by the current mode, not by which worker raised them. Listeners
        // receive the agent as the source.
        if (this.mode == MODE_CUBE) {
            for (int i = 0; i < this.cubeListeners.size(); ++i) {
                this.cubeListeners.get(i).onStarted(this);
            }
        }
        else if (this.mode == MODE_SIP) {
            for (int i = 0; i < this.sipListeners.size(); ++i) {
                this.sipListeners.get(i).onStarted(this);
            }
        }
    }

    @Override
    public void onStopped(SignalingWorker signalingWorker) {
        if (this.mode == MODE_CUBE) {
            for (int i = 0; i < this.cubeListeners.size(); ++i) {
                this.cubeListeners.get(i).onStopped(this);
            }
        }
        else if (this.mode == MODE_SIP) {
            for (int i = 0; i < this.sipListeners.size(); ++i) {
                this.sipListeners.get(i).onStopped(this);
            }
        }
    }

    @Override
    public void onInvite(SignalingWorker worker, CallDirection callDirection, String conversationId, String sdp) {
        if (callDirection == CallDirection.Incoming) {
            // 如果本地 worker 正在通话中，那么丢弃另一种信令的邀约
            if (MODE_CUBE == this.mode && this.cubeState != SignalingState.None) {
                // A SIP invite that arrives during a Cube call is terminated on the SIP worker and
                // not relayed. A Cube invite during a Cube call passes through to the listeners.
                if (worker instanceof SipWorker) {
                    this.sipWorker.sendTerminate(conversationId);
                    return;
                }
            }
            else if (MODE_SIP == this.mode && this.sipState != SignalingState.None) {
                if (worker instanceof SimpleSignalingWorker) {
                    this.cubeWorker.sendTerminate(conversationId);
                    return;
                }
            }

            // Otherwise an incoming invite moves the agent to the mode of the worker that raised
            // it, so that worker's later events pass the mode checks below. Outgoing invites never
            // change the mode.
            int newMode = (worker instanceof SimpleSignalingWorker) ? SignalingAgent.MODE_CUBE : SignalingAgent.MODE_SIP;
            if (newMode != this.mode) {
                Logger2.log("Signaling agent switch mode");
                this.mode = newMode;
                this.notifyModeChanged(this.mode);
            }
        }

        // An event from a worker that does not match the current mode is dropped, and that
        // worker's state is left unchanged.
        if (worker instanceof SimpleSignalingWorker) {
            if (SignalingAgent.MODE_CUBE == this.mode) {
                // 设置信令状态
                this.cubeState = SignalingState.Invite;
                if (null != this.cubeListeners) {
                    for (int i = 0; i < this.cubeListeners.size(); ++i) {
                        this.cubeListeners.get(i).onInvite(this, callDirection, conversationId, sdp);
                    }
                }
            }
        }
        else if (worker instanceof SipWorker) {
            if (SignalingAgent.MODE_SIP == this.mode) {
                // 设置信令状态
                this.sipState = SignalingState.Invite;

                if (null != this.sipListeners) {
                    for (int i = 0; i < this.sipListeners.size(); ++i) {
                        this.sipListeners.get(i).onInvite(this, callDirection, conversationId, sdp);
                    }
                }
            }
        }
    }

    @Override
    public void onRinging(SignalingWorker worker, String conversationId) {
        if (worker instanceof SimpleSignalingWorker) {
            if (SignalingAgent.MODE_CUBE == this.mode) {
                // 设置信令状态
                this.cubeState = SignalingState.Ringing;

                if (null != this.cubeListeners) {
                    for (int i = 0; i < this.cubeListeners.size(); ++i) {
                        this.cubeListeners.get(i).onRinging(this, conversationId);
                    }
                }
            }
        }
        else if (worker instanceof SipWorker) {
            if (SignalingAgent.MODE_SIP == this.mode) {
                // 设置信令状态
                this.sipState = SignalingState.Ringing;
                if (null != this.sipListeners) {
                    for (int i = 0; i < this.sipListeners.size(); ++i) {
                        this.sipListeners.get(i).onRinging(this, conversationId);
                    }
                }
            }
        }
    }

    @Override
    public void onInCall(SignalingWorker worker, CallDirection callDirection, String conversationId, String sdp) {
        // The start time is recorded for every worker, including events that the mode check then
        // drops.
        CubeEngine.getInstance().getSession().setStartCallTime(System.currentTimeMillis());

        if (worker instanceof SimpleSignalingWorker) {
            if (SignalingAgent.MODE_CUBE == this.mode) {
                // 设置信令状态
                this.cubeState = SignalingState.InCall;

                if (null != this.cubeListeners) {
                    for (int i = 0; i < this.cubeListeners.size(); ++i) {
                        this.cubeListeners.get(i).onInCall(this, callDirection, conversationId, sdp);
                    }
                }
            }
        }
        else if (worker instanceof SipWorker) {
            if (SignalingAgent.MODE_SIP == this.mode) {
                // 设置信令状态
                this.sipState = SignalingState.InCall;
                if (null != this.sipListeners) {
                    for (int i = 0; i < this.sipListeners.size(); ++i) {
                        this.sipListeners.get(i).onInCall(this, callDirection, conversationId, sdp);
                    }
                }
            }
        }
    }

    @Override
    public void onReverseCall(SignalingWorker worker, String conversationId, String sdp) {
        if (worker instanceof SimpleSignalingWorker) {
            if (SignalingAgent.MODE_CUBE == this.mode) {

                if (null != this.cubeListeners) {
                    for (int i = 0; i < this.cubeListeners.size(); ++i) {
                        this.cubeListeners.get(i).onReverseCall(this, conversationId, sdp);
                    }
                }
            }
        }
        else if (worker instanceof SipWorker) {
            if (SignalingAgent.MODE_SIP == this.mode) {

                if (null != this.sipListeners) {
                    for (int i = 0; i < this.sipListeners.size(); ++i) {
                        this.sipListeners.get(i).onReverseCall(this, conversationId, sdp);
                    }
                }
            }
        }
    }

    @Override
    public void onAnotherCall(SignalingWorker worker, String fromNumber, String conversationId, boolean mediaMixed) {
        if (worker instanceof SimpleSignalingWorker) {
            if (SignalingAgent.MODE_CUBE == this.mode) {
                if (null != this.cubeListeners) {
                    for (int i = 0; i < this.cubeListeners.size(); ++i) {
                        // Unlike the other callbacks, this passes the originating worker as the
                        // source, not the agent.
                        this.cubeListeners.get(i).onAnotherCall(worker, fromNumber, conversationId, mediaMixed);
                    }
                }
            }
        }
        else if (worker instanceof SipWorker) {
            if (SignalingAgent.MODE_SIP == this.mode) {
                if (null != this.sipListeners) {
                    for (int i = 0; i < this.sipListeners.size(); ++i) {
                        this.sipListeners.get(i).onAnotherCall(worker, fromNumber, conversationId, mediaMixed);
                    }
                }
            }
        }
    }

    @Override
    public void onEnd(SignalingWorker worker, String conversationId, CallAction action) {
        // The end time is recorded before the mode check, so it is also set for dropped events.
        CubeEngine.getInstance().getSession().setEndCallTime(System.currentTimeMillis());

        if (worker instanceof SimpleSignalingWorker) {
            if (SignalingAgent.MODE_CUBE == this.mode) {
                // 设置信令状态
                this.cubeState = SignalingState.End;

                // The state stays End while these listeners run, so a setMode call from an onEnd
                // listener fails. It returns to None only after every listener has returned.
                if (null != this.cubeListeners) {
                    for (int i = 0; i < this.cubeListeners.size(); ++i) {
                        this.cubeListeners.get(i).onEnd(this, conversationId, action);
                    }
                }

                this.cubeState = SignalingState.None;
            }
        }
        else if (worker instanceof SipWorker) {
            if (SignalingAgent.MODE_SIP == this.mode) {
                // 设置信令状态
                this.sipState = SignalingState.End;

                if (null != this.sipListeners) {
                    for (int i = 0; i < this.sipListeners.size(); ++i) {
                        this.sipListeners.get(i).onEnd(this, conversationId, action);
                    }
                }

                this.sipState = SignalingState.None;
            }
        }
    }

    @Override
    public void onProgress(SignalingWorker worker, String conversationId) {
        if (worker instanceof SimpleSignalingWorker) {
            if (SignalingAgent.MODE_CUBE == this.mode) {
                if (null != this.cubeListeners) {
                    for (int i = 0; i < this.cubeListeners.size(); ++i) {
                        this.cubeListeners.get(i).onProgress(this, conversationId);
                    }
                }
            }
        }
        else {
            // Here any worker other than SimpleSignalingWorker is treated as SIP, unlike the
            // instanceof SipWorker checks in the other callbacks.
            if (SignalingAgent.MODE_SIP == this.mode) {
                if (null != this.sipListeners) {
                    for (int i = 0; i < this.sipListeners.size(); ++i) {
                        this.sipListeners.get(i).onProgress(this, conversationId);
                    }
                }
            }
        }
    }

    @Override
    public void onSignalingFailed(SignalingWorker worker, String conversationId, CubeError error) {
        CubeEngine.getInstance().getSession().setEndCallTime(System.currentTimeMillis());

        if (worker instanceof SimpleSignalingWorker) {
            if (SignalingAgent.MODE_CUBE == this.mode) {
                // 设置信令状态
                this.cubeState = SignalingState.None;

                // The state is reset before the listeners run, so setMode succeeds inside an
                // onSignalingFailed listener.
                if (null != this.cubeListeners) {
                    for (int i = 0; i < this.cubeListeners.size(); ++i) {
                        this.cubeListeners.get(i).onSignalingFailed(this, conversationId, error);
                    }
                }
            }
        }
        else if (worker instanceof SipWorker) {
            if (SignalingAgent.MODE_SIP == this.mode) {
                this.sipState = SignalingState.None;
                if (null != this.sipListeners) {
                    for (int i = 0; i < this.sipListeners.size(); ++i) {
                        this.sipListeners.get(i).onSignalingFailed(this, conversationId, error);
                    }
                }
            }
        }
    }

    @Override
    public void onCandidate(SignalingWorker worker, String conversationId, JSONObject jsonObject) {
        /* 仅通知 Cube 信令监听器 */
        if (null != this.cubeListeners) {
            // Candidates go to the Cube listeners regardless of the mode or which worker sent
            // them.
            for (int i = 0; i < this.cubeListeners.size(); ++i) {
                this.cubeListeners.get(i).onCandidate(this, conversationId, jsonObject);
            }
        }
    }

    @Override
    public void onAutoConnect(int newState) {
    }

    @Override
    public void onMediaConsult(SignalingWorker worker, String conversationId, MediaServiceImpl.MediaConsultType callback) {
        // Media consult requests reach only the Cube listeners, regardless of the mode or which
        // worker sent them.
        if (null != this.cubeListeners) {
            for (int i = 0; i < this.cubeListeners.size(); ++i) {
                this.cubeListeners.get(i).onMediaConsult(this, conversationId, callback);
            }
        }
    }

    @Override
    public void onConnectionChange(boolean enabled) {
        // The connection state is forwarded to every worker that exists in this configuration.
        if (this.cubeOnly) {
            if (null != this.cubeWorker) {
                this.cubeWorker.onConnectionChange(enabled);
            }
        }
        else {
            if (null != this.cubeWorker) {
                this.cubeWorker.onConnectionChange(enabled);
            }

            if (null != this.sipWorker) {
                this.sipWorker.onConnectionChange(enabled);
            }
        }
    }

    /**
     * 获取 SIP Worker 对象。
     *
     * @return SIP Worker 对象
     */
    public SipWorker getSipWorker() {
        // This is null when the agent was built in cube-only mode.
        return this.sipWorker;
    }

    /**
     * 获取 Cube Worker 对象。
     *
     * @return Cube Worker 对象
     */
    public SimpleSignalingWorker getCubeWorker() {
        return this.cubeWorker;
    }
}
