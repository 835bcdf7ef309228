/*
 * Listener that adds a progress callback, reporting num against size for an item of type T.
 */
package com.garsavan.zuobiao.mail.service;

/**
 * 带条件输出下载进度接口
 * @param <T>
 */

public interface MailProgressListener<T> extends MailListener {
    void progress(T arg, long num, long size);
}
