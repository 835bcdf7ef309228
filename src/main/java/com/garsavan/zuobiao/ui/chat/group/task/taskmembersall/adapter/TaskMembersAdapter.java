/*
 * Draws each task member row. The row shows the member's remark, styled through
 * StringUtil.textSpanColor with the current search key, and the member's face loaded as a circular
 * image by GlideUtil. TaskMembersAllActivity sets the key with setKey and then supplies the rows
 * with refreshDataList.
 */
package com.garsavan.zuobiao.ui.chat.group.task.taskmembersall.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsavan.cubeware.utils.StringUtil;
import com.garsavan.cubeware.utils.glide.GlideUtil;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewAdapter;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewHolder;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.data.model.response.GroupMemberData;

public class TaskMembersAdapter extends BaseRecyclerViewAdapter<GroupMemberData.GroupMember, BaseRecyclerViewHolder> {
    private Context mContext;
    /**
     * Search key from the activity. It is null until setKey is first called and empty once the
     * search box is cleared.
     */
    private String mKey;

    public TaskMembersAdapter(int layoutResId,Context context) {
        // No initial data; rows come from refreshDataList.
        super(layoutResId, null);
        mContext=context;
    }

    public void setKey(String key) {
        mKey = key;
    }


    @Override
    protected void convert(BaseRecyclerViewHolder holder, GroupMemberData. GroupMember memberViewModel, int position) {
        ImageView imageView = (ImageView) holder.getView(R.id.head_iv);
        TextView textView=(TextView) holder.getView(R.id.nick_name_tv);
        String namestr=memberViewModel.memberRemark;
        // Combines the remark, the current key and the tips_text color into the text shown for the
        // name.
        textView.setText(StringUtil.
                textSpanColor(mContext,namestr, mKey, R.color.tips_text));
        GlideUtil.loadCircleImage(memberViewModel.face, mContext, imageView, R.drawable.default_head_user);

    }
}
