/*
 * Remote desktop operations. The lifecycle calls return nothing, while query hands its
 * RemoteDesktop to a CubeCallback. Listeners are added and removed here, and two Android views are
 * exposed, one for the remote picture and one for the local picture.
 */
package cube.service.remotedesktop;

import android.view.View;

import cube.service.CubeCallback;

/**
 * 远程桌面服务。
 */
public interface RemoteDesktopService {

    void addRemoteDesktopListener(RemoteDesktopListener listener);

    void removeRemoteDesktopListener(RemoteDesktopListener listener);

    void create(String name, String bindGroup);

    void share(String desktopId, String bindGroup);

    void revoke(String desktopId);

    void apply(String desktopId, String bindGroup);

    void leave(String desktopId);

    void query(String desktopId, String bindGroup, CubeCallback<RemoteDesktop> callback);

    View getRemoteView();

    View getLocalView();
}
