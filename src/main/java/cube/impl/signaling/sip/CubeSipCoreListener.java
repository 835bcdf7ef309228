package cube.impl.signaling.sip;

/**
 * SIP 内核的事件回调。
 */
public interface CubeSipCoreListener {

    /**
     * 注册状态改变。
     *
     * @param reason 状态说明。
     */
    void registrationStateCallback(CubeSipCore sipCore, String reason);

    /** 呼叫信令状态改变。 */
    void sipSignalingCallback(CubeSipCore sipCore);

    /** 收到 SIP 消息。 */
    void messageReceivedCallback(CubeSipCore sipCore, String fromNumber, String message);

    /** 监控开始。 */
    void monitorStartCallback(CubeSipCore sipCore);
}
