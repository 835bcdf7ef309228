/*
 * Shows a web page in an embedded WebView under a configurable toolbar. Callers launch it through
 * one of the start methods, which put the title, URL and button flags into a Bundle stored under
 * the "data" extra. onCreate unpacks that bundle first, then builds the WebView and the toolbar,
 * and finally loads the URL. The toolbar's back button steps back through page history before
 * closing the screen, and downloads are passed to an external app. On destroy the WebView is
 * detached, its cache, form data and history are cleared, and it is destroyed.
 */
package com.garsavan.cubeware.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;

import com.garsavan.cubeware.R;
import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.common.base.CubeBaseActivity;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 网页Activity
 */

public class WebActivity extends CubeBaseActivity {

    private LinearLayout mWebContainerLl;
    private WebView mWebView;

    private String mTitle;
    private String mUrl;
    //添加关闭按钮
    private boolean isShowCloseBt;
    private boolean isShowLeftBack;

    /**
     * Leaves both flags out of the bundle, so getArguments uses its defaults: close button shown,
     * back button hidden.
     */
    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("url", url);
        intent.putExtra("data", bundle);
        context.startActivity(intent);
    }

    /**
     * Writes both flags explicitly, overriding the defaults that the shorter start relies on.
     */
    public static void start(Context context, String title, String url, boolean isShowCloseBt, boolean isShowLeftBack) {
        Intent intent = new Intent(context, WebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("url", url);
        bundle.putBoolean("isShowCloseBt", isShowCloseBt);
        bundle.putBoolean("isShowLeftBack", isShowLeftBack);
        intent.putExtra("data", bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run first: initToolBar reads mTitle and both flags, and initData reads mUrl. All of
        // them stay unset until this call.
        getArguments();
        initView();
        initToolBar();
        // Runs after initView because loadUrl needs mWebView to exist. Runs after initToolBar only
        // by order of calls.
        initData();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_web;
    }

    @Override
    protected void initToolBar() {
        ToolBarOptions options = new ToolBarOptions();
        if (isShowLeftBack) {
            options.setBackVisible(true);
            options.setBackIcon(R.drawable.selector_title_back);
        }
        if (isShowCloseBt) {
            options.setRightVisible(true);
            options.setRightEnabled(true);
            options.setRightText(getString(R.string.close));
        }

        options.setTitle(mTitle);
        options.setOnTitleClickListener(new ICubeToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(View v) {
                int id = v.getId();
                // Back pops one page of WebView history whenever there is one. For example, after
                // following two links it takes three presses before the activity finishes.
                if (id == R.id.back) {
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                    } else {
                        finish();
                    }
                } else if (id == R.id.right) {
                    finish();
                }
            }
        });
        super.setToolBar(options);
    }

    /**
     * Assumes the activity was started through start(). Without the "data" bundle, data is null
     * and the reads below cannot run. Missing flags fall back to true for the close button and
     * false for the back button.
     */
    private void getArguments() {
        Bundle data = getIntent().getBundleExtra("data");
        mTitle = data.getString("title");
        mUrl = data.getString("url");
        isShowCloseBt = data.getBoolean("isShowCloseBt", true);
        isShowLeftBack = data.getBoolean("isShowLeftBack", false);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView() {
        mWebContainerLl = (LinearLayout) findViewById(R.id.web_container_layout);
        mWebView = (WebView) findViewById(R.id.forum_context);
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new WebViewClient());
        // Files the page tries to download are not fetched here; MyWebViewDownLoadListener passes
        // them on.
        mWebView.setDownloadListener(new MyWebViewDownLoadListener());
        //设置
        WebSettings settings = mWebView.getSettings();
        //设置是否允许执行JavaScript脚本
        settings.setJavaScriptEnabled(true);
        //设置是否允许打开新窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置布局宽度
        settings.setUseWideViewPort(true);
        // Together with the wide viewport, this opens the page zoomed out to fit the screen width.
        settings.setLoadWithOverviewMode(true);
        //设置缓存模式（优先使用缓存）
        settings.setCacheMode(1);
        //设置是否自动加载图片
        settings.setLoadsImagesAutomatically(true);
        // 设置编码格式
        settings.setDefaultTextEncodingName("utf-8");
        //缩放
        settings.setSupportZoom(true);
        //设置是否使用其WebView内置的缩放机制
        settings.setBuiltInZoomControls(true);
        //设置是否显示缩放工具按钮
        settings.setDisplayZoomControls(false);
        settings.setAllowContentAccess(true);
        settings.setAppCacheEnabled(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    }

    /**
     * Logs and loads mUrl. resumeTimers restarts JavaScript timers, which are shared by all
     * WebViews in the process and may have been paused elsewhere.
     */
    protected void initData() {
        LogUtil.i("WebActivity is loading " + mUrl);
        mWebView.loadUrl(mUrl);
        mWebView.resumeTimers();
        mWebView.invalidate();
    }

    private class MyWebViewDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                    String mimetype, long contentLength) {
            // Hands the download URL to whichever app handles ACTION_VIEW for it, so nothing is
            // saved by this activity.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the WebView from its container before clearing and destroying it. mWebView is
        // nulled afterwards, so nothing may touch it after onDestroy.
        mWebContainerLl.removeAllViews();
        mWebView.clearCache(true);
        mWebView.clearFormData();
        mWebView.clearHistory();
        mWebView.destroy();
        mWebView = null;
    }
}
