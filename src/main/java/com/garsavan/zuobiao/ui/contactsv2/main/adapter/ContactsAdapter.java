/*
 * Binds each ContactUserViewModel to a list row. A friend row shows the linked user's avatar, a
 * name picked through a fallback chain, the device type and the work condition. A non-friend row
 * shows the contact's own avatar and name, hides the state text and clears the status icon.
 * Tapping a row opens a detail screen for the contactId: the registered-user screen with FRIEND
 * for friends, otherwise the stranger screen.
 */
package com.garsavan.zuobiao.ui.contactsv2.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsavan.cubeware.utils.glide.GlideUtil;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewAdapter;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewHolder;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.ui.contactsv2.data.model.viewmodel.ContactUserViewModel;
import com.garsavan.zuobiao.ui.contactsv2.detail.register.ContactRegisterDetailActivity;
import com.garsavan.zuobiao.ui.contactsv2.detail.stranger.ContactStrangerDeatilActivity;
import com.garsavan.zuobiao.ui.contactsv2.utils.ContactsUtil;

import java.util.List;

/**
 * 通讯录本地联系人-列表适配器
 */

public class ContactsAdapter extends BaseRecyclerViewAdapter<ContactUserViewModel, BaseRecyclerViewHolder> {
    public ContactsAdapter(int layoutResId, List<ContactUserViewModel> data,Context context) {
        super(layoutResId, data);
        // mContext is used for image loading, ContactsUtil and starting the detail screens.
        this.mContext = context;
    }

    @Override
    protected void convert(BaseRecyclerViewHolder holder, final ContactUserViewModel data, int position) {
        View convertView = holder.getConvertView();
        ImageView ivFriendHead = (ImageView) holder.getView(R.id.friend_head_iv);
        final ImageView ivWorkStatus = (ImageView) holder.getView(R.id.work_status_iv);
        final TextView tvFriendName = (TextView) holder.getView(R.id.friend_name_tv);
        final TextView tvState = (TextView) holder.getView(R.id.state_tv);

        // The friend branch reads realmGet$user() without a check, so friend contacts are expected
        // to have a linked user.
        if(data.contact.realmGet$isFriend()){
            GlideUtil.loadCircleImage(data.contact.realmGet$user().realmGet$face(), mContext, ivFriendHead, R.drawable.default_head_user);
            // Name order: the contact name, else the user's remark, else displayName. For example,
            // an empty name and the remark "Boss" show "Boss".
            tvFriendName.setText(TextUtils.isEmpty(data.contact.realmGet$name())?(TextUtils.isEmpty(data.contact.realmGet$user().realmGet$remark())?data.contact. realmGet$user().realmGet$displayName():data.contact. realmGet$user().realmGet$remark()):data.contact.realmGet$name());
            // deviceType and condition hold their defaults until the presenter's refresh has
            // filled them.
            ContactsUtil.setDeviceType(data.deviceType, "", tvState);
            ContactsUtil.setCondition(mContext, data.condition, ivWorkStatus);
        }else{
            //加载陌生人头像
            GlideUtil.loadCircleImage(data.contact.realmGet$avatar(), mContext, ivFriendHead, R.drawable.default_head_user);
            tvFriendName.setText(data.contact.realmGet$name());
            tvState.setVisibility(View.GONE);
            // Clearing the icon stops a reused row from showing the work status of the friend it
            // showed before.
            ivWorkStatus.setImageDrawable(null);
        }

        // A new listener is set on every bind and captures this row's data, replacing the listener
        // left from the row's earlier use.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(data.contact.realmGet$isFriend()){
                    //如果是注册用户
                    ContactRegisterDetailActivity.start(mContext, data.contact.realmGet$contactId(), ContactRegisterDetailActivity.FRIEND);
                }else{
                    //如果是非注册用户
                    ContactStrangerDeatilActivity.start(mContext, data.contact.realmGet$contactId());
                }

            }
        });
    }
}
