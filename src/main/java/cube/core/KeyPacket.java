package cube.core;

/**
 * A key event on the shared desktop; the key text travels in the key slot.
 */
public class KeyPacket extends Packet {

    public String keyText;
    public int keyCode;
    public int modifiers;

    public KeyPacket(String keyText, int keyCode, int modifiers) {
        super(PacketType.KeyPacket, keyText);
        this.keyText = keyText;
        this.keyCode = keyCode;
        this.modifiers = modifiers;
    }
}
