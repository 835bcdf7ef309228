/*
 * Base activity for picker screens: on creation it colours the status bar from a colour resource
 * through a small window helper, and it offers a short toast helper.
 */
package com.garsavan.cubeware.ui.chat.activity.imagepicker.ui;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.garsavan.cubeware.R;

/**
 * 图片选择器页面的基类：状态栏着色
 */
public class BaseActivity extends AppCompatActivity {

    protected StatusBarTint tintManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses get the tinted status bar only if they call super.onCreate.
        tintManager = new StatusBarTint(getWindow());
        tintManager.setStatusBarTintResource(R.color.status_bar);
    }

    public void showToast(String toastText) {
        // Uses the application context, so the toast does not hold a reference to this activity.
        Toast.makeText(getApplicationContext(), toastText, Toast.LENGTH_SHORT).show();
    }

    /**
     * 给状态栏上色（5.0 起）
     */
    public static class StatusBarTint {
        private final Window mWindow;

        public StatusBarTint(Window window) {
            mWindow = window;
        }

        public void setStatusBarTintResource(int colorRes) {
            // setStatusBarColor exists from Lollipop on, and the window paints that colour only
            // with the system-bar-backgrounds flag set. Older versions keep the default bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                mWindow.setStatusBarColor(ContextCompat.getColor(mWindow.getContext(), colorRes));
            }
        }
    }
}
