/*
 * Abstract fragment base that inflates its layout once and keeps that root view across view
 * recreation. Subclasses supply a layout id and an initView step, and can add listener and data
 * setup. onCreateView inflates only while the cached root is null, then runs initView,
 * initListener and initData in that order. onDestroyView detaches the cached root from its parent
 * so the same view can be returned by the next onCreateView.
 */
package com.garsavan.cubeware.ui.preview;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garsavan.cubeware.common.base.BaseLazyFragment;

public abstract class PreviewBaseFragment extends BaseLazyFragment implements View.OnClickListener{

    protected View mFragmentRootView;
    protected Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for subclasses that need a Context before or without a view.
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //防止视图重复加载
        if(mFragmentRootView == null){
            // attachToRoot is false because the framework adds the returned view to the container
            // itself.
            mFragmentRootView = inflater.inflate(getLayoutId(), container,   false);
            // Runs only on the first inflation, so listeners and data are not set up again when
            // the view is recreated.
            initView(mFragmentRootView);
            initListener();
            initData();
        }
        return mFragmentRootView;
    }

    /**
     * 获取当前页面布局
     */
    protected abstract int getLayoutId();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A View can have only one parent, so the cached root must be removed from its old
        // container before it is returned again.
        if (mFragmentRootView != null) {
            ViewGroup parent = (ViewGroup) mFragmentRootView.getParent();
            if (parent != null) {
                parent.removeView(mFragmentRootView);
            }
        }
    }


    @Override
    protected void onFirstUserVisible() {

    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }

    /**
     * 初始化布局
     */
    protected abstract void initView(View view);

    /**
     * 初始化监听器
     */
    protected void initListener() {

    }

    /**
     * 初始化数据
     */
    protected void initData() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
