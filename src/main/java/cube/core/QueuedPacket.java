package cube.core;

import java.util.Arrays;

import net.cellcloud.common.Message;

/**
 * A data packet of the reliable UDP channel: type and subtype carry the sequence number, then the
 * payload. It records when it was made and last sent, how often it was sent, and whether the peer
 * has confirmed it (marked).
 */
public class QueuedPacket {

    private byte type;
    private byte subType;
    private final byte[] data;
    private final long createTime;
    private long sendTime = 0;
    private int retryCount = 0;
    private volatile boolean marked = false;

    public QueuedPacket(byte[] data) {
        this((byte) 0, (byte) 0, data);
    }

    public QueuedPacket(byte type, byte subType, byte[] data) {
        this.type = type;
        this.subType = subType;
        this.data = data;
        this.createTime = System.currentTimeMillis();
    }

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public byte getSubType() {
        return subType;
    }

    public void setSubType(byte subType) {
        this.subType = subType;
    }

    public byte[] getData() {
        return data;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getSendTime() {
        return sendTime;
    }

    public int getRetryCount() {
        return retryCount;
    }

    /**
     * Records one more write at the given time.
     */
    public void markSent(long time) {
        this.sendTime = time;
        ++this.retryCount;
    }

    public void markSentReset(long time, int count) {
        this.sendTime = time;
        this.retryCount = count;
        this.marked = false;
    }

    public boolean isMarked() {
        return marked;
    }

    public void mark() {
        this.marked = true;
    }

    /**
     * The wire form: data tag, type, subtype, payload.
     */
    public Message toMessage() {
        byte[] tag = MessageTag.Data.getBytes();
        byte[] buf = new byte[tag.length + 2 + data.length];
        System.arraycopy(tag, 0, buf, 0, tag.length);
        buf[tag.length] = type;
        buf[tag.length + 1] = subType;
        System.arraycopy(data, 0, buf, tag.length + 2, data.length);
        return new Message(buf);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof QueuedPacket)) {
            return false;
        }
        QueuedPacket p = (QueuedPacket) o;
        return type == p.type && subType == p.subType && Arrays.equals(data, p.data);
    }

    @Override
    public int hashCode() {
        return 31 * (31 * type + subType) + Arrays.hashCode(data);
    }

    @Override
    public String toString() {
        return "QueuedPacket[" + type + "/" + subType + ", " + data.length + " bytes]";
    }
}
