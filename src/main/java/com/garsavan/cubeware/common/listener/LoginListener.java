package com.garsavan.cubeware.common.listener;

/**
 * Login-state callbacks; loginOut receives only the token, not the username or appId.
 */
public interface LoginListener {
    void loginIn(String username, long appId, String token);
    void loginOut(String token);
    void updateUserPwd();
    void showLoginByOtherDeviceDialog();
}
