/*
 * Lists the sticker packages passed in the launching intent and deletes one when its row's delete
 * control is tapped. A deletion first asks the data provider to delete by package key. On success
 * it removes that package's folder under files/sticker/<cubeId>/<name>, drops the row from mData
 * and rebinds the adapter. Positions of deleted rows are collected and, if any exist when the
 * screen is destroyed, posted on RxBus as "event_delete_local".
 */
package com.garsavan.expression.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.garsavan.expression.ExpressionUI;
import com.garsavan.expression.R;
import com.garsavan.expression.data.model.ExpressionListData;
import com.garsavan.expression.data.model.SettingIntentData;
import com.garsavan.expression.net.ApiSubscriber;
import com.garsavan.expression.net.RxSchedulers;
import com.garsavan.expression.ui.base.ExpressionBaseActivity;
import com.garsavan.expression.utils.ToastUtil;
import com.garsavan.expression.utils.rx.RxBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends ExpressionBaseActivity<SettingPresenter> implements SettingAdapter.ItemClickListener,SettingContract.View {
    /**
     * The payload goes under the key "data", which getArguments reads back, so both keys must
     * match.
     */
    public static void start(Context ctx, SettingIntentData data){
        Intent intent = new Intent(ctx,SettingActivity.class);
        intent.putExtra("data",data);
        ctx.startActivity(intent);
    }

    private RecyclerView mRecyclerView;
    private SettingAdapter mAdapter;
    private List<ExpressionListData.ExpressionData> mData;
    private SettingIntentData mIntentData;
    private ImageView mBack;
    /**
     * Row positions removed during this screen's life, in deletion order; each is the row's index
     * at the moment it was deleted.
     */
    private List<Integer> deletePackage = new ArrayList<>();

    private void getArguments(){
        // Requires the activity to be opened through start(); without the "data" extra this is
        // null and the next line throws a NullPointerException.
        mIntentData = (SettingIntentData) getIntent().getSerializableExtra("data");
        // Deletions remove entries from this list, which is then handed back to the adapter.
        mData = mIntentData.data;
    }

    @Override
    protected SettingPresenter createPresenter() {
        return new SettingPresenter(this,this);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView() {
        super.initView();
        mBack = findViewById(R.id.setting_back);
        mRecyclerView = findViewById(R.id.setting_recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new SettingAdapter();
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        super.initData();

        // Reads the intent before binding, so mData is set when the adapter first receives it.
        getArguments();
        mAdapter.setNewData(mData);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mBack.setOnClickListener(this);
        mAdapter.setItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.setting_back:{
                finish();
                break;
            }
        }
    }

    @Override
    public void onItemClickListener(final int position, final ExpressionListData.ExpressionData item) {
        // The package is keyed by its packageId as a string; io_main runs the delete off the main
        // thread and delivers the result on the main thread, so the callback may touch views.
        ExpressionUI.getInstance().getCubeDataProvider()
                .deleteExpressionByKey(String.valueOf(item.packageId))
                .compose(RxSchedulers.io_main())
                .subscribe(new ApiSubscriber<Boolean>(mContext) {
                    @Override
                    protected void _onNext(Boolean response) {
                        // remove the locally stored sticker files of this package
                        File delFile = new File(mContext.getFilesDir()+"/sticker/"+mIntentData.cubeId+"/"+item.name );
                        // listFiles returns null when the path is missing or is not a directory,
                        // hence the guard.
                        File files[] = delFile.listFiles();
                        if (files != null) {
                            for (File file : files){
                                // The folder is emptied first because File.delete cannot remove a
                                // directory that still has entries.
                                file.delete();
                            }
                        }
                        delFile.delete();
                        // Recorded before removal so the stored value is the index the row had
                        // when it was deleted.
                        deletePackage.add(position);
                        mData.remove(position);
                        mAdapter.setNewData(mData);
                        ToastUtil.showToast(mContext,"已删除");
                    }

                    @Override
                    protected void _onError(String msg) {
                        // Delegates to the view's onError, which shows the message as a toast.
                        SettingActivity.this.onError(msg);
                    }

                    @Override
                    protected void _onCompleted() {
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nothing is posted when no package was deleted.
        if (deletePackage != null && deletePackage.size() > 0){
            RxBus.getInstance().post("event_delete_local", deletePackage);
        }
    }

    @Override
    public void onError(String error) {
        ToastUtil.showToast(mContext, error);
    }
}
