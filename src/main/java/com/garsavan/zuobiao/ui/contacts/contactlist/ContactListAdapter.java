/*
 * Binds one ContactViewModel to a contact-list row. The name view shows the remark, falling back
 * to the name, the phone view shows the number, and an icon marks registered contacts.
 */
package com.garsavan.zuobiao.ui.contacts.contactlist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewAdapter;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewHolder;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.data.model.Contact;
import com.garsavan.zuobiao.data.model.viewmodel.ContactViewModel;

import java.util.List;

public class ContactListAdapter extends BaseRecyclerViewAdapter<ContactViewModel, BaseRecyclerViewHolder> {

    private Context mContext;

    public ContactListAdapter(int layoutResId, List<ContactViewModel> data, Context context) {
        super(layoutResId, data);
        mContext = context;
    }


    @Override
    protected void convert(BaseRecyclerViewHolder holder, ContactViewModel item, int position) {
        ImageView avatorIv = holder.getView(R.id.contact_head_iv);
        TextView nicknameTv = holder.getView(R.id.contacts_name_tv);

        // The tag drawable is attached to the name view before the null check, so it is set even
        // for rows whose item or contact is null. Such rows then keep their text and icon views
        // unchanged.
        Drawable rightDra = mContext.getResources().getDrawable(R.drawable.ic_register_tag);
        nicknameTv.setCompoundDrawables(null, null, rightDra, null);

        TextView phoneTv = holder.getView(R.id.phone_number_tv);
        ImageView isRegisterIv = holder.getView(R.id.is_register_iv);

        if (item == null || item.contact == null) {
            return;
        }

        Contact contact = item.contact;
        // A non-empty remark wins. With a null or empty remark the plain name is shown.
        if (!TextUtils.isEmpty(contact.realmGet$remark())) {
            nicknameTv.setText(contact.realmGet$remark());
        } else {
            nicknameTv.setText(contact.realmGet$name());
        }

        phoneTv.setText(contact.realmGet$phone());
        // INVISIBLE rather than GONE keeps the icon's space, so the row layout is the same whether
        // or not the contact is registered.
        isRegisterIv.setVisibility(contact.realmGet$isRegistered() ? View.VISIBLE : View.INVISIBLE);
    }
}
