/*
 * Single callback that delivers the files found by a name or serial-number query.
 */
package cube.service.file;

import java.util.List;

/**
 * 查询文件的回调。失败时给出空列表。
 */
public interface FileQueryListener {

    void onQuery(List<FileInfo> files);
}
