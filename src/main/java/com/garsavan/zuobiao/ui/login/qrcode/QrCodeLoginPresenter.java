/*
 * Sends the QR-code login requests through LoginManager and reports each result to the view. Every
 * method shows the loading dialog, applies the io_main scheduler transformer and maps success or
 * error onto a View callback. hideLoading is called again on completion, and the view's isShowing
 * check makes that second call do nothing. A successful remote logout is also posted on RxBus
 * under "event_other_plat_log_out".
 */
package com.garsavan.zuobiao.ui.login.qrcode;

import android.content.Context;

import com.garsavan.cubeware.rx.RxBus;
import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.data.model.response.BaseData;
import com.garsavan.zuobiao.manager.LoginManager;

public class QrCodeLoginPresenter extends QrCodeLoginContract.Presenter {
    public QrCodeLoginPresenter(Context mContext, QrCodeLoginContract.View mView) {
        super(mContext, mView);
    }

    @Override
    public void confirmScanQrCode(String qrKey) {
        mView.showLoading();
        // Success only reports the acknowledgement; an error shows the message, then
        // confirmScanFail closes the screen.
        LoginManager.getInstance().confirmScanQrCode(qrKey)
                .compose(RxSchedulers.<BaseData>io_main())
                .subscribe(new ApiSubscriber<BaseData>(mContext) {
                    @Override
                    protected void _onNext(BaseData baseData) {
                        mView.confirmScanSuccess();
                        mView.hideLoading();
                    }

                    @Override
                    protected void _onError(String message) {
                        mView.showTips(message);
                        mView.confirmScanFail();
                        mView.hideLoading();
                    }

                    @Override
                    protected void _onCompleted() {
                        mView.hideLoading();
                    }
                });
    }

    @Override
    public void qrLogin(String qrKey) {
        mView.showLoading();
        // On error loginFailed runs before the tip, switching the screen to rescan mode.
        LoginManager.getInstance().QrCodeLogin(qrKey)
                .compose(RxSchedulers.<BaseData>io_main())
                .subscribe(new ApiSubscriber<BaseData>(mContext) {
                    @Override
                    protected void _onNext(BaseData baseData) {
                        mView.loginSucceed();
                        mView.hideLoading();
                    }

                    @Override
                    protected void _onError(String message) {
                        mView.loginFailed();
                        mView.showTips(message);
                        mView.hideLoading();
                    }

                    @Override
                    protected void _onCompleted() {
                        mView.hideLoading();
                    }
                });
    }

    @Override
    public void cancelQrLogin(String qrKey) {
        mView.showLoading();
        // Errors only hide the loading dialog: no message is shown and the screen stays open.
        LoginManager.getInstance().QrCodeCancelLogin(qrKey)
                .compose(RxSchedulers.<BaseData>io_main())
                .subscribe(new ApiSubscriber<BaseData>(mContext) {
                    @Override
                    protected void _onNext(BaseData baseData) {
                        mView.cancelLoginSucceed();
                        mView.hideLoading();
                    }

                    @Override
                    protected void _onError(String message) {
                        mView.hideLoading();
                    }

                    @Override
                    protected void _onCompleted() {
                        mView.hideLoading();
                    }
                });
    }

    @Override
    public void remotelyLogout(final String plat) {
        mView.showLoading();
        LoginManager.getInstance().remotelyLogout(plat)
                .compose(RxSchedulers.<BaseData>io_main())
                .subscribe(new ApiSubscriber<BaseData>(mContext) {
                    @Override
                    protected void _onNext(BaseData baseData) {
                        // Posted before remotelyLogoutSuccess closes the screen; subscribers to
                        // this event name receive the platform string.
                        RxBus.getInstance().post("event_other_plat_log_out", plat);
                        mView.hideLoading();
                        mView.remotelyLogoutSuccess();
                    }

                    @Override
                    protected void _onError(String message) {
                        mView.showTips(message);
                        mView.hideLoading();
                    }

                    @Override
                    protected void _onCompleted() {
                        mView.hideLoading();
                    }
                });
    }
}
