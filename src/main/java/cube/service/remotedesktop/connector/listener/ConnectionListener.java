/*
 * Callbacks for the connection state of the data channel, each given the cellcloud Session. A
 * failure also passes a reason code, and the estimated state passes an estimated value.
 */
package cube.service.remotedesktop.connector.listener;

import net.cellcloud.common.Session;

/**
 * 数据通道连接状态监听器。
 */
public interface ConnectionListener {

    void onConnectionOpened(Session session);

    void onConnectionClosed(Session session);

    void onConnectionFailed(int reason, Session session);

    /**
     * 通道进入估算状态。
     *
     * @param estimated 估算值。
     */
    void onConnectionEstimated(Session session, int estimated);
}
