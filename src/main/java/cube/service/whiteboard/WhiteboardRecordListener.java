package cube.service.whiteboard;

import cube.service.message.WhiteboardClipMessage;

/**
 * 白板录制完成时回调。
 */
public interface WhiteboardRecordListener {

    /**
     * @param message 包含录制结果的白板回放消息。
     */
    void onRecorded(WhiteboardClipMessage message);
}
