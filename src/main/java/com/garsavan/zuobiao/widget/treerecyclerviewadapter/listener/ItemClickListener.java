/*
 * Receives row taps: onParentClick fires after any toggle of the parent, onChildClick fires for
 * every other row.
 */
package com.garsavan.zuobiao.widget.treerecyclerviewadapter.listener;

import com.garsavan.zuobiao.widget.treerecyclerviewadapter.model.TreeItem;
import com.garsavan.zuobiao.widget.treerecyclerviewadapter.model.TreeParentItem;

/**
 * 树形列表的点击：父项点击后展开或收起，再回调
 */
public interface ItemClickListener {
    void onParentClick(TreeParentItem data);

    void onChildClick(TreeItem data);
}
