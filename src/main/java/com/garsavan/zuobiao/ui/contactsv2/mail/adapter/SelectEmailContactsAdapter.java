/*
 * Lists email contacts for picking, with one checkbox per row, and keeps the picked contacts in a
 * list of its own, apart from the shown data. Tapping a row flips its checkbox and updates that
 * list. It then tells the hosting SelectEmailContactsActivity to add or remove the contact's icon
 * and reports the new count to the listener. removeSelectedUser does the reverse from outside the
 * list. Row avatars are letter icons made from the nickname, or a default mail avatar when the
 * nickname has neither kind of letter.
 */
package com.garsavan.zuobiao.ui.contactsv2.mail.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garsavan.cubeware.utils.glide.GlideUtil;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.mail.utils.MailUtil;
import com.garsavan.zuobiao.ui.contactsv2.data.model.viewmodel.ContactDetailViewModel;
import com.garsavan.zuobiao.ui.contactsv2.listener.onSelectorEmailContactListener;
import com.garsavan.zuobiao.ui.contactsv2.mail.SelectEmailContactsActivity;
import com.garsavan.zuobiao.utils.InputUtil;
import com.garsavan.zuobiao.widget.textdrawable.ColorGenerator;
import com.garsavan.zuobiao.widget.textdrawable.TextDrawable;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SelectEmailContactsAdapter extends BaseQuickAdapter<ContactDetailViewModel, BaseViewHolder> {
    private ColorGenerator mColorGenerator = ColorGenerator.NEW_COLOR;
    private TextDrawable.IBuilder mDrawableBuilder;
    private onSelectorEmailContactListener mSelectorEmailContactListener = null;
    /**
     * Picked contacts. Each bind reads the checkbox state from this list, so a reused row's
     * CheckBox never keeps another contact's tick.
     */
    private List<ContactDetailViewModel> mList;

    public SelectEmailContactsAdapter(int layoutResId, List<ContactDetailViewModel> data) {
        super(layoutResId, data);
        mList = new ArrayList<>();
        mDrawableBuilder = TextDrawable.builder().round();
    }

    /**
     * Takes a contact out of the selection from outside the list and redraws every row so its
     * checkbox clears. The listener is called without a null check, so
     * setSelectorEmailContactListener must run before this or any row tap.
     */
    public void removeSelectedUser(ContactDetailViewModel contact) {
        if (mList == null || mList.isEmpty()) {
            return;
        }
        mList.remove(contact);
        mSelectorEmailContactListener.selector(mList.size(), contact);
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder holder, final ContactDetailViewModel data) {
        final View contentView = holder.getConvertView();
        final ImageView iconView = holder.getView(R.id.user_head_iv);
        final TextView nameTv = holder.getView(R.id.user_name_tv);
        final TextView emailTv = holder.getView(R.id.email_tv);
        final CheckBox cb = holder.getView(R.id.user_cb);
        cb.setChecked(mList.contains(data));
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cb.setChecked(!cb.isChecked());
                // The adapter's context must be a SelectEmailContactsActivity, or this cast throws
                // on the first tap.
                SelectEmailContactsActivity context = (SelectEmailContactsActivity) mContext;
                if (cb.isChecked()) {
                    // The contains checks keep each contact in the selection at most once,
                    // whatever order taps and removals come in.
                    if (!mList.contains(data)) {
                        mList.add(data);
                    }
                    context.addIconView(data);
                } else {
                    if (mList.contains(data)) {
                        mList.remove(data);
                    }
                    context.removeIconView(data);
                }
                mSelectorEmailContactListener.selector(mList.size(), data);
            }
        });
        if (InputUtil.isChineseChar(data.nickName)) {
            String eName = "";
            // Every run of characters in this range is joined, and only the last character is used
            // for the icon. For example, the nickname 张三 gives 三.
            Pattern pattern = Pattern.compile("([\u4E00-\u9FA5]+)");
            Matcher matcher = pattern.matcher(data.nickName);
            while (matcher.find()) {
                eName += matcher.group(0);
            }
            String name = eName.substring(eName.length() - 1);
            MailUtil.setMailIcon(mDrawableBuilder, mColorGenerator, iconView, name, mContext);
        } else if (InputUtil.isLetter(data.nickName)) {
            String eName = "";
            // Every letter run is joined and upper-cased, so a nickname such as bob.smith passes
            // BOBSMITH to setMailIcon.
            Pattern pattern = Pattern.compile("([a-zA-Z]+)");
            Matcher matcher = pattern.matcher(data.nickName);
            while (matcher.find()) {
                eName += matcher.group(0);
            }
            MailUtil.setMailIcon(mDrawableBuilder, mColorGenerator, iconView, eName.toUpperCase(), mContext);
        } else {
            // Any other nickname gets the default mail avatar, loaded from an empty image path.
            GlideUtil.loadCircleImage("", mContext, iconView, R.drawable.ic_default_mail_avatar);
        }
        nameTv.setText(data.nickName);
        // The literal string "null" counts as no address. The first entry of emails is used
        // instead. If emails is empty too, the text is cleared.
        if (TextUtils.isEmpty(data.email) || data.email.equals("null")) {
            if (data.emails != null && data.emails.size() > 0) {
                emailTv.setText(data.emails.get(0).equals("null") ? "" : data.emails.get(0));
            } else {
                emailTv.setText("");
            }
        } else {
            emailTv.setText(data.email);
        }
    }

    public void setSelectorEmailContactListener(onSelectorEmailContactListener mSelectorEmailContactListener) {
        this.mSelectorEmailContactListener = mSelectorEmailContactListener;
    }
}
