/*
 * Shows a toast built from a custom layout and centered vertically, through two static helpers
 * that differ only in duration. Each helper constructs a new instance, and the constructor
 * inflates a fresh layout into the static mView. The helper then looks up the text view in that
 * layout, sets the text, attaches the view and shows it. The static fields are overwritten on
 * every call, so they always refer to the most recent toast.
 */
package com.garsavan.cubeware.ui.chat.activity.imagepicker.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.garsavan.cubeware.R;

/**
 * desc:自定义Toast
 */
public class CustomToast extends Toast {
    private static LayoutInflater mInflater;
    private static View mView;
    private static CustomToast mCustomToast;

    public CustomToast(Context context) {
        super(context.getApplicationContext());
        mInflater = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null parent means the inflated root gets no layout params from a container.
        mView = mInflater.inflate(R.layout.custom_toast, null);
    }

    public static void makeTextShort(Context context, CharSequence text) {
        mCustomToast = new CustomToast(context);
        // mView is the layout the constructor on the line above has just inflated, so each toast
        // gets its own text view.
        TextView textView = (TextView) mView.findViewById(R.id.toast_text);
        textView.setText(text);
        mCustomToast.setView(mView);
        mCustomToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        mCustomToast.setDuration(LENGTH_SHORT);
        mCustomToast.show();
    }

    public static void makeTextLong(Context context, CharSequence text) {
        mCustomToast = new CustomToast(context);
        TextView textView = (TextView) mView.findViewById(R.id.toast_text);
        textView.setText(text);
        mCustomToast.setView(mView);
        mCustomToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        mCustomToast.setDuration(LENGTH_LONG);
        mCustomToast.show();
    }
}
