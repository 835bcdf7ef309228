/*
 * Binds one contact row in a recycler list. It loads the avatar as a circle image with a default
 * head drawable, picks a display name, and sets the device-type text and work-status icon from the
 * row's view model. convert runs for each bound item, and the row's views are looked up by id on
 * the holder.
 */
package com.garsavan.zuobiao.ui.contactsv2.friend.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsavan.cubeware.utils.glide.GlideUtil;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewAdapter;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewHolder;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.ui.contactsv2.data.model.viewmodel.ContactUserViewModel;
import com.garsavan.zuobiao.ui.contactsv2.utils.ContactsUtil;

import java.util.List;

/**
 * 描述：联系人列表适配器
 */

public class FriendContactsAdapter extends BaseRecyclerViewAdapter<ContactUserViewModel, BaseRecyclerViewHolder> {

    public FriendContactsAdapter(int layoutResId, List<ContactUserViewModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseRecyclerViewHolder helper, ContactUserViewModel item, int position) {
        ImageView faceIv = helper.getView(R.id.friend_head_iv);
        ImageView workStatusIv = helper.getView(R.id.work_status_iv);
        TextView name = helper.getView(R.id.friend_name_tv);
        TextView state = helper.getView(R.id.state_tv);

        // A contact with no linked user yields a null url instead of dereferencing a missing user.
        String url = item.contact.realmGet$user() == null ? null : item.contact.realmGet$user().realmGet$face();
        int defaultHeadResId = R.drawable.default_head_user;
        GlideUtil.loadCircleImage(url, mContext, faceIv, defaultHeadResId);

        // The contact's own name wins when it is non-empty; otherwise, with a linked user, the
        // remark is preferred over the display name. Example: empty name, empty remark, display
        // name set, so the display name is shown; an empty name with no user shows the empty name.
        String showName = TextUtils.isEmpty(item.contact.realmGet$name()) && item.contact.realmGet$user() != null ?
                TextUtils.isEmpty(item.contact.realmGet$user().realmGet$remark()) ?
                        item.contact.realmGet$user().realmGet$displayName()
                        : item.contact.realmGet$user().realmGet$remark()
                : item.contact.realmGet$name();
        name.setText(showName);

        ContactsUtil.setDeviceType(item.deviceType, "", state);
        ContactsUtil.setCondition(mContext, item.condition, workStatusIv);
        // Runs after setCondition, so the icon it configured is visible only for online contacts
        // and GONE otherwise.
        workStatusIv.setVisibility(item.online ? View.VISIBLE : View.GONE);

    }
}
