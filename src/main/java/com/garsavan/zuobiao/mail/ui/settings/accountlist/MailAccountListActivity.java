/*
 * Shows the user's mail accounts in a vertical list and lets them add an account or open one
 * account's settings. The presenter reloads the accounts from local storage in every onResume and
 * returns them through queryMailAccountListSucceed. There, display names from the
 * "mail_account_name" preference map, the map AccountNameActivity writes, are merged in before the
 * adapter gets the list. The add button opens AddMailAccountActivity while there are fewer than
 * five rows, and a tapped row opens MailSettingActivity for a result.
 */
package com.garsavan.zuobiao.mail.ui.settings.accountlist;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailAccountViewModel;
import com.garsavan.zuobiao.mail.ui.settings.accountlist.adapter.MailAccountListAdapter;
import com.garsavan.zuobiao.mail.ui.settings.addaccount.AddMailAccountActivity;
import com.garsavan.zuobiao.mail.ui.settings.mailsetting.MailSettingActivity;
import com.garsavan.zuobiao.schedule.widget.DividerItemDecoration;
import com.garsavan.zuobiao.utils.EmptyUtil;
import com.garsavan.zuobiao.utils.SpUtil;
import com.garsavan.zuobiao.widget.CustomLoadingDialog;

import java.util.List;
import java.util.Map;

/**
 * 邮箱账号列表（管理邮箱）
 */
public class MailAccountListActivity extends BaseActivity<MailAccountListPresenter> implements MailAccountListContract.View {

    private Button mAddMailBtn;

    /**
     * Created in initView with no rows, and filled only by setNewData when a query returns a
     * non-empty list.
     */
    private MailAccountListAdapter mAdapter;

    /**
     * Null until initLoadingView runs, which is why showLoading and hideLoading check it first.
     */
    private CustomLoadingDialog mLoadingDialog = null;

    /**
     * Launches the list with no extras, because all its data comes from the local query.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MailAccountListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_more_mail;
    }

    @Override
    protected MailAccountListPresenter createPresenter() {
        return new MailAccountListPresenter(this, this);
    }

    @Override
    protected void initToolBar() {
        ToolBarOptions options = new ToolBarOptions();
        options.setBackIcon(R.drawable.selector_title_back);
        options.setBackTextColor(R.color.selector_back_text);
        options.setBackVisible(true);
        options.setTitle(getString(R.string.manager_mail_account));

        options.setOnTitleClickListener(new ICubeToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(View view) {
                if (view.getId() == R.id.back) {
                    finish();
                }
            }
        });

        super.setToolBar(options);
    }

    @Override
    protected void initView() {
        super.initView();
        initLoadingView();
        // Both views must be bound here, since initListener dereferences mAddMailBtn and mAdapter.
        mAddMailBtn = (Button) findViewById(R.id.add_mail_account_btn);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.mail_account_rv);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 2,
                1, getResources().getColor(R.color.primary_divider)));
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        mAdapter = new MailAccountListAdapter(R.layout.item_mail_account_2, null);
        recyclerView.setAdapter(mAdapter);
    }

    private void initLoadingView() {
        mLoadingDialog = new CustomLoadingDialog(this);
        mLoadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // The activity itself is the listener, so clicks reach onClick below, which hands them to
        // the base class first.
        mAddMailBtn.setOnClickListener(this);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MailAccountViewModel viewModel = mAdapter.getItem(position);
                // True only when the list has at most one row: one account gives true and three
                // give false. The row's model and the total row count are passed along with it.
                boolean showDelete = mAdapter.getItemCount() <= 1;
                MailSettingActivity.startActivityForResult(MailAccountListActivity.this, viewModel, showDelete,
                        mAdapter.getData().size());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this exact request and result code pair also closes the list. Any other result just
        // returns here, and onResume then reloads the list.
        if (requestCode == 369 && resultCode == 963) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Querying on every resume makes accounts added, removed or renamed in screens opened from
        // here show up on return.
        mPresenter.queryMailAccountList();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == mAddMailBtn.getId()) {
            // With four rows the add screen opens, and with five the toast is shown instead.
            if (mAdapter.getItemCount() < 5) {
                //添加邮箱账号
                AddMailAccountActivity.start(this);
            } else {
                ToastUtil.showToast(this, "只能添加最多5个邮箱");
            }
        }
    }

    //查询邮箱账号列表失败
    @Override
    public void queryMailAccountListFailed(String errMsg) {
        ToastUtil.showToast(this, errMsg);
    }

    //查询邮箱账号列表成功
    @Override
    public void queryMailAccountListSucceed(List<MailAccountViewModel> list) {
        LogUtil.i("查询的邮箱账号列表：" + list);
        // A null or empty list skips the update, so the rows already shown stay as they were.
        if (list != null && !list.isEmpty()) {
            // The map is keyed by the account value. An account with no entry gets a null
            // accountName, and the adapter then shows the account itself.
            Map<String, String> map = SpUtil.getMap("mail_account_name");
            if (EmptyUtil.isNotEmpty(map)) {
                for (MailAccountViewModel viewModel : list) {
                    viewModel.accountName = map.get(viewModel.account);
                }
            }
            mAdapter.setNewData(list);
        }
    }

    @Override
    public void showLoading() {
        // The isShowing checks keep a repeated show or hide call from acting twice.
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
}
