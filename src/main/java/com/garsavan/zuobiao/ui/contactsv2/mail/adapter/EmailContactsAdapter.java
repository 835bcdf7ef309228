/*
 * Binds each contact into a recycler row. The avatar is loaded as a circle from the contact's face
 * value, with a default head image as fallback, and the row shows the contact's nickname.
 */
package com.garsavan.zuobiao.ui.contactsv2.mail.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsavan.cubeware.utils.glide.GlideUtil;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewAdapter;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewHolder;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.ui.contactsv2.data.model.viewmodel.ContactDetailViewModel;

import java.util.List;

public class EmailContactsAdapter extends BaseRecyclerViewAdapter<ContactDetailViewModel, BaseRecyclerViewHolder> {

    public EmailContactsAdapter(int layout, List<ContactDetailViewModel> dataList) {
        super(layout, dataList);
    }

    @Override
    protected void convert(BaseRecyclerViewHolder holder, ContactDetailViewModel item, int position) {
        holder.getConvertView();
        ImageView headIv = holder.getView(R.id.friend_head_iv);
        TextView friendNameTv = holder.getView(R.id.friend_name_tv);
        TextView stateTv = holder.getView(R.id.state_tv);
        // The state label is hidden on every bind, so a reused row never shows a state label left
        // over from an earlier bind.
        stateTv.setVisibility(View.GONE);
        //加载头像
        GlideUtil.loadCircleImage(item.face, mContext, headIv, R.drawable.default_head_user);

        //显示昵称
        final String name = item.nickName;
        friendNameTv.setText(name);
    }
}
