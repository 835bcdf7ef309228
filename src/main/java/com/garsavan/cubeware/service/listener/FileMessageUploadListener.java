package com.garsavan.cubeware.service.listener;

import cube.service.CubeError;
import cube.service.message.FileMessage;

/**
 * 文件上传
 */
public interface FileMessageUploadListener {

    /**
     * 文件上传中
     *
     * @param message
     * @param total   文件大小
     * @param current 当前上传进度
     */
    void onUploading(FileMessage message, long total, long current);

    /**
     * 文件上传完成
     *
     * @param message
     */
    void onUploadCompleted(FileMessage message);

    /**
     * 文件上传失败
     *
     * @param message
     * @param error
     */
    void onUploadFailed(FileMessage message, CubeError error);
}
