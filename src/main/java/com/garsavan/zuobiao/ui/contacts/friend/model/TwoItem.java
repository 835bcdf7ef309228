/*
 * Binds one friend row under a category: display name, round avatar, and an optional
 * work-condition badge whose drawable comes from UserDataManager.WorkCondition.parse.
 */
package com.garsavan.zuobiao.ui.contacts.friend.model;

import com.garsavan.cubeware.manager.UserDataManager;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.data.model.viewmodel.FriendLastMessageViewModel;
import com.garsavan.zuobiao.widget.treerecyclerviewadapter.model.TreeItem;
import com.garsavan.zuobiao.widget.treerecyclerviewadapter.model.ViewHolder;

/**
 * Description：第二层数据项
 */
public class TwoItem extends TreeItem<FriendLastMessageViewModel> {
    public TwoItem(FriendLastMessageViewModel data) {
        super(data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_friend_layout;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder) {
        holder.setText(R.id.friend_name_tv, data.displayName);
        holder.setCircleImageResource(R.id.friend_head_iv, data.face);

        //工作状态为空或者无状态，则不显示
        if (data.condition != -1) {
            // Visibility is set in both branches, so a reused holder never keeps the badge state
            // of the friend it showed before.
            holder.setVisible(R.id.work_condition_iv, true);
            holder.setImageResource(R.id.work_condition_iv, UserDataManager.WorkCondition.parse(data.condition).drawableId);
        } else {
            // Only -1 hides the badge; any other condition value is parsed into a drawable.
            holder.setVisible(R.id.work_condition_iv, false);
        }
    }
}
