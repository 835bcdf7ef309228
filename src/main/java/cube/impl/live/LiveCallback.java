package cube.impl.live;

/**
 * 直播推流实现向服务层报告的事件。
 */
public interface LiveCallback {

    void onSessionConfigured();

    void onSessionStarted();

    void onSessionStopped();

    /**
     * @param reason   错误原因码。
     * @param streamId 出错的流。
     * @param e        引起错误的异常，可以为 null。
     */
    void onSessionError(int reason, int streamId, Exception e);

    void onBitrateUpdate(long bitrate);

    void onPreviewStarted();
}
