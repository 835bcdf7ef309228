/*
 * Binds call members into a grid of square cells showing each face, with an overlay and a running
 * progress animation for members who have not joined yet. Lookup, removal and update all go
 * through find, a linear search by cubeId. addOrUpdateItem keeps the backing list ordered with
 * sortMember and then redraws the whole list.
 */
package com.garsavan.cubeware.ui.call.group.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garsavan.cubeware.R;
import com.garsavan.cubeware.data.model.CubeGroupMemberViewModel;
import com.garsavan.cubeware.utils.ScreenUtil;
import com.garsavan.cubeware.utils.glide.GlideUtil;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewAdapter;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewHolder;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 群聊 音频通话的成员适配器
 */

public class GroupCallAudioAdapter extends BaseRecyclerViewAdapter<CubeGroupMemberViewModel, BaseRecyclerViewHolder> {

    public GroupCallAudioAdapter(List<CubeGroupMemberViewModel> mDataList) {
        super(R.layout.item_group_call_audio_face, mDataList);
    }

    @Override
    protected void convert(BaseRecyclerViewHolder holder, CubeGroupMemberViewModel cubeGroupMember, int position) {
        // Each cell is sized on every bind as a square a third of the display width, e.g. a 1080
        // px wide display gives 360 x 360.
        int screenWidth = ScreenUtil.getDisplayWidth();
        int itemWidth = screenWidth / 3;
        ViewGroup.LayoutParams layoutParams = holder.getConvertView().getLayoutParams();
        layoutParams.width = itemWidth;
        layoutParams.height = itemWidth;
        ImageView headIv = holder.getView(R.id.call_group_head_iv);
        ImageView progressIv = holder.getView(R.id.call_group_progress_iv);
        FrameLayout rootLayout = holder.getView(R.id.call_group_root);
        ImageView voiceIv = holder.getView(R.id.call_group_voice_iv);
        // A member who has not joined gets the overlay and its animation; the progress image's
        // drawable must be an AnimationDrawable or the cast throws ClassCastException. A joined
        // member's overlay is hidden.
        if (!cubeGroupMember.joined) {
            rootLayout.setVisibility(View.VISIBLE);
            AnimationDrawable animationDrawable = (AnimationDrawable) progressIv.getDrawable();
            animationDrawable.start();
        } else {
            rootLayout.setVisibility(View.GONE);
        }

        //加载头像
        GlideUtil.loadHandImage(cubeGroupMember.getUserFace(), mContext, headIv, R.drawable.default_head_user);
    }

    public void removeData(String cubeId) {
        // Nothing happens when no member has this cubeId.
        int position = find(cubeId);
        if (position != -1) {
            super.removeData(find(cubeId));
        }
    }

    /**
     * Returns the index of the first member whose cubeId equals the argument, or -1 when the list
     * is null, empty or has no match; e.g. ids [a, b, c] searched for b gives 1.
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
     * An existing cubeId is replaced in place and a new one is appended; either way the list is
     * re-sorted, so positions can shift, which is why the whole list is redrawn rather than one
     * item.
     */
    public void addOrUpdateItem(CubeGroupMemberViewModel person) {
        int position = find(person.getCubeId());
        if (position != -1) {
            mDataList.set(position, person);
            sortMember(mDataList);
            notifyDataSetChanged();
        } else {
            mDataList.add(person);
            sortMember(mDataList);
            notifyDataSetChanged();
        }
    }

    /**
     * Same search as find, but returns the member itself, or null when the list is null, empty or
     * has no match.
     */
    public CubeGroupMemberViewModel getData(String cubeId){
        if (mDataList == null || mDataList.isEmpty()) {
            return null;
        }

        for (int i = 0; i < mDataList.size(); i++) {
            if (mDataList.get(i).getCubeId().equals(cubeId)) {
                return mDataList.get(i);
            }
        }
        return null;
    }

    /**
     * Sorts in place by isMy, then getTarget, then getRemark; Boolean orders false before true, so
     * members whose isMy is true sort after those whose isMy is false.
     */
    private void sortMember(List<CubeGroupMemberViewModel> mDataList) {
        Collections.sort(mDataList, new Comparator<CubeGroupMemberViewModel>() {
            @Override
            public int compare(CubeGroupMemberViewModel lhs, CubeGroupMemberViewModel rhs) {
                //是否是自己
                int num = Boolean.valueOf(lhs.isMy()).compareTo(rhs.isMy());
                if (num == 0) {
                    //根据Target进行排序
                    num = lhs.getTarget().compareTo(rhs.getTarget());
                    if (num == 0) {
                        //根据备注进行排序
                        num = lhs.getRemark().compareTo(rhs.getRemark());
                    }
                }
                return num;
            }
        });
    }
}
