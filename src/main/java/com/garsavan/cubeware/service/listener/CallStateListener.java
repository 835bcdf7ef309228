package com.garsavan.cubeware.service.listener;

import cube.service.CubeErrorCode;
import cube.service.Session;
import cube.service.call.CallAction;

/**
 * 点对点通话监听
 */
public interface CallStateListener {

    /**
     * 调用过程中
     *
     * @param session
     */
    void onInProgress(Session session);

    /**
     * 正在呼叫
     *
     * @param session
     */
    void onCallRinging(Session session);

    /**
     * 开始通话
     */
    void onCallConnected(Session session);

    /**
     * 呼叫失败
     */
    void onCallFailed(Session session, CubeErrorCode error);

    /**
     * 结束通话
     */
    void onCallEnded(Session session, CallAction action);
}
