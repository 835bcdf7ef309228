/*
 * Manages live channels: creating them, deleting and querying them by ID, and publishing a stream
 * to one with a LiveListener for its state. It also hands out Android views for the local preview
 * and for watching a given channel.
 */
package cube.service.live;

import android.view.View;

/**
 * 直播频道服务。
 */
public interface LiveChannelService {

    void addLiveChannelListener(LiveChannelListener listener);

    void removeLiveChannelListener(LiveChannelListener listener);

    void createLiveChannel(String username, String password);

    void deleteLiveChannel(String channelId);

    void queryLiveChannel(String channelId);

    boolean startPublishLive(String channelId, LiveListener listener);

    boolean stopPublishLive(String channelId);

    /**
     * 获取推流预览画面。
     */
    View getRecordView();

    /**
     * 获取观看指定频道的播放画面。
     */
    View getLiveView(String channelId);

    void switchCamera();
}
