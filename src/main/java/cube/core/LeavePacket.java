package cube.core;

/**
 * Leaves the shared desktop named by key.
 */
public class LeavePacket extends Packet {

    public LeavePacket(String key) {
        super(PacketType.LeavePacket, key);
    }
}
