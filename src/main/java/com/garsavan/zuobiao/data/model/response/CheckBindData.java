/*
 * Its one boolean, isExist, answers the binding check, and toString prints it.
 */
package com.garsavan.zuobiao.data.model.response;

/**
 * 判断该账号是否已经被绑定
 */
public class CheckBindData extends BaseData {

    public boolean isExist;

    @Override
    public String toString() {
        return "CheckBindData{" +
                "isExist=" + isExist +
                '}';
    }
}
