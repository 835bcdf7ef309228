/*
 * Reads and updates the account-wide notification settings through ApiFactory. A read copies six
 * fields from the response's nested notification object into a view model. An update passes the
 * server's BaseData through unchanged. One instance is created lazily and shared.
 */
package com.garsavan.zuobiao.data.repository;

import rx.functions.Func1;
import rx.Observable;

import com.garsavan.zuobiao.data.api.ApiFactory;
import com.garsavan.zuobiao.data.model.response.BaseData;
import com.garsavan.zuobiao.data.model.response.SystemNotificationData;
import com.garsavan.zuobiao.data.model.viewmodel.SystemNotificationViewModel;

/**
 * 描述：系统级别的消息提醒设置
 */
public class SystemNotificationRepository {
    /**
     * volatile lets the double-checked locking in getInstance hand out only a fully built
     * instance.
     */
    private static volatile SystemNotificationRepository mInstance = null;
    private ApiFactory mApiFactory;

    private SystemNotificationRepository() {
        mApiFactory = new ApiFactory();
    }

    public static SystemNotificationRepository getInstance() {
        if (mInstance == null) {
            synchronized (SystemNotificationRepository.class) {
                if (mInstance == null) {
                    mInstance = new SystemNotificationRepository();
                }
            }
        }
        return mInstance;
    }

    //获取系统通知设置
    public Observable<SystemNotificationViewModel> getSystemNotification() {
        return mApiFactory.getSystemNotification()
                .map(new Func1<SystemNotificationData, SystemNotificationViewModel>() {
                    @Override
                    public SystemNotificationViewModel call(SystemNotificationData systemNotificationData) {
                        // A null response is emitted as a null view model instead of an error, so
                        // subscribers must check for null. A null nested notification object would
                        // instead throw inside map and arrive as onError.
                        if (systemNotificationData == null) {
                            return null;
                        }
                        SystemNotificationViewModel notification = new SystemNotificationViewModel();
                        notification.isNewMessageAlert = systemNotificationData.notification.isNewMessageAlert;
                        notification.isNotDisturb = systemNotificationData.notification.isNotDisturb;
                        notification.isShowFull = systemNotificationData.notification.isShowFull;
                        notification.isSound = systemNotificationData.notification.isSound;
                        notification.isVibrate = systemNotificationData.notification.isVibrate;
                        notification.notDisturbInterval = systemNotificationData.notification.notDisturbInterval;

                        return notification;
                    }
                });
    }

    //更新通知设置
    public Observable<BaseData> updateSystemNotification(boolean settingState, String type, String dndSettingStartEnd) {
        // settingState, type and the start-end string are forwarded as given. No local copy is
        // updated, so a later read shows only what the server returns.
        return mApiFactory.updateSystemNotification(settingState, type, dndSettingStartEnd);
    }
}
