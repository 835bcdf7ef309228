package cube.core;

/**
 * The answer to an apply: result and code for the token.
 */
public class ConfirmPacket extends Packet {

    public String token;
    public byte result;
    public byte code;

    public ConfirmPacket(String key, String token, byte result, byte code) {
        super(PacketType.ConfirmPacket, key);
        this.token = token;
        this.result = result;
        this.code = code;
    }

    public String getToken() {
        return token;
    }

    public byte getResult() {
        return result;
    }

    public byte getCode() {
        return code;
    }
}
