/*
 * Adapter for lists that mix section titles and items. getDataItemViewType picks
 * SECTION_HEADER_VIEW when isHeader is set, and getLayoutId inflates the section or item layout
 * for that type. onBindViewHolder sends titles to convertHead and everything else to the base
 * convert.
 */
package com.garsavan.cubeware.widgets.recyclerview;

import com.garsavan.cubeware.widgets.recyclerview.entity.SectionEntity;

import java.util.List;

/**
 * 分组列表：标题项用 sectionHeadResId 布局、由 convertHead 绑定，数据项用 layoutResId、由 convert 绑定
 */
public abstract class BaseSectionAdapter<T extends SectionEntity, VH extends BaseRecyclerViewHolder> extends BaseRecyclerViewAdapter<T, VH> {

    /**
     * Plain items use type 0, so this value is what separates the two layouts.
     */
    protected static final int SECTION_HEADER_VIEW = 0x444;

    protected int mSectionHeadResId;

    public BaseSectionAdapter(int sectionHeadResId, int layoutResId, List<T> data) {
        super(layoutResId, data);
        mSectionHeadResId = sectionHeadResId;
    }

    @Override
    protected int getDataItemViewType(int position) {
        return mDataList.get(position).isHeader ? SECTION_HEADER_VIEW : 0;
    }

    @Override
    protected int getLayoutId(int viewType) {
        return viewType == SECTION_HEADER_VIEW ? mSectionHeadResId : mLayoutResId;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        int dataPosition = position - getHeaderViewCount();
        // dataPosition is negative for views added with addHeaderView. Those fall through to the
        // base class, which skips them.
        if (dataPosition >= 0 && mDataList.get(dataPosition).isHeader) {
            convertHead(holder, mDataList.get(dataPosition));
            return;
        }
        super.onBindViewHolder(holder, position);
    }

    /**
     * 绑定分组标题
     */
    protected abstract void convertHead(VH holder, T item);
}
