/*
 * Base RecyclerView adapter that puts header views before the data. Adapter positions 0 to
 * headerCount-1 are headers, and each later position p maps to data index p - headerCount. Each
 * header gets its own view type counted up from 0x10000, and onCreateViewHolder uses that type to
 * return a holder wrapping the header view itself. Other types inflate getLayoutId(type), and
 * onBindViewHolder hands data items to the subclass's convert. The data mutators shift their
 * notify positions by the header count so the two index spaces stay in step.
 */
package com.garsavan.cubeware.widgets.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：子类在 convert 里绑定一项；可加头部 View（排在数据前面）；点击和长按交给 OnItemClickListener
 * （position 是数据里的位置）
 */
public abstract class BaseRecyclerViewAdapter<T, VH extends BaseRecyclerViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * A type is treated as a header only if it is at least this value and also listed in
     * mHeaderViewTypes.
     */
    protected static final int TYPE_HEADER_BASE = 0x10000;

    /**
     * Set from the parent in onCreateViewHolder, so it is null until the first holder is created.
     */
    protected Context mContext;
    protected int mLayoutResId;
    protected List<T> mDataList;
    private final List<View> mHeaderViews = new ArrayList<>();
    private final List<Integer> mHeaderViewTypes = new ArrayList<>();
    /**
     * Never reset, so a header that is removed and added again gets a fresh type instead of its
     * old one.
     */
    private int mNextHeaderViewType = TYPE_HEADER_BASE;
    private OnItemClickListener mOnItemClickListener;

    /**
     * 列表项的点击和长按
     */
    public interface OnItemClickListener {
        void onItemClick(View view, BaseRecyclerViewHolder holder, int position);

        default boolean onItemLongClick(View view, BaseRecyclerViewHolder holder, int position) {
            return false;
        }
    }

    public BaseRecyclerViewAdapter(int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        // A null list becomes an empty ArrayList. A given list is kept by reference, so outside
        // changes to it show up here without a notify.
        mDataList = data == null ? new ArrayList<T>() : data;
    }

    public BaseRecyclerViewAdapter(List<T> data) {
        this(0, data);
    }

    /**
     * 绑定一项；position 是数据里的位置
     */
    protected abstract void convert(VH holder, T item, int position);

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public List<T> getDataList() {
        return mDataList;
    }

    public List<T> getData() {
        return mDataList;
    }

    public T getData(int position) {
        return mDataList.get(position);
    }

    /**
     * 换成新的数据（null 为清空）并刷新
     */
    public void refreshDataList(List<T> data) {
        mDataList = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    /**
     * 换掉第 position 项
     */
    public void setData(int position, T item) {
        mDataList.set(position, item);
        // Adapter positions are data positions shifted by the header count: with 2 headers, data
        // item 0 is adapter position 2.
        notifyItemChanged(position + getHeaderViewCount());
    }

    /**
     * 加到末尾
     */
    public void addData(T item) {
        mDataList.add(item);
        notifyItemInserted(mDataList.size() - 1 + getHeaderViewCount());
    }

    /**
     * 插到第 position 项
     */
    public void addData(int position, T item) {
        mDataList.add(position, item);
        notifyItemInserted(position + getHeaderViewCount());
    }

    /**
     * 把 list 加到末尾
     */
    public void addData(List<T> list) {
        addDataList(list);
    }

    /**
     * 把 list 加到末尾
     */
    public void addDataList(List<T> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        int start = mDataList.size();
        mDataList.addAll(list);
        // start is read before addAll. With 3 items and 1 header, adding 2 notifies positions 4
        // and 5.
        notifyItemRangeInserted(start + getHeaderViewCount(), list.size());
    }

    public void removeData(int position) {
        // Out-of-range positions are ignored rather than thrown.
        if (position >= 0 && position < mDataList.size()) {
            mDataList.remove(position);
            notifyItemRemoved(position + getHeaderViewCount());
            // Rebinding the items after the removed one refreshes the position each of them passes
            // to convert.
            notifyItemRangeChanged(position + getHeaderViewCount(), mDataList.size() - position);
        }
    }

    public void addHeaderView(View header) {
        if (header != null && !mHeaderViews.contains(header)) {
            mHeaderViews.add(header);
            // The view and its type sit at the same index in the two lists. A view that is already
            // added is ignored.
            mHeaderViewTypes.add(mNextHeaderViewType++);
            notifyDataSetChanged();
        }
    }

    public void removeHeaderView(View header) {
        int index = mHeaderViews.indexOf(header);
        if (index >= 0) {
            // Both lists lose the same index, so each remaining header type stays paired with its
            // view.
            mHeaderViews.remove(index);
            mHeaderViewTypes.remove(index);
            notifyDataSetChanged();
        }
    }

    public int getHeaderViewCount() {
        return mHeaderViews.size();
    }

    @Override
    public int getItemCount() {
        return getHeaderViewCount() + (mDataList == null ? 0 : mDataList.size());
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getHeaderViewCount()) {
            return mHeaderViewTypes.get(position);
        }
        return getDataItemViewType(position - getHeaderViewCount());
    }

    /**
     * 数据项的类型（多布局的子类覆盖）
     */
    protected int getDataItemViewType(int position) {
        return 0;
    }

    /**
     * 数据项的布局
     */
    protected int getLayoutId(int viewType) {
        return mLayoutResId;
    }

    @SuppressWarnings("unchecked")
    protected VH createViewHolder(View view) {
        return (VH) new BaseRecyclerViewHolder(view);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        int headerIndex = mHeaderViewTypes.indexOf(viewType);
        // The header view is first detached from any earlier parent, because a view can have only
        // one parent.
        if (viewType >= TYPE_HEADER_BASE && headerIndex >= 0) {
            View header = mHeaderViews.get(headerIndex);
            if (header.getParent() instanceof ViewGroup) {
                ((ViewGroup) header.getParent()).removeView(header);
            }
            return createViewHolder(header);
        }
        // attachToRoot false gives the item the parent's layout params without adding it;
        // RecyclerView attaches it itself.
        View view = LayoutInflater.from(mContext).inflate(getLayoutId(viewType), parent, false);
        final VH holder = createViewHolder(view);
        // 点击和长按在建 ViewHolder 时挂上；子类在 convert 里给整项设了自己的监听时以子类的为准
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The position is read at click time rather than captured, so it stays right
                    // after inserts and removes. A header, or a holder no longer in the adapter
                    // (NO_POSITION is -1), gives a negative value and is dropped.
                    int current = holder.getAdapterPosition() - getHeaderViewCount();
                    if (current >= 0) {
                        mOnItemClickListener.onItemClick(v, holder, current);
                    }
                }
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnItemClickListener == null) {
                    return false;
                }
                int current = holder.getAdapterPosition() - getHeaderViewCount();
                return current >= 0 && mOnItemClickListener.onItemLongClick(v, holder, current);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // Header views come ready-made from addHeaderView, so there is nothing to bind.
        if (position < getHeaderViewCount()) {
            return;
        }
        int dataPosition = position - getHeaderViewCount();
        convert(holder, mDataList.get(dataPosition), dataPosition);
    }
}
