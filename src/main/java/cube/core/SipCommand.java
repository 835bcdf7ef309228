/*
 * Holds the string names of SIP call signaling commands, inheriting from BaseDialectHandler. Most
 * requests have a matching name ending in -ack; reverse-call, no-answer and the heartbeat have
 * none.
 */
package cube.core;

/**
 * SIP 信令常量。
 */
public class SipCommand extends BaseDialectHandler {

    /** 请求应答 */
    public static final String REPLY = "reply";
    /**
     * Each acknowledgement is its request name with -ack appended, e.g. reply becomes reply-ack.
     */
    public static final String REPLY_ACK = "reply-ack";

    /** 尝试重新发起通话请求 */
    public static final String TRY_REINVITE = "try-reinvite";
    public static final String TRY_REINVITE_ACK = "try-reinvite-ack";

    /** 让对方回拨当前通话请求 */
    public static final String REVERSE_CALL = "reverse-call";

    /** 通知对方无人接听当前通话 */
    public static final String NO_ANSWER = "no-answer";

    /** 信令心跳 */
    public static final String HEARTBEAT = "Signaling-heartbeat";

    /** 发起 INVITE 请求，相当于向对方发起通话请求 */
    public static final String INVITE = "invite";
    public static final String INVITE_ACK = "invite-ack";

    /** 作为被叫端，应答来访的 INVITE */
    public static final String ANSWER = "answer";
    public static final String ANSWER_ACK = "answer-ack";

    /** 取消一次 INVITE 请求 */
    public static final String CANCEL = "cancel";
    public static final String CANCEL_ACK = "cancel-ack";

    /** 结束一次通话 */
    public static final String BYE = "bye";
    public static final String BYE_ACK = "bye-ack";

    /** 传递 Candidate 信息 */
    public static final String CANDIDATE = "candidate";
    public static final String CANDIDATE_ACK = "candidate-ack";

    /** 发起协商请求 */
    public static final String CONSULT = "consult";
    public static final String CONSULT_ACK = "consult-ack";

}
