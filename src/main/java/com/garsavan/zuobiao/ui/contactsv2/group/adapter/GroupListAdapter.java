/*
 * Binds a sectioned list of groups to a RecyclerView. Header rows show the section name, and their
 * divider is hidden only when the header sits at layout position 0. Data rows show the group name
 * and a circular avatar loaded through GlideUtil, with the default group head drawable passed
 * along with the image address.
 */
package com.garsavan.zuobiao.ui.contactsv2.group.adapter;

import android.view.View;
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
 * 分组显示的群列表
 */
public class GroupListAdapter extends BaseSectionAdapter<GroupSectionViewModel, BaseRecyclerViewHolder> {

    public GroupListAdapter(int layoutResId, int headLayoutResId, List<GroupSectionViewModel> list) {
        super(layoutResId, headLayoutResId, list);
    }

    @Override
    protected void convertHead(BaseRecyclerViewHolder helper, GroupSectionViewModel item) {
        TextView tvSectionTitle = helper.getView(R.id.hint_tv);
        tvSectionTitle.setText(item.sectionName);

        View divider = helper.getView(R.id.divider);
        // Only the header at the very top loses its divider, so every later section keeps a line
        // above its title; the else branch is needed because holders are reused and may arrive
        // with the divider already hidden.
        if (helper.getLayoutPosition() == 0){
            divider.setVisibility(View.GONE);
        }else {
            divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void convert(BaseRecyclerViewHolder helper, GroupSectionViewModel item, int position) {
        TextView tvGroupName = helper.getView(R.id.tv_group_name);
        tvGroupName.setText(item.data.realmGet$groupName());

        ImageView ivGroupHead = (ImageView) helper.getView(R.id.iv_group_head);
        GlideUtil.loadCircleImage(item.data.realmGet$face(), mContext, ivGroupHead, R.drawable.default_head_group);

        Group group = item.data;
    }
}
