/*
 * Generic reply envelope: code is compared against ResponseState.state, and data holds the payload
 * of type T. Both fields are public and mutable.
 */
package com.garsavan.zuobiao.data.api;

/**
 * 接口返回的外层结构：code 是状态码（见 ResponseState），data 是接口要返回的内容
 */
public class ResultData<T> {
    public int code;
    public T data;

    @Override
    public String toString() {
        return "ResultData{" +
                "code=" + code +
                ", data=" + data +
                '}';
    }
}
