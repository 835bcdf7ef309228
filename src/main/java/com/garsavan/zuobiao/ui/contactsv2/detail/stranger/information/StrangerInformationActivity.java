/*
 * Activity that shows a contact's name, remark and list of InformationViewModel rows, and lets the
 * user edit and save them or delete the contact. It starts read-only. The toolbar's right button
 * either enters edit mode, adding two blank rows of types 3 and 4, or saves through update, which
 * validates the rows and calls the presenter's updateContacts. Results come back through the
 * contract's View callbacks: querySuccess fills the screen, while updateContact and deleteSuccess
 * close it. buildViewModel strips placeholder and empty rows both when data arrives and before
 * saving.
 */
package com.garsavan.zuobiao.ui.contactsv2.detail.stranger.information;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.utils.KeyBoardUtil;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.widgets.bottomPopupDialog.BottomPopupDialog;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.ui.contactsv2.data.model.viewmodel.InformationViewModel;
import com.garsavan.zuobiao.ui.contactsv2.detail.stranger.information.adapter.StrangerInformationAdapter;
import com.garsavan.zuobiao.ui.contactsv2.sync.SyncContactDataTask;
import com.garsavan.zuobiao.utils.InputUtil;
import com.garsavan.zuobiao.widget.CustomLoadingDialog;
import com.garsavan.zuobiao.widget.FullyLinearLayoutManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 联系人基本信息显示和编辑页面
 */
public class StrangerInformationActivity extends BaseActivity<StrangerInformationPersenter> implements StrangerInformationContract.View {
    /**
     * Request code that start() passes to startActivityForResult.
     */
    public static final int INFORMATION_REQUEST_CODE = 1001;
    public static final int INFORMATION_RESULT_CODE = 1002;
    private RecyclerView mPhoneRv;
    private EditText mNameTv;
    private TextView mDeleteTv;
    private EditText mMoreEt;
    private StrangerInformationAdapter mAdapter;
    /**
     * mContactId, mDisplayName and mRemarkMessage are read from the launch bundle in getArguments;
     * the name and remark are copied into the edit fields in querySuccess.
     */
    private long mContactId;
    private String mDisplayName;
    private String mRemarkMessage;
    /**
     * True means the next tap on the right toolbar button enters edit mode, and false means it
     * saves. It turns false on entering edit mode and returns to true only when validation in
     * update passes.
     */
    private boolean isEdit = true;
    private List<InformationViewModel> informationViewModels = new ArrayList<>();
    private CustomLoadingDialog mLoadingDialog;

    /**
     * Packs the contact id, name and remark into a bundle under the "data" extra, using the same
     * keys that getArguments reads back.
     */
    public static void start(Activity activity, long contactId, String displayName, String remarkMessage) {
        Intent intent = new Intent(activity, StrangerInformationActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("contactId", contactId);
        bundle.putString("name", displayName);
        bundle.putString("remarkMessage", remarkMessage);
        intent.putExtra("data", bundle);
        activity.startActivityForResult(intent, INFORMATION_REQUEST_CODE);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_stranger_information;
    }

    @Override
    protected StrangerInformationPersenter createPresenter() {
        return new StrangerInformationPersenter(this, this);
    }

    @Override
    protected void initToolBar() {
        ToolBarOptions options = new ToolBarOptions();
        options.setBackIcon(R.drawable.ic_back_normal);
        options.setBackVisible(true);
        options.setRightText(getString(R.string.edit));
        options.setRightTextColor(R.color.selector_back_text);
        options.setRightVisible(true);
        options.setOnTitleClickListener(new ICubeToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(View view) {
                if(view.getId() == R.id.back)
                {
                    finish();
                }
                else if(view.getId() == R.id.right)
                {
                    KeyBoardUtil.closeKeyboard(StrangerInformationActivity.this);
                    // Edit branch: enables both text fields and adds the placeholder rows.
                    // Otherwise the branch saves, possibly after waiting for the keyboard to
                    // close.
                    if (isEdit) {
                        mNameTv.setEnabled(true);
                        mMoreEt.setEnabled(true);
                        boolean isContain = false;
                        int position = -1;
                        for(int i = 0; i < informationViewModels.size(); i++) {
                            if(informationViewModels.get(i).type == 1) {
                                isContain = true;
                                position = i;
                                break;
                            }
                        }

                        // The type 4 row is added at the index of the first type 1 row when one
                        // exists, otherwise at the end; the type 3 row is always added at the end.
                        // Both rows are blank apart from their type.
                        InformationViewModel emailInformationViewModel = new InformationViewModel();
                        emailInformationViewModel.type = 4;
                        InformationViewModel phoneInformationViewModel = new InformationViewModel();
                        phoneInformationViewModel.type = 3;

                        if(isContain) {
                            mAdapter.addData(position, emailInformationViewModel);
                            mAdapter.addData(phoneInformationViewModel);
                        } else {
                            mAdapter.addData(emailInformationViewModel);
                            mAdapter.addData(phoneInformationViewModel);
                        }

                        // isEdit is still true at this point, so the adapter is switched into
                        // editing before isEdit flips to false below.
                        mAdapter.setIsEdit(isEdit);
                        mAdapter.refreshDataList(informationViewModels);

                        // Moves the cursor to the end of the name text.
                        mNameTv.setSelection(mNameTv.getText().toString().length());
                        getToolBar().setRightText(getString(R.string.complete));
                        isEdit = false;
                    } else {

                        if (KeyBoardUtil.isSoftShowing(StrangerInformationActivity.this)) {
                            //软键盘打开状态，需要延时更新数据，等待软键盘关闭后再获取edittext的值
                            showLoading();
                            int count = 3;
                            postUpdate(count);
                        } else {
                            update();
                        }


                    }
                }
            }
        });
        setToolBar(options);
    }

    /**
     * 每隔500ms做一次判断，最多判断3次
     *
     * @param count 判断的次数
     */
    private void postUpdate(final int count) {
        // With count 3, the checks run at about 500, 1000 and 1500 ms. If the keyboard is still
        // open after the third check, update() is called anyway.
        final int finalCount = count - 1;
        // Each run either saves once the keyboard is down or reschedules itself with one fewer
        // check left. Every path that calls update first hides the loading dialog shown before the
        // first post.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!KeyBoardUtil.isSoftShowing(StrangerInformationActivity.this)) {//键盘收起了
                    hideLoading();
                    update();
                } else {//键盘未收起

                    if (finalCount > 0) {
                        postUpdate(finalCount);
                    } else {
                        hideLoading();
                        update();
                    }
                }
            }
        }, 500);
    }

    /**
     * Checks run in order and stop at the first failure: more than 10 type 2 rows, more than 10
     * type 1 rows, a bad type 2 number, then a bad email. For example, 10 rows of a type pass and
     * 11 fail. On any failure isEdit stays false, so the next tap retries the save.
     */
    private void update() {
        if (checkPhoneNumber(mAdapter.getDataList()) > 10) {
            ToastUtil.showToast(mContext, "添加电话数量已达到上限，最多10个");
            isEdit = false;
        } else if (checkEmailNumber(mAdapter.getDataList()) > 10) {
            ToastUtil.showToast(mContext, "添加邮箱数量已达到上限，最多10个");
            isEdit = false;
        } else if (checkPhoneInfo(mAdapter.getDataList())) {
            ToastUtil.showToast(mContext, "电话格式不正确");
            isEdit = false;
        } else if (checkEmailInfo(mAdapter.getDataList())) {
            ToastUtil.showToast(mContext, "邮箱格式不正确");
            isEdit = false;
        } else {
            isEdit = true;
            mNameTv.setEnabled(false);
            mMoreEt.setEnabled(false);
            mMoreEt.setTextColor(getResources().getColor(R.color.primary_text));
            // The filtered rows, the untrimmed name and the trimmed remark go to the presenter.
            mPresenter.updateContacts(mContactId, buildViewModel(mAdapter.getDataList()), mNameTv.getText().toString(), mMoreEt.getText().toString().trim());
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // Arguments are read before the views are bound, and initLoadingView creates the dialog
        // used by showLoading and hideLoading.
        getArguments();
        initLoadingView();

        mPhoneRv = (RecyclerView) findViewById(R.id.contacts_rv);
        mNameTv = (EditText) findViewById(R.id.name_et);
        mDeleteTv = (TextView) findViewById(R.id.delete_Tv);
        mMoreEt = (EditText) findViewById(R.id.more_et);


        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(this);
        mPhoneRv.setLayoutManager(layoutManager);
        mPhoneRv.setNestedScrollingEnabled(false);
        // The adapter starts with the activity's list, which stays empty until querySuccess
        // refreshes it.
        mAdapter = new StrangerInformationAdapter(informationViewModels);
        mPhoneRv.setAdapter(mAdapter);
        // Both text fields start disabled, matching the initial read-only state where isEdit is
        // true.
        mMoreEt.setEnabled(false);
        mNameTv.setEnabled(false);
        mMoreEt.setTextColor(getResources().getColor(R.color.primary_text));
    }

    private void initLoadingView() {
        mLoadingDialog = new CustomLoadingDialog(this);
        mLoadingDialog.setCanceledOnTouchOutside(false);
    }

    private void getArguments() {
        Intent intent = getIntent();
        if (null != intent) {
            // These keys must match the ones written by start().
            Bundle bundle = intent.getBundleExtra("data");
            mContactId = bundle.getLong("contactId");
            mDisplayName = bundle.getString("name");
            mRemarkMessage = bundle.getString("remarkMessage");
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        mDeleteTv.setOnClickListener(this);

        // Limits the remark length: when the text captured before a change is longer than 30
        // characters, afterTextChanged deletes the character just before the cursor and resets the
        // text with the cursor at the end.
        mMoreEt.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;//监听前的文本
            private int editStart;//光标开始位置
            private int editEnd;//光标结束位置

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = mMoreEt.getSelectionStart();
                editEnd = mMoreEt.getSelectionEnd();
                if (temp.length() > 30) {
                    s.delete(editStart - 1, editEnd);
                    mMoreEt.setText(s);
                    mMoreEt.setSelection(s.length());
                }
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // mContactId was set by getArguments during initView.
        mPresenter.queryContacts(mContactId);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.delete_Tv:
                //删除好友数据
                showDeleteFriend();
                break;
        }
    }

    /**
     * Returns true (invalid) if any row has a non-empty email that InputUtil.isEmailLegal rejects.
     * Rows with an empty email are skipped whatever their type.
     */
    private boolean checkEmailInfo(List<InformationViewModel> informationViewModels) {
        for (InformationViewModel infor : informationViewModels) {
            if (!TextUtils.isEmpty(infor.email)) {
                if (!InputUtil.isEmailLegal(infor.email)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns true (invalid) only for a type 2 row whose non-empty number is shorter than 3 or
     * longer than 20 characters; "12" fails and "123" passes. Rows of other types are not
     * length-checked.
     */
    private boolean checkPhoneInfo(List<InformationViewModel> informationViewModels) {
        for (InformationViewModel infor : informationViewModels) {
            if (!TextUtils.isEmpty(infor.number)) {
                if (infor.number.length() < 3 || infor.number.length() > 20) {
                    if (infor.type == 2) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Counts type 1 rows, including rows whose email is empty.
     */
    private int checkEmailNumber(List<InformationViewModel> informationViewModels) {
        int emailNum = 0;
        for (InformationViewModel infor : informationViewModels) {
            if (infor.type == 1) {
                emailNum++;
            }
        }
        return emailNum;
    }

    /**
     * Counts type 2 rows, whether or not their number is filled in.
     */
    private int checkPhoneNumber(List<InformationViewModel> informationViewModels) {
        int phoneNum = 0;
        for (InformationViewModel infor : informationViewModels) {
            if (infor.type == 2) {
                phoneNum++;
            }
        }
        return phoneNum;
    }

    /**
     * Filters the given list in place and returns that same list object. It removes rows whose
     * number and email are both empty and every type 3 or type 4 row, using the iterator to avoid
     * a ConcurrentModificationException. A null or empty list is returned unchanged.
     */
    private List<InformationViewModel> buildViewModel(List<InformationViewModel> informationViewModels) {
        List<InformationViewModel> viewModels = informationViewModels;
        if (viewModels == null || viewModels.size() == 0) {
            return viewModels;
        }
        Iterator<InformationViewModel> iterator = viewModels.iterator();
        while (iterator.hasNext()) {
            InformationViewModel info = iterator.next();
            if (TextUtils.isEmpty(info.number) && TextUtils.isEmpty(info.email)) {
                iterator.remove();
            } else if (info.type == 3 || info.type == 4) {
                iterator.remove();
            }
        }
        /*检查联系人电话和邮箱是否合法*/
        for (InformationViewModel info : viewModels) {
            // This pass only logs an illegal email on item type 1 or an illegal mobile number on
            // item type 2; it removes and rejects nothing.
            if (info.getItemType() == 1) {
                if (!InputUtil.isEmailLegal(info.email)) {
                    LogUtil.e("邮箱地址错误");
                }
            } else if (info.getItemType() == 2) {
                if (!InputUtil.isMobileLegal(info.number)) {
                    LogUtil.e("电话错误");
                }
            }
        }
        return viewModels;
    }

    /**
     * Bottom sheet with a single option at position 0, drawn in red. Choosing it asks the
     * presenter to delete the contact, and a successful delete arrives in deleteSuccess.
     */
    private void showDeleteFriend() {
        List<String> strings = new ArrayList<>();
        strings.add(mContext.getString(R.string.delete_contact));
        final BottomPopupDialog bottomPopupDialog = new BottomPopupDialog(mContext, strings);
        bottomPopupDialog.showCancelBtn(true);
        bottomPopupDialog.setRedPosition(0);
        bottomPopupDialog.show();
        bottomPopupDialog.setCancelable(true);
        bottomPopupDialog.setOnItemClickListener(new BottomPopupDialog.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                if (position == 0) {
                    mPresenter.deleteContact(mContactId);
                    bottomPopupDialog.dismiss();
                }
            }
        });

        bottomPopupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void querySuccess(ArrayList<InformationViewModel> informationViewModels) {
        // The incoming list is filtered in place and kept as the activity's list, then the adapter
        // is refreshed with it.
        this.informationViewModels = buildViewModel(informationViewModels);
        mNameTv.setText(mDisplayName);
        mMoreEt.setText(mRemarkMessage);
        mAdapter.refreshDataList(this.informationViewModels);
    }

    @Override
    public void deleteSuccess(long contactId) {
        // Starts the contact sync task with true, then shows the toast and closes the screen.
        SyncContactDataTask.getInstance().start(true);
        ToastUtil.showToast(this,getString(R.string.delete_success));
        finish();
    }

    @Override
    public void updateContact() {//保存联系人
        // Runs after a successful save: the adapter leaves edit mode, its rows are filtered again,
        // the button shows the edit label again, and the screen closes.
        mAdapter.setIsEdit(false);
        mAdapter.refreshDataList(buildViewModel(mAdapter.getDataList()));
        getToolBar().setRightText(getString(R.string.edit));
        finish();
    }

    @Override
    public void showLoading() {
        // Both loading methods check isShowing, so a repeated show or hide call does nothing.
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void showTips(String msg) {
        // Messages passed here are only logged and never shown to the user.
        LogUtil.e(msg);
    }
}
