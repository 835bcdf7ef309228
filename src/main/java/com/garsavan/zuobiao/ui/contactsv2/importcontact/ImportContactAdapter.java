/*
 * Draws each phone contact as a checkable row. Rows sharing any number with mImportedPhones are
 * disabled, the checkbox reflects membership in mSelectedContacts, and the current search key is
 * highlighted in the name and first number. Tapping a row toggles its selection and reports the
 * new count to the activity.
 */
package com.garsavan.zuobiao.ui.contactsv2.importcontact;

import android.text.SpannableString;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsavan.cubeware.utils.StringUtil;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewAdapter;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewHolder;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.data.model.viewmodel.PhoneContactViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImportContactAdapter extends BaseRecyclerViewAdapter<PhoneContactViewModel, BaseRecyclerViewHolder> {
    public ImportContactActivity mActivity;

    /**
     * Shared with the activity, which fills, clears and sends this list; equality is whatever
     * PhoneContactViewModel defines.
     */
    public List<PhoneContactViewModel> mSelectedContacts = new ArrayList<>();
    public ArrayList<String> mImportedPhones;
    private String mKey = "";

    public ImportContactAdapter(int layoutResId, List<PhoneContactViewModel> data, ImportContactActivity activity,
                                ArrayList<String> importedPhones) {
        super(layoutResId, data);
        mActivity = activity;
        mImportedPhones = importedPhones;
    }

    public void setKey(String key) {
        mKey = key;
    }

    @Override
    protected void convert(BaseRecyclerViewHolder helper, final PhoneContactViewModel phoneContact, int position) {
        final CheckBox contactItemCb = helper.getView(R.id.contact_cb);
        final RelativeLayout contactItemClv = helper.getView(R.id.contact_layout);
        ImageView contactHeadIv = helper.getView(R.id.contact_head_iv);
        TextView contactNameTv = helper.getView(R.id.contacts_name_tv);
        TextView contactPhoneTv = helper.getView(R.id.phone_number_tv);

        if (phoneContact != null) {
            // Any one shared number is enough to disable the row; the else branch re-enables views
            // recycled from a disabled row.
            if (mImportedPhones != null && phoneContact.phones != null
                    && !Collections.disjoint(mImportedPhones, phoneContact.phones)) {
                contactItemCb.setEnabled(false);
                contactItemClv.setEnabled(false);
            } else {
                contactItemCb.setEnabled(true);
                contactItemClv.setEnabled(true);
            }

            // Reset on every bind because recycled holders keep the previous row's checked state.
            if (mSelectedContacts.contains(phoneContact)) {
                contactItemCb.setChecked(true);
            } else {
                contactItemCb.setChecked(false);
            }

            String name = phoneContact.name;
            // Safe only because filterPhoneContacts drops contacts without numbers before the list
            // reaches this adapter.
            String phone = phoneContact.phones.get(0);
            SpannableString ss = StringUtil.textSpanColor(mContext, name, mKey, R.color.tips_text);
            SpannableString ss2 = StringUtil.textSpanColor(mContext, phone, mKey, R.color.tips_text);

            contactNameTv.setText(ss);
            contactPhoneTv.setText(ss2);
        }

        // A disabled row does not fire click callbacks from touch, so contacts that are already
        // imported cannot be toggled here.
        contactItemClv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSelectedContacts.contains(phoneContact)) {
                    mSelectedContacts.remove(phoneContact);
                    contactItemCb.setChecked(false);
                } else {
                    mSelectedContacts.add(phoneContact);
                    contactItemCb.setChecked(true);
                }
                // Keeps the activity's count label and import button state in step with each tap.
                mActivity.showSelectNum(mSelectedContacts.size());
            }
        });

    }
}
