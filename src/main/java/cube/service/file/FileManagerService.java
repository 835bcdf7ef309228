/*
 * Cloud file operations that return nothing directly. Most come as overloaded pairs that take
 * either a FileInfo or its serial number string. Outcomes go to registered FileManagerListener
 * instances, or to a listener passed with the call for listing, sharing, saving, querying and
 * whiteboard conversion. Transfers in progress can be read back as lists and cancelled either by
 * object or by serial number.
 */
package cube.service.file;

import java.util.List;

/**
 * 文件管理服务：云端文件夹的上传、下载、列出、移动、改名、删除、分享和转存。
 */
public interface FileManagerService {

    void addFileManagerListener(FileManagerListener listener);

    void removeFileManagerListener(FileManagerListener listener);

    void mkdir(String name, FileInfo parent);

    void mkdir(String name, String parentSN);

    /**
     * Targets the folder by its name rather than by its serial number; saveToFolder does the same
     * for saving.
     */
    void uploadToFolder(FileInfo file, String parentFileName);

    void upload(FileInfo uploadFile, FileInfo parent);

    void upload(FileInfo uploadFile, String parentSN);

    void download(FileInfo file);

    void download(String sn);

    void move(String srcSN, String toSN);

    void move(FileInfo src, FileInfo to);

    void list(String parentSN, FileListListener listener);

    void list(FileInfo parent, FileListListener listener);

    void search(String file);

    void delete(String sn);

    /**
     * Cannot share the name delete with delete(List<FileInfo>), because both methods would have
     * the same erased signature delete(List).
     */
    void deleteBySN(List<String> snList);

    void delete(FileInfo file);

    void delete(List<FileInfo> files);

    void rename(FileInfo file, String newName);

    void rename(String srcSN, String newName);

    void share(FileInfo file, String to, FileShareListener listener);

    void share(String srcSN, String to, FileShareListener listener);

    void save(String sn, String parentSN, FileSaveListener listener);

    void saveToFolder(String sn, String parentFileName, FileSaveListener listener);

    List<FileInfo> getUploadProcessFiles();

    List<FileInfo> getDownloadProcessFiles();

    void cancelUpload(FileInfo file);

    void cancelDownload(FileInfo file);

    void cancelUpload(String fileSN);

    void cancelDownload(String fileSN);

    void queryByName(String fileName, FileQueryListener listener);

    void queryBySN(String sn, FileQueryListener listener);

    void convertToWhiteboardFile(FileInfo file, FileConvertListener listener);

    void convertToWhiteboardFile(String sn, FileConvertListener listener);
}
