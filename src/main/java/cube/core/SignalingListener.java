package cube.core;

import cube.impl.signaling.SignalingWorker;
import cube.service.CubeError;
import cube.service.call.CallAction;
import cube.service.call.CallDirection;

import org.json.JSONObject;

/**
 * 信令交互事件监听器。
 */
public interface SignalingListener {

    /**
     * 信令服务启动成功。
     *
     * @param signaling
     */
    public void onStarted(SignalingWorker signaling);

    /**
     * 信令服务器停止。
     *
     * @param signaling
     */
    public void onStopped(SignalingWorker signaling);

    /**
     * 收到邀请。
     *
     * @param signaling
     * @param conversationId
     * @param sdp
     */
    public void onInvite(SignalingWorker signaling, CallDirection callDirection, String conversationId, String sdp);

    /**
     * 收到响铃信令。
     *
     * @param signaling
     * @param conversationId
     */
    public void onRinging(SignalingWorker signaling, String conversationId);

    /**
     * 收到通话接通信令。
     *
     * @param signaling
     * @param conversationId
     * @param sdp
     */
    public void onInCall(SignalingWorker signaling, CallDirection callDirection, String conversationId, String sdp);

    /**
     * 呼叫会议场景的回呼。
     *
     * @param signaling
     * @param conversationId
     * @param sdp
     */
    public void onReverseCall(SignalingWorker signaling, String conversationId, String sdp);

    /**
     * 另一个数据源加入的呼叫。
     *
     * @param signaling
     * @param fromNumber
     * @param conversationId
     * @param mediaMixed
     */
    public void onAnotherCall(SignalingWorker signaling, String fromNumber, String conversationId, boolean mediaMixed);

    /**
     * 收到信令终止。
     *
     * @param signaling
     * @param conversationId
     */
    public void onEnd(SignalingWorker signaling, String conversationId, CallAction action);

    /**
     * 收到信令进度。
     *
     * @param signaling
     * @param conversationId
     */
    public void onProgress(SignalingWorker signaling, String conversationId);

    /**
     * 信令处理失败。
     *
     * @param signaling
     * @param conversationId
     * @param error
     */
    public void onSignalingFailed(SignalingWorker signaling, String conversationId, CubeError error);

    /**
     * 收到候选数据。
     *
     * @param signaling
     * @param conversationId
     * @param candidate
     */
    public void onCandidate(SignalingWorker signaling, String conversationId, JSONObject candidate);

    /**
     * 收到媒体转换请求。
     *
     * @param signaling
     * @param conversationId
     * @param callback
     */
    public void onMediaConsult(SignalingWorker signaling, String conversationId, MediaServiceImpl.MediaConsultType callback);
}
