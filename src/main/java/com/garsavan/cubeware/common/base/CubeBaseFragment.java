/*
 * Base for the app's fragments: each instance owns an RxManager that is cleared and dropped in
 * onDestroy, keeps a destroyed flag for subclasses, and passes toolbar and title changes to a
 * hosting CubeBaseActivity.
 */
package com.garsavan.cubeware.common.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.rx.RxManager;

/**
 * 所有Fragment的基类，在这里抽离一些基础的方法
 */
public abstract class CubeBaseFragment extends Fragment {
    protected RxManager mRxManager = new RxManager();
    private int containerId;

    /**
     * False from onActivityCreated on, true once onDestroy has run.
     */
    private boolean destroyed;
    protected final boolean isDestroyed() {
        return destroyed;
    }

    public int getContainerId() {
        return containerId;
    }

    public void setContainerId(int containerId) {
        this.containerId = containerId;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        destroyed = false;
    }

    public RxManager getRxManager(){
        // After onDestroy the field is null, so each call returns a new RxManager that is not
        // kept.
        return mRxManager == null ? new RxManager() : mRxManager;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if(mRxManager != null){
            mRxManager.clear();
            mRxManager = null;
        }

        destroyed = true;
    }

    protected void setToolBar(ToolBarOptions toolBarOptions) {
        // Ignored when the host is not a CubeBaseActivity.
        if (getActivity() != null && getActivity() instanceof CubeBaseActivity) {
            ((CubeBaseActivity) getActivity()).setToolBar(toolBarOptions);
        }
    }

    protected void setTitle(int resId) {
        if (getActivity() != null && getActivity() instanceof CubeBaseActivity) {
            getActivity().setTitle(resId);
        }
    }
}
