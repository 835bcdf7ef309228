/*
 * Builds its presenter in onCreate and inflates the layout named by getContentViewId only once,
 * keeping it in mRootView so later onCreateView calls return the same view. On the first inflation
 * it calls initView, initListener and initData in that order, so listeners can rely on the views
 * and data loading can rely on both. onDestroy calls the presenter's unSubscribe, which clears the
 * subscriptions it collected.
 */
package com.garsavan.zuobiao.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garsavan.cubeware.common.base.CubeBaseFragment;

/**
 * Fragment 的基类：创建 presenter，加载布局后依次调用 initView、initListener、initData
 */
public abstract class BaseFragment<P extends BasePresenter> extends CubeBaseFragment implements View.OnClickListener {
    protected View mRootView;
    protected P mPresenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so the init hooks already see mPresenter; createPresenter may
        // return null, which onDestroy checks for.
        mPresenter = createPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first call inflates and runs the hooks. Later calls reuse the cached view with
        // its state, and the hooks do not run again.
        if (mRootView == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            mRootView = inflater.inflate(getContentViewId(), container, false);
            initView();
            initListener();
            initData();
        } else if (mRootView.getParent() != null) {
            // 复用已有的布局，先从原来的父布局中移除
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        return mRootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.unSubscribe();
        }
    }

    /**
     * 布局资源 id
     */
    protected abstract int getContentViewId();

    protected abstract P createPresenter();

    /**
     * Runs once per inflated root, after mRootView is set, so subclasses can look up views in it.
     */
    protected void initView() {

    }

    protected void initListener() {

    }

    protected void initData() {

    }

    /**
     * Empty default for the listener the class implements; subclasses override it to handle views
     * that were given this as their click listener.
     */
    @Override
    public void onClick(View v) {

    }
}
