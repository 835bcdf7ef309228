package cube.service;

/**
 * 引擎状态。
 */
public enum CubeState {
    /** 已启动，尚未就绪。 */
    START,
    /** 已登录，可以工作。 */
    READY,
    /** 忙（通话中）。 */
    BUSY,
    /** 暂停。 */
    PAUSE,
    /** 已停止。 */
    STOP
}
