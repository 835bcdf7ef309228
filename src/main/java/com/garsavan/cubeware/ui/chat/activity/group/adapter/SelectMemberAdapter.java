/*
 * Keeps a multi-select state over group member rows and reports each toggle to an optional
 * listener. convert binds the avatar, remark and checkbox from the selection map and gives the row
 * a click handler that flips the member in the map and the checkbox. removeSelectedMember drops a
 * member from outside the list and redraws all rows. getSelectedMemberList hands out a snapshot of
 * the map. Selection is keyed by cube id, not by position, so it is kept when the bound data list
 * is replaced or filtered.
 */
package com.garsavan.cubeware.ui.chat.activity.group.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsavan.cubeware.R;
import com.garsavan.cubeware.data.model.CubeGroupMemberViewModel;
import com.garsavan.cubeware.utils.glide.GlideUtil;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewAdapter;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectMemberAdapter extends BaseRecyclerViewAdapter<CubeGroupMemberViewModel, BaseRecyclerViewHolder> {
    /**
     * A row is checked exactly when its member's cube id is a key here; members with the same id
     * share one entry.
     */
    private Map<String, CubeGroupMemberViewModel> mSelectedMemberMap = new HashMap<>();
    private OnItemSelectedListener mOnItemSelectedListener;

    public SelectMemberAdapter(List<CubeGroupMemberViewModel> data) {
        super(data);
    }

    public SelectMemberAdapter(int layoutResId, List<CubeGroupMemberViewModel> data) {
        super(layoutResId, data);
    }

    /**
     * With an empty map it returns without calling the listener. Otherwise the listener gets
     * onItemUnselected even if this id was not selected. notifyDataSetChanged rebinds every row so
     * the checkbox shows the new state.
     */
    public void removeSelectedMember(CubeGroupMemberViewModel member){
        if(mSelectedMemberMap==null || mSelectedMemberMap.isEmpty()){
            return;
        }

        mSelectedMemberMap.remove(member.getCubeId());

        if(mOnItemSelectedListener!=null){
            mOnItemSelectedListener.onItemUnselected(member);
        }
        notifyDataSetChanged();
    }

    public List<CubeGroupMemberViewModel> getSelectedMemberList(){
        // Returns a new list, so callers cannot change the map through it; the order follows
        // HashMap iteration, not the order of selection.
        return new ArrayList<>(mSelectedMemberMap.values());
    }


    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener){
        mOnItemSelectedListener = onItemSelectedListener;
    }

    @Override
    protected void convert(BaseRecyclerViewHolder holder, final CubeGroupMemberViewModel member, int position) {
        RelativeLayout rootLayout = holder.getView(R.id.root_layout);
        //头像
        ImageView headIv = holder.getView(R.id.group_head_iv);
        //成员名称
        TextView nameTv = holder.getView(R.id.group_name_tv);
        final CheckBox mContactsCb = holder.getView(R.id.group_cb);
        // The views are fetched first, but a null member returns before anything is bound or any
        // click handler is set.
        if (member == null) {
            return;
        }
        GlideUtil.loadCircleImage(member.getUserFace(), mContext, headIv, R.drawable.default_head_user);
        nameTv.setText(member.getRemark());

        final String memberId = member.getCubeId();
        // The checkbox is set on every bind because rows are recycled; setting it only when
        // selected would leave ticks from an earlier member.
        if(mSelectedMemberMap.containsKey(memberId)){
            mContactsCb.setChecked(true);
        }else{
            mContactsCb.setChecked(false);
        }
        // The whole row is the click target. The handler captures this bind's member and id, and a
        // later bind of the same row replaces it.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mSelectedMemberMap.containsKey(memberId)){
                    mSelectedMemberMap.remove(memberId);
                    mContactsCb.setChecked(false);

                    if(mOnItemSelectedListener!=null){
                        mOnItemSelectedListener.onItemUnselected(member);
                    }

                }else{
                    mSelectedMemberMap.put(memberId,member);
                    mContactsCb.setChecked(true);
                    if(mOnItemSelectedListener!=null){
                        mOnItemSelectedListener.onItemSelected(member);
                    }
                }

            }
        });

    }

    /**
     * Each method is called once per toggle, after the map has already changed.
     */
    public interface OnItemSelectedListener{
        void onItemSelected(CubeGroupMemberViewModel member);
        void onItemUnselected(CubeGroupMemberViewModel member);
    }
}
