/*
 * Listener for the file manager. Add and delete events report the folder's whole current list.
 * Rename and move events report the entry before and after. Upload and download each have a
 * progress callback with current and total counts and a separate completion callback. Errors all
 * arrive through one failure method.
 */
package cube.service.file;

import cube.service.CubeError;

import java.util.List;

/**
 * 文件管理变化监听器。
 */
public interface FileManagerListener {

    /**
     * @param files  文件夹中的最新文件列表。
     * @param parent 新文件所在的文件夹。
     */
    void onFileAdded(List<FileInfo> files, FileInfo parent);

    /**
     * @param files  删除后文件夹中的文件列表。
     * @param parent 被删文件所在的文件夹。
     */
    void onFileDeleted(List<FileInfo> files, FileInfo parent);

    void onFileRename(FileInfo file, FileInfo renamed);

    void onFileMove(FileInfo src, FileInfo to);

    void onUploading(FileInfo file, long current, long total);

    void onUploadCompleted(FileInfo file);

    void onDownloading(FileInfo file, long current, long total);

    void onDownloadCompleted(FileInfo file);

    void onFileManagerFailed(CubeError error);
}
