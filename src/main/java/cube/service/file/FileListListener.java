/*
 * Single callback that delivers a folder's entries after a list request.
 */
package cube.service.file;

import java.util.List;

/**
 * 列出文件夹内容的回调。失败时给出空列表。
 */
public interface FileListListener {

    void onList(List<FileInfo> files);
}
