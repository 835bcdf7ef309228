package cube.service.message;

/**
 * 消息方向。JSON 中以常量名书写。
 */
public enum MessageDirection {
    /** 未确定。 */
    None,
    /** 本端发出。 */
    Sent,
    /** 本端收到。 */
    Received
}
