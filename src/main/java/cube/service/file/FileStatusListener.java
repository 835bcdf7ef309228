/*
 * Per-file transfer callbacks for start, for progress with current and total counts, for
 * completion and for failure.
 */
package cube.service.file;

import cube.service.CubeError;

/**
 * 单个文件上传或下载的进度监听器，挂在 {@link FileInfo} 上。
 */
public interface FileStatusListener {

    void onStarted(FileInfo file);

    void onProgress(FileInfo file, long current, long total);

    void onCompleted(FileInfo file);

    void onFileStatusFailed(CubeError error);
}
