/*
 * Routes a scanned text. A login code with a non-empty qrKey opens the login confirmation for that
 * key and platform, then closes the scan screen. Any other text goes to the QR listener registered
 * with CubeUI; if none is set, the text is shown in a toast and the scan screen closes.
 */
package com.garsavan.zuobiao.ui.scan;

import android.widget.Toast;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.garsavan.cubeware.CubeUI;
import com.garsavan.cubeware.common.listener.IdentifyQRCodeListener;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.zuobiao.ui.login.qrcode.OtherPlatLoginActivity;

/**
 * 扫码完成后的处理：电脑端登录的二维码（…/qr/login?plat=…&qrKey=…）打开确认登录界面，
 * 其余内容交给 CubeUI 的二维码识别监听（用户、群组、网址）
 */
public class ScanFinishedListener {
    private final Context mContext;

    public ScanFinishedListener(Context context) {
        this.mContext = context;
    }

    /**
     * @param activity 扫码界面，处理完后关闭
     * @param content  识别出的内容
     */
    public void onScanFinished(Activity activity, String content) {
        // Only text containing "qr/login" is parsed as a URI. A missing or empty qrKey falls
        // through to the general handling, while plat may be null when passed on.
        if (content != null && content.contains("qr/login")) {
            Uri uri = Uri.parse(content);
            String qrKey = uri.getQueryParameter("qrKey");
            if (qrKey != null && !qrKey.isEmpty()) {
                OtherPlatLoginActivity.start(activity, uri.getQueryParameter("plat"), qrKey);
                activity.finish();
                return;
            }
        }
        IdentifyQRCodeListener listener = CubeUI.getInstance().getIdentifyQRCodeListener();
        if (listener != null) {
            // On this path the scan activity is handed to the registered listener, and this method
            // does not finish it.
            listener.identifySucceed(activity, content);
        } else {
            ToastUtil.showToast(mContext, Toast.LENGTH_SHORT, "扫到的内容为:" + content);
            activity.finish();
        }
    }
}
