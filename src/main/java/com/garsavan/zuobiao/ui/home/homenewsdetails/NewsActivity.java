/*
 * Shows one news item. The id from the launching intent goes to NewsPresenter, which fetches the
 * detail and calls back with a NewsViewModel. That model is turned into JSON and passed to a
 * NewsWebView. The presenter drives a loading dialog through showLoading and hideLoading, and
 * errors are only logged. initData uses mNewsId, which initView sets, so initView must run before
 * initData.
 */
package com.garsavan.zuobiao.ui.home.homenewsdetails;

import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.aggregated.data.model.viewmodel.NewsViewModel;
import com.garsavan.zuobiao.aggregated.ui.news.webview.NewsWebView;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.widget.CustomLoadingDialog;

/**
 * 新闻详情页
 */
public class NewsActivity extends BaseActivity<NewsPresenter> implements NewsContract.View {
    private NewsWebView mNewsWebView;
    private CustomLoadingDialog mLoadingDialog;
    private long mNewsId;

    @Override
    protected NewsPresenter createPresenter() {
        return new NewsPresenter(this, this);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_news_detail;
    }

    @Override
    protected void initToolBar() {
        ToolBarOptions options = new ToolBarOptions();
        options.setScrollFlags(5);
        options.setBackVisible(true);
        options.setBackIcon(R.drawable.selector_title_back);
        options.setOnTitleClickListener(new ICubeToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(View view) {
                switch (view.getId()) {
                    case R.id.back:
                        onBackPressed();
                        break;
                }
            }
        });
        super.setToolBar(options);
    }

    @Override
    protected void initView() {
        super.initView();
        // The launching intent must carry extras. Bundle.getLong returns 0 when news_id is absent,
        // and that 0 would then be queried as the id.
        mNewsId = getIntent().getExtras().getLong("news_id");
        initLoadingView();
        mNewsWebView = (NewsWebView) findViewById(R.id.news_webview);
    }

    @Override
    protected void initData() {
        super.initData();
        mPresenter.queryNewsDetail(mNewsId);
    }

    private void initLoadingView() {
        // Created here, before initData starts the query, so the presenter's first showLoading
        // finds a dialog to show; touches outside it do not cancel it.
        mLoadingDialog = new CustomLoadingDialog(this);
        mLoadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void queryNewsDetailSucceed(NewsViewModel newsViewModel) {
        // A null model leaves the web view unchanged. Otherwise Gson serializes the whole model
        // and the web view receives it as one JSON string.
        if (null != newsViewModel) {
            Gson gson = new Gson();
            String contentString = gson.toJson(newsViewModel);
            mNewsWebView.setNewsData(contentString);
        }
    }

    @Override
    public void showErrorTips(String msg) {
        Log.d("NewsActivity", msg);
    }

    @Override
    public void showLoading() {
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        // dismiss() keeps the dialog instance, so showLoading can reuse it later.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }


}
