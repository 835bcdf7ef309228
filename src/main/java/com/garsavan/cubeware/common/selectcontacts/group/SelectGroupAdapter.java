/*
 * Binds one group row: a circular group image, the group name, and a checkbox checked when the
 * row's cubeId is a key in the selection map. A tap removes the entry, or adds it unless the user
 * limit is reached. Each change and the whole map go to the listener.
 */
package com.garsavan.cubeware.common.selectcontacts.group;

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
 * 群选择adapter
 */

public class SelectGroupAdapter extends BaseSelectContactsAdapter {

    public SelectGroupAdapter(int layoutResId, LinkedHashMap<String, CubeForwardViewModel> selectedCubeMap, int userLimit) {
        super(layoutResId, selectedCubeMap);
        // A userLimit of -1 means no cap; any other value is the largest map size a click may
        // produce.
        mUserLimit = userLimit;
    }

    @Override
    protected void convert(BaseRecyclerViewHolder holder, final CubeForwardViewModel data, int position) {
        RelativeLayout layoutRoot = holder.getView(R.id.root_layout);
        final CheckBox mGroupCb = holder.getView(R.id.group_cb);
        ImageView mGroupHeadIv = holder.getView(R.id.group_head_iv);
        final TextView mGroupNameTv = holder.getView(R.id.group_name_tv);

        if (data != null) {
            // Group rows pass the group default head drawable to the image loader, not the user
            // one.
            GlideUtil.loadCircleImage(data.face, mContext, mGroupHeadIv, R.drawable.default_head_group);
            mGroupNameTv.setText(data.name);

            final String cube = data.cubeId;
            // Both branches are needed because recycled rows would otherwise keep a previous
            // group's check state.
            if (mSelectedCubeMap.containsKey(cube)) {
                mGroupCb.setChecked(true);
            } else {
                mGroupCb.setChecked(false);
            }

            // The listener is replaced on every bind, so it holds this row's cubeId, data and
            // checkbox.
            layoutRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSelectedCubeMap.containsKey(cube)) {
                        mSelectedCubeMap.remove(cube);
                        mGroupCb.setChecked(false);
                        if (mOnItemSelectedListener != null) {
                            mOnItemSelectedListener.onItemUnselected(cube);
                        }
                    } else {
                        // With a limit of 5 and 5 entries selected, 5 > 4 and the add is refused
                        // with a toast; the return also skips onSelectedList.
                        if (mUserLimit != -1 && mSelectedCubeMap.size() > (mUserLimit - 1)) {
                            ToastUtil.showToast(mContext, mContext.getString(R.string.select_forward_user, mUserLimit));
                            return;
                        }

                        // The full view model is the map value, so the selection keeps the group's
                        // name, face and session type.
                        mSelectedCubeMap.put(cube, data);
                        mGroupCb.setChecked(true);
                        if (mOnItemSelectedListener != null) {
                            mOnItemSelectedListener.onItemSelected(cube);
                        }
                    }

                    // Called after both add and remove, giving the listener the map after the
                    // change.
                    if (mOnItemSelectedListener != null) {
                        mOnItemSelectedListener.onSelectedList(mSelectedCubeMap);
                    }
                }
            });
        }


    }
}
