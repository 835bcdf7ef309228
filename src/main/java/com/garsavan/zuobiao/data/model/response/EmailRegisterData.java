/*
 * The registration response carries only the activationIndex string.
 */
package com.garsavan.zuobiao.data.model.response;

/**
 * Emaill注册返回的对象
 */
public class EmailRegisterData extends BaseData {

    public String activationIndex;
}
