/*
 * Binds each friend row. GlideUtil loads the contact's face as a circular avatar with a default
 * head placeholder. The display name is shown as a SpannableString built from the current search
 * key.
 */
package com.garsavan.zuobiao.ui.home.homep2pcall;

import android.text.SpannableString;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsavan.cubeware.utils.StringUtil;
import com.garsavan.cubeware.utils.glide.GlideUtil;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewAdapter;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewHolder;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.ui.contactsv2.data.model.viewmodel.ContactUserViewModel;

import java.util.List;

/**
 * 通话联系人列表的适配器
 */

public class HomeP2pCallAdapter extends BaseRecyclerViewAdapter<ContactUserViewModel, BaseRecyclerViewHolder> {
    /**
     * The search key is passed to StringUtil.textSpanColor together with the tips_text color. It
     * starts empty and filterData sets it to the upper-cased filter. A new key only reaches rows
     * bound after setKey, so filterData sets it before refreshing the list.
     */
    private String mKey = "";
    public HomeP2pCallAdapter(int layoutResId, List<ContactUserViewModel> data) {
        super(layoutResId, data);
    }

    public void setKey(String key) {
        this.mKey = key;
    }

    @Override
    protected void convert(BaseRecyclerViewHolder helper, ContactUserViewModel item, int position) {
        ImageView friendHead = helper.getView(R.id.friend_head_iv);
        TextView friendName = helper.getView(R.id.friend_name_tv);
        SpannableString ss = StringUtil.textSpanColor(mContext,item.contact.realmGet$user().realmGet$displayName(),mKey,R.color.tips_text);
        GlideUtil.loadCircleImage(item.contact.realmGet$user().realmGet$face(),mContext,friendHead,R.drawable.default_head_user);
        friendName.setText(ss);
    }
}
