/*
 * Stand-in for the Cell Cloud session (net.cellcloud.common.Session), which no package registry
 * serves. One datagram conversation with a remote address; writes go through its connector.
 */
package net.cellcloud.common;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicLong;

public class Session {

    private static final AtomicLong SEQUENCE = new AtomicLong(System.currentTimeMillis());

    private final Long id;
    private final DatagramConnector connector;
    private final InetSocketAddress address;

    protected Session(DatagramConnector connector, InetSocketAddress address) {
        this.id = SEQUENCE.incrementAndGet();
        this.connector = connector;
        this.address = address;
    }

    public Long getId() {
        return this.id;
    }

    public InetSocketAddress getAddress() {
        return this.address;
    }

    public void write(Message message) {
        this.connector.write(message);
    }

    @Override
    public String toString() {
        return "Session[" + this.id + " " + this.address + "]";
    }
}
