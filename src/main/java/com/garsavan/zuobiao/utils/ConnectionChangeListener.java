package com.garsavan.zuobiao.utils;

/**
 * 网络连接变化和时钟（每分钟）的监听
 */
public interface ConnectionChangeListener {
    /**
     * @param isConnected true 连上 false 断开
     */
    void onConnectionChange(boolean isConnected);

    /**
     * @param second 当前时间（秒）
     */
    void onTimeTick(int second);
}
