package cube.core;

/**
 * Asks to join the shared desktop named by key.
 */
public class ApplyPacket extends Packet {

    public ApplyPacket(String key) {
        super(PacketType.ApplyPacket, key);
    }
}
