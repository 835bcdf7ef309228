/*
 * Represents one category row at the top of a two-level friend tree. It builds one TwoItem child
 * for each friend in the category's list and binds the category name and friend count. It also
 * keeps an arrow icon in step with the row's expanded state. The holder captured on bind is reused
 * by onExpand and onCollapse, so those calls draw on the most recently bound row.
 */
package com.garsavan.zuobiao.ui.contacts.friend.model;

import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.data.model.viewmodel.CategoryViewModel;
import com.garsavan.zuobiao.data.model.viewmodel.FriendLastMessageViewModel;
import com.garsavan.zuobiao.widget.treerecyclerviewadapter.model.TreeParentItem;
import com.garsavan.zuobiao.widget.treerecyclerviewadapter.model.ViewHolder;

import java.util.List;

/**
 * Description：第一层数据项
 */
public class OneItem extends TreeParentItem<CategoryViewModel> {
    /**
     * Last holder passed to onBindViewHolder; onExpand and onCollapse draw the arrow through it,
     * so a bind must come before either of them.
     */
    private ViewHolder viewHolder;

    public OneItem(CategoryViewModel data) {
        super(data);
    }

    @Override
    protected void initChildsList(CategoryViewModel data) {
        List<FriendLastMessageViewModel> friendDatas = data.friendLaseMessageViewModels;
        if (friendDatas != null) {
            for (int i = 0; i < friendDatas.size(); i++) {
                addView(new TwoItem(friendDatas.get(i)));
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_category_layout;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder) {
        this.viewHolder = holder;
        holder.setText(R.id.organize_name_tv, data.categoryName);
        // Count is wrapped in parentheses, e.g. a friendCount of 5 shows as (5).
        holder.setText(R.id.friends_num_tv, "(" + data.friendCount + ")");

        // Arrow reflects whether this category is currently expanded in the adapter
        if (adapter.mExpendItemPosition.contains(adapter.mFristDatas.indexOf(this))) {
            // State is looked up by this item's index in adapter.mFristDatas, e.g. the third
            // category (index 2) gets the expand arrow when mExpendItemPosition contains 2.
            viewHolder.setImageResource(R.id.arrow_iv, R.drawable.ic_arrow_expand);
        } else {
            viewHolder.setImageResource(R.id.arrow_iv, R.drawable.ic_arrow_collapse);
        }
    }

    @Override
    public void onExpand() {
        LogUtil.i("onExpand-->");
        viewHolder.setImageResource(R.id.arrow_iv, R.drawable.ic_arrow_expand);
    }

    @Override
    public void onCollapse() {
        LogUtil.i("onCollapse-->");
        viewHolder.setImageResource(R.id.arrow_iv, R.drawable.ic_arrow_collapse);
    }

    @Override
    public boolean canExpandOrCollapse() {
        // Always true, so every category row can be toggled, including one with no friends.
        return true;
    }
}
