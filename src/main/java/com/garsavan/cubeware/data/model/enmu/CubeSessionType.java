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
     * 由数据库里的值得到类型，未知值为 null
     */
    public static CubeSessionType parse(int type) {
        for (CubeSessionType value : values()) {
            if (value.type == type) {
                return value;
            }
        }
        return null;
    }
}
