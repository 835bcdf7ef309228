package cube.service.instruction;

/**
 * 指令监听器。
 */
public interface InstructionListener {

    /**
     * 收到其他设备发来的指令。
     *
     * @param from        发送者，未给出时为 null。
     * @param instruction 指令。
     */
    void onInstructionRequested(String from, Instruction instruction);
}
