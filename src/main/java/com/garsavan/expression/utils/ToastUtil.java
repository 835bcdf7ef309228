package com.garsavan.expression.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtil {

    private ToastUtil() {
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * A centred toast with an icon above the text, shown for about duration milliseconds
     * (Android offers only its short and long lengths).
     */
    public static Toast makeText(Context context, int iconRes, String msg, int duration) {
        Toast toast = Toast.makeText(context, msg, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        TextView text = new TextView(context);
        text.setText(msg);
        text.setGravity(Gravity.CENTER);
        text.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
        toast.setView(text);
        toast.setGravity(Gravity.CENTER, 0, 0);
        return toast;
    }
}
