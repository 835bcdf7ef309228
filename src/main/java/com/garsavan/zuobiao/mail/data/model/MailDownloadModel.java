/*
 * Holds the progress of one mail file download: the target path, the current byte index reached,
 * and the total file length in bytes.
 */
package com.garsavan.zuobiao.mail.data.model;

import java.io.Serializable;

/**
 * 邮件下载控制
 */

public class MailDownloadModel implements Serializable {
    public String path;
    public int position;//当前字节下标
    public long fileLength;//整个文件的大小

    @Override
    public String toString() {
        return "MailDownloadModel{" +
                "path='" + path + '\'' +
                ", position=" + position +
                '}';
    }
}
