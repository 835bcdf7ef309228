/*
 * Publishing lifecycle callbacks: preview started, stream started and stopped, bitrate updates,
 * and failure.
 */
package cube.service.live;

import cube.service.CubeError;

/**
 * 直播推流状态监听器。
 */
public interface LiveListener {

    void onPreviewStarted();

    void onStarted();

    void onStopped();

    void onBitrateUpdate(long bitrate);

    void onLiveFailed(CubeError error);
}
