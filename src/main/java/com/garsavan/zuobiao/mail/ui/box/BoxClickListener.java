package com.garsavan.zuobiao.mail.ui.box;

/**
 * 邮箱界面的回调
 */

public interface BoxClickListener {

    /**
     * 设置底部导航可见
     *
     * @param isVisible
     */
    public void setTabBarVisibility(boolean isVisible);

    /**
     * 设置该文件夹未读邮件数
     *
     * @param folderId
     * @param count
     */
    public void setUnReadNumber(String folderId, int count);

}
