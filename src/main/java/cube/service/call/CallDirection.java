package cube.service.call;

/**
 * 通话方向。
 */
public enum CallDirection {
    /** 无通话。 */
    None,
    /** 呼入。 */
    Incoming,
    /** 呼出。 */
    Outgoing
}
