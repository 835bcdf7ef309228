package com.garsavan.cubeware.service.listener;

import cube.service.CubeError;
import cube.service.remotedesktop.RemoteDesktop;

/**
 * 远程桌面的监听器
 */
public interface RemoteDesktopListener {

    /**
     * 发起远程申请
     */
    void onRemoteDesktopApply(RemoteDesktop remoteDesktop, String toContact);

    /**
     * 授权远程
     */
    void onRemoteDesktopShare(RemoteDesktop remoteDesktop, String fromContact);

    /**
     * 取消远程授权
     */
    void onRemoteDesktopRevoke(RemoteDesktop remoteDesktop, String fromContact);

    /**
     * 离开远程会话
     */
    void onRemoteDesktopLeave(RemoteDesktop remoteDesktop, String fromContact);

    /**
     * 远程操作失败
     */
    void onRemoteDesktopFailed(CubeError error);

    /**
     * 正在请求远程协助
     */
    void onRemoteDesktopLoading();

    /**
     * 已经处于远程会话
     */
    void onRemoteDesktopPlay();
}
