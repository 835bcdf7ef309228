/*
 * Runtime exception for a server reply whose code is not the success state; it carries that code,
 * the reply's data and a message looked up from ResponseState.
 */
package com.garsavan.zuobiao.data.api;

import com.garsavan.zuobiao.data.model.response.BaseData;

public class ApiException extends RuntimeException {

    private int errorCode;

    private String errorMessage;

    private BaseData data;

    public ApiException(BaseData data, int errorCode) {
        this.data = data;
        this.errorCode = errorCode;
        errorMessage = getErrorMessage(errorCode);
    }

    public BaseData getData() {
        return data;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    private String getErrorMessage(int errorCode) {
        // The first state in declaration order whose state equals the code wins.
        for (ResponseState state : ResponseState.values()) {
            if (state.state == errorCode) {
                return state.message;
            }
        }
        // No state matches: for example, an unmatched code 999 gives the Unknown message followed
        // by "（999）".
        return ResponseState.Unknown.message + "（" + errorCode + "）";
    }
}
