/*
 * Lazily creates one process-wide Handler bound to the main looper, so work posted from any thread
 * runs on the UI thread.
 */
package com.garsavan.cubeware.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程 Handler 单例
 */
public class UIHandler extends Handler {

    private static volatile UIHandler sInstance;

    private UIHandler() {
        super(Looper.getMainLooper());
    }

    public static UIHandler getInstance() {
        // Double-checked locking. Because sInstance is volatile, other threads only ever see a
        // fully constructed instance.
        if (sInstance == null) {
            synchronized (UIHandler.class) {
                if (sInstance == null) {
                    sInstance = new UIHandler();
                }
            }
        }
        return sInstance;
    }
}
