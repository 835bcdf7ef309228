/*
 * Binds each GroupTaskMemberViewModel to a row that shows a round avatar and a name. convert
 * colours the part of userName that matches mKey with tips_text through StringUtil.textSpanColor,
 * and loads face through GlideUtil, falling back to default_head_user. A new key from setKey only
 * shows on rows bound after it is set. The adapter starts with no data and is filled later through
 * the base adapter.
 */
package com.garsavan.zuobiao.ui.chat.group.task.member.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsavan.cubeware.utils.StringUtil;
import com.garsavan.cubeware.utils.glide.GlideUtil;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewAdapter;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewHolder;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.ui.chat.group.task.data.model.viewmodel.GroupTaskMemberViewModel;

/**
 * Description :群组任务成员列表适配器
 */
public class GroupTaskMemberAllAdapter extends BaseRecyclerViewAdapter<GroupTaskMemberViewModel, BaseRecyclerViewHolder> {
    private Context mContext;
    /**
     * Search key to highlight. It stays null until setKey is called.
     */
    private String mKey;

    public GroupTaskMemberAllAdapter(int layoutResId, Context context) {
        // Passes null as the initial data, so the list is empty until the base adapter gets a
        // list.
        super(layoutResId, null);
        mContext = context;
    }

    public void setKey(String key) {
        mKey = key;
    }

    @Override
    protected void convert(BaseRecyclerViewHolder holder, GroupTaskMemberViewModel item, int position) {
        ImageView headThumbIv = (ImageView) holder.getView(R.id.head_iv);
        TextView nickNameTv = (TextView) holder.getView(R.id.nick_name_tv);
        nickNameTv.setText(StringUtil.textSpanColor(mContext, item.userName, mKey, R.color.tips_text));
        GlideUtil.loadCircleImage(item.face, mContext, headThumbIv, R.drawable.default_head_user);
    }
}
