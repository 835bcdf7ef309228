package cube.service.live;

/**
 * 直播频道变化监听器。
 */
public interface LiveChannelListener {

    /**
     * @param channelId 新开的频道，服务端未给出时为 null。
     */
    void onCreateLiveChannel(String channelId);

    /**
     * @param channelId 关闭的频道。
     */
    void onDeleteLiveChannel(String channelId);
}
