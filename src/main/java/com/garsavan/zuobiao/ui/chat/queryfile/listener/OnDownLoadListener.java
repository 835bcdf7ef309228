/*
 * Callback for download progress, total size and completion broadcasts.
 */
package com.garsavan.zuobiao.ui.chat.queryfile.listener;

public interface OnDownLoadListener {
    /**
     * 下载状态变化
     */
    void DownLoadStatu(long current,long total, boolean complete);

}
