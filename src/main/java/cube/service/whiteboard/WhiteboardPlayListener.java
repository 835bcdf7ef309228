/*
 * Notified with the clip message when its playback finishes.
 */
package cube.service.whiteboard;

import cube.service.message.WhiteboardClipMessage;

/**
 * 白板回放结束时回调。
 */
public interface WhiteboardPlayListener {

    void onPlayFinished(WhiteboardClipMessage message);
}
