/*
 * Shows the stickers collected for one cube id in a grid. From this screen the user can add a
 * sticker from the photo picker, or select stickers to delete or to move to the front. The
 * presenter loads, deletes and moves records through the cube data provider. It reports back
 * through queryEmojiCollectSuccess, deleteEmojiCollectSuccess or moveEmojiCollectSuccess. Each
 * successful add, delete or move triggers a fresh query. Each query result rebuilds the list with
 * one trailing placeholder, which the adapter draws as the add tile. The selection lives in the
 * adapter as file paths and comes back through onSelectListener to enable the bottom buttons. If
 * anything changed, onDestroy posts event_change_collect on RxBus.
 */
package com.garsavan.expression.ui.collect;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import rx.functions.Action1;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garsavan.expression.ExpressionUI;
import com.garsavan.expression.R;
import com.garsavan.expression.data.model.EmojiCollectData;
import com.garsavan.expression.net.ApiSubscriber;
import com.garsavan.expression.ui.base.ExpressionBaseActivity;
import com.garsavan.expression.utils.ToastUtil;
import com.garsavan.expression.utils.rx.RxBus;
import com.garsavan.expression.utils.rx.RxSchedulers;
import com.garsavan.expression.widget.CustomLoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;

public class CollectActivity extends ExpressionBaseActivity<CollectPresenter> implements CollectAdapter.SelectListener, CollectContract.View {
    private TextView mBack;
    private TextView mTitle;
    private TextView mSetting;
    private TextView mDelete;
    private TextView mDeleteNum;
    private TextView mMove;

    private RecyclerView mRecyclerView;
    private CollectAdapter mAdapter;
    private CustomLoadingDialog mLoadingDialog;

    /**
     * Holds the delete confirmation dialog. Each showDeleteDialog call replaces it.
     * deleteEmojiCollectSuccess dismisses it; in this class that callback follows only from the
     * dialog's confirm button.
     */
    private Dialog dialog;
    private RelativeLayout mBottomRl;

    /**
     * True while the grid is in edit mode with the bottom bar shown. The setting button flips it,
     * and a successful delete or move resets it.
     */
    private boolean isSetting = false;
    private String mCubeId;

    /**
     * The list behind the grid: the queried records followed by one empty placeholder, so its last
     * index is always the add tile. It is null until the first query result arrives.
     */
    private List<EmojiCollectData> mData;

    /**
     * Set after any successful add, delete or move. onDestroy reads it to decide whether to post
     * the change event.
     */
    private boolean isChange = false;

    /**
     * The cube id travels as the cubeId extra, and getArguments reads it back.
     */
    public static void start(Context context, String cubeId) {
        Intent intent = new Intent(context, CollectActivity.class);
        intent.putExtra("cubeId", cubeId);
        context.startActivity(intent);
    }

    private void getArguments(){
         mCubeId =  getIntent().getStringExtra("cubeId");
    }

    @Override
    protected CollectPresenter createPresenter() {
        return new CollectPresenter(this, this);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_collect;
    }

    @Override
    protected void initView() {
        super.initView();
        // mCubeId feeds every presenter call and every sticker directory path. initLoadingView
        // creates the dialog that showLoading and hideLoading depend on.
        getArguments();
        initLoadingView();

        mBack = (TextView) findViewById(R.id.collect_back);
        mTitle = (TextView) findViewById(R.id.collect_title_tv);
        mSetting = (TextView) findViewById(R.id.collect_setting);

        mDelete = (TextView) findViewById(R.id.collect_delete);
        mDeleteNum = (TextView) findViewById(R.id.collect_delete_num);
        mMove = (TextView) findViewById(R.id.collect_move);
        mBottomRl = (RelativeLayout) findViewById(R.id.collect_bottom_rl);

        mRecyclerView = (RecyclerView) findViewById(R.id.collect_rv);
        // Lays the grid out in four columns. The adapter gets this activity as its SelectListener.
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
        mAdapter = new CollectAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        super.initData();
        // The loading dialog stays up until queryEmojiCollectSuccess or onError hides it.
        showLoading();
        mPresenter.queryEmojiCollectLocal(mCubeId);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mBack.setOnClickListener(this);
        mSetting.setOnClickListener(this);
        mDelete.setOnClickListener(this);
        mMove.setOnClickListener(this);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the last position, the placeholder appended in queryEmojiCollectSuccess,
                // opens the picker; other taps do nothing here. With three stickers, mData has
                // four entries and position 3 is the add tile.
                if (position == mData.size() -1) {
                    // Picks a single photo, with the camera and GIFs allowed and no preview. The
                    // result comes back to onActivityResult under request code 233.
                    PhotoPicker.builder().setPhotoCount(1).setShowCamera(true).setShowGif(true).setPreviewEnabled(false).start(CollectActivity.this, 233);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.collect_back) {
            //返回
            hideLoading();
            finish();
        } else if (id == R.id.collect_setting) {
            //整理、完成
            if (mAdapter.getItemCount() > 1) {
                // The toggle needs at least one sticker besides the add tile. The selection is
                // cleared in both directions, so edit mode always starts from an empty set.
                mAdapter.clearSelectedPaths();
                if (isSetting) {
                    mBottomRl.setVisibility(View.GONE);
                    mSetting.setText("整理");
                    mSetting.setTextColor(getResources().getColor(R.color.expression_secondary_text));
                    mAdapter.setEdit(false);
                    isSetting = false;
                }else {
                    // Edit mode starts with nothing selected, so Delete stays disabled until
                    // onSelectListener reports a selection.
                    mDelete.setEnabled(false);
                    mDelete.setTextColor(getResources().getColor(R.color.expression_disabled));
                    mBottomRl.setVisibility(View.VISIBLE);
                    mSetting.setText("完成");
                    mSetting.setTextColor(getResources().getColor(R.color.expression_primary));
                    mAdapter.setEdit(true);
                    isSetting = true;
                }
            }
        } else if (id == R.id.collect_delete) {
            //删除
            showDeleteDialog();
        } else if (id == R.id.collect_move) {
            //移动到最前
            if (mAdapter.getSelectedPaths().size() > 0) {
                //最后一个添加图标地址
                List<String> mPaths = new ArrayList<>(mAdapter.getSelectedPaths());
                // mPaths is a copy of the adapter's selection list, so the icon path is not added
                // to the selection itself.
                mPaths.add(new File(mContext.getFilesDir() + "/sticker/" + mCubeId + "/collect/" + "ic_emoji_collect_setting.png").getPath());

                //系统当前时间
                List<Long> mTimes = new ArrayList<>();

                // Adds one timestamp per path, so mTimes and mPaths have the same length and match
                // by index. Each value is the clock at that loop step plus 10 ms.
                for (String mPath : mPaths) {
                    mTimes.add(System.currentTimeMillis() + 10);
                }

                // moveEmojiCollectSuccess hides the loading dialog again.
                mPresenter.moveEmojiCollectByKey(mCubeId, mTimes, mPaths);
                showLoading();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the picker request started from the add tile, and only when the user
        // confirmed a choice.
        if(resultCode == RESULT_OK && requestCode == 233) {
            if (data != null) {
                // The picker was limited to one photo, so only the first entry is used below.
                final ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");

                //插入到数据库，并刷新ui
                File cubeIdDir = new File(mContext.getFilesDir() + "/sticker/" + mCubeId);
                // Builds the app files directory path sticker/<cubeId>/collect one level at a
                // time, creating each missing level.
                if (!cubeIdDir.exists()) {
                    cubeIdDir.mkdirs();
                }

                final File collectDir = new File(cubeIdDir.getPath() + "/collect");
                if (!collectDir.exists()) {
                    collectDir.mkdirs();
                }

                // The target keeps the picked file's name; picking /x/cat.gif maps to
                // .../collect/cat.gif. If the provider reports that target as already present, the
                // user only sees a toast.
                final String collectPath = collectDir.getPath() + "/" + new File(photos.get(0)).getName();
                ExpressionUI.getInstance()
                        .getCubeDataProvider()
                        .checkLocalFiles(mCubeId, collectPath)
                        .compose(RxSchedulers.<Boolean>io_main())
                        .subscribe(new ApiSubscriber<Boolean>(mContext) {
                            @Override
                            protected void _onNext(Boolean fileIsExist) {
                                //如果表情未收藏，则收藏表情
                                if (fileIsExist) {
                                    ToastUtil.showToast(mContext, "该表情已添加");
                                } else {
                                    // For a sticker not yet collected, hands the picked source
                                    // path, the collect directory and the target path to the
                                    // provider.
                                    ExpressionUI.getInstance()
                                            .getCubeDataProvider()
                                            .insertToLocal(mContext, photos.get(0), collectDir.getPath(), collectPath)
                                            .compose(RxSchedulers.<Boolean>io_main())
                                            .subscribe(new Action1<Boolean>() {
                                                @Override
                                                public void call(Boolean insertResult) {
                                                    // A null or false result counts as a failure and
                                                    // leaves the grid unchanged.
                                                    if (insertResult == null || !insertResult) {
                                                        ToastUtil.showToast(mContext, "表情添加失败");
                                                        return;
                                                    }
                                                    ToastUtil.showToast(mContext, "表情添加成功");
                                                    //重新收取最新添加数据
                                                    isChange = true;
                                                    // The re-query rebuilds mData with the new sticker
                                                    // and the trailing add tile.
                                                    mPresenter.queryEmojiCollectLocal(mCubeId);
                                                }
                                            }, new Action1<Throwable>() {
                                                @Override
                                                public void call(Throwable throwable) {
                                                    ToastUtil.showToast(mContext, "表情添加失败");
                                                }
                                            });
                                }
                            }

                            // Errors from the existence check end here without a toast or any
                            // change to the grid.
                            @Override
                            protected void _onError(String message) {

                            }

                            @Override
                            protected void _onCompleted() {

                            }
                        });
            }
        }
    }

    @Override
    public void onSelectListener(int size) {
        //单击选择或取消表情
        if (size == 0) {
            // With zero selected, hides the counter and disables Move and Delete.
            mDeleteNum.setVisibility(View.GONE);
            mMove.setEnabled(false);
            mMove.setTextColor(getResources().getColor(R.color.expression_disabled));
            mDelete.setEnabled(false);
            mDelete.setTextColor(getResources().getColor(R.color.expression_disabled));
        }else {
            // Shows the selected count and enables both buttons; selecting two stickers shows 2.
            mDeleteNum.setVisibility(View.VISIBLE);
            mDeleteNum.setText(String.valueOf(size));
            mMove.setEnabled(true);
            mMove.setTextColor(getResources().getColor(R.color.expression_secondary_text));
            mDelete.setEnabled(true);
            mDelete.setTextColor(getResources().getColor(R.color.tips_text));
        }
    }

    @Override
    public void queryEmojiCollectSuccess(List<EmojiCollectData> datas) {
        // Reuses the current list object when it has entries and otherwise allocates a new one.
        // Either way the list is cleared and refilled, so the adapter keeps pointing at the same
        // object when one exists.
        mData = mData != null && mData.size() != 0 ? mData : new ArrayList<EmojiCollectData>();
        mData.clear();

        if (datas != null && datas.size() > 0) {
            mSetting.setEnabled(true);
            // The title shows the count of real stickers. On an empty result it shows zero.
            mTitle.setText("添加的表情(" + datas.size() + ")");
            mData.addAll(datas);
        }else {
            mSetting.setEnabled(false);
            mTitle.setText("添加的表情(0)");
        }

        //添加设置item
        EmojiCollectData collect = new EmojiCollectData();
        // Always appends one empty record as the add tile, even for an empty result. So
        // getItemCount() > 1 means real stickers exist; two stickers give mData a size of 3.
        mData.add(collect);
        // setData must come before setNewData, because convert reads this list's size to find the
        // add tile.
        mAdapter.setData(mData);
        mAdapter.setNewData(mData);
        hideLoading();
    }

    @Override
    public void moveEmojiCollectSuccess(boolean success) {
        // On success, leaves edit mode with an empty selection and an empty grid, then re-queries
        // to show the new order.
        if (success) {
            isChange = true;
            mAdapter.clearSelectedPaths();
            mAdapter.setNewData(null);

            mBottomRl.setVisibility(View.GONE);
            mSetting.setText("整理");
            mSetting.setTextColor(getResources().getColor(R.color.expression_secondary_text));
            mAdapter.setEdit(false);
            isSetting = false;

            mPresenter.queryEmojiCollectLocal(mCubeId);
            ToastUtil.makeText(mContext, R.drawable.ic_collect_addad, "\n移动最前成功", 3000).show();
        }else {
            ToastUtil.showToast(mContext, "移动失败");
        }

        hideLoading();
    }

    @Override
    public void deleteEmojiCollectSuccess(boolean success) {
        if (success) {
            isChange = true;
            // The local files are removed only after the provider reports success. This has to
            // happen before clearSelectedPaths, because it reads the selection.
            for (String deletePath : mAdapter.getSelectedPaths()) {
                File deleteFile = new File(deletePath);
                if (deleteFile.exists()) {
                    deleteFile.delete();
                }
            }
            ToastUtil.showToast(mContext, "表情已删除");

            // Clears the selection and empties the grid until the re-query below refills it. The
            // edit-mode reset matches the setting button's leave-edit branch.
            mAdapter.clearSelectedPaths();
            mAdapter.setNewData(null);

            mBottomRl.setVisibility(View.GONE);
            mSetting.setText("整理");
            mSetting.setTextColor(getResources().getColor(R.color.expression_secondary_text));
            mAdapter.setEdit(false);
            isSetting = false;

            mPresenter.queryEmojiCollectLocal(mCubeId);
        }else {
            ToastUtil.showToast(mContext, "表情删除失败");
        }

        // showDeleteDialog set this field before the delete started. It is dismissed on both
        // success and failure.
        dialog.dismiss();
        hideLoading();
    }

    private void showDeleteDialog() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_collect_delete, null);
        // Builds a new dialog on every call and stores it in the field so the delete callback can
        // dismiss it.
        dialog = new Dialog(mContext, R.style.DialogStyle);
        dialog.setContentView(view);

        TextView mDeleteTv = (TextView) view.findViewById(R.id.dialog_delete_tv);
        TextView mCancle = (TextView) view.findViewById(R.id.dialog_cancle_tv);
        mDeleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty selection, confirm does nothing and the dialog stays open.
                if (mAdapter.getSelectedPaths().size() > 0) {
                    String [] deletePaths = {};
                    // Passing a zero-length array makes toArray allocate one sized to the
                    // selection; three selected paths become a three-element array for the varargs
                    // delete.
                    deletePaths = mAdapter.getSelectedPaths().toArray(deletePaths);
                    mPresenter.deleteEmojiCollectByKey(mCubeId, deletePaths);
                    showLoading();
                }
            }
        });

        mCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Places the dialog at the bottom over a translucent background, stretched to the full
        // display width.
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawableResource(R.color.transparent_70);
        // 设置窗口动画
        window.setWindowAnimations(R.style.DialogAnimationStyle);

        //消除边距
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = window.getWindowManager().getDefaultDisplay().getWidth();
        window.setAttributes(layoutParams);

        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog does not outlive the activity window.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        super.onDestroy();
        // Posts event_change_collect with true only if an add, delete or move succeeded while this
        // screen was open.
        if (isChange) {
            RxBus.getInstance().post("event_change_collect", true);
        }
    }

    private void initLoadingView() {
        mLoadingDialog = new CustomLoadingDialog(this);
        mLoadingDialog.setCanceledOnTouchOutside(false);
    }

    private void showLoading() {
        // Both helpers skip the call while finishing and check isShowing, so a repeated call has
        // no extra effect.
        if (!isFinishing() && mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    private void hideLoading() {
        if (!isFinishing() && mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.hide();
        }
    }

    @Override
    public void onError(String msg) {
        // Hides the loading dialog and shows the presenter's message as a toast.
        hideLoading();
        ToastUtil.showToast(mContext, msg);
    }
}
