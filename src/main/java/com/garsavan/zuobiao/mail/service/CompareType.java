/*
 * Choices for comparing mail: by update time or by message size.
 */
package com.garsavan.zuobiao.mail.service;

/**
 * 比对类型
 */
public enum CompareType {
    UPDATE_TIME,
    MESSAGE_SIZE
}
