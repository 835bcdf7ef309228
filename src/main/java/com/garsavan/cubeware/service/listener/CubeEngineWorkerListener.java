package com.garsavan.cubeware.service.listener;

import cube.service.CubeError;
import cube.service.CubeState;

/**
 * Cube Engine 切换工作模式的监听者
 */
public interface CubeEngineWorkerListener {

    /**
     * Cube Engine 开始运行
     */
    void onStarted();

    /**
     * Cube Engine 状态监听
     *
     * @param state
     */
    void onStateChange(CubeState state);

    /**
     * Cube Engine 停止运行
     */
    void onStopped();

    /**
     * Cube Engine 启动失败
     */
    void onFailed(CubeError error);
}
