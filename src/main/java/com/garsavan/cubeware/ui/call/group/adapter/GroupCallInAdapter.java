/*
 * Shows the faces of group call members as circular images in a layout chosen by the caller, with
 * lookup and add-or-replace keyed by cubeId. Unlike the audio adapter it keeps insertion order and
 * changes single positions through the base class.
 */
package com.garsavan.cubeware.ui.call.group.adapter;

import android.widget.ImageView;

import com.garsavan.cubeware.R;
import com.garsavan.cubeware.data.model.CubeGroupMemberViewModel;
import com.garsavan.cubeware.utils.glide.GlideUtil;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewAdapter;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewHolder;

import java.util.List;

/**
 * 群聊 通话成员适配器
 */

public class GroupCallInAdapter extends BaseRecyclerViewAdapter<CubeGroupMemberViewModel, BaseRecyclerViewHolder> {

    public GroupCallInAdapter(int layoutId,List<CubeGroupMemberViewModel> mDataList) {
        super(layoutId, mDataList);
    }

    @Override
    protected void convert(BaseRecyclerViewHolder holder, CubeGroupMemberViewModel cubeGroupMember, int position) {
        ImageView headIv = holder.getView(R.id.call_group_head_iv);
        //加载头像
        GlideUtil.loadCircleImage(cubeGroupMember.getUserFace(), mContext, headIv, R.drawable.default_head_user);
    }

    public void removeData(String cubeId) {
        int position = find(cubeId);
        if (position != -1) {
            super.removeData(find(cubeId));
        }
    }

    /**
     * Linear search returning the first index whose cubeId matches, or -1 for a null or empty list
     * or no match.
     */
    public int find(String cubeId) {
        if (mDataList == null || mDataList.isEmpty()) {
            return -1;
        }

        for (int i = 0; i < mDataList.size(); i++) {
            if (mDataList.get(i).getCubeId().equals(cubeId)) {
                return i;
            }
        }
        return -1;
    }

    public boolean have(String cubeId){
        return find(cubeId) != -1;
    }

    /**
     * A matching cubeId replaces the item at its position through setData; otherwise the member is
     * appended through addData, and nothing is re-sorted.
     */
    public void addOrUpdateItem(CubeGroupMemberViewModel person) {
        int position = find(person.getCubeId());
        if (position != -1) {
           setData(position,person);
        } else {
            addData(person);
        }
    }
}
