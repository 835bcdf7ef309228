/*
 * Lists message states with fixed integer codes, and parse maps a code back to its state.
 */
package cube.service.message;

/**
 * 消息状态列表。
 */
public enum MessageStatus {

    None(0),
    /**
     * 发送中
     */
    Sending(1),
    /**
     * 接收中
     */
    Receiving(2),
    /**
     * 失败
     */
    Failed(3),
    /**
     * 成功
     */
    Succeed(4);

    public int status;

    MessageStatus(int status) {
        this.status = status;
    }

    public static MessageStatus parse(int status) {
        // Scans all states; an unmatched code such as 7 gives None.
        for (MessageStatus ms : MessageStatus.values()) {
            if (ms.status == status) {
                return ms;
            }
        }
        return None;
    }
}
