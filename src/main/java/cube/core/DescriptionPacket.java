package cube.core;

/**
 * A description of the shared desktop, as raw bytes.
 */
public class DescriptionPacket extends Packet {

    private byte[] data;

    public DescriptionPacket(String key, byte[] data) {
        super(PacketType.DescriptionPacket, key);
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
