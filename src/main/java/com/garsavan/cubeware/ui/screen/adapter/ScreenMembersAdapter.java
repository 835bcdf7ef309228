/*
 * Binds one watching group member to each list row: the base adapter hands the item and its row
 * holder to convert, which loads the avatar as a circle image and fills in the display name.
 */
package com.garsavan.cubeware.ui.screen.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsavan.cubeware.R;
import com.garsavan.cubeware.data.model.CubeGroupMemberViewModel;
import com.garsavan.cubeware.utils.glide.GlideUtil;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewAdapter;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewHolder;

import java.util.List;

/**
 * 屏幕分享中观看的成员：头像和名字（有备注显示备注）
 */
public class ScreenMembersAdapter extends BaseRecyclerViewAdapter<CubeGroupMemberViewModel, BaseRecyclerViewHolder> {

    public ScreenMembersAdapter(int layoutResId, List<CubeGroupMemberViewModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseRecyclerViewHolder holder, CubeGroupMemberViewModel member, int position) {
        ImageView headIv = holder.getView(R.id.member_face_iv);
        TextView nameTv = holder.getView(R.id.member_name_tv);
        // default_head_user is the drawable given to the image loader along with the member's face
        // address.
        GlideUtil.loadCircleImage(member.getUserFace(), mContext, headIv, R.drawable.default_head_user);
        // TextUtils.isEmpty treats a null remark and an empty one alike, so either case shows the
        // user name; a non-empty remark always wins.
        nameTv.setText(TextUtils.isEmpty(member.getRemark()) ? member.getUserName() : member.getRemark());
    }
}
