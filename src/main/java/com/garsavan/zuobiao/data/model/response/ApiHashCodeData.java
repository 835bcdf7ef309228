/*
 * Holds a single signature string, sign, which toString includes.
 */
package com.garsavan.zuobiao.data.model.response;

/**
 * api使用的签名对象
 */
public class ApiHashCodeData extends BaseData {

    public String sign;

    @Override
    public String toString() {
        return "ApiHashCodeData{" +
                "sign='" + sign + '\'' +
                '}';
    }
}
