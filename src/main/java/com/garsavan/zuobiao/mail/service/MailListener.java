/*
 * Callback for a mail operation: a result of type T on success, or the exception on failure.
 */
package com.garsavan.zuobiao.mail.service;

/**
 * 邮件监听
 */

public interface MailListener<T> {
    void onSucceed(T t);

    void onFailed(Exception e);
}
