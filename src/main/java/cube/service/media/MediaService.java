package cube.service.media;

import android.view.View;

import cube.service.message.VideoClipMessage;
import cube.service.message.VoiceClipMessage;

/**
 * Media service.
 */
public interface MediaService {

    /**
     * 添加媒体监听器。
     */
    public boolean addMediaListener(MediaListener listener);

    /**
     * 删除媒体监听器。
     */
    public boolean removeMediaListener(MediaListener listener);

    /**
     * 获取媒体质量配置。
     */
    public MediaQuality getMediaQuality();

    /**
     * 返回视频采用的编码器。
     *
     * @return 返回视频编码类型。
     */
    public String getVideoCodec();

    /**
     * 切换摄像头。
     */
    public void switchCamera();

    /**
     * 设置是否启用摄像头。
     */
    public void setVideoEnabled(boolean enabled);

    /**
     * 设置闪光灯模式。
     */
    public boolean setFlashMode(String flashMode);

    /**
     * 切换采集分辨率。
     */
    public void changeCaptureFormat(int width, int height, int frameRate);

    /**
     * 设置是否启用麦克风。
     */
    public void setAudioEnabled(boolean enabled);

    /**
     * 设置是否启用扬声器。
     */
    public void setSpeakerEnabled(boolean enabled);

    /**
     * 麦克风是否已经启用。
     */
    public boolean isAudioEnabled();

    /**
     * 扬声器是否已经启用。
     */
    public boolean isSpeakerEnabled();

    /**
     * 视频功能是否已经启用。
     */
    public boolean isVideoEnabled();

    /**
     * @deprecated 打开本地视频采集功能。
     */
    @Deprecated
    public void openLocalVideo();

    /**
     * @deprecated 关闭本地视频采集功能。
     */
    @Deprecated
    public void closeLocalVideo();

    /**
     * @deprecated 判断本地视频采集是否已关闭。
     */
    @Deprecated
    public boolean isLocalVideoClosed();

    /**
     * 拍摄一张图片。
     *
     * @param listener 在抓拍图片完成时被回调。
     */
    public boolean takePicture(TakePictureListener listener);

    /**
     * 获取视频录制预览画面。
     */
    public View getVideoClipView();

    /**
     * 获取视频录制预览画面。
     *
     * @param videoSource 指定视频采集源。
     */
    public View getVideoClipView(int videoSource);

    /**
     * 开始录制音频片段。
     *
     * @param listener 在录制完成后回调此函数。
     * @return 返回是否开启了录音。
     */
    public boolean startVoiceClipRecording(VoiceRecordListener listener);

    /**
     * 停止录制音频片段。
     *
     * @return 返回音频片段，包含音频片段文件。
     */
    public VoiceClipMessage stopVoiceClipRecording();

    /**
     * 抛弃录制的音频片段。
     */
    public void discardVoiceClipRecording();

    /**
     * 开始录制视频片段。
     *
     * @param listener 在录制完成后回调此函数。
     * @return 返回是否开启了录制。
     */
    public boolean startVideoClipRecording(VideoRecordListener listener);

    /**
     * 停止录制视频片段。
     *
     * @return 返回视频片段，包含视频片段文件。
     */
    public VideoClipMessage stopVideoClipRecording();

    /**
     * 抛弃录制的视频片段。
     */
    public void discardVideoClipRecording();

    /**
     * 切换视频录制的摄像头。
     */
    public boolean switchVideoClipCamera(int videoSource);

}
