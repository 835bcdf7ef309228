/*
 * A row that owns child rows. The adapter shows them after it while its index is expanded, and
 * calls onExpand or onCollapse on each toggle when canExpandOrCollapse returns true.
 */
package com.garsavan.zuobiao.widget.treerecyclerviewadapter.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 树形列表中可以展开的一项，子项在创建时由 initChildsList 加入
 */
public abstract class TreeParentItem<D> extends TreeItem<D> {
    private final List<TreeItem> mChilds = new ArrayList<>();

    public TreeParentItem(D data) {
        super(data);
        // This call runs inside this constructor, before any subclass field initializers, so
        // initChildsList may rely only on data and addView.
        initChildsList(data);
    }

    /**
     * 用 addView 加入子项
     */
    protected abstract void initChildsList(D data);

    protected void addView(TreeItem child) {
        mChilds.add(child);
    }

    public List<TreeItem> getChilds() {
        return mChilds;
    }

    public void onExpand() {

    }

    public void onCollapse() {

    }

    public boolean canExpandOrCollapse() {
        return true;
    }
}
