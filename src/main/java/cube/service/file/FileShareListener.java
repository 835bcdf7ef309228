package cube.service.file;

import cube.service.CubeError;

/**
 * 分享文件的回调。
 */
public interface FileShareListener {

    /**
     * @param file 被分享的文件。
     * @param to   分享对象。
     */
    void onShareSucceed(FileInfo file, String to);

    void onShareFailed(CubeError error);
}
