/*
 * Callback pair that reports whether converting a file into a whiteboard file succeeded or failed.
 */
package cube.service.file;

import cube.service.CubeError;
import cube.service.whiteboard.WhiteboardFile;

/**
 * 文件转换为白板文件的回调。
 */
public interface FileConvertListener {

    void onSucceed(WhiteboardFile file);

    void onFailed(CubeError error);
}
