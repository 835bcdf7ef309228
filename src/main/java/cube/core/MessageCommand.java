package cube.core;

/**
 * Message Command definitions.
 */
public final class MessageCommand extends BaseDialectHandler {

    /**
     * 撤回消息。
     */
    public final static String RECALL = "recall" ;
    /**
     * 撤回而回应。
     */
    public final static String RECALL_ACK = "recall-ack" ;

    /**
     * 搜索指定的消息。
     */
    public final static String SEARCH_MSG = "search-msg" ;
    /**
     * 搜索而回应。
     */
    public final static String SEARCH_MSG_ACK = "search-msg-ack" ;


    /**
     * 转发消息。
     */
    public final static String FORWARD = "forward" ;
    /**
     * 消息转发而回应。
     */
    public final static String FORWARD_ACK = "forward-ack" ;

    /**
     * 删除消息。
     */
    public final static String DELETE = "delete" ;
    /**
     * 删除而回应。
     */
    public final static String DELETE_ACK = "delete-ack" ;

    /**
     * 消息回执。
     */
    public final static String RECEIPT = "receipt" ;
    /**
     * 消息回执回应。
     */
    public final static String RECEIPT_ACK = "receipt-ack" ;

    /**
     * 全体消息回执。
     */
    public final static String RECEIPT_ALL = "receipt-all" ;
    /**
     * 全体消息回执回应。
     */
    public final static String RECEIPT_ALL_ACK = "receipt-all-ack" ;

    /**
     * 离线消息回执。
     */
    public final static String RECEIPT_OFFLINE = "receipt-offline" ;
    /**
     * 离线消息回执回应。
     */
    public final static String RECEIPT_OFFLINE_ACK = "receipt-offline-ack" ;

    /**
     * 通知。
     */
    public final static String NOTIFY = "notify" ;

    /**
     * 推送消息。
     */
    public final static String PUSH = "push" ;
    /**
     * 推送消息而回应。
     */
    public final static String PUSH_ACK = "push-ack" ;

    /**
     * 拉取消息。
     */
    public final static String PULL = "pull" ;
    /**
     * 拉取消息而回应。
     */
    public final static String PULL_ACK = "pull-ack" ;

    /**
     * 同意。
     */
    public final static String ACCEPT = "accept" ;
    /**
     * 同意而回应。
     */
    public final static String ACCEPT_ACK = "accept-ack" ;

    /**
     * 拒绝。
     */
    public final static String REJECT = "reject" ;
    /**
     * 拒绝而回应。
     */
    public final static String REJECT_ACK = "reject-ack" ;

    /**
     * 获取历史消息。
     */
    public final static String HISTORY = "history" ;
    /**
     * 获取历史消息回应。
     */
    public final static String HISTORY_ACK = "history-ack" ;

    /**
     * 查询消息。
     */
    public final static String QUERY = "query" ;
    /**
     * 查询消息回应。
     */
    public final static String QUERY_ACK = "query-ack" ;
}
