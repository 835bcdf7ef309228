/*
 * Callbacks for a tagged download's lifecycle: start, progress, success with file, error, cancel.
 */
package cube.core;

import java.io.File;

public interface DownloadListener {
    void onStart(long tag);
    void onProgress(long tag, long current, long count);

    void onSuccess(long tag, File file);
    void onError(long tag, Exception e);

    void onCancel(long tag);
}
