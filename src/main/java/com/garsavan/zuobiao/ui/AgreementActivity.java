/*
 * Opens the service agreement as a web page: start() puts the title, the url and flags that hide
 * the close button and show the back arrow into a Bundle under the extra "data".
 */
package com.garsavan.zuobiao.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.garsavan.cubeware.ui.WebActivity;

/**
 * 服务协议页面：网页，左上角返回，不显示关闭按钮
 */
public class AgreementActivity extends WebActivity {

    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, AgreementActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("url", url);
        bundle.putBoolean("isShowCloseBt", false);
        bundle.putBoolean("isShowLeftBack", true);
        intent.putExtra("data", bundle);
        context.startActivity(intent);
    }
}
