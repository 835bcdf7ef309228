package cube.service.account;

/**
 * 帐号登录状态。
 */
public enum AccountState {
    /** 未登录。 */
    None,
    /** 正在登录。 */
    LoginProgress,
    /** 登录成功。 */
    LoginSucceed,
    /** 登录失败。 */
    LoginFailed
}
