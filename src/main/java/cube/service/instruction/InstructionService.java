/*
 * Sends an instruction to one device by DeviceInfo, to one target by name, or to several names at
 * once. Registered listeners receive incoming instructions. The last instruction from a given
 * source is fetched asynchronously through a callback.
 */
package cube.service.instruction;

import cube.service.CubeCallback;
import cube.service.DeviceInfo;

import java.util.List;

/**
 * 指令服务：向设备发送指令，接收其他设备的指令。
 */
public interface InstructionService {

    void addInstructionListener(InstructionListener listener);

    void removeInstructionListener(InstructionListener listener);

    void exeInstruction(DeviceInfo deviceInfo, Instruction instruction);

    void exeInstruction(String name, Instruction instruction);

    void exeInstruction(List<String> names, Instruction instruction);

    /**
     * 查询指定来源的最后一条指令。
     */
    void queryLastInstruction(String sourceId, CubeCallback<Instruction> callback);
}
