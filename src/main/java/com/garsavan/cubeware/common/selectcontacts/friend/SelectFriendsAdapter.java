/*
 * Binds one contact row: a circular face image, the name, and a checkbox whose state comes from
 * whether the row's cubeId is a key in the selection map. Tapping the row toggles that membership,
 * refuses additions past the user limit and reports each change to the listener, which the
 * fragment relays to the activity.
 */
package com.garsavan.cubeware.common.selectcontacts.friend;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsavan.cubeware.R;
import com.garsavan.cubeware.common.selectcontacts.BaseSelectContactsAdapter;
import com.garsavan.cubeware.data.model.CubeForwardViewModel;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.utils.glide.GlideUtil;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewHolder;

import java.util.LinkedHashMap;

/**
 * 通讯录列表好友
 */
public class SelectFriendsAdapter extends BaseSelectContactsAdapter {

    /**
     * A userLimit of -1 means no cap; any other value is the largest map size a click may produce.
     */
    public SelectFriendsAdapter(int layoutResId, LinkedHashMap<String, CubeForwardViewModel> selectedCubeMap, int userLimit) {
        super(layoutResId, selectedCubeMap);
        mUserLimit = userLimit;
    }

    @Override
    protected void convert(BaseRecyclerViewHolder holder, final CubeForwardViewModel data, int position) {
        RelativeLayout llRoot = holder.getView(R.id.friend_root_layout);
        final CheckBox mContactsCb = holder.getView(R.id.friend_cb);
        ImageView mFriendHeadIv = holder.getView(R.id.friend_head_iv);
        final TextView mFriendNameTv = holder.getView(R.id.friend_name_tv);

        if (data != null) {
            GlideUtil.loadCircleImage(data.face, mContext, mFriendHeadIv, R.drawable.default_head_user);
            mFriendNameTv.setText(data.name);

            final String userCube = data.cubeId;
            // Rows are recycled, so the checkbox is set in both branches; otherwise a reused row
            // could keep another contact's check.
            if (mSelectedCubeMap.containsKey(userCube)) {
                mContactsCb.setChecked(true);
            } else {
                mContactsCb.setChecked(false);
            }
//          为选择的联系人添加添加点击
            llRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSelectedCubeMap.containsKey(userCube)) {
                        mSelectedCubeMap.remove(userCube);
                        mContactsCb.setChecked(false);
                        if (mOnItemSelectedListener != null) {
                            mOnItemSelectedListener.onItemUnselected(userCube);
                        }
                    } else {
                        // Adding is refused once the map holds mUserLimit entries: with a limit of
                        // 9 and 9 selected, 9 > 8 and the toast shows; with 8 selected, 8 > 8 is
                        // false and the add goes ahead. The early return also skips
                        // onSelectedList.
                        if (mUserLimit != -1 && mSelectedCubeMap.size() > (mUserLimit - 1)) {
//                          已达到选择上限
                            ToastUtil.showToast(mContext, mContext.getString(R.string.select_forward_user, mUserLimit));
                            return;
                        }
                        // The whole view model is stored as the value, so the map carries name,
                        // face and session type, not just the id.
                        mSelectedCubeMap.put(userCube, data);
                        mContactsCb.setChecked(true);
                        if (mOnItemSelectedListener != null) {
                            mOnItemSelectedListener.onItemSelected(userCube);
                        }
                    }

                    // Runs after both add and remove, so the listener gets the map in its changed
                    // state.
                    if (mOnItemSelectedListener != null) {
                        mOnItemSelectedListener.onSelectedList(mSelectedCubeMap);
                    }
                }
            });
        }
    }
}
