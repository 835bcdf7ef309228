package cube.service.media;

import cube.service.message.VideoClipMessage;

/**
 * 视频片段录制完成时回调。
 */
public interface VideoRecordListener {

    /**
     * @param message 包含录制文件的视频片段消息。
     */
    void onVideoRecorded(VideoClipMessage message);
}
