/*
 * Shows one news article: start packs the id into an Intent bundle, initView reads it back and
 * finds the web view, and initData asks the presenter for the article. The presenter drives a
 * loading dialog through showLoading and hideLoading, and a loaded article is serialized to JSON
 * with Gson and handed to NewsWebView. Errors are only logged.
 */
package com.garsavan.zuobiao.aggregated.ui.news.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.view.View;

import com.google.gson.Gson;
import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.aggregated.data.model.viewmodel.NewsViewModel;
import com.garsavan.zuobiao.aggregated.ui.news.webview.NewsWebView;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.widget.CustomLoadingDialog;

/**
 * Describe: 新闻详情
 */

public class NewsDetailActivity extends BaseActivity<NewsDetailPresenter> implements NewsDetailContract.View {

    private long mNewsId;

    private NewsWebView mNewsWebView;
    private CustomLoadingDialog mLoadingDialog;

    public static void start(Context context, long newsId) {
        Intent intent = new Intent(context, NewsDetailActivity.class);
        // NEW_TASK lets a non-activity context start this screen; CLEAR_TOP clears activities
        // stacked above an existing instance in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle bundle = new Bundle();
        // The id travels in a nested bundle under "data" with key "news_id"; getArguments reads
        // the same two keys, so they must change together.
        bundle.putLong("news_id", newsId);
        intent.putExtra("data", bundle);
        context.startActivity(intent);
    }

    private void getArguments() {
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("data");
        // Bundle.getLong returns 0 when the key is absent.
        mNewsId = bundle.getLong("news_id");
    }

    @Override
    protected NewsDetailPresenter createPresenter() {
        return new NewsDetailPresenter(this, this);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_news_detail;
    }

    @Override
    protected void initToolBar() {
        ToolBarOptions options = new ToolBarOptions();
        // The toolbar scrolls off with the content and comes back on any scroll toward the top.
        options.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
        options.setBackVisible(true);
        options.setBackIcon(R.drawable.selector_title_back);
        options.setOnTitleClickListener(new ICubeToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(View view) {
                // Only the back item is handled; other title clicks do nothing.
                if (view.getId() == R.id.back) {
                    onBackPressed();
                }
            }
        });
        super.setToolBar(options);
    }

    @Override
    protected void initView() {
        super.initView();
        // mNewsId is filled here for initData to send, and the dialog is created here so
        // showLoading finds it non-null.
        getArguments();
        initLoadingView();
        mNewsWebView = (NewsWebView) findViewById(R.id.news_webview);
    }

    @Override
    protected void initData() {
        super.initData();

        mPresenter.queryNewsDetail(mNewsId);
    }

    private void initLoadingView() {
        mLoadingDialog = new CustomLoadingDialog(this);
        mLoadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void queryNewsDetailSucceed(NewsViewModel newsViewModel) {
        // A null model is ignored, leaving the web view unchanged.
        if (newsViewModel != null) {
            Gson gson = new Gson();
            String newsData = gson.toJson(newsViewModel);
            mNewsWebView.setNewsData(newsData);
        }
    }

    @Override
    public void showErrorTips(String msg) {
        LogUtil.e(msg);
    }

    @Override
    public void showLoading() {
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            // hide keeps the dialog for reuse; onDestroy dismisses it for good.
            mLoadingDialog.hide();
        }
    }

    @Override
    protected void onDestroy() {
        if (mLoadingDialog != null) {
            // Dismissed before the base teardown so the dialog window is not left attached to a
            // destroyed activity.
            mLoadingDialog.dismiss();
        }
        super.onDestroy();
    }
}
