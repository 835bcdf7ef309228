/*
 * Sends notification-settings requests through SystemNotificationRepository and relays each
 * outcome to the view. A fetch hands the returned model to getSystemNotificationSucceed. An update
 * echoes its own arguments back to updateSystemNotificationSucceed so the view can store the
 * confirmed value. Any error message goes to showTips. Each subscription is registered with
 * addSubscribe from the base presenter.
 */
package com.garsavan.zuobiao.ui.mine.setting.notification;

import android.content.Context;

import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.data.model.response.BaseData;
import com.garsavan.zuobiao.data.model.viewmodel.SystemNotificationViewModel;
import com.garsavan.zuobiao.data.repository.SystemNotificationRepository;

public class SystemNotificationPresenter extends SystemNotificationContract.Presenter {
    public SystemNotificationPresenter(Context context, SystemNotificationContract.View view) {
        super(context, view);
    }

    @Override
    public void getSystemNofitication() {
        super.addSubscribe(SystemNotificationRepository.getInstance().getSystemNotification()
                .compose(RxSchedulers.<SystemNotificationViewModel>io_main())
                .subscribe(new ApiSubscriber<SystemNotificationViewModel>(mContext) {
                    @Override
                    protected void _onNext(SystemNotificationViewModel systemNotificationViewModel) {
                        mView.getSystemNotificationSucceed(systemNotificationViewModel);
                    }

                    @Override
                    protected void _onError(String message) {
                        mView.showTips(message);
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                }));
    }

    @Override
    public void updateSystemNotificationSucceed(final boolean isChckeed, final String postName, final String start) {

        super.addSubscribe(SystemNotificationRepository.getInstance().updateSystemNotification(isChckeed, postName, start)
                .compose(RxSchedulers.<BaseData>io_main())
                .subscribe(new ApiSubscriber<BaseData>(mContext) {
                    @Override
                    protected void _onNext(BaseData baseData) {
                        // Reaching this point means the server accepted the change, and only now
                        // does the view write the value into SpUtil.
                        mView.updateSystemNotificationSucceed(postName, isChckeed, start);
                    }

                    @Override
                    protected void _onError(String message) {
                        mView.showTips(message);
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                }));
    }
}
