/*
 * Callbacks for login, logout and account errors. Login and logout pass the Session.
 */
package cube.service.account;

import cube.service.CubeError;
import cube.service.Session;

/**
 * 帐号登录状态监听器。
 */
public interface AccountListener {

    void onLogin(Session session);

    void onLogout(Session session);

    void onAccountFailed(CubeError error);
}
