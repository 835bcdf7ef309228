package cube.service.call;

import cube.service.CubeError;
import cube.service.Session;

/**
 * Lifecycle callbacks for a single call. Every callback except onAnotherCall receives the Session
 * it concerns, and onCallEnded also receives the CallAction that ended it.
 */
public interface CallListener {

    /**
     * 有另一个呼叫正在连接
     *
     * @param caller
     * @param callee
     * @param video
     */
    void onAnotherCall(String caller, String callee, boolean video);

    /**
     * 初始化呼叫状态
     *
     * @param session
     */
    void onNewCall(CallDirection direction, Session session);

    /**
     * 收到了响铃
     *
     * @param session
     */
    void onCallRinging(Session session);

    /**
     * 呼叫进入连接进程
     *
     * @param session 会话
     */
    void onInProgress(Session session);

    /**
     * 呼叫已连接
     *
     * @param session
     */
    void onCallConnected(Session session);

    /**
     * 呼叫失败
     *
     * @param session
     * @param error
     */
    void onCallFailed(Session session, CubeError error);

    /**
     * 呼叫已结束
     *
     * @param session
     * @param action
     */
    void onCallEnded(Session session, CallAction action);
}
