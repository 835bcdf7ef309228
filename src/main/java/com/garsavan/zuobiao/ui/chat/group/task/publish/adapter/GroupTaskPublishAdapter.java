/*
 * Binds each member item of a list to a row layout whose only work is showing that member's face
 * image, loaded as a circle through the shared Glide helper.
 */
package com.garsavan.zuobiao.ui.chat.group.task.publish.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.garsavan.cubeware.utils.glide.GlideUtil;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewAdapter;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewHolder;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.ui.chat.group.task.data.model.viewmodel.GroupTaskMemberViewModel;

public class GroupTaskPublishAdapter extends BaseRecyclerViewAdapter<GroupTaskMemberViewModel, BaseRecyclerViewHolder> {

    /**
     * Kept only so convert can hand it to the image loader for each row.
     */
    private Context mContext;

    public GroupTaskPublishAdapter(int layoutId, Context context) {
        super(layoutId, null);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseRecyclerViewHolder holder, GroupTaskMemberViewModel item, int position) {
        ImageView iv_face = (ImageView) holder.getView(R.id.face_iv);
        // The default head drawable is passed alongside the item's face value.
        GlideUtil.loadCircleImage(item.face, mContext, iv_face, R.drawable.default_head_user);
    }
}
