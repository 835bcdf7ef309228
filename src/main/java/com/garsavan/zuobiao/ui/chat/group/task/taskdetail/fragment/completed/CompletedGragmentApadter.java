/*
 * Binds each member that was looked up to an item row that shows the member's remark text and a
 * circular avatar. The layout id is passed to BaseRecyclerViewAdapter with no initial data, and
 * the fragment supplies rows later through refreshDataList.
 */
package com.garsavan.zuobiao.ui.chat.group.task.taskdetail.fragment.completed;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsavan.cubeware.utils.glide.GlideUtil;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewAdapter;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewHolder;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.data.model.response.GroupMemberData;

public class CompletedGragmentApadter extends BaseRecyclerViewAdapter<GroupMemberData.GroupMember,BaseRecyclerViewHolder> {
    private Context mContext;
    public CompletedGragmentApadter(int item_group_task_personall, Context context) {
        super(item_group_task_personall,null);
        this.mContext=context;
    }

    @Override
    protected void convert(BaseRecyclerViewHolder helper, GroupMemberData.GroupMember item, int position) {
        // The item layout must contain head_iv and nick_name_tv, because both views are fetched by
        // those ids.
        ImageView imageView = helper.getView(R.id.head_iv);
        TextView textView = helper.getView(R.id.nick_name_tv);
        textView.setText(item.memberRemark);
        // The avatar comes from the member's face value through GlideUtil.loadCircleImage, with
        // default_head_user passed as its drawable argument.
        GlideUtil.loadCircleImage( item.face, mContext, imageView, R.drawable.default_head_user);
    }
}
