/*
 * Lazily creates one shared publisher that, on request, posts three group refresh events through
 * the RxBus, each carrying the value true.
 */
package com.garsavan.zuobiao.manager;

import com.garsavan.cubeware.rx.RxBus;

/**
 * 应用内事件的发布管理类
 */
public class AppEventManager {
    private static volatile AppEventManager mInstance = null;

    private AppEventManager() {

    }

    public static AppEventManager getInstance() {
        if (mInstance == null) {
            synchronized (AppEventManager.class) {
                if (mInstance == null) {
                    mInstance = new AppEventManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 发布群相关的消息事件，刷新群列表，群详情，群成员列表
     */
    public void postGroupEvent() {
        // The three keys are posted one after another so that group list, group detail and member
        // list listeners each refresh; GroupManager calls this after deleting a group locally.
        RxBus.getInstance().post("event_refresh_group_list", true);
        RxBus.getInstance().post("event_refresh_group_detail", true);
        RxBus.getInstance().post("event_refresh_group_member_list", true);
    }
}
