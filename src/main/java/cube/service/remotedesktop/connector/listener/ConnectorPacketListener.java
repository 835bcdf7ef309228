/*
 * Callbacks for each QueuedPacket that is sent, received or has failed. Each callback also names
 * the ConnectorService that handled the packet.
 */
package cube.service.remotedesktop.connector.listener;

import cube.core.QueuedPacket;
import cube.service.remotedesktop.connector.ConnectorService;

/**
 * 数据通道的数据包监听器。
 */
public interface ConnectorPacketListener {

    void onPacketSent(ConnectorService connector, QueuedPacket packet);

    void onPacketReceived(ConnectorService connector, QueuedPacket packet);

    void onPacketFailed(ConnectorService connector, QueuedPacket packet);
}
