/*
 * Returns the refreshed session's app version, platform name and timestamp inside a Session
 * object.
 */
package com.garsavan.zuobiao.data.model.response;

public class TokenRefreshData extends BaseData {

    public Session session;

    /**
     * Plain inner class that does not extend BaseData, so it has only its three fields and its own
     * toString.
     */
    public class Session {
        public String appVersion;
        public String plat;
        public long timestamp;

        @Override
        public String toString() {
            return "Session{" +
                    "appVersion='" + appVersion + '\'' +
                    ", plat='" + plat + '\'' +
                    ", timestamp=" + timestamp +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "TokenRefreshData{" +
                "session=" + session +
                '}';
    }
}
