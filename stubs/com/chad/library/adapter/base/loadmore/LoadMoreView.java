// Stand-in for com.chad.library.adapter.base.loadmore.LoadMoreView (BaseRecyclerViewAdapterHelper),
// which no registry here serves: the footer row that BaseQuickAdapter shows while paging, with its
// status (default, loading, end).
package com.chad.library.adapter.base.loadmore;

import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseViewHolder;

public abstract class LoadMoreView {

    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_END = 4;

    private int mLoadMoreStatus = STATUS_DEFAULT;
    private boolean mLoadMoreEndGone = false;

    public void setLoadMoreStatus(int loadMoreStatus) {
        this.mLoadMoreStatus = loadMoreStatus;
    }

    public int getLoadMoreStatus() {
        return mLoadMoreStatus;
    }

    public final void setLoadMoreEndGone(boolean loadMoreEndGone) {
        this.mLoadMoreEndGone = loadMoreEndGone;
    }

    public final boolean isLoadEndMoreGone() {
        return mLoadMoreEndGone;
    }

    /** Creates the footer row's view. */
    public abstract View createView(ViewGroup parent);

    /** Shows the current status in the footer row. */
    public abstract void convert(BaseViewHolder holder);
}
