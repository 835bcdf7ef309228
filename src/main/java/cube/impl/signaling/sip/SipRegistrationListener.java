package cube.impl.signaling.sip;

import cube.service.CubeErrorCode;

/**
 * SIP 注册结果监听器。
 */
public interface SipRegistrationListener {

    /** 正在注册。 */
    void onSipRegistrationProcess();

    /** 注册成功。 */
    void onSipRegistrationSucceed();

    /** 注册失败。 */
    void onSipRegistrationFailed(CubeErrorCode errorCode);
}
