package com.garsavan.cubeware.common.listener;

import android.app.Activity;

/**
 * 识别出二维码后的处理（由 app 实现）
 */
public interface IdentifyQRCodeListener {

    /**
     * @param activity 识别所在的页面
     * @param content  二维码内容
     */
    void identifySucceed(Activity activity, String content);
}
