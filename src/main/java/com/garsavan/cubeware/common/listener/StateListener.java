package com.garsavan.cubeware.common.listener;

/**
 * 引擎连接状态的监听
 */
public interface StateListener {

    /**
     * 本设备断线后重新上线
     */
    void onReConnected();
}
