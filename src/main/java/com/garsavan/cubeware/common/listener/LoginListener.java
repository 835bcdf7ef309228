package com.garsavan.cubeware.common.listener;

/**
 * Login-state callbacks: this account logged in or out on another platform, its password changed.
 */
public interface LoginListener {
    void loginIn(String otherPlat, long timestamp, String token);
    void loginOut(String otherPlat);
    void updateUserPwd();
    void showLoginByOtherDeviceDialog();
}
