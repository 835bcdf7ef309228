/*
 * Flattens a list of parents into the rows a RecyclerView shows: an optional header, then each
 * parent, followed by its children when the parent's index is in mExpendItemPosition.
 * buildShowItems rebuilds that flat list from mFristDatas and the expanded set. Both paths that
 * change them, toggle on click and notifyDataChange, rebuild the list and then call
 * notifyDataSetChanged. Each row's layout id doubles as its view type, so creating a holder is a
 * plain inflate, and the item binds its own holder. A tap on a parent toggles it before the click
 * listener runs; a tap on a child goes straight to the listener.
 */
package com.garsavan.zuobiao.widget.treerecyclerviewadapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garsavan.zuobiao.widget.treerecyclerviewadapter.listener.ItemClickListener;
import com.garsavan.zuobiao.widget.treerecyclerviewadapter.listener.ItemtLongClickListener;
import com.garsavan.zuobiao.widget.treerecyclerviewadapter.model.TreeItem;
import com.garsavan.zuobiao.widget.treerecyclerviewadapter.model.TreeParentItem;
import com.garsavan.zuobiao.widget.treerecyclerviewadapter.model.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 两层的树形列表：可选的头部，父项，展开的父项下面是它的子项。点击父项展开或收起
 */
public class TreeRecyclerViewAdapter<T extends TreeParentItem> extends RecyclerView.Adapter<ViewHolder> {
    /**
     * Layout ids serve as view types, and -1 is never a layout resource id, so the header type
     * cannot clash with a real layout.
     */
    private static final int TYPE_HEADER = -1;

    private final Context mContext;
    /**
     * 第一层的数据（外部持有同一个列表，改动后调用 notifyDataChange）
     */
    public List<T> mFristDatas;
    /**
     * 展开的父项在 mFristDatas 中的位置
     */
    public List<Integer> mExpendItemPosition = new ArrayList<>();

    /**
     * Rows after the header, in display order. An index here equals the adapter position minus
     * headerCount().
     */
    private final List<TreeItem> mShowItems = new ArrayList<>();
    private View mHeaderView;
    private ItemClickListener mItemClickListener;
    private ItemtLongClickListener mItemLongClickListener;

    public TreeRecyclerViewAdapter(Context context, List<T> datas) {
        this.mContext = context;
        this.mFristDatas = datas;
        buildShowItems();
    }

    public void addHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setOnItemLongClickListener(ItemtLongClickListener listener) {
        mItemLongClickListener = listener;
    }

    /**
     * 展开第 position 个父项（下次 notifyDataChange 时生效）
     */
    public void setExpandPosition(int position) {
        // Only records the index; the rows change on the next notifyDataChange. Duplicates are
        // skipped, so a single removal in toggle collapses the parent fully.
        if (!mExpendItemPosition.contains(position)) {
            mExpendItemPosition.add(position);
        }
    }

    /**
     * 数据变了：去掉已不存在的展开位置，重建显示的列表
     */
    public void notifyDataChange() {
        // Drops indexes past the end of a shrunken list: expanded [0, 3] with 3 parents left
        // becomes [0]. Indexes still in range are kept, even if a different parent now sits there.
        List<Integer> valid = new ArrayList<>();
        for (Integer position : mExpendItemPosition) {
            if (position < mFristDatas.size()) {
                valid.add(position);
            }
        }
        mExpendItemPosition = valid;
        buildShowItems();
        notifyDataSetChanged();
    }

    private void buildShowItems() {
        mShowItems.clear();
        // A null list yields no rows. notifyDataChange still reads its size, so the list must be
        // non-null by the time that method is called.
        if (mFristDatas == null) {
            return;
        }
        for (int i = 0; i < mFristDatas.size(); i++) {
            T parent = mFristDatas.get(i);
            parent.setAdapter(this);
            mShowItems.add(parent);
            if (mExpendItemPosition.contains(i)) {
                // Children come from getChilds in stored order and are placed right after their
                // parent.
                for (Object child : parent.getChilds()) {
                    ((TreeItem) child).setAdapter(this);
                    mShowItems.add((TreeItem) child);
                }
            }
        }
    }

    private int headerCount() {
        return mHeaderView == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return headerCount() + mShowItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerCount()) {
            return TYPE_HEADER;
        }
        // The item's layout id is the view type, so onCreateViewHolder can inflate it directly.
        return mShowItems.get(position - headerCount()).getLayoutId();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new ViewHolder(mHeaderView);
        }
        return new ViewHolder(LayoutInflater.from(mContext).inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (position < headerCount()) {
            return;
        }
        // The header offset is removed before lookup. Click handlers are replaced on every bind,
        // so they always refer to the item now at this position.
        final TreeItem item = mShowItems.get(position - headerCount());
        item.onBindViewHolder(holder);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A parent toggles first, when canExpandOrCollapse allows it, so the listener
                // already sees the new expanded state.
                if (item instanceof TreeParentItem) {
                    TreeParentItem parent = (TreeParentItem) item;
                    if (parent.canExpandOrCollapse()) {
                        toggle(parent);
                    }
                    if (mItemClickListener != null) {
                        mItemClickListener.onParentClick(parent);
                    }
                } else if (mItemClickListener != null) {
                    mItemClickListener.onChildClick(item);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mItemLongClickListener == null) {
                    // Returning false when no listener is set leaves the long press unconsumed.
                    return false;
                }
                if (item instanceof TreeParentItem) {
                    mItemLongClickListener.onParentLongClick((TreeParentItem) item);
                } else {
                    mItemLongClickListener.onChildLongClick(item);
                }
                return true;
            }
        });
    }

    private void toggle(TreeParentItem parent) {
        // The parent is found with equals in mFristDatas; a parent that is no longer in the list
        // is ignored.
        int index = mFristDatas.indexOf(parent);
        if (index < 0) {
            return;
        }
        if (mExpendItemPosition.contains(index)) {
            // Integer.valueOf makes remove delete that value rather than the element at that
            // index.
            mExpendItemPosition.remove(Integer.valueOf(index));
            parent.onCollapse();
        } else {
            mExpendItemPosition.add(index);
            parent.onExpand();
        }
        // The whole list is rebuilt and redrawn, so rows below shift by the number of children
        // added or removed.
        buildShowItems();
        notifyDataSetChanged();
    }
}
