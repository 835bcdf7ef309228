/*
 * Shows a contact's emails and phone numbers as editable rows, plus rows that add a blank email or
 * phone. Types 1 (email) and 2 (phone) share the item_information layout, and types 3 and 4 share
 * item_information_hint; convert picks the binding by view type. Edited text is written straight
 * back into the items of the adapter's data list. Delete buttons remove items from that list and
 * the add rows insert blank items into it, so the list itself holds the edited result. Edit mode,
 * set through setIsEdit, decides at bind time whether text is editable and delete buttons are
 * visible.
 */
package com.garsavan.zuobiao.ui.contactsv2.detail.register.information.adapter;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.widgets.recyclerview.BaseMultiItemAdapter;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewHolder;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.ui.contactsv2.data.model.viewmodel.InformationViewModel;
import com.garsavan.zuobiao.widget.MyInputFilter;

import java.util.List;

public class InformationAdapter extends BaseMultiItemAdapter<InformationViewModel, BaseRecyclerViewHolder> {

    private static final String TAG = InformationAdapter.class.getSimpleName();
    /**
     * Read only while binding, so a change affects only rows bound afterwards.
     */
    private boolean isEditMode;

    /**
     * Maps view types to layouts: 1 and 2 to item_information, 3 and 4 to item_information_hint.
     */
    public InformationAdapter(List<InformationViewModel> data) {
        super(data);
        super.addItemType(1, R.layout.item_information);
        super.addItemType(2, R.layout.item_information);
        super.addItemType(3, R.layout.item_information_hint);
        super.addItemType(4, R.layout.item_information_hint);

    }

    public void setIsEdit(boolean isEdit) {
        this.isEditMode = isEdit;
    }

    @Override
    protected void convert(BaseRecyclerViewHolder holder, InformationViewModel informationSettingViewModel, final int position) {
        // Holders are not reused. The text watcher and click listeners attached below capture this
        // position, and this keeps them from being stacked onto a holder later shown for another
        // row.
        holder.setIsRecyclable(false);

        // Every listener below works on this list and on the position captured at bind time. Each
        // one checks that index against the current list size before using it.
        final List<InformationViewModel> dataModelList = getDataList();
        final View deleteIv;
        final EditText contentTv;
        TextView hintTv;


        switch (holder.getItemViewType()) {
            case 1:

                deleteIv = holder.getView(R.id.delete_Iv);
                contentTv = (EditText) holder.getView(R.id.number_tv);
                TextView typeTv = (TextView) holder.getView(R.id.name_tv);

                typeTv.setText("邮件");
                // MyInputFilter receives letters, digits and @._- as its argument, and the length
                // filter caps input at 50 characters.
                contentTv.setFilters(new InputFilter[]{new MyInputFilter("qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM0123456789@._-"), new InputFilter.LengthFilter(50)});
                contentTv.setText(dataModelList.get(position).email);
                // Puts the cursor after the existing text.
                contentTv.setSelection(contentTv.getText().length());


                deleteIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Removes the item at the captured position and redraws the whole list.
                        // Every later row's captured index shifts after a removal, and a full
                        // rebind gives each row its new position.
                        if(position >= 0 && position < dataModelList.size()){
                            dataModelList.remove(position);
                            notifyDataSetChanged();
                        }

                    }
                });

                // Outside edit mode the text is read-only and the delete button takes no space.
                if (isEditMode) {
                    deleteIv.setVisibility(View.VISIBLE);
                    contentTv.setEnabled(true);
                } else {
                    contentTv.setEnabled(false);
                    deleteIv.setVisibility(View.GONE);
                }

                contentTv.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if(position >= 0 && position < dataModelList.size()){
                            dataModelList.get(position).email = !TextUtils.isEmpty(contentTv.getText().toString().trim()) ? contentTv.getText().toString().trim() : "";
                        }
                    }
                });

                break;

            case 2:

                deleteIv = holder.getView(R.id.delete_Iv);
                contentTv = (EditText) holder.getView(R.id.number_tv);
                hintTv = (TextView) holder.getView(R.id.name_tv);

                // MyInputFilter receives only digits as its argument, and the length filter caps
                // input at 20 characters.
                contentTv.setFilters(new InputFilter[]{new MyInputFilter("0123456789"), new InputFilter.LengthFilter(20)});
                hintTv.setText("电话");

                contentTv.setText(dataModelList.get(position).number);
                contentTv.setSelection(contentTv.getText().length());
                // Same removal and full redraw as for email rows.
                deleteIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if(position >= 0 && position < dataModelList.size()){
                            dataModelList.remove(position);

                            notifyDataSetChanged();
                        }

                    }
                });


                // Same edit-mode switch as for email rows.
                if (isEditMode) {
                    deleteIv.setVisibility(View.VISIBLE);
                    contentTv.setEnabled(true);
                } else {
                    deleteIv.setVisibility(View.GONE);
                    contentTv.setEnabled(false);
                }

                contentTv.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if(position >= 0 && position < dataModelList.size()){
                            // Stores the trimmed number, or "" when it is blank; for example, "
                            // 138 " is stored as "138".
                            dataModelList.get(position).number = !TextUtils.isEmpty(contentTv.getText().toString().trim()) ? contentTv.getText().toString().trim() : "";
                        }

                    }
                });


                break;

            case 3:

                hintTv = (TextView) holder.getView(R.id.type_tv);

                hintTv.setText("添加邮件");

                hintTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Counts type 1 rows and notes whether any of them is still empty. Ten or
                        // more shows a toast and stops, and any existing empty email silently
                        // blocks adding another.
                        int emailSize = 0;
                        boolean canAddEmail = true;

                        for (InformationViewModel informationViewModel : getDataList()) {

                            if (informationViewModel.type == 1) {

                                emailSize++;

                                if (TextUtils.isEmpty(informationViewModel.email)) {
                                    canAddEmail = false;
                                }
                            }
                        }
                        if (emailSize >= 10) {
                            ToastUtil.showToast(mContext, mContext.getString(R.string.add_emali_not));
                            return;
                        }

                        if (!canAddEmail) {
                            return;
                        }

                        InformationViewModel informationViewModel = new InformationViewModel();
                        informationViewModel.type = 1;
                        informationViewModel.number = "";
                        informationViewModel.email = "";

                        // The new email goes just before the last list item, and the notify index
                        // adds the header rows. For example, with 3 items it is inserted at index
                        // 2, the list grows to 4, and 4 - 2 plus the header count is its adapter
                        // position.
                        dataModelList.add(dataModelList.size() - 1, informationViewModel);
                        notifyItemInserted(dataModelList.size() - 2 + getHeaderViewCount());


                    }
                });

                break;

            case 4:

                hintTv = (TextView) holder.getView(R.id.type_tv);
                hintTv.setText("添加电话");

                hintTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Same rules as for emails, but counting type 2 rows and checking number:
                        // ten or more shows a toast, and an empty existing phone silently blocks
                        // the add.
                        int phoneSize = 0;
                        boolean canAddPhone = true;

                        for (InformationViewModel informationViewModel : getDataList()) {

                            if (informationViewModel.type == 2) {

                                phoneSize++;

                                if (TextUtils.isEmpty(informationViewModel.number)) {
                                    canAddPhone = false;
                                }
                            }
                        }

                        if (phoneSize >= 10) {
                            ToastUtil.showToast(mContext, mContext.getString(R.string.add_phone_not));
                            return;
                        }

                        if (!canAddPhone) {
                            return;
                        }

                        InformationViewModel informationViewModel = new InformationViewModel();
                        informationViewModel.type = 2;
                        informationViewModel.number = "";
                        informationViewModel.email = "";
                        // Inserting at the phone count places the new row right after the existing
                        // phones when phones lead the list, as the presenter builds it; with 2
                        // phones it goes to index 2. The whole list is redrawn so every row
                        // rebinds with its new position.
                        dataModelList.add(phoneSize, informationViewModel);
                        notifyDataSetChanged();

                    }
                });

                break;
        }
    }

}
