/*
 * Opens an in-app web page by putting the title and url in a Bundle under the extra "data".
 */
package com.garsavan.zuobiao.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.garsavan.cubeware.ui.WebActivity;

/**
 * 应用内打开网页（帮助页、活动页），右上角关闭
 */
public class WebViewActivity extends WebActivity {

    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("url", url);
        intent.putExtra("data", bundle);
        // Starting an activity from a context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK
        // on Android.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
