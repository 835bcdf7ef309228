/*
 * Manages the custom mail folders of one account: it lists them, creates and renames them through
 * an input dialog, and deletes them through a bottom popup. The actual work is handed to
 * FolderPresenter, and results come back through the FolderContract.View callbacks. The account is
 * read in initView from the bundle that start() builds, and initData then uses it to query the
 * list. mFolderList holds the internal and display names of every folder, default ones included,
 * for duplicate checks. Each success callback keeps that list and the adapter in step, then posts
 * a refresh event on RxBus.
 */
package com.garsavan.zuobiao.mail.ui.folder;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.rx.RxBus;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.widgets.bottomPopupDialog.BottomPopupDialog;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailFolderViewModel;
import com.garsavan.zuobiao.schedule.widget.DividerItemDecoration;
import com.garsavan.zuobiao.utils.InputUtil;
import com.garsavan.zuobiao.widget.ClearEditText;
import com.garsavan.zuobiao.widget.CustomLoadingDialog;
import com.garsavan.zuobiao.widget.SimpleTextWatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件夹管理界面
 */

public class FolderActivity extends BaseActivity<FolderPresenter> implements FolderContract.View {

    private static final String TAG = FolderActivity.class.getName();

    private RecyclerView mMailFolderRv;
    private LinearLayout mCreateFolderLl;

    private FolderAdapter mAdapter;
    private CustomLoadingDialog mLoadingDialog;


    private String mAccount;
    /**
     * Gets two entries per folder (folderName and displayName), so a new name matching either one
     * is rejected; remove() drops only the first matching entry.
     */
    private List<String> mFolderList = new ArrayList<>();
    /**
     * Set when a row's name is tapped, and read later in updateMailFolderSucceed to rewrite that
     * model's names.
     */
    private MailFolderViewModel mFolderViewModel;
    /**
     * Holds the validated new name of a pending rename until updateMailFolderSucceed applies it;
     * only the update path sets it.
     */
    private String mFolderName;

    /**
     * Puts the account under "account" inside a bundle stored as the "data" extra; getArguments
     * reads exactly this shape.
     */
    public static void start(Context context, String account) {
        Intent intent = new Intent(context, FolderActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("account", account);
        intent.putExtra("data", bundle);
        context.startActivity(intent);
    }

    @Override
    protected FolderPresenter createPresenter() {
        return new FolderPresenter(this, this);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_mail_folder;
    }

    @Override
    protected void initToolBar() {
        ToolBarOptions toolbarOptions = new ToolBarOptions();
        toolbarOptions.setTitle(getString(R.string.folder_manager));

        // The right-hand "complete" button only closes the screen; each folder change has already
        // been sent to the presenter when it was confirmed.
        toolbarOptions.setRightText(getString(R.string.complete));
        toolbarOptions.setRightTextColor(R.color.selector_back_text);
        toolbarOptions.setRightVisible(true);
        toolbarOptions.setOnTitleClickListener(new ICubeToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(View v) {
                switch (v.getId()) {
                    case R.id.right: {
                        finish();
                    }
                    break;
                }
            }
        });

        super.setToolBar(toolbarOptions);
    }

    @Override
    protected void initView() {
        super.initView();
        // Fills mAccount, which initData passes to the presenter.
        getArguments();

        initLoadingView();
        mCreateFolderLl = (LinearLayout) findViewById(R.id.create_folder_ll);
        mMailFolderRv = (RecyclerView) findViewById(R.id.mail_folder_rv);

        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mMailFolderRv.setLayoutManager(mLinearLayoutManager);
        DividerItemDecoration mDividerItemDecoration1 = new DividerItemDecoration(this, 2, 1, getResources().getColor(R.color.primary_divider));
        mMailFolderRv.addItemDecoration(mDividerItemDecoration1);
        mAdapter = new FolderAdapter();
        mMailFolderRv.setAdapter(mAdapter);
    }

    private void initLoadingView() {
        mLoadingDialog = new CustomLoadingDialog(this);
        mLoadingDialog.setCanceledOnTouchOutside(false);
    }

    private void getArguments() {
        Intent intent = getIntent();
        Bundle bundleExtra = intent.getBundleExtra("data");
        mAccount = bundleExtra.getString("account");

    }

    @Override
    protected void initData() {
        super.initData();
        //查询文件夹列表
        mPresenter.queryMailFolderList(mAccount, false);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Routes taps on the create row to this activity's onClick below.
        mCreateFolderLl.setOnClickListener(this);

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // getItem can return null for an out-of-range position, so nothing happens in that
                // case.
                MailFolderViewModel selectedFolderModel = mAdapter.getItem(position);

                if (selectedFolderModel != null) {
                    if (view.getId() == R.id.folder_manager_iv) { //删除邮件文件夹
                        deleteFolder(selectedFolderModel.folderName, position);
                    } else if (view.getId() == R.id.folder_name_tv) {//编辑邮件文件夹名称
                        mFolderViewModel = selectedFolderModel;
                        createOrUpdateFolder(selectedFolderModel.displayName, position);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == mCreateFolderLl.getId()) { //新创建邮件夹
            // A null old name selects create mode; the position is only used on the update path.
            createOrUpdateFolder(null, 0);
        }
    }

    /**
     * 创建或编辑文件夹
     *
     * @param oldName
     * @param position
     */
    private void createOrUpdateFolder(String oldName, int position) {
        final View dialogView = getLayoutInflater().inflate(R.layout.dialog_create_folder, null);
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setView(dialogView);
        dialog.setCanceledOnTouchOutside(false);//禁止点击外部消失

        final ClearEditText folderNameEdt = dialogView.findViewById(R.id.cet_input_folder_name);
        final View divider = dialogView.findViewById(R.id.divider);
        final TextView titleTv = dialogView.findViewById(R.id.title_tv);

        TextView cancelTv = dialogView.findViewById(R.id.tv_cancel);
        TextView confirmTv = dialogView.findViewById(R.id.tv_confirm);

        if (oldName != null) {
            titleTv.setText("编辑文件夹");
            folderNameEdt.setText(oldName);
            folderNameEdt.setSelection(oldName.length());
            divider.setSelected(true);
        }

        /**取消**/
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        /**确定**/
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before validation, so a rejected name shows a toast and the
                // user has to open the dialog again.
                dialog.dismiss();
                String s = folderNameEdt.getText().toString();
                // Checks run in this order: empty, illegal characters, duplicate, longer than 10
                // characters. For example, renaming "Work" without changing it fails the duplicate
                // check, because "Work" is already in mFolderList.
                if (s.isEmpty() || s.equals("")) {
                    ToastUtil.showToast(mContext, "文件夹名称不能为空");
                } else if (!InputUtil.isCharNumberLegal(s)) {
                    ToastUtil.showToast(mContext, "名称包含违规字符，请重新添加");
                } else if (mFolderList.contains(s)) {
                    ToastUtil.showToast(mContext, "名称已存在，请重新添加");
                } else if (s.length() > 10) {
                    ToastUtil.showToast(mContext, "名称长度不可超过10个字符");
                } else if (oldName != null) {
                    mFolderName = s;
                    //更新邮件文件夹
                    mPresenter.updateMailFolder(oldName, s, position);
                } else {
                    //创建邮件文件夹
                    mPresenter.createMailFolder(s);
                }
            }
        });

        /**输入框文字检测**/
        folderNameEdt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The divider is highlighted only while the text contains something other than
                // whitespace.
                if (s.length() <= 0 || s.toString().trim().equals("")) {
                    divider.setSelected(false);
                } else {
                    divider.setSelected(true);
                }
            }
        });
        dialog.show();
    }


    /**
     * Offers a single red "delete" option at index 0. Choosing it sends the folder's internal name
     * and the adapter position to the presenter, then closes the popup; the cancel button only
     * closes it.
     */
    private void deleteFolder(final String folderName, final int selectedPosition) {
        List<String> list = new ArrayList<>();
        list.add(mContext.getString(R.string.delete));
        final BottomPopupDialog bottomPopupDialog = new BottomPopupDialog(mContext, list);
        bottomPopupDialog.showCancelBtn(true);
        bottomPopupDialog.setTitleText("删除文件夹将同时删除里面的邮件，确定要删除吗？");
        bottomPopupDialog.setTitleSize(16);
        bottomPopupDialog.setRedPosition(0);
        bottomPopupDialog.show();
        bottomPopupDialog.setCancelable(true);

        bottomPopupDialog.setOnItemClickListener(new BottomPopupDialog.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (position == 0) {
                    //删除邮件文件夹
                    mPresenter.deleteMailFolder(folderName, selectedPosition);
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
    public void showLoading() {
        // The isShowing checks keep repeated show or hide calls from stacking or failing on the
        // dialog.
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
    public void queryMailFolderListSucceed(List<MailFolderViewModel> models) {
        // Records the names of every returned folder in mFolderList, default folders included, so
        // custom names cannot clash with them. Only non-default folders go to the adapter, and
        // mFolderList is appended to without being cleared first.
        List<MailFolderViewModel> folderModels = new ArrayList<>();
        for (MailFolderViewModel entry : models) {
            mFolderList.add(entry.folderName);
            mFolderList.add(entry.displayName);
            if (!entry.defaultFolder) {
                folderModels.add(entry);
            }
        }
        // 只显示自定义文件夹
        mAdapter.setNewData(folderModels);
    }

    @Override
    public void createMailFolderSucceed(MailFolderViewModel folderModel) {
        ToastUtil.showToast(mContext, "创建成功");
        // The adapter appends the new folder at the end of the list.
        mAdapter.create(folderModel);
        mFolderList.add(folderModel.folderName);
        mFolderList.add(folderModel.displayName);
        //发送刷新列表事件
        RxBus.getInstance().post("event_refresh_mail_folder_list", true);
    }

    @Override
    public void deleteMailFolderSucceed(int position) {
        ToastUtil.showToast(mContext, "删除成功");
        // The model is read before the adapter removes the row; doing it the other way round would
        // lose the names that must be dropped from mFolderList.
        MailFolderViewModel deletedModel = mAdapter.getItem(position);
        if (deletedModel != null) {
            mFolderList.remove(deletedModel.folderName);
            mFolderList.remove(deletedModel.displayName);
        }
        mAdapter.delete(position);
        //发送刷新列表事件
        RxBus.getInstance().post("event_refresh_mail_folder_list", true);
    }

    @Override
    public void updateMailFolderSucceed(int position) {
        ToastUtil.showToast(mContext, "修改成功");
        // The old names are removed before the fields are overwritten. Afterwards both folderName
        // and displayName equal the new name, so renaming to "B" adds "B" twice.
        mFolderList.remove(mFolderViewModel.folderName);
        mFolderList.remove(mFolderViewModel.displayName);
        mFolderViewModel.folderName = mFolderName;
        mFolderViewModel.displayName = mFolderName;
        mFolderList.add(mFolderViewModel.folderName);
        mFolderList.add(mFolderViewModel.displayName);
        // mFolderViewModel is the same object the adapter holds, since it came from getItem, so
        // notifying the position redraws the row with the new name.
        mAdapter.update(position);
        //发送刷新列表事件
        RxBus.getInstance().post("event_refresh_mail_folder_list", true);
    }

    @Override
    public void operationFailed(String msg) {
        // Failures are only logged; no message is shown to the user.
        LogUtil.e(TAG + "=========" + msg);
    }
}
