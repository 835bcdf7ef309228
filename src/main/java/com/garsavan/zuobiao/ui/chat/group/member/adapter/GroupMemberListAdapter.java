/*
 * Binds group member view models to list rows: a circular avatar, the member remark as nickname
 * with an optional highlighted search keyword, and a role badge. mKeyList runs parallel to the
 * data list, one keyword per position. When it is non-empty, the keyword at the row's position is
 * coloured within the remark; when it is empty, the remark is shown as plain text.
 */
package com.garsavan.zuobiao.ui.chat.group.member.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.StringUtil;
import com.garsavan.cubeware.utils.glide.GlideUtil;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewAdapter;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewHolder;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.data.model.viewmodel.GroupMemberViewModel;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberListAdapter extends BaseRecyclerViewAdapter<GroupMemberViewModel, BaseRecyclerViewHolder> {

    /**
     * Starts empty, so rows show plain remarks until setKeyList is called.
     */
    private List<String> mKeyList = new ArrayList<>();

    public GroupMemberListAdapter(int layoutResId, List<GroupMemberViewModel> data) {
        super(layoutResId, data);
    }

    public void setKeyList(List<String> keyList) {
        // Stores the given list reference, so later changes to that list are seen on the next
        // bind.
        this.mKeyList = keyList;
    }

    @Override
    protected void convert(BaseRecyclerViewHolder helper, GroupMemberViewModel item, int position) {
        LogUtil.e("position==" + position);
        ImageView headIv = helper.getView(R.id.head_iv);
        TextView nickNameTv = helper.getView(R.id.nick_name_tv);
        ImageView roleLabelIv = helper.getView(R.id.role_label_iv);
        if (item != null) {
            GlideUtil.loadCircleImage(item.memberFace, mContext, headIv, R.drawable.default_head_user);

            if (!mKeyList.isEmpty()) {
                nickNameTv.setText(StringUtil.searchContentSpanColor(mContext,
                        item.memberRemark, mKeyList.get(position), R.color.tips_text));
            } else {
                nickNameTv.setText(item.memberRemark);
            }

            // Role 1 gets the master badge and role 2 the manager badge; any other value hides the
            // badge so reused rows do not keep an old one.
            if (item.memberRole == 1) {
                roleLabelIv.setImageResource(R.drawable.ic_group_main);
                roleLabelIv.setVisibility(View.VISIBLE);
            } else if (item.memberRole == 2) {
                roleLabelIv.setImageResource(R.drawable.ic_group_manager);
                roleLabelIv.setVisibility(View.VISIBLE);
            } else {
                roleLabelIv.setVisibility(View.GONE);
            }
        }
    }
}
