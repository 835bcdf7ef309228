/*
 * Binds each group member to a list row by loading only the member's face into face_iv as a circle
 * image, with the default head drawable as placeholder. The adapter is built with null data and
 * gets its rows later through the base adapter.
 */
package com.garsavan.zuobiao.ui.chat.group.task.taskdetaileditor.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.garsavan.cubeware.utils.glide.GlideUtil;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewAdapter;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewHolder;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.data.model.response.GroupMemberData;

public class GroupTaskMembersAdapter extends BaseRecyclerViewAdapter<GroupMemberData.GroupMember, BaseRecyclerViewHolder> {

    private Context mContext;

    public GroupTaskMembersAdapter(int layoutId, Context context) {
        super(layoutId, null);
        mContext = context;
    }

    @Override
    protected void convert(BaseRecyclerViewHolder helper, GroupMemberData.GroupMember item, int position) {
        ImageView image = (ImageView) helper.getView(R.id.face_iv);
        GlideUtil.loadCircleImage(item.face, mContext, image, R.drawable.default_head_user);
    }
}
