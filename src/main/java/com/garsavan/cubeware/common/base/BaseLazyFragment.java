/*
 * Turns the ViewPager visibility hint into three callbacks: the first time the page is shown after
 * its activity exists, later returns, and departures. Two flags carry the state between calls. The
 * first-visible callback fires from whichever of onActivityCreated or setUserVisibleHint(true)
 * arrives second.
 */
package com.garsavan.cubeware.common.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * 懒加载 Fragment（用于 ViewPager）：视图建好且第一次对用户可见时 onFirstUserVisible，之后每次
 * 可见 onUserVisible，切走时 onUserInvisible
 */
public abstract class BaseLazyFragment extends Fragment {

    private boolean mViewCreated;
    private boolean mFirstVisibleDone;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mViewCreated = true;
        tryFirstVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (mFirstVisibleDone) {
                onUserVisible();
            } else {
                tryFirstVisible();
            }
        } else if (mFirstVisibleDone) {
            onUserInvisible();
        }
    }

    private void tryFirstVisible() {
        // All three checks are needed. A hint that arrives before the view exists waits here until
        // onActivityCreated, and the done flag limits the first callback to a single call.
        if (mViewCreated && getUserVisibleHint() && !mFirstVisibleDone) {
            mFirstVisibleDone = true;
            onFirstUserVisible();
        }
    }

    /**
     * 第一次对用户可见（视图已建好），在这里加载数据
     */
    protected abstract void onFirstUserVisible();

    /**
     * 再次对用户可见
     */
    protected abstract void onUserVisible();

    /**
     * 对用户不可见
     */
    protected abstract void onUserInvisible();
}
