/*
 * Generic over the result type; onFailed carries no error detail.
 */
package com.garsavan.cubeware.data.repository;

/**
 * 一次数据请求的结果回调（CubeUserRepository 对同一用户的并发请求合并后逐个通知）
 */
public interface CubeRequestCallback<T> {

    void onSuccess(T data);

    void onFailed();
}
