/*
 * Action names for the instruction channel: a time-sync exchange, instruction execution, feedback
 * and last-instruction queries, each with an "-ack" reply name. Being compile-time constants, they
 * can serve as case labels in InstructionServiceImpl's switch.
 */
package cube.core;

public class InstructionProtocol  extends BaseDialectHandler{
    //三次握手对时
    protected final static String TIME = "time";
    protected final static String TIME_ACK = "time-ack";
    protected final static String PREPARE = "prepare";
    protected final static String PREPARE_ACK = "prepare-ack";
    //执行指令
    protected final static String GO = "go";
    protected final static String GO_ACK = "go-ack";
    //心跳反馈和执行指令反馈
    protected final static String FEEDBACK = "feedback";
    protected final static String FEEDBACK_ACK = "feedback-ack";

    protected final static String LAST = "last";
    protected final static String LAST_ACK = "last-ack";

}
