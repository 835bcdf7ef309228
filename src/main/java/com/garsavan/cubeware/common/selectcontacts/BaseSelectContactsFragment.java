/*
 * Base page for the contact picker that loads its data lazily and takes search and removal events
 * from the host activity. The root view is inflated once and reused when the view is recreated.
 * initData runs only once the view exists and the page is visible to the user, and at most once
 * per view lifetime. While resumed, the fragment sits in the activity's refresh-listener list, so
 * only foreground pages receive search text and icon removals.
 */
package com.garsavan.cubeware.common.selectcontacts;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garsavan.cubeware.common.base.CubeBaseFragment;
import com.garsavan.cubeware.data.model.CubeForwardViewModel;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSelectContactsFragment extends CubeBaseFragment implements SelectContactsActivity.OnRefreshViewListener {

    private boolean mIsViewPrepared;
    private boolean mHasLoadData;

    /**
     * Static, so one value is shared by every picker page of every subclass.
     */
    protected static int mUserLimit;

    protected View mRootView;

    protected List<CubeForwardViewModel> mCubeForwardViewModels = new ArrayList<>();

    protected SelectContactsActivity mActivity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Because the root is cached, initView and initListener run only on first creation. Later
        // calls return the same view, which onDestroyView detached from its old container.
        if (mRootView == null) {
            mRootView = inflater.inflate(getContentViewId(), container, false);
            initView();
            initListener();
        }
        return mRootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host is any other activity.
        mActivity = (SelectContactsActivity) context;
    }

    protected void initView(){}

    protected void initListener() {}

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mIsViewPrepared = true;
        // The visibility hint may have arrived before the view was ready; this call covers that
        // order.
        lazyLoadData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            lazyLoadData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume so the activity's listener list holds only resumed pages.
        mActivity.removeOnRefreshViewListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        mActivity.addOnRefreshViewListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mRootView != null) {
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            // Detaching lets the cached view be added to a new container. Adding a view that still
            // has a parent throws IllegalStateException.
            parent.removeView(mRootView);
        }
        // Resetting both flags makes initData run again once the view is recreated and visible.
        mHasLoadData = false;
        mIsViewPrepared = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void lazyLoadData() {
        // All three conditions must hold: visible, not yet loaded for this view, and view created.
        if (getUserVisibleHint() && !mHasLoadData && mIsViewPrepared) {
            mHasLoadData = true;
            initData();
        }
    }

    protected void initData() {
    }

    protected abstract int getContentViewId();
}
