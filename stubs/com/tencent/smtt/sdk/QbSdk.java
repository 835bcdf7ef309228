// Stand-in for the Tencent TBS (X5) browser SDK, com.tencent.smtt.sdk. Central serves it
// (com.tencent.tbs:tbssdk), and its WebView starts under Robolectric on the system WebView, but the
// SDK cannot do its work on a JVM: QbSdk.initX5Environment starts a downloader that contacts
// Tencent's servers for the X5 core (outside hosts, which nothing here may call), and its document
// reader throws without that core. So these plain classes stand in for it, over the system
// android.webkit classes.
// QbSdk: there is no X5 core to load, so init reports at once, on the main thread, that the core
// step is done and the X5 view did not load (false): the pages use the system WebView.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class QbSdk {

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    private QbSdk() {
    }

    public static void initX5Environment(Context context, final PreInitCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCoreInitFinished();
                callback.onViewInitFinished(false);
            }
        });
    }
}
