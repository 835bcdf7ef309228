/*
 * Binds a sectioned list of groups to a RecyclerView: header rows show a section name, and item
 * rows show one group's name and round avatar. The base section adapter decides which rows are
 * heads and calls convertHead or convert for each.
 */
package com.garsavan.zuobiao.ui.contacts.group;

import android.widget.ImageView;
import android.widget.TextView;

import com.garsavan.cubeware.utils.glide.GlideUtil;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewHolder;
import com.garsavan.cubeware.widgets.recyclerview.BaseSectionAdapter;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.data.model.Group;
import com.garsavan.zuobiao.data.model.viewmodel.GroupSectionViewModel;

import java.util.List;

/**
 * 选择群 adapter
 */

public class GroupListAdapter extends BaseSectionAdapter<GroupSectionViewModel, BaseRecyclerViewHolder> {

    public GroupListAdapter(int layoutResId, int sectionHeadResId, List<GroupSectionViewModel> data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convertHead(BaseRecyclerViewHolder baseViewHolder, GroupSectionViewModel item) {
        // Header rows use only sectionName from the view model. The group payload in item.data is
        // not read here.
        TextView hintTv = baseViewHolder.getView(R.id.hint_tv);
        hintTv.setText(item.sectionName);
    }

    @Override
    protected void convert(BaseRecyclerViewHolder baseViewHolder, GroupSectionViewModel item, int position) {
        TextView groupNameTv = baseViewHolder.getView(R.id.tv_group_name);
        groupNameTv.setText(item.data.realmGet$groupName());

        ImageView headIv = baseViewHolder.getView(R.id.iv_group_head);
        // Loads the group's face URL as a circular image into the head view. The default group
        // head drawable is passed as the fallback image.
        GlideUtil.loadCircleImage(item.data.realmGet$face(), mContext, headIv,R.drawable.default_head_group);
        Group group = item.data;
    }

}
