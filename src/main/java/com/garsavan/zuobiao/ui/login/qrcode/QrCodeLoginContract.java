/*
 * Defines the two sides of the QR-code login screen: the callbacks a view receives for each server
 * outcome and for the loading dialog, and the requests a presenter must send.
 */
package com.garsavan.zuobiao.ui.login.qrcode;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;

public interface QrCodeLoginContract {
    interface View extends BaseView {
        void confirmScanSuccess();

        void confirmScanFail();

        void loginSucceed();

        void loginFailed();

        void cancelLoginSucceed();

        void remotelyLogoutSuccess();

        void showTips(String tip);

        void showLoading();

        void hideLoading();
    }

    /**
     * Binds a context and view through BasePresenter; each request is keyed by a QR key or
     * platform name.
     */
    abstract class Presenter extends BasePresenter<View> {
        public Presenter(Context mContext, View mView) {
            super(mContext, mView);
        }

        public abstract void confirmScanQrCode(String qrKey);

        public abstract void qrLogin(String qrKey);

        public abstract void cancelQrLogin(String qrKey);

        public abstract void remotelyLogout(String plat);
    }
}
