package cube.core;

import cube.impl.signaling.SignalingWorker;
import cube.service.CubeError;
import cube.service.call.CallAction;
import cube.service.call.CallDirection;

import org.json.JSONObject;

/**
 * The helper class which implements most of the {@link SignalingListener} methods.
 */
public abstract class SignalingListenerAdapter implements SignalingListener {

    /**
     * 信令服务启动成功。
     *
     * @param signaling
     */
    public void onStarted(SignalingWorker signaling) {
    }

    /**
     * 信令服务器停止。
     *
     * @param signaling
     */
    public void onStopped(SignalingWorker signaling) {

    }

    /**
     * 收到邀请。
     *
     * @param signaling
     * @param conversationId
     * @param sdp
     */
    public void onInvite(SignalingWorker signaling, CallDirection callDirection, String conversationId, String sdp) {

    }

    /**
     * 收到响铃信令。
     *
     * @param signaling
     * @param conversationId
     */
    public void onRinging(SignalingWorker signaling, String conversationId) {

    }

    /**
     * 收到通话接通信令。
     *
     * @param signaling
     * @param conversationId
     * @param sdp
     */
    public void onInCall(SignalingWorker signaling, CallDirection callDirection, String conversationId, String sdp) {

    }

    /**
     * 收到信令终止。
     *
     * @param signaling
     * @param conversationId
     */
    public void onEnd(SignalingWorker signaling, String conversationId, CallAction action) {

    }

    /**
     * 收到信令进度。
     *
     * @param signaling
     * @param conversationId
     */
    public void onProgress(SignalingWorker signaling, String conversationId) {

    }

    /**
     * 信令处理失败。
     *
     * @param signaling
     * @param conversationId
     * @param error
     */
    public void onSignalingFailed(SignalingWorker signaling, String conversationId, CubeError error) {

    }

    /**
     * These are no-op defaults. onReverseCall and onAnotherCall have no default in this class, so
     * a concrete subclass must still implement both.
     */
    public void onCandidate(SignalingWorker signaling, String conversationId, JSONObject candidate) {

    }

    /**
     * By default the request is ignored and the callback is never invoked.
     */
    public void onMediaConsult(SignalingWorker signaling, String conversationId, MediaServiceImpl.MediaConsultType callback) {

    }
}
