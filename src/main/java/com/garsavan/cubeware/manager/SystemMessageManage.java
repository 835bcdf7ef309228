package com.garsavan.cubeware.manager;

import android.text.TextUtils;

/**
 * 系统消息会话：这些会话不对应聊天对象，由应用按服务端数据生成
 */
public class SystemMessageManage {

    /**
     * 系统会话
     */
    public enum SystemSession {
        /**
         * 好友、群的验证消息
         */
        VERIFY("system_verify", "验证消息");

        private final String sessionId;
        private final String name;

        SystemSession(String sessionId, String name) {
            this.sessionId = sessionId;
            this.name = name;
        }

        public String getSessionId() {
            return sessionId;
        }

        public String getName() {
            return name;
        }

        /**
         * @return 不是系统会话时为 null
         */
        public static SystemSession parse(String sessionId) {
            for (SystemSession session : values()) {
                if (session.sessionId.equals(sessionId)) {
                    return session;
                }
            }
            return null;
        }
    }

    private static volatile SystemMessageManage mInstance;

    public static SystemMessageManage getInstance() {
        if (mInstance == null) {
            synchronized (SystemMessageManage.class) {
                if (mInstance == null) {
                    mInstance = new SystemMessageManage();
                }
            }
        }
        return mInstance;
    }

    private SystemMessageManage() {
    }

    public boolean isSystemSessionId(String sessionId) {
        return !TextUtils.isEmpty(sessionId) && SystemSession.parse(sessionId) != null;
    }
}
