/*
 * Callbacks for whiteboard events: creation, switching, sharing and revocation, invitations and
 * their responses split into accepted and rejected member lists, rejections, and failures as a
 * CubeError. Upload and conversion progress of a shared file is reported as processed against
 * total.
 */
package cube.service.whiteboard;

import cube.service.CubeError;

import java.util.List;

/**
 * 白板状态监听器。
 */
public interface WhiteboardListener {

    void onCreate(Whiteboard whiteboard);

    void onWhiteboardSwitch(Whiteboard whiteboard);

    void onShared(Whiteboard whiteboard, String from);

    void onRevoked(Whiteboard whiteboard, String from);

    void onWhiteboardInvite(Whiteboard whiteboard, String from);

    void onWhiteboardInviteResponded(Whiteboard whiteboard, List<String> accepted, List<String> rejected);

    void onWhiteboardReject(Whiteboard whiteboard, String from);

    /**
     * 共享文件的上传转换进度。
     */
    void onFileProgress(Whiteboard whiteboard, WhiteboardFile file, long processed, long total);

    void onWhiteboardFailed(CubeError error);
}
