package com.garsavan.cubeware.service.listener;

import cube.service.message.FileMessage;

/**
 * Download callbacks for a file message. Progress reports the file size and the amount received so
 * far.
 */
public interface FileMessageDownloadListener {
    /**
     * 文件下载中
     *
     * @param message
     * @param total   文件大小
     * @param current 当前下载进度
     */
    void onDownloading(FileMessage message, long total, long current);

    /**
     * 文件下载完成
     *
     * @param message
     */
    void onDownloadCompleted(FileMessage message);
}
