/*
 * Binds recent-contact rows for the contact picker and toggles each row's entry in the selected
 * map on click, with an optional cap on how many can be chosen. Every change is reported to the
 * listener, first per item and then as the whole map.
 */
package com.garsavan.cubeware.common.selectcontacts.recent;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsavan.cubeware.R;
import com.garsavan.cubeware.common.selectcontacts.BaseSelectContactsAdapter;
import com.garsavan.cubeware.data.model.CubeForwardViewModel;
import com.garsavan.cubeware.data.model.enmu.CubeSessionType;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.utils.glide.GlideUtil;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewHolder;

import java.util.LinkedHashMap;

/**
 * 选择最近联系人的数据适配器
 */
public class SelectRecentAdapter extends BaseSelectContactsAdapter {

    /**
     * userLimit caps how many entries may be selected; -1 turns the cap off.
     */
    public SelectRecentAdapter(int layoutResID, LinkedHashMap<String, CubeForwardViewModel> selectedMaps, int userLimit) {
        super(layoutResID, selectedMaps);
        mUserLimit = userLimit;
    }

    @Override
    protected void convert(BaseRecyclerViewHolder holder, final CubeForwardViewModel item, int position) {
        RelativeLayout rootLayout = (RelativeLayout) holder.getView(R.id.recent_root_layout);
        final CheckBox userCb = (CheckBox) holder.getView(R.id.user_cb);
        ImageView headIv = (ImageView) holder.getView(R.id.user_head_iv);
        TextView nameTv = (TextView) holder.getView(R.id.user_name_tv);

        // A null item leaves the row's views unbound.
        if (item != null) {
            // Group sessions use the group placeholder head when their face can't be shown; all
            // other types use the user placeholder.
            if (item.sessionType == CubeSessionType.Group) {
                GlideUtil.loadCircleImage(item.face, mContext, headIv, R.drawable.default_head_group);
            } else {
                GlideUtil.loadCircleImage(item.face, mContext, headIv, R.drawable.default_head_user);
            }
            nameTv.setText(item.name);

            final String cube=item.cubeId;
            // The checkbox is set from the map on every bind, because holders are reused across
            // rows.
            if (mSelectedCubeMap.containsKey(cube)) {
                userCb.setChecked(true);
            } else {
                userCb.setChecked(false);
            }
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSelectedCubeMap.containsKey(cube)) {
                        mSelectedCubeMap.remove(cube);
                        userCb.setChecked(false);

                        if (mOnItemSelectedListener != null) {
                            mOnItemSelectedListener.onItemUnselected(cube);
                        }
                    } else {
                        // Adding is blocked once the map holds mUserLimit entries: with a limit of
                        // 9 and 9 selected, 9 > 8 shows the toast and returns before
                        // onSelectedList fires.
                        if (mUserLimit != -1 && mSelectedCubeMap.size() > mUserLimit - 1) {
                            ToastUtil.showToast(mContext, mContext.getString(R.string.select_forward_user, mUserLimit));
                            return;
                        }

                        mSelectedCubeMap.put(cube, item);
                        userCb.setChecked(true);

                        if (mOnItemSelectedListener != null) {
                            mOnItemSelectedListener.onItemSelected(cube);
                        }
                    }

                    // Sent after both add and remove, so the listener receives the map after every
                    // change.
                    if (mOnItemSelectedListener != null) {
                        mOnItemSelectedListener.onSelectedList(mSelectedCubeMap);
                    }
                }
            });
        }
    }
}
