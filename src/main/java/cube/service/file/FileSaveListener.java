package cube.service.file;

import cube.service.CubeError;

/**
 * 转存文件的回调。
 */
public interface FileSaveListener {

    /**
     * @param file   转存后的文件。
     * @param parent 转存到的文件夹。
     */
    void onSaveSucceed(FileInfo file, FileInfo parent);

    void onSaveFailed(CubeError error);
}
