/*
 * Stand-in for the Cell Cloud datagram connector (net.cellcloud.common.DatagramConnector), which
 * no package registry serves. A UDP socket connected to one remote address: each Message is one
 * datagram, received datagrams go to the handler from a reader thread.
 */
package net.cellcloud.common;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.Arrays;

public class DatagramConnector {

    /** The socket could not be opened. */
    public static final int ERROR_CONNECT = 1;
    /** A datagram could not be sent. */
    public static final int ERROR_WRITE = 2;
    /** Receiving failed while the socket was open. */
    public static final int ERROR_READ = 3;

    private static final int MAX_DATAGRAM = 65507;

    private MessageHandler handler;
    private volatile DatagramSocket socket;
    private volatile Session session;
    private Thread reader;

    public DatagramConnector() {
    }

    public void setHandler(MessageHandler handler) {
        this.handler = handler;
    }

    public Session getSession() {
        return this.session;
    }

    /**
     * Opens the socket towards the address; false when it cannot be opened.
     */
    public synchronized boolean connect(InetSocketAddress address) {
        if (null != this.socket) {
            return true;
        }

        final Session newSession = new Session(this, address);
        try {
            DatagramSocket ds = new DatagramSocket();
            ds.connect(address);
            this.socket = ds;
        } catch (SocketException | IllegalArgumentException e) {
            if (null != this.handler) {
                this.handler.errorOccurred(ERROR_CONNECT, newSession, new Message(new byte[0]));
            }
            return false;
        }

        this.session = newSession;
        if (null != this.handler) {
            this.handler.sessionCreated(newSession);
            this.handler.sessionOpened(newSession);
        }

        final DatagramSocket ds = this.socket;
        this.reader = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buf = new byte[MAX_DATAGRAM];
                while (!ds.isClosed()) {
                    DatagramPacket packet = new DatagramPacket(buf, buf.length);
                    try {
                        ds.receive(packet);
                    } catch (IOException e) {
                        if (!ds.isClosed() && null != handler) {
                            handler.errorOccurred(ERROR_READ, newSession, new Message(new byte[0]));
                        }
                        break;
                    }
                    Message message = new Message(Arrays.copyOfRange(packet.getData(), packet.getOffset(), packet.getOffset() + packet.getLength()));
                    if (null != handler) {
                        handler.messageReceived(newSession, message);
                    }
                }
            }
        }, "DatagramConnector#Reader");
        this.reader.setDaemon(true);
        this.reader.start();
        return true;
    }

    public void disconnect() {
        DatagramSocket ds;
        Session old;
        synchronized (this) {
            ds = this.socket;
            old = this.session;
            this.socket = null;
            this.session = null;
        }
        if (null == ds) {
            return;
        }
        ds.close();
        if (null != this.handler) {
            this.handler.sessionClosed(old);
            this.handler.sessionDestroyed(old);
        }
    }

    public boolean isConnected() {
        return null != this.socket;
    }

    public void write(Message message) {
        DatagramSocket ds = this.socket;
        Session current = this.session;
        if (null == ds) {
            // Not connected: there is no session to report on, the message is dropped.
            return;
        }
        try {
            ds.send(new DatagramPacket(message.get(), message.length()));
            if (null != this.handler) {
                this.handler.messageSent(current, message);
            }
        } catch (IOException e) {
            if (null != this.handler) {
                this.handler.errorOccurred(ERROR_WRITE, current, message);
            }
        }
    }
}
