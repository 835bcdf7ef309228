/*
 * Multi-layout adapter. Subclasses register type-to-layout pairs with addItemType.
 * getDataItemViewType reads each item's getItemType, and getLayoutId maps that type back to the
 * layout that gets inflated.
 */
package com.garsavan.cubeware.widgets.recyclerview;

import android.util.SparseIntArray;

import com.garsavan.cubeware.widgets.recyclerview.entity.MultiItemEntity;

import java.util.List;

/**
 * 多布局列表：addItemType 登记每种类型的布局，按每项的 getItemType 选用
 */
public abstract class BaseMultiItemAdapter<T extends MultiItemEntity, VH extends BaseRecyclerViewHolder> extends BaseRecyclerViewAdapter<T, VH> {

    private final SparseIntArray mLayouts = new SparseIntArray();

    public BaseMultiItemAdapter(List<T> data) {
        super(data);
    }

    protected void addItemType(int type, int layoutResId) {
        mLayouts.put(type, layoutResId);
    }

    @Override
    protected int getDataItemViewType(int position) {
        return mDataList.get(position).getItemType();
    }

    @Override
    protected int getLayoutId(int viewType) {
        // SparseIntArray.get returns 0 for a type that was never registered, and 0 is not a layout
        // id, so every type in the data needs an addItemType call.
        return mLayouts.get(viewType);
    }
}
