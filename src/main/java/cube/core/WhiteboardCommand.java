/*
 * Holds the string names of whiteboard signaling commands, inheriting from BaseDialectHandler;
 * each request name has an acknowledgement formed by appending -ack.
 */
package cube.core;

/**
 * 白板信令常量。
 */
public class WhiteboardCommand extends BaseDialectHandler {

    /** 查询看板 */
    public static final String QUERY_WB = "query-wb";
    /**
     * Every request constant here has such an -ack partner, eight pairs in all, e.g. query-wb and
     * query-wb-ack.
     */
    public static final String QUERY_WB_ACK = "query-wb-ack";

    /** 邀请用户加入看板 */
    public static final String INVITE_WB = "invite-wb";
    public static final String INVITE_WB_ACK = "invite-wb-ack";

    /** 用户拒绝加入看板 */
    public static final String REJECT_WB = "reject-wb";
    public static final String REJECT_WB_ACK = "reject-wb-ack";

    /** 查询当前共享的用户 */
    public static final String QUERY_SHARED = "query-shared";
    public static final String QUERY_SHARED_ACK = "query-shared-ack";

    /** 向当前正在参与的用户发送命令 */
    public static final String VG_CMD = "vg-cmd";
    public static final String VG_CMD_ACK = "vg-cmd-ack";

    /** 设置看板共享用户 */
    public static final String SHARE = "share";
    public static final String SHARE_ACK = "share-ack";

    /** 取消看板用户共享权限 */
    public static final String REVOKE = "revoke";
    public static final String REVOKE_ACK = "revoke-ack";

    /** 限制共享状态 */
    public static final String RESTRAIN = "restrain";
    public static final String RESTRAIN_ACK = "restrain-ack";

}
