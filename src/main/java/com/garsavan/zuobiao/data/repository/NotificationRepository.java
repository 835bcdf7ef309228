/*
 * Fetches and updates the per-peer do-not-disturb setting for a cube id through ApiFactory, and
 * copies the response's setting into a view model. Both methods map the same way: a null response
 * becomes a null item, and otherwise cubeId and flag are taken from the nested setting object. The
 * class is a lazily built singleton holding one ApiFactory.
 */
package com.garsavan.zuobiao.data.repository;

import rx.functions.Func1;
import rx.Observable;

import com.garsavan.zuobiao.data.api.ApiFactory;
import com.garsavan.zuobiao.data.model.response.P2PNotificationData;
import com.garsavan.zuobiao.data.model.viewmodel.P2PNotificationViewModel;

/**
 * 描述：消息免打扰设置
 */
public class NotificationRepository {
    /**
     * volatile is needed so that the double-checked locking in getInstance publishes a fully
     * constructed instance.
     */
    private static volatile NotificationRepository mInstance = null;
    private ApiFactory mApiFactory;

    private NotificationRepository() {
        mApiFactory = new ApiFactory();
    }

    public static NotificationRepository getInstance() {
        if (mInstance == null) {
            synchronized (NotificationRepository.class) {
                if (mInstance == null) {
                    mInstance = new NotificationRepository();
                }
            }
        }
        return mInstance;
    }

    //获取用户之间的消息免打扰设置
    public Observable<P2PNotificationViewModel> getNotification(String cubeId) {
        return mApiFactory.getP2PNotification(cubeId)
                .map(new Func1<P2PNotificationData, P2PNotificationViewModel>() {
                    @Override
                    public P2PNotificationViewModel call(P2PNotificationData p2PNotificationData) {
                        if (p2PNotificationData == null) {
                            return null;
                        }
                        P2PNotificationViewModel p2PNotification = new P2PNotificationViewModel();
                        // Assumes setting is non-null. A null setting throws NullPointerException
                        // inside map, which reaches subscribers as onError.
                        p2PNotification.cubeId = p2PNotificationData.setting.cubeId;
                        p2PNotification.flag = p2PNotificationData.setting.flag;
                        return p2PNotification;
                    }
                });
    }

    /**
     * Sends the new flag for cubeId and emits the setting as returned by the server, not the value
     * passed in.
     */
    public Observable<P2PNotificationViewModel> updateP2PNotification(String cubeId,int flag){
        return mApiFactory.updateP2PNotification(cubeId,flag)
                .map(new Func1<P2PNotificationData, P2PNotificationViewModel>() {
                    @Override
                    public P2PNotificationViewModel call(P2PNotificationData p2PNotificationData) {
                        if (p2PNotificationData == null) {
                            return null;
                        }
                        P2PNotificationViewModel notificationViewModel = new P2PNotificationViewModel();
                        notificationViewModel.flag = p2PNotificationData.setting.flag;
                        notificationViewModel.cubeId = p2PNotificationData.setting.cubeId;
                        return notificationViewModel;
                    }
                });
    }
}
