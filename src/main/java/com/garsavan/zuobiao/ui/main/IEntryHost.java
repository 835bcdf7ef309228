/*
 * Callbacks an entry uses to drive its host: tab badge numbers and red dots, fragment selection,
 * tab bar visibility and drawer control, plus the four tab index constants.
 */
package com.garsavan.zuobiao.ui.main;

public interface IEntryHost {

    void cancelRedPoint(int tabIndex);

    /**
     * 设置tab的角标数字
     *
     * @param tabIndex
     * @param num
     */
    void setTabRedNum(int tabIndex, int num);

    void cancelTabRedNum(int tabIndex);

    /**
     * 设置tab的红点
     *
     * @param tabIndex
     */
    void setTabRedPoint(int tabIndex);

    void selectFragment(int entryIndex);

    void setTabBarVisibility(boolean visible);

    void setDrawerLockMode(boolean isOpen);

    void openDrawer();

    void closeDrawer();

    int RECENT_TAB_INDEX = 0;
    int MAIL_TAB_INDEX = 1;
    int SCHEDULE_TAB_INDEX = 2;
    int CONTACT_TAB_INDEX = 3;

}
