/*
 * Carries a login result: an int expires, a session token, the logged-in user as a UserData.User,
 * and a License block with its own expires, appid, version and token strings.
 */
package com.garsavan.zuobiao.data.model.response;

/**
 * 登录信息
 */

public class LoginData extends BaseData {

    public int expires;
    public String token;
    public UserData.User user;
    public License license;

    @Override
    public String toString() {
        return "LoginData{" +
                "expires=" + expires +
                ", token='" + token + '\'' +
                ", user=" + user +
                ", license=" + license +
                '}';
    }

    /**
     * Does not extend BaseData, unlike the outer class. Its expires is a String while the outer
     * expires is an int, so the two cannot be compared directly.
     */
    public class License {
        public String expires;
        public String appid;
        public String version;
        public String token;

        @Override
        public String toString() {
            return "License{" +
                    "expires='" + expires + '\'' +
                    ", appid='" + appid + '\'' +
                    ", version='" + version + '\'' +
                    ", token='" + token + '\'' +
                    '}';
        }
    }


}
