/*
 * Pairs each status code from the API with a message for the user. Both values are fixed per
 * constant and exposed as public final fields and through getters.
 */
package com.garsavan.zuobiao.data.api;

/**
 * 接口返回的状态码和对应的提示信息
 */
public enum ResponseState {
    Ok(200, "成功"),
    TokenInvalid(401, "登录已过期，请重新登录"),
    VerificationCodeSentOften(429, "验证码发送过于频繁，请稍后再试"),
    UnbindOnlyLoginWay(412, "手机号是唯一的登录方式，不能解绑"),
    Unknown(-1, "未知错误");

    public final int state;
    public final String message;

    ResponseState(int state, String message) {
        this.state = state;
        this.message = message;
    }

    public int getState() {
        return state;
    }

    public String getMessage() {
        return message;
    }
}
