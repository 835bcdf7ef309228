/*
 * Wraps a Sign holding a sign string, an int type and masterId, alongside the constant
 * CONTACT_TYPE with the value 1.
 */
package com.garsavan.zuobiao.data.model.response;

public class SignModel extends BaseData{

    public static final int CONTACT_TYPE = 1;

    public Sign sign;


    public static class Sign {
        public String sign;
        public int type;
        public long masterId;
    }
}
