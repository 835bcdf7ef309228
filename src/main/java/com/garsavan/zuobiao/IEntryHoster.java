/*
 * Callbacks a module entry uses to drive its host: drawer lock and state, switching tabs, and tab
 * badges by position, plus tabbar visibility.
 */
package com.garsavan.zuobiao;

/**
 * 模块托管器
 */

public interface IEntryHoster {
    /**
     * Tab positions: home is 0, mail 1, schedule 2, contacts 3.
     */
    int MAIL_TAB_INDEX = 1;//邮件模块
    int HOME_TAB_INDEX = 0;//首页模块
    int SCHEDULE_TAB_INDEX = 2;//日历模块
    int CONTACT_TAB_INDEX = 3;//通讯
    /**
     * 设置是能否滑出侧板
     */
    void setDrawerLockMode(boolean unLock);

    /**
     * 关闭左面侧板
     */
    void setCloseDrawer();

    void setDrawState(boolean state);

    void selectEntryFragment(int position);

    void setTabRedPoint(int position);

    /**
     * 取消小红点提醒
     */
    void cancelRedPoint(int position);

    void setTabRedNum(int position, int num);

    void cancelTabRedNum(int position);

    void setGoneTabbar(boolean goneTabbar);
}
