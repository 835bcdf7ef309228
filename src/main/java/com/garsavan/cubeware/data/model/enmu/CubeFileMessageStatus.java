/*
 * Each constant carries a fixed int code, from None at 0 up to Pause at 5, returned by getStatus.
 */
package com.garsavan.cubeware.data.model.enmu;

/**
 * 文件消息的传输状态；getStatus 是存进 CubeMessage.fileMessageStatus 的值（与引擎 FileMessageStatus 一致）
 */
public enum CubeFileMessageStatus {

    None(0),
    Uploading(1),
    Downloading(2),
    Failed(3),
    Succeed(4),
    Pause(5);

    private final int status;

    CubeFileMessageStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
