package cube.service.media;

import cube.service.message.VoiceClipMessage;

/**
 * 音频片段录制完成时回调。
 */
public interface VoiceRecordListener {

    /**
     * @param message 包含录制文件的音频片段消息。
     */
    void onVoiceRecorded(VoiceClipMessage message);
}
