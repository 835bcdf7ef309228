/*
 * Holds the password-change response as one raw string in data, which toString prints without
 * quotes.
 */
package com.garsavan.zuobiao.data.model.response;

public class ModifyPWDData extends BaseData {

    public String data;

    @Override
    public String toString() {
        return "ModifyPWDData{" +
                "data=" + data +
                '}';
    }
}
