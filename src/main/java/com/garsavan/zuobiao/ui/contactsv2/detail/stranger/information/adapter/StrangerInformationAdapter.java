/*
 * Renders a contact's editable email and phone rows, plus two action rows that add blank entries,
 * all backed by the list passed in. The item type picks the layout and the behaviour: 1 is email,
 * 2 is phone, 3 adds an email, and 4 adds a phone. Text watchers write edits straight into the
 * backing list, and delete clicks remove items from it, so the list itself holds the user's
 * current input when it is read back. setIsEdit only stores a flag, and rows pick it up the next
 * time they are bound.
 */
package com.garsavan.zuobiao.ui.contactsv2.detail.stranger.information.adapter;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.widgets.recyclerview.BaseMultiItemAdapter;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewHolder;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.ui.contactsv2.data.model.viewmodel.InformationViewModel;
import com.garsavan.zuobiao.widget.MyInputFilter;

import java.util.List;

public class StrangerInformationAdapter extends BaseMultiItemAdapter<InformationViewModel, BaseRecyclerViewHolder> {

    /**
     * Read only inside convert, so changing it does not rebind any rows by itself.
     */
    private boolean isEditMode;

    /**
     * Types 1 and 2 share one layout and types 3 and 4 share the hint layout, and convert tells
     * them apart by view type.
     */
    public StrangerInformationAdapter(List<InformationViewModel> dataList) {
        super(dataList);
        super.addItemType(1, R.layout.item_information);
        super.addItemType(2, R.layout.item_information);
        super.addItemType(3, R.layout.item_information_hint);
        super.addItemType(4, R.layout.item_information_hint);
    }

    public void setIsEdit(boolean isEditMode) {
        this.isEditMode = isEditMode;
    }

    @Override
    protected void convert(BaseRecyclerViewHolder holder, final InformationViewModel item, final int position) {
        // Holders are not recycled, so the listeners added below, which capture this bind's
        // position, stay with this row's views and are not reused for another item.
        holder.setIsRecyclable(false);

        // Listeners index this list by the captured position, so they rely on adapter positions
        // matching list indexes. Each listener checks the bounds before use.
        final List<InformationViewModel> list = getDataList();

        switch (holder.getItemViewType()) {
            // email entry
            case 1:
                final View delEmailIv = holder.getView(R.id.delete_Iv);
                final EditText emailEt = holder.getView(R.id.number_tv);
                TextView emailTv = holder.getView(R.id.name_tv);

                emailTv.setText("邮件");
                // The second filter caps the field at 50 characters. The first is built from a
                // string of letters, digits and @._-.
                emailEt.setFilters(new InputFilter[]{new MyInputFilter("qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM0123456789@._-"), new InputFilter.LengthFilter(50)});
                emailEt.setText(list.get(position).email);
                // Moves the cursor to the end of the loaded text.
                emailEt.setSelection(emailEt.getText().length());

                delEmailIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (position >= 0 && position < list.size()) {
                            // Removal shifts later items, and notifyDataSetChanged rebinds them
                            // all so each listener captures its new position.
                            list.remove(position);
                            notifyDataSetChanged();
                        }
                    }
                });

                if (isEditMode) {
                    delEmailIv.setVisibility(View.VISIBLE);
                    emailEt.setEnabled(true);
                } else {
                    emailEt.setEnabled(false);
                    delEmailIv.setVisibility(View.GONE);
                }

                emailEt.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (position >= 0 && position < list.size()) {
                            // Stores the trimmed text, so input made only of spaces becomes "" and
                            // the presenter's update skips it.
                            list.get(position).email = TextUtils.isEmpty(emailEt.getText().toString().trim()) ? "" : emailEt.getText().toString().trim();
                        }
                    }
                });


                break;

            // phone entry
            case 2:

                final View delPhoneIv = holder.getView(R.id.delete_Iv);
                final EditText numberEt = holder.getView(R.id.number_tv);
                TextView numberTv = holder.getView(R.id.name_tv);

                numberTv.setText("电话");
                // The phone field is built from a digits-only string and capped at 20 characters.
                numberEt.setFilters(new InputFilter[]{new MyInputFilter("0123456789"), new InputFilter.LengthFilter(20)});
                numberEt.setText(list.get(position).number);
                numberEt.setSelection(numberEt.getText().length());

                delPhoneIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtil.e("position" + position);
                        if (position >= 0 && position < list.size()) {
                            list.remove(position);
                            notifyDataSetChanged();
                        }
                    }
                });

                if (isEditMode) {
                    delPhoneIv.setVisibility(View.VISIBLE);
                    numberEt.setEnabled(true);
                } else {

                    delPhoneIv.setVisibility(View.GONE);
                    numberEt.setEnabled(false);
                }

                numberEt.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (position >= 0 && position < list.size()) {
                            // Same trimming as for email, so a cleared field leaves number as ""
                            // rather than whitespace.
                            list.get(position).number = TextUtils.isEmpty(numberEt.getText().toString().trim()) ? "" : numberEt.getText().toString().trim();
                        }
                    }
                });

                break;

            // "add email" row
            case 3:

                TextView addEmailTv = holder.getView(R.id.type_tv);

                addEmailTv.setText("添加邮件");


                addEmailTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Counts the email rows and notes whether any of them is still empty. A
                        // blank row is added only when there are fewer than 10 and none is empty.
                        // With 10 rows a toast is shown, and with an empty row the tap does
                        // nothing.
                        int totalAddPhoneNum = 0;
                        boolean isOk=true;
                        for (InformationViewModel informationViewModel : getDataList()
                                ) {
                            if (informationViewModel.type == 1) {
                                ++totalAddPhoneNum;
                                if (TextUtils.isEmpty(informationViewModel.email)){ isOk=false;}
                            }
                        }
                        if (totalAddPhoneNum >= 10) {
                            ToastUtil.showToast(mContext, mContext.getString(R.string.add_emali_not));
                        } else {
                            if (isOk){
                            InformationViewModel informationViewModel = new InformationViewModel();
                            informationViewModel.type = 1;
                            informationViewModel.number = "";
                            informationViewModel.email = "";
                            // Inserts before the last list item. With 4 items the new row goes to
                            // index 3, the size becomes 5, and 5 - 2 plus the header count is the
                            // adapter position that gets notified.
                            list.add(list.size() - 1, informationViewModel);
                            notifyItemInserted(list.size() - 2 + getHeaderViewCount());
                            }
                        }

                    }
                });

                break;

            // "add phone" row
            case 4:
                TextView addPhoneTv = holder.getView(R.id.type_tv);

                addPhoneTv.setText("添加电话");

                addPhoneTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same rules as adding an email, applied to type 2 rows and their number
                        // field. At 10 phones a toast is shown, and with any blank phone the tap
                        // is ignored.
                        int totalAddPhoneNum = 0;
                        boolean is=true;
                        for (InformationViewModel informationViewModel : getDataList()
                                ) {
                            if (informationViewModel.type == 2) {
                                ++totalAddPhoneNum;
                                if (TextUtils.isEmpty(informationViewModel.number)){is=false;}
                            }
                        }
                        // The limit check runs before the blank check, so with 10 phones the toast
                        // appears even if one of them is empty.
                        if (totalAddPhoneNum >= 10) {
                            ToastUtil.showToast(mContext, mContext.getString(R.string.add_phone_not));
                        } else {
                            if (is){
                            InformationViewModel informationViewModel = new InformationViewModel();
                            informationViewModel.type = 2;
                            informationViewModel.number = "";
                            informationViewModel.email = "";
                            // This assumes phone rows occupy the front of the list. With 3 phones,
                            // the new row goes to index 3, right after the last phone, and a full
                            // rebind refreshes the captured positions of the shifted later rows.
                            list.add(totalAddPhoneNum, informationViewModel);
                            notifyDataSetChanged();
                            }
                        }
                    }
                });

                break;
        }

    }


}
