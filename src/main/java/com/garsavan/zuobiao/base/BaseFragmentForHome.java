/*
 * Keeps a home fragment's presenter and RxManager alive across onDestroy while its activity lives
 * on: they are hidden from the base class during super.onDestroy() and then put back; once the
 * activity is finishing or destroyed, teardown runs as usual.
 */
package com.garsavan.zuobiao.base;

import android.os.Build;
import android.view.View;

import com.garsavan.cubeware.rx.RxManager;
import com.garsavan.cubeware.utils.LogUtil;

public abstract class BaseFragmentForHome<P extends BasePresenter> extends BaseFragment<P>
        implements View.OnClickListener {
    private static final String TAG = BaseFragmentForHome.class.getSimpleName();

    private P presenterTemp;
    private RxManager rxManagerTemp;

    @Override
    public void onDestroy() {
        // Activity.isDestroyed() exists only from API 17, so the version check short-circuits
        // before it is called on older systems.
        if (!getActivity().isFinishing() &&
                !(Build.VERSION.SDK_INT >= 17 && getActivity().isDestroyed())) {
            // activity仍存在
            LogUtil.i(TAG, "onDestroy but activity is not finishing ");
            presenterTemp = mPresenter;
            rxManagerTemp = mRxManager;
            mPresenter = null;
            mRxManager = null;

            super.onDestroy();

            mPresenter = presenterTemp;
            mRxManager = rxManagerTemp;
        } else {
            LogUtil.i(TAG, "activity is finishing");
            // activity要结束了
            super.onDestroy();
        }
    }

}
