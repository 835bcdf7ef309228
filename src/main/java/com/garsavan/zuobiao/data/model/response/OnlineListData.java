/*
 * Lists users' login sessions, one OnlineData each, giving platform, vendor, login time, online
 * flag and token.
 */
package com.garsavan.zuobiao.data.model.response;

import java.util.List;

/**
 * 在线用户情况
 */

public class OnlineListData extends BaseData {

    public List<OnlineData> list;

    /**
     * Non-static inner class that does not extend BaseData and has no toString of its own.
     */
    public class OnlineData {
        public long masterId;
        public String plat;
        public String platVersion;
        public String vendorInfo;
        public long loginTimestamp;
        public boolean online;
        public String token;
        public int platCode;
    }
}
