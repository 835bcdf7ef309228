/*
 * Screen listing a contact's phone numbers and emails, with one toolbar button that toggles
 * between viewing and editing. initData asks the presenter for the entries, and querySuccess
 * filters them and shows either the list or the empty hint. Tapping the button to edit adds two
 * placeholder rows, of types 4 and 3. Tapping it again validates phones and emails and sends the
 * filtered list to updateContacts. updateContact is the save callback: it leaves edit mode,
 * refreshes the list and closes the screen.
 */
package com.garsavan.zuobiao.ui.contactsv2.detail.register.information;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.ui.contactsv2.data.model.viewmodel.InformationViewModel;
import com.garsavan.zuobiao.ui.contactsv2.detail.register.information.adapter.InformationAdapter;
import com.garsavan.zuobiao.utils.InputUtil;
import com.garsavan.zuobiao.widget.CustomLoadingDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 手机号码界面
 */
public class InformationActivity extends BaseActivity<InformationPersenter> implements InformationContract.View {
    //RecyclerView
    private RecyclerView mPhoneRv;
    /**
     * Shown in place of the list when there are no entries.
     */
    private TextView mEmpty;//没有内容提示
    /**
     * True while not editing, meaning the next toolbar tap enters edit mode. Entering edit mode
     * sets it false, and it returns to true only after validation passes.
     */
    private boolean isEdit = true;//编辑模式

    private InformationAdapter mAdapter;
    private long contactId;//联系人id

    private CustomLoadingDialog mLoadingDialog;
    /**
     * Backs the adapter. querySuccess replaces it with the filtered server list, and entering edit
     * mode inserts placeholders into it.
     */
    private List<InformationViewModel> informationViewModels = new ArrayList<>();

    /**
     * Packs contactId inside a Bundle under the "data" extra, which is the layout getArguments
     * reads.
     */
    public static void start(Context context, long contactId) {
        Intent intent = new Intent(context, InformationActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("contactId", contactId);
        intent.putExtra("data", bundle);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_information;
    }

    @Override
    protected InformationPersenter createPresenter() {
        return new InformationPersenter(this, this);
    }

    @Override
    protected void initToolBar() {
        // 初始化通用标题
        ToolBarOptions options = new ToolBarOptions();
        options.setBackIcon(R.drawable.ic_back_normal);
        options.setBackVisible(true);
        options.setRightText(getString(R.string.edit));
        options.setRightTextColor(R.color.selector_back_text);
        options.setRightVisible(true);

        options.setOnTitleClickListener(new ICubeToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(View view) {
                if (view.getId() == R.id.back) {
                    finish();
                } else if (view.getId() == R.id.right) {
                    if (isEdit) {
                        // Finds the first type 1 row; when there is none, position stays -1 and
                        // phoneHas stays false.
                        int position = -1;
                        boolean phoneHas = false;//标签有没有

                        for (int i = 0; i < informationViewModels.size(); i++) {
                            if (informationViewModels.get(i).type == 1) {
                                position = i;
                                phoneHas = true;
                                break;
                            }
                        }

                        InformationViewModel emaliItem = new InformationViewModel();
                        emaliItem.type = 4;
                        InformationViewModel phoneItem = new InformationViewModel();
                        phoneItem.type = 3;

                        // The type 4 placeholder goes before the first type 1 row and the type 3
                        // one goes at the end. Example: [2, 1, 1] has its first type 1 at index 1,
                        // so it becomes [2, 4, 1, 1, 3]. With no type 1, as in [2, 2], both go to
                        // the end: [2, 2, 4, 3].
                        if (phoneHas) {
                            informationViewModels.add(position, emaliItem);
                            informationViewModels.add(phoneItem);
                        } else {
                            informationViewModels.add(emaliItem);
                            informationViewModels.add(phoneItem);
                        }

                        // isEdit is still true here, so this switches the adapter into editing
                        // before the flag flips below.
                        mAdapter.setIsEdit(isEdit);
                        mEmpty.setVisibility(View.GONE);
                        mPhoneRv.setVisibility(View.VISIBLE);
                        mAdapter.refreshDataList(informationViewModels);
                        getToolBar().setRightText(getString(R.string.complete));
                        isEdit = false;
                    } else {
                        // Leaving edit mode: a failed check shows a toast and keeps isEdit false,
                        // so the next tap validates again. Phones are checked before emails, so
                        // only the first failing kind is reported.
                        if (checkPhoneInfo(mAdapter.getDataList())) {
                            ToastUtil.showToast(mContext, "电话格式不正确");
                            isEdit = false;
                        } else if (checkEmailInfo(mAdapter.getDataList())) {
                            ToastUtil.showToast(mContext, "邮箱格式不正确");
                            isEdit = false;
                        } else {
                            isEdit = true;
                            // buildViewModel strips blank rows and placeholders before the list
                            // reaches the presenter. The edit layout stays until updateContact
                            // runs.
                            mPresenter.updateContacts(contactId,buildViewModel(mAdapter.getDataList()));
                        }
                    }
                }
            }
        });
        setToolBar(options);
    }

    @Override
    protected void initView() {
        super.initView();
        // The contactId that initData passes to queryContacts is read here.
        getArguments();

        initLoadingView();
        mPhoneRv = (RecyclerView) findViewById(R.id.phone_rv);
        mEmpty = (TextView) findViewById(R.id.empty_tv);
        LinearLayoutManager poneLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mPhoneRv.setLayoutManager(poneLayoutManager);
        mAdapter = new InformationAdapter(informationViewModels);
        mPhoneRv.setAdapter(mAdapter);
    }

    private void initLoadingView() {
        mLoadingDialog = new CustomLoadingDialog(this);
        // Touches outside the dialog do not dismiss it.
        mLoadingDialog.setCanceledOnTouchOutside(false);
    }


    private void getArguments() {
        Intent intent = getIntent();
        if (null != intent) {
            // Expects the Bundle that start() places under "data"; contactId stays 0 when
            // getIntent returns null.
            Bundle bundle = intent.getBundleExtra("data");
            contactId = bundle.getLong("contactId");
        }
    }

    /**
     * 检测输入邮箱格式时候正确
     */
    private boolean checkEmailInfo(List<InformationViewModel> informationViewModels) {
        // Returns true at the first non-empty email, in a row of any type, that
        // InputUtil.isEmailLegal rejects; blank emails pass.
        boolean isEmailInfo = false;
        for (InformationViewModel informationViewModel : informationViewModels) {
            if (!TextUtils.isEmpty(informationViewModel.email)) {
                if (!InputUtil.isEmailLegal(informationViewModel.email)) {
                    isEmailInfo = true;
                    break;
                }
            }
        }
        return isEmailInfo;
    }

    /**
     * 检测输入电话格式时候正确
     */
    private boolean checkPhoneInfo(List<InformationViewModel> informationViewModels) {
        boolean isPhoneInfo = false;
        for (InformationViewModel informationViewModel : informationViewModels) {
            if (!TextUtils.isEmpty(informationViewModel.number)) {
                // Flags a type 2 row whose number is under 3 or over 20 characters, for example
                // "12" with 2 characters. Empty numbers and other row types are skipped, so a
                // blank phone row passes.
                if ((informationViewModel.number.length() < 3 || informationViewModel.number.length() > 20) && informationViewModel.type == 2) {
                    isPhoneInfo = true;
                    break;
                }
            }
        }
        return isPhoneInfo;
    }

    /**
     * 统计总共有几个邮箱
     */
    private int checkEmailNumber(List<InformationViewModel> informationViewModels) {
        int emailNumber = 0;
        for (InformationViewModel informationViewModel : informationViewModels) {
            // Type 1 marks an email row.
            if (informationViewModel.type == 1) {
                emailNumber += 1;
            }
        }
        return emailNumber;
    }

    /**
     * 统计总共有几个电话号
     */
    private int checkPhoneNumber(List<InformationViewModel> informationViewModels) {
        int emailNumber = 0;
        for (InformationViewModel informationViewModel : informationViewModels) {
            // Type 2 marks a phone row.
            if (informationViewModel.type == 2) {
                emailNumber += 1;
            }
        }
        return emailNumber;
    }

    /**
     * 过滤无关数据
     */
    private List<InformationViewModel> buildViewModel(List<InformationViewModel> informationViewModels) {
        // Removes rows in place from the given list and returns that same list. It drops rows
        // whose number and email are both empty, and every type 3 or 4 placeholder. A null or
        // empty list is returned unchanged.
        if (null != informationViewModels && informationViewModels.size() != 0) {
            Iterator<InformationViewModel> it = informationViewModels.iterator();
            while (it.hasNext()) {
                InformationViewModel informationViewModel = it.next();
                if ((TextUtils.isEmpty(informationViewModel.number) && TextUtils.isEmpty(informationViewModel.email)) || informationViewModel.type == 3 || informationViewModel.type == 4) {
                    it.remove();
                }
            }
        }
        return informationViewModels;
    }

    @Override
    protected void initListener() {
        super.initListener();
    }

    @Override
    protected void initData() {
        super.initData();
        mPresenter.queryContacts(contactId);
    }

    @Override
    public void querySuccess(ArrayList<InformationViewModel> informationViewModels) {
        // Replaces the field with the filtered list, so later edit taps insert into this list
        // rather than the initial empty one.
        this.informationViewModels = buildViewModel(informationViewModels);
        // Chooses between the list and the empty hint by the filtered count.
        if (this.informationViewModels.size() > 0) {
            mEmpty.setVisibility(View.GONE);
            mPhoneRv.setVisibility(View.VISIBLE);
        } else {
            mEmpty.setVisibility(View.VISIBLE);
            mPhoneRv.setVisibility(View.GONE);
        }
        mAdapter.refreshDataList(this.informationViewModels);
    }

    @Override
    public void updateContact() {
        // Called after a successful save; resets the adapter to read-only and the button label
        // back to edit.
        mAdapter.setIsEdit(false);
        // When the adapter's list is empty, the hint replaces the list and no refresh is made.
        if (mAdapter.getDataList().size() > 0) {
            mEmpty.setVisibility(View.GONE);
            mPhoneRv.setVisibility(View.VISIBLE);
            mAdapter.refreshDataList(buildViewModel(mAdapter.getDataList()));
        } else {
            mEmpty.setVisibility(View.VISIBLE);
            mPhoneRv.setVisibility(View.GONE);
        }
        getToolBar().setRightText(getString(R.string.edit));
        // Closes the screen once the save is acknowledged.
        finish();

    }

    @Override
    public void showLoading() {
        // Shows only when not already showing, so repeated calls do not show it twice.
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        // Dismisses only a dialog that is showing, so repeated calls do nothing.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void showTips(String message) {
        // Messages are only logged; nothing is displayed to the user.
        LogUtil.e(message);
    }

}
