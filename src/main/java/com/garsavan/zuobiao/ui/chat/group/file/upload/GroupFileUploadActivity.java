/*
 * Shows one group's list of uploading and failed files and lets the user delete an entry. start()
 * puts the group id in the "groupId" extra, initView reads it and builds the list, and initData
 * asks the presenter for the list with that id, so the id must be read before that query runs.
 * Each result replaces the rows. When the adapter reports that an upload completed or failed, the
 * list is reloaded after 200 ms. Long-pressing a row opens a confirm dialog. Confirming deletes
 * the file by the row's sn, then reloads the list and posts an RxBus event.
 */
package com.garsavan.zuobiao.ui.chat.group.file.upload;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garsavan.cubeware.rx.RxBus;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.ui.chat.group.file.data.model.viewmodel.GroupFileViewModel;
import com.garsavan.zuobiao.utils.EmptyUtil;

import java.util.List;

/**
 * 群文件上传列表
 */
public class GroupFileUploadActivity extends BaseActivity<GroupFileUploadPresenter> implements GroupFileUploadAdapter.UploadingListener, GroupFileUploadContract.View {

    private ImageView mGoBackIv;
    private LinearLayout mNoDataLl;
    private RecyclerView mRecyclerView;
    private GroupFileUploadAdapter mAdapter;

    private long mGroupId;

    public static void start(Context context, long groupId) {
        Intent intent = new Intent(context, GroupFileUploadActivity.class);
        intent.putExtra("groupId", groupId);
        context.startActivity(intent);
    }

    private void getArguments() {
        // A missing extra yields 0, and the query then runs with group id 0.
        mGroupId = getIntent().getLongExtra("groupId", 0);
    }

    @Override
    protected GroupFileUploadPresenter createPresenter() {
        // The activity serves as both the presenter's Context and its View, so presenter results
        // come back to the methods below.
        return new GroupFileUploadPresenter(this, this);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_group_file_upload;
    }

    @Override
    protected void initView() {
        super.initView();

        getArguments();
        mGoBackIv = (ImageView) findViewById(R.id.go_back);
        mNoDataLl = (LinearLayout) findViewById(R.id.group_file_upload_nodata);
        mRecyclerView = (RecyclerView) findViewById(R.id.group_file_upload_rv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The activity is passed as the adapter's UploadingListener, so row upload callbacks reach
        // onUploading, onUploadCompleted and onUploadFailed here.
        mAdapter = new GroupFileUploadAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        super.initData();

        mPresenter.queryUploadList(mGroupId);
    }

    @Override
    protected void initListener() {
        super.initListener();

        // Back-arrow clicks go to onClick below, which finishes the activity for R.id.go_back.
        mGoBackIv.setOnClickListener(this);
        mAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // The clicked row's model is captured so the dialog can delete it by its sn.
                GroupFileViewModel viewModel = (GroupFileViewModel) adapter.getItem(position);
                showDeleteDialog(viewModel);
                return false;
            }
        });
    }

    private void showDeleteDialog(final GroupFileViewModel viewModel) {
        // The shared dialog_common layout is inflated with no parent because the AlertDialog hosts
        // it through setView.
        View layout = getLayoutInflater().inflate(R.layout.dialog_common, null);
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setView(layout);
        dialog.setCanceledOnTouchOutside(true);

        TextView negativeTv = (TextView) layout.findViewById(R.id.negative_tv);
        TextView positiveTv = (TextView) layout.findViewById(R.id.positive_tv);
        TextView contentTv = (TextView) layout.findViewById(R.id.content_tv);
        // The prompt asks the user to confirm deleting a file whose upload failed. It is shown for
        // whichever row was long-pressed.
        contentTv.setText("确定要删除此上传失败的文件吗？");

        negativeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        positiveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes at once without waiting. The result arrives later via
                // deleteUploadFileSuccess or operationFailed.
                mPresenter.deleteUploadFile(viewModel.sn);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.go_back:
                finish();
                break;
        }
    }

    @Override
    public void onUploading(GroupFileViewModel viewModel) {

    }

    @Override
    public void onUploadCompleted(int position, GroupFileViewModel viewModel) {
        // The whole list is reloaded from the repository 200 ms later on the activity's handler,
        // which re-binds every row with fresh state.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mPresenter.queryUploadList(mGroupId);
                LogUtil.e("====onUploadCompleted=====");
            }
        }, 200);
    }

    @Override
    public void onUploadFailed(GroupFileViewModel viewModel) {
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A failure triggers the same delayed reload as a completion, so failed rows are
                // rebuilt from repository data.
                mPresenter.queryUploadList(mGroupId);
            }
        }, 200);
    }

    @Override
    public void queryUploadListSuccess(List<GroupFileViewModel> viewModelList) {
        // Rows are always replaced. An empty result hides the list and shows the no-data view.
        mAdapter.setNewData(viewModelList);
        if (EmptyUtil.isNotEmpty(viewModelList)) {
            mRecyclerView.setVisibility(View.VISIBLE);
            mNoDataLl.setVisibility(View.GONE);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            mNoDataLl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void deleteUploadFileSuccess() {
        // 重新查找上传文件列表
        mPresenter.queryUploadList(mGroupId);

        //通知群文件个数
        RxBus.getInstance().post("event_upload_file_number");
    }

    @Override
    public void operationFailed(String title, String description) {
        // Failures are only logged, and the user sees nothing.
        LogUtil.e("===operationFailed=====" + title + description);
    }
}
