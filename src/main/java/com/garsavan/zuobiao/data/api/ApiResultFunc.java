package com.garsavan.zuobiao.data.api;

import rx.functions.Func1;

import com.garsavan.zuobiao.data.model.response.BaseData;

/**
 * Rx mapping step that unwraps a ResultData to its data when the code equals the Ok state, and
 * otherwise throws ApiException with that code and data.
 */
public class ApiResultFunc<T extends BaseData> implements Func1<ResultData<T>, T> {
    @Override
    public T call(ResultData<T> response) {
        int code = response.code;
        if (code != ResponseState.Ok.state) {
            // data 是接口要返回的内容
            throw new ApiException(response.data, code);
        }
        return response.data;
    }
}
