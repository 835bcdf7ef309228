/*
 * Binds one row per member from two parallel lists. The first list supplies the avatar, remark and
 * ids, and the second supplies the role badge for the same position. refresh replaces both lists,
 * the group name and the highlight key together and redraws, and tapping a row opens that member's
 * detail screen.
 */
package com.garsavan.zuobiao.ui.chat.history.membersearch;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsavan.cubeware.data.model.CubeGroupMemberViewModel;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.StringUtil;
import com.garsavan.cubeware.utils.glide.GlideUtil;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewHolder;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.data.model.viewmodel.GroupMemberViewModel;
import com.garsavan.zuobiao.ui.chat.history.membersearchdetail.MemberSearchDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class MemberSearchAdapter extends RecyclerView.Adapter<BaseRecyclerViewHolder> {
    private Context mContext;
    /**
     * The row count comes from this list, which stays empty until refresh, so the key and group
     * name are always set before any row is bound.
     */
    private List<CubeGroupMemberViewModel> cubeGroupMemberViewModels = new ArrayList<>();
    private String mGroupName;
    private String key;
    private List<GroupMemberViewModel> groupMemberList = new ArrayList<>();

    public MemberSearchAdapter(Context context) {
        this.mContext = context;
    }

    public void refresh(List<CubeGroupMemberViewModel> cubeGroupMemberList, String groupName,List<GroupMemberViewModel> groupMembers,String key) {
        LogUtil.i("3333333333333","size="+cubeGroupMemberViewModels.size()+"   groupMemberList="+groupMembers.size());
        // The caller's lists are stored by reference, not copied.
        this.cubeGroupMemberViewModels = cubeGroupMemberList;
        this.mGroupName = groupName;
        this.groupMemberList = groupMembers;
        this.key = key;
        notifyDataSetChanged();
    }

    public void setKey(String key){
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseRecyclerViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_search_member, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, final int position) {
        ImageView headIv = (ImageView) holder.getView(R.id.contact_head_iv);
        ImageView roleLabelIv = (ImageView) holder.getView(R.id.role_label_iv);
        TextView nameTv = (TextView) holder.getView(R.id.contacts_name_tv);
        nameTv.setVisibility(View.VISIBLE);
        GlideUtil.loadCircleImage(cubeGroupMemberViewModels.get(position).getUserFace(), mContext, headIv, R.drawable.default_head_user);
        // The displayed name is the remark, with occurrences of the key coloured with tips_text.
        nameTv.setText(StringUtil.searchContentSpanColor(mContext, cubeGroupMemberViewModels.get(position).getRemark(), key, R.color.tips_text));

        // Needs groupMemberList to have an entry at every position of the first list.
        GroupMemberViewModel memberViewModel = groupMemberList.get(position);
        if (memberViewModel != null) {
            // Role 1 shows the ic_group_main badge, role 2 shows the ic_group_manager badge, and
            // any other role hides the badge.
            if (memberViewModel.memberRole == 1) {
                roleLabelIv.setImageResource(R.drawable.ic_group_main);
                roleLabelIv.setVisibility(View.VISIBLE);
            } else if (memberViewModel.memberRole == 2) {
                roleLabelIv.setImageResource(R.drawable.ic_group_manager);
                roleLabelIv.setVisibility(View.VISIBLE);
            } else {
                roleLabelIv.setVisibility(View.GONE);
            }
        }

        // The tap uses the position captured at bind time; notifyDataSetChanged in refresh rebinds
        // every row, which renews it.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemberSearchDetailActivity.start(mContext, cubeGroupMemberViewModels.get(position).getGroupCubeId(),
                        cubeGroupMemberViewModels.get(position).getCubeId(), cubeGroupMemberViewModels.get(position).getRemark(),
                        cubeGroupMemberViewModels.get(position).getUserFace(), mGroupName, groupMemberList.get(position).memberRole);
            }
        });
    }

    @Override
    public int getItemCount() {
        LogUtil.i("3333333333333","size="+cubeGroupMemberViewModels.size());
        return cubeGroupMemberViewModels.size();
    }
}
