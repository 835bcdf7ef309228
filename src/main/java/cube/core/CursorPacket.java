package cube.core;

/**
 * The pointer position on the shared desktop.
 */
public class CursorPacket extends Packet {

    public int x;
    public int y;

    public CursorPacket(String key, int x, int y) {
        super(PacketType.CursorPacket, key);
        this.x = x;
        this.y = y;
    }
}
