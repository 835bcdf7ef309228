/*
 * Shows, hides and toggles the soft keyboard through the system input method service, and tests
 * whether the keyboard is up or whether a touch landed outside the focused text field. The hiding
 * methods need a view's window token; the overloads differ only in where that view and context
 * come from, and closeKeyboard(Context, View) just forwards to closeSoftKeyboard.
 */
package com.garsavan.cubeware.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘工具
 */
public class KeyBoardUtil {

    private static InputMethodManager imm(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static void openKeyboard(Context context, EditText editText) {
        if (context == null || editText == null) {
            return;
        }
        // Focuses the field first, because the input method attaches to the focused view.
        editText.requestFocus();
        imm(context).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void closeKeyboard(View view) {
        if (view == null) {
            return;
        }
        imm(view.getContext()).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void closeKeyboard(Context context, View view) {
        closeSoftKeyboard(context, view);
    }

    public static void closeKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        // With nothing focused, the decor view still supplies the window's token, so the keyboard
        // can be hidden.
        View target = focus != null ? focus : activity.getWindow().getDecorView();
        imm(activity).hideSoftInputFromWindow(target.getWindowToken(), 0);
    }

    public static void closeSoftKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        imm(context).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void toggleSoftInput(Context context, View view) {
        if (view != null) {
            view.requestFocus();
        }
        // HIDE_NOT_ALWAYS lets the toggle hide the keyboard unless it was forced open.
        imm(context).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 输入框对应的输入法是否处于激活（显示）状态
     */
    public static boolean isShowSoftInput(View view) {
        // isActive reports whether the view is the input method's current target, which is not the
        // same as the keyboard being drawn.
        return view != null && imm(view.getContext()).isActive(view);
    }

    /**
     * 软键盘是否弹出：窗口可见区域比屏幕矮出三分之一以上
     */
    public static boolean isSoftShowing(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        int screenHeight = decor.getHeight();
        Rect rect = new Rect();
        decor.getWindowVisibleDisplayFrame(rect);
        // Example: a decor height of 1920 and a visible bottom of 1100 leave 820, which is above
        // 640, so the keyboard counts as shown.
        return screenHeight - rect.bottom > screenHeight / 3;
    }

    /**
     * 触摸点不在当前获得焦点的 EditText 上时返回 true（该收起键盘）
     */
    public static boolean isShouldHideInput(View v, MotionEvent event) {
        if (v instanceof EditText) {
            int[] location = {0, 0};
            // The view's window position is compared with the event's coordinates, so the event
            // must be in window coordinates, as an Activity's touch dispatch delivers it.
            v.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Strict comparisons put touches on the edge outside the field; a view that is not an
            // EditText always yields false.
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }
}
