/*
 * Lets the user pick group members for a call, showing each with a face, a name with the search
 * key highlighted, and a checkbox. Selection lives in a map keyed by cubeId, which convert reads
 * to restore checkbox state as rows are rebound, and clicks update that map and report to the
 * listener. Members whose ids were passed in as already present are disabled, and their count is
 * added to the selection when enforcing a cap of nine.
 */
package com.garsavan.cubeware.ui.call.group.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsavan.cubeware.R;
import com.garsavan.cubeware.data.model.CubeGroupMemberViewModel;
import com.garsavan.cubeware.utils.StringUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.utils.glide.GlideUtil;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewAdapter;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择群成员适配器
 */

public class SelectGroupMemberAdapter extends BaseRecyclerViewAdapter<CubeGroupMemberViewModel, BaseRecyclerViewHolder> {

    /**
     * Selected members keyed by cubeId, so selecting the same member again never counts twice.
     */
    private Map<String, CubeGroupMemberViewModel> mSelectedGroupMemberMap = new HashMap<>();
    private List<String> mOldMemberIdList;
    private OnItemSelectedListener mOnItemSelectedListener;
    private final int maxSelectNum = 9;
    /**
     * Number of members already present; it stays 1 until a bind sees a non-empty id list, then
     * takes that list's size.
     */
    private int oldSelectNum = 1;
    private String mKey = "";

    public SelectGroupMemberAdapter(List<CubeGroupMemberViewModel> mDataList,List<String> groupIdList) {
        super(R.layout.item_select_group_member_call, mDataList);
        this.mOldMemberIdList = groupIdList;
    }

    /**
     * Only stores the key; it shows on rows bound afterwards, so the caller must refresh the list
     * to apply it.
     */
    public void setKey(String key){
        this.mKey = key;
    }

    @Override
    protected void convert(BaseRecyclerViewHolder holder, final CubeGroupMemberViewModel cubeGroupMember, int position) {
        final CheckBox memberCb = holder.getView(R.id.member_cb);
        final RelativeLayout memberLayout = holder.getView(R.id.member_layout);
        ImageView headIv = holder.getView(R.id.member_head_iv);
        TextView nameTv = holder.getView(R.id.member_name_tv);

        if (cubeGroupMember != null){
            // Checked state comes from the map rather than the recycled view, so a reused row
            // shows this member's own state.
            memberCb.setChecked(mSelectedGroupMemberMap.containsKey(cubeGroupMember.getCubeId()));

            //屏蔽掉已有的成员
            if (mOldMemberIdList != null && !mOldMemberIdList.isEmpty()) {
                // 根据cubeId判断是否已有
                if (mOldMemberIdList.contains(cubeGroupMember.getCubeId())) {
                    //屏蔽点击
                    memberCb.setEnabled(false);
                    memberLayout.setEnabled(false);
                } else {
                    //开启点击功能
                    memberCb.setEnabled(true);
                    memberLayout.setEnabled(true);
                }

                // Reassigned on every bind, so the click handler's cap uses the current size of
                // the id list.
                oldSelectNum = mOldMemberIdList.size();
            }

            //加载头像
            GlideUtil.loadCircleImage(cubeGroupMember.getUserFace(), mContext, headIv, R.drawable.default_head_user);
            // Uses the remark when it is non-empty, otherwise the user name.
            String userName = TextUtils.isEmpty(cubeGroupMember.getRemark()) ? cubeGroupMember.getUserName() : cubeGroupMember.getRemark();
            nameTv.setText(StringUtil.textSpanColor(mContext,userName,mKey,R.color.tips_text));

            //设置群成员点击事件
            memberLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only adding is capped: with 3 members present and 5 selected, 5 + 3 = 8 lets
                    // a sixth through, then 6 + 3 = 9 blocks the next and shows a toast.
                    // Unchecking is always allowed.
                    if (!memberCb.isChecked() && mSelectedGroupMemberMap.size() + oldSelectNum >= maxSelectNum) {
                        ToastUtil.showToast(mContext, mContext.getString(R.string.call_max_num, maxSelectNum));
                    } else {
                        if (mSelectedGroupMemberMap.containsKey(cubeGroupMember.getCubeId())) {
                            mSelectedGroupMemberMap.remove(cubeGroupMember.getCubeId());
                            memberCb.setChecked(false);
                            if (mOnItemSelectedListener != null) {
                                mOnItemSelectedListener.onItemUnselected(cubeGroupMember.getCubeId());
                            }
                        } else {
                            mSelectedGroupMemberMap.put(cubeGroupMember.getCubeId(), cubeGroupMember);
                            memberCb.setChecked(true);
                            if (mOnItemSelectedListener != null) {
                                mOnItemSelectedListener.onItemSelected(cubeGroupMember);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * 获取已选用户
     */
    public List<CubeGroupMemberViewModel> getSelectedUserList() {
        // Returns a new list copied from the map values, or null rather than an empty list when
        // nothing is selected; order follows the HashMap, not the screen.
        return mSelectedGroupMemberMap == null || mSelectedGroupMemberMap.isEmpty() ? null : new ArrayList<>(mSelectedGroupMemberMap.values());
    }

    /**
     * 移除已选
     *
     * @param cubeId 用户code
     */
    public void removeSelectedUser(String cubeId) {
        // With an empty selection it returns at once and the listener is not told.
        if (mSelectedGroupMemberMap == null || mSelectedGroupMemberMap.isEmpty()) {
            return;
        }
        mSelectedGroupMemberMap.remove(cubeId);

        // The listener hears about this id even if it was not selected, as long as the map held
        // other entries.
        if (mOnItemSelectedListener != null) {
            mOnItemSelectedListener.onItemUnselected(cubeId);
        }
        // Redraws every row so checkboxes rebind from the updated map.
        notifyDataSetChanged();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.mOnItemSelectedListener = listener;
    }

    /**
     * Called from the row click handler and from removeSelectedUser.
     */
    public interface OnItemSelectedListener {
        /**
         * 选择
         */
        void onItemSelected(CubeGroupMemberViewModel person);

        /**
         * 取消选择
         */
        void onItemUnselected(String cubeId);
    }
}
