/*
 * Maps each session kind to a fixed int code. parse reverses that code by linear search and
 * returns null for codes outside 0 to 3.
 */
package com.garsavan.cubeware.data.model.enmu;

/**
 * 会话类型；getType 是存进数据库的值
 */
public enum CubeSessionType {

    P2P(0),
    Group(1),
    Secret(2),
    SystemMessage(3);

    private final int type;

    CubeSessionType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * The session type stored as value, or null.
     */
    public static CubeSessionType parse(int value) {
        // For example, 2 gives Secret, while 7 or -1 gives null, so callers must null-check the
        // result.
        for (CubeSessionType type : values()) {
            if (type.type == value) {
                return type;
            }
        }
        return null;
    }
}
