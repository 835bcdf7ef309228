/*
 * Shows a bundled HTML page in a WebView and feeds it news JSON through JavaScript. The
 * constructor loads the page. setNewsData builds a loadNews call, and exec reposts that call every
 * 100 ms until the client marks the page finished. load then runs the script with the call the
 * device's API level supports.
 */
package com.garsavan.zuobiao.aggregated.ui.news.webview;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class NewsWebView extends WebView {
    private static final String HTML_URL = "file:///android_asset/html/news.html";

    /**
     * Set by NewsWebViewClient.onPageFinished and read by exec, including from runnables posted on
     * the view's own thread.
     */
    private boolean mIsPageFinished = false;

    private View.OnScrollChangeListener listener;

    public NewsWebView(Context context) {
        super(context);
        init();
    }

    public NewsWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NewsWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        //垂直滚动条不可见
        this.setVerticalScrollBarEnabled(false);
        //水平滚动条不可见
        this.setHorizontalScrollBarEnabled(false);
        setWebViewClient(new NewsWebViewClient());
        setWebChromeClient(new WebChromeClient());
        getSettings().setJavaScriptEnabled(true);
        loadUrl(HTML_URL);
    }

    public void setNewsData(String newsJson){
        // newsJson is spliced in unquoted, so it must already be a valid JavaScript expression
        // such as a JSON object or array; for "{}" the script becomes
        // javascript:loadNews('zh_CN',{});.
        exec("javascript:loadNews('zh_CN',"+newsJson +");");
    }

    // 页面未加载完成时，每 100ms 重试一次
    private void exec(final String script){
        if(mIsPageFinished){
            load(script);
        }else{
            // Each retry posts a fresh runnable on the view's handler and nothing caps the count,
            // so every call made before the page finishes runs at its next 100 ms tick after the
            // flag turns true.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    exec(script);
                }
            },100);
        }
    }

    private void load(String script){
        // evaluateJavascript exists from API 19; older devices run the same javascript: URL
        // through loadUrl instead.
        if(Build.VERSION.SDK_INT >= 19){
            evaluateJavascript(script,null);
        }else{
            loadUrl(script);
        }
    }

    private class NewsWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // This is an assignment, not a one-way latch: finishing any other URL sets the flag
            // back to false, so later scripts wait again until the asset page finishes.
            mIsPageFinished = url.equalsIgnoreCase(HTML_URL);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }
    }
}
