/*
 * Data channel of a remote desktop. It connects to and disconnects from a remote socket address
 * and sends or resends QueuedPacket objects, and either call may throw IOException. The packet
 * listener and the connection listener are installed through setters.
 */
package cube.service.remotedesktop.connector;

import cube.core.QueuedPacket;
import cube.service.remotedesktop.connector.listener.ConnectionListener;
import cube.service.remotedesktop.connector.listener.ConnectorPacketListener;

import java.io.IOException;
import java.net.InetSocketAddress;

/**
 * 远程桌面数据通道：在不可靠的数据报连接上可靠地收发数据包。
 */
public interface ConnectorService {

    void connect(InetSocketAddress remote);

    void disconnect();

    void send(QueuedPacket packet) throws IOException;

    void resend(QueuedPacket packet) throws IOException;

    void setPacketListener(ConnectorPacketListener listener);

    void setConnectionListener(ConnectionListener listener);
}
