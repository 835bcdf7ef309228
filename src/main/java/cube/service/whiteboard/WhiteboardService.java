/*
 * Whiteboard operations. Boards are created, shared, invited to and switched by id, drawing tools
 * and zoom set how the whiteboard view draws, and shared files are uploaded or listed through
 * callbacks. Frames move into and out of messages through exportMessage and importMessage.
 * Recording hands a WhiteboardClipMessage to a WhiteboardRecordListener, and startPlay replays
 * such a message.
 */
package cube.service.whiteboard;

import android.view.View;

import cube.service.CubeCallback;
import cube.service.message.WhiteboardClipMessage;
import cube.service.message.WhiteboardFrameMessage;

import java.util.List;

/**
 * 白板服务：创建、分享、邀请白板，绘图工具，共享文件，导入导出和录制回放。
 */
public interface WhiteboardService {

    void addWhiteboardListener(WhiteboardListener listener);

    void removeWhiteboardListener(WhiteboardListener listener);

    void createWhiteboard(String title);

    void shareWhiteboard(String id);

    void revokeSharing(String whiteboardId);

    void inviteWhiteboard(String id, List<String> members);

    void rejectWhiteboard(String id);

    boolean isSharing(String id);

    void setLineWeight(int size);

    void setLineColor(String color);

    void selectPencil();

    void selectText();

    void selectRect();

    void selectEllipse();

    void selectArrow();

    void unSelect();

    void undo();

    void redo();

    void erase();

    void cleanup();

    void zoom(float ratio);

    Float getZoomRatio();

    void setOffline(boolean offline);

    void shareFile(String path);

    void shareFile(WhiteboardFile file);

    void listSharedFile(CubeCallback<List<WhiteboardFile>> callback);

    void searchSharedFile(String key, CubeCallback<List<WhiteboardFile>> callback);

    void nextPage();

    void prevPage();

    void gotoPage(int page);

    Whiteboard getWhiteboard(String whiteboardId);

    void switchWhiteboard(String whiteboardId);

    Whiteboard getSelectedWhiteboard();

    void destroyAllWhiteboard();

    View getView();

    void destroyView(String whiteboardId);

    List<Whiteboard> getWhiteboards();

    void saveToServer();

    void exportMessage(CubeCallback<WhiteboardFrameMessage> callback);

    /**
     * Import looks up the message by its long fingerprint and reports success or failure through a
     * Boolean callback.
     */
    void importMessage(long messageFingerprint, CubeCallback<Boolean> callback);

    void setBackgroundColor(String color);

    void queryRecords(String masterId, boolean withNativeFiles, long lastTimestamp);

    void querySharedRecords(String masterId, boolean withNativeFiles, long lastTimestamp);

    /**
     * The listener's onRecorded receives the resulting clip message, and stopRecording ends the
     * recording.
     */
    void startRecording(boolean withNativeFiles, WhiteboardRecordListener listener);

    void stopRecording();

    /**
     * Playback takes the clip message to replay and a listener that is told when it finishes.
     * pausePlay, resumePlay and stopPlay control the running playback.
     */
    void startPlay(WhiteboardClipMessage message, WhiteboardPlayListener listener);

    void pausePlay();

    void resumePlay();

    void stopPlay();
}
