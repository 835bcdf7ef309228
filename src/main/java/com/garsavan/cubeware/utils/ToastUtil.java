package com.garsavan.cubeware.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 工具：同一时间只显示一个 Toast，新的替换旧的
 */
public class ToastUtil {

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

    public static void showToast(Context context, int duration, String msg) {
        if (context == null || msg == null) {
            return;
        }
        getToastAndShow(context, msg, duration);
    }

    /**
     * 显示并返回 Toast；duration 大于 1 时按毫秒理解（超过 2000 为长提示）
     */
    public static Toast getToastAndShow(Context context, String msg, int duration) {
        Cancel();
        int length = duration;
        if (duration > Toast.LENGTH_LONG) {
            length = duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        }
        sToast = Toast.makeText(context.getApplicationContext(), msg, length);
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
