package cube.core;

import java.io.ByteArrayOutputStream;
import java.util.LinkedList;

/**
 * One piece of a remote-desktop frame. label names the tile, level the version of the frame the
 * piece belongs to, index the tile's slot, flags how many pieces that version has.
 */
public class FramePacket extends Packet {

    public String label;
    public byte level;
    public byte flags;
    public byte index;
    public byte[] data;

    public FramePacket(String key, String label, byte level, byte flags, byte index, byte[] data, int length) {
        this(PacketType.FramePacket, key, label, level, flags, index, data, length);
    }

    protected FramePacket(PacketType type, String key, String label, byte level, byte flags, byte index, byte[] data, int length) {
        super(type, key);
        this.label = label;
        this.level = level;
        this.flags = flags;
        this.index = index;
        this.data = new byte[length];
        System.arraycopy(data, 0, this.data, 0, length);
    }

    public String getLabel() {
        return label;
    }

    public byte getLevel() {
        return level;
    }

    public byte getFlags() {
        return flags;
    }

    public byte getIndex() {
        return index;
    }

    public byte[] getData() {
        return data;
    }

    /**
     * The pieces' data joined in order; null when there is nothing to join.
     */
    public static byte[] mergeFramePackets(LinkedList<? extends FramePacket> packets) {
        if (null == packets || packets.isEmpty()) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (FramePacket p : packets) {
            out.write(p.data, 0, p.data.length);
        }
        return out.size() == 0 ? null : out.toByteArray();
    }
}
