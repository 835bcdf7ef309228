/*
 * Stand-in for the Cell Cloud message (net.cellcloud.common.Message), which no package registry
 * serves. One datagram's payload.
 */
package net.cellcloud.common;

import java.util.Arrays;

public class Message {

    private final byte[] data;

    public Message(byte[] data) {
        this.data = (null != data) ? data : new byte[0];
    }

    public byte[] get() {
        return this.data;
    }

    public int length() {
        return this.data.length;
    }

    @Override
    public String toString() {
        return "Message[" + this.data.length + " bytes" + (this.data.length > 0 ? ": " + Arrays.toString(Arrays.copyOf(this.data, Math.min(8, this.data.length))) : "") + "]";
    }
}
