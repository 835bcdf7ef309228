package cube.service.media;

/**
 * 媒体状态监听器。
 */
public interface MediaListener {

    /** 对端打开了视频。 */
    void onVideoOpen();

    /** 对端关闭了视频。 */
    void onVideoClose();

    /**
     * 扬声器状态改变。
     *
     * @param isSpeakerOn       扬声器是否打开。
     * @param isChangeBluetooth 是否因蓝牙设备引起。
     */
    void onSpeakerChange(boolean isSpeakerOn, boolean isChangeBluetooth);

    /** 媒体质量改变。 */
    void onMediaQuality(MediaQuality quality);

    /** 帧率低于期望值。 */
    void onFrameRateWarning(MediaService service, int expected, int actual, int count);

    /** 帧率已恢复。 */
    void onFrameRateRecovering(MediaService service, int expected, int actual, int count);

    /** 远端视频帧率。 */
    void onRemoteVideoFPS(MediaService service, int width, int height, int fps, int bitrate);
}
