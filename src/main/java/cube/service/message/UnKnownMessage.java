package cube.service.message;

/**
 * 本版本不认识的消息类型。
 */
public class UnKnownMessage extends MessageEntity {

    private static final long serialVersionUID = -7735261108430284955L;

    /**
     * A message without a serial number: the one the parent generates is cleared, so such a
     * message is never stored.
     */
    public UnKnownMessage() {
        super(MessageType.UnKnown, 0);
        this.resetSerialNumber(0);
    }

    public UnKnownMessage(long sn) {
        super(MessageType.UnKnown, sn);
    }
}
