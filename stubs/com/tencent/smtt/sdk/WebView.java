// Stand-in for the Tencent TBS (X5) browser SDK, com.tencent.smtt.sdk. Central serves it
// (com.tencent.tbs:tbssdk), and its WebView starts under Robolectric on the system WebView, but the
// SDK cannot do its work on a JVM: QbSdk.initX5Environment starts a downloader that contacts
// Tencent's servers for the X5 core (outside hosts, which nothing here may call), and its document
// reader throws without that core. So these plain classes stand in for it, over the system
// android.webkit classes.
// WebView: a frame holding a system WebView, with the calls the app makes passed on to it.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class WebView extends FrameLayout {

    private final android.webkit.WebView mSystemWebView;
    private final WebSettings mSettings;

    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mSystemWebView = new android.webkit.WebView(context);
        addView(mSystemWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mSettings = new WebSettings(mSystemWebView.getSettings());
    }

    public WebSettings getSettings() {
        return mSettings;
    }

    public void setWebViewClient(WebViewClient client) {
        mSystemWebView.setWebViewClient(client != null ? client : new android.webkit.WebViewClient());
    }

    public void setWebChromeClient(WebChromeClient client) {
        mSystemWebView.setWebChromeClient(client);
    }

    public void setDownloadListener(final DownloadListener listener) {
        mSystemWebView.setDownloadListener(listener == null ? null : new android.webkit.DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                listener.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
            }
        });
    }

    public void loadUrl(String url) {
        mSystemWebView.loadUrl(url);
    }

    public boolean canGoBack() {
        return mSystemWebView.canGoBack();
    }

    public void goBack() {
        mSystemWebView.goBack();
    }

    public void resumeTimers() {
        mSystemWebView.resumeTimers();
    }

    public void clearCache(boolean includeDiskFiles) {
        mSystemWebView.clearCache(includeDiskFiles);
    }

    public void clearFormData() {
        mSystemWebView.clearFormData();
    }

    public void clearHistory() {
        mSystemWebView.clearHistory();
    }

    public void destroy() {
        removeView(mSystemWebView);
        mSystemWebView.destroy();
    }
}
