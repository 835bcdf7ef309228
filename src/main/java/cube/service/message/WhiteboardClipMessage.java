/*
 * File message of type WhiteboardClip. Its only constructor passes the serial number and leaves
 * the file and the other two arguments null.
 */
package cube.service.message;

/**
 * 白板回放片段消息，回放数据在消息文件中。
 */
public class WhiteboardClipMessage extends FileMessage {

    private static final long serialVersionUID = -6630741922580317436L;

    public WhiteboardClipMessage(long sn) {
        super(MessageType.WhiteboardClip, null, null, null, sn);
    }
}
