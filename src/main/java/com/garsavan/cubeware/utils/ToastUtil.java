/*
 * Shows short messages in a custom white-text TextView and keeps at most one toast alive in the
 * static sToast, because every show cancels the previous toast first. Each overload checks the
 * context for null and resolves string resources before it calls getToastAndShow.
 */
package com.garsavan.cubeware.utils;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;
import android.widget.Toast;

import com.garsavan.cubeware.R;

/**
 * Toast 工具：同一时间只显示一个 Toast，新的替换旧的
 */
public class ToastUtil {

    /**
     * The most recently shown toast, shared by all callers. Cancel clears it and every show
     * replaces it.
     */
    private static Toast sToast;

    public static void showToast(Context context, String msg) {
        showToast(context, Toast.LENGTH_SHORT, msg);
    }

    public static void showToast(Context context, int resId) {
        if (context == null) {
            return;
        }
        showToast(context, Toast.LENGTH_SHORT, context.getString(resId));
    }

    public static void showToast(Context context, int duration, int resId) {
        if (context == null) {
            return;
        }
        showToast(context, duration, context.getString(resId));
    }

    public static void showToast(Context context, int duration, String msg) {
        if (context == null || msg == null) {
            return;
        }
        getToastAndShow(context, msg, duration);
    }

    /**
     * 显示并返回 Toast；duration 大于 1 时按毫秒理解（超过 2000 为长提示）。Toast 用自己的文字 View，
     * 调用者可以在 getView() 上监听它的显示和消失
     */
    public static Toast getToastAndShow(Context context, String msg, int duration) {
        Cancel();
        int length = duration;
        // Toast.LENGTH_SHORT and LENGTH_LONG are the constants 0 and 1, so any larger value is
        // read as milliseconds; 3000 maps to LONG and 1500 maps to SHORT.
        if (duration > Toast.LENGTH_LONG) {
            length = duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        }
        // The toast and its view are built on the application context, so the static sToast holds
        // no reference to the caller's Activity.
        Context appContext = context.getApplicationContext();
        TextView textView = new TextView(appContext);
        int padH = ScreenUtil.dip2px(16);
        int padV = ScreenUtil.dip2px(10);
        textView.setPadding(padH, padV, padH, padV);
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundResource(R.drawable.shape_toast_background);
        textView.setText(msg);
        sToast = new Toast(appContext);
        sToast.setView(textView);
        sToast.setDuration(length);
        sToast.show();
        return sToast;
    }

    public static void Cancel() {
        if (sToast != null) {
            sToast.cancel();
            sToast = null;
        }
    }
}
