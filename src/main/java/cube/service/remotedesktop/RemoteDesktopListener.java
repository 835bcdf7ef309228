/*
 * Callbacks for remote desktop events. Share, revoke, apply and leave each report the affected
 * RemoteDesktop, and a failure reports a CubeError. Two further callbacks mark when the remote
 * picture starts loading and when it starts playing.
 */
package cube.service.remotedesktop;

import cube.service.CubeError;

/**
 * 远程桌面状态监听器。
 */
public interface RemoteDesktopListener {

    void onRemoteDesktopShared(RemoteDesktop remoteDesktop);

    void onRemoteDesktopRevoked(RemoteDesktop remoteDesktop);

    void onRemoteDesktopApplied(RemoteDesktop remoteDesktop);

    void onRemoteDesktopLeaved(RemoteDesktop remoteDesktop);

    void onRemoteDesktopFailed(CubeError error);

    /** 开始加载远程画面。 */
    void onRemoteDesktopLoading();

    /** 远程画面开始播放。 */
    void onRemoteDesktopPlay();
}
