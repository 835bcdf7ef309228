package cube.impl.live;

import android.content.Context;
import android.view.View;

/**
 * 直播推流实现。由服务层按类名 cube.live.LiveServerImpl 反射加载，没有实现时直播推流不可用。
 */
public interface LiveServer {

    /**
     * 设置推流目标。
     *
     * @param host    推流服务器主机。
     * @param port    推流服务器端口。
     * @param feed    推流名。
     * @param context 应用上下文。
     */
    void init(String host, int port, String feed, Context context);

    void setLiveCallback(LiveCallback callback);

    void startPublishLive(String name);

    void stopPublishLive(String name);

    /**
     * 获取推流预览画面。
     */
    View getLiveView();

    void switchCamera();
}
