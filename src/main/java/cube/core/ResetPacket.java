/*
 * A ResetPacket carries a target string beside the key.
 */
package cube.core;

/**
 * ResetPacket
 */
public class ResetPacket extends Packet {

    /**
     * Encoded as 16 bytes after the key.
     */
    protected String target;

    public ResetPacket(String key, String target) {
        super(PacketType.ResetPacket, key);
        this.target = target;
    }

    public String getTarget() {
        return target;
    }
}
