/*
 * Shows one image found by search in a zoomable PhotoView, downloading it first when no local copy
 * exists, and offers saving to the gallery or forwarding from a toolbar menu. initData reads the
 * SearchItemViewModel from the Intent bundle and looks up the stored CubeMessage on an IO thread.
 * The main-thread result either loads the local file with Glide, closes the screen, or starts a
 * download with this activity as listener. Progress and completion then arrive through
 * onDownloading and onDownloadCompleted. mFile, set on either path, is what the save action uses.
 */
package com.garsavan.zuobiao.ui.search.image;

import android.widget.Toast;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import rx.functions.Action1;

import com.github.chrisbanes.photoview.PhotoView;
import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.data.model.CubeMessage;
import com.garsavan.cubeware.data.repository.CubeMessageRepository;
import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.cubeware.service.listener.FileMessageDownloadListener;
import com.garsavan.cubeware.ui.chat.activity.forward.ForwardActivity;
import com.garsavan.cubeware.utils.ImageUtil;
import com.garsavan.cubeware.utils.StringUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.utils.glide.GlideUtil;
import com.garsavan.cubeware.widgets.bottomPopupDialog.BottomPopupDialog;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.data.model.viewmodel.SearchItemViewModel;

import cube.service.CubeEngine;
import cube.service.message.FileMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShowImageActivity extends BaseActivity implements FileMessageDownloadListener, ICubeToolbar.OnTitleItemClickListener {
    private PhotoView mPicPv;
    private CubeMessage mCubeMessage;
    private List<String> bottomDialogContents;
    private BottomPopupDialog mBottomPopupDialog;
    /**
     * Set only once a local image has been loaded or downloaded; the save menu entry checks that
     * it is non-null and still exists.
     */
    private File mFile;
    private ProgressBar mProgressBar;
    private SearchItemViewModel mSearchItemViewModel;

    /**
     * Uses the same two keys as getArg: the view model goes under "searchItemViewModel" inside a
     * bundle stored under "bundle".
     */
    public static void start(Context context,SearchItemViewModel data) {
        Intent starter = new Intent(context, ShowImageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("searchItemViewModel", data);
        starter.putExtra("bundle", bundle);
        context.startActivity(starter);
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initToolBar() {
        ToolBarOptions options = new ToolBarOptions();
        options.setRightVisible(true);
        options.setRightIcon(R.drawable.selector_more_btn);
        options.setBackVisible(true);
        options.setTitle(" ");
        options.setBackIcon(R.drawable.selector_title_back);
        options.setBackText(getResources().getString(R.string.back_text));
        options.setBackTextColor(R.color.selector_back_text);
        super.setToolBar(options);
        // Taps on the back and right toolbar items are routed to onTitleItemClick.
        getToolBar().setOnTitleItemClickListener(this);
    }

    @Override
    protected void initView() {
        super.initView();
        mPicPv = findViewById(R.id.pic_photo_view);
        mProgressBar = findViewById(R.id.progress_bar);
    }

    @Override
    protected void initData() {
        super.initData();
        getArg();
        if(mSearchItemViewModel!=null){
            getToolBar().setTitle(mSearchItemViewModel.title);
        }

        bottomDialogContents = new ArrayList<>();
        // The order of entries sets the positions onTitleItemClick handles: 0 saves to the gallery
        // and 1 forwards.
        bottomDialogContents.add(getString(R.string.save_to_mobile_photo));
        bottomDialogContents.add(getString(R.string.send_to_friend));
        mBottomPopupDialog = new BottomPopupDialog(this, bottomDialogContents);
        mBottomPopupDialog.setCancelable(true);
        mBottomPopupDialog.showCancelBtn(true);

        // io_main runs the query off the main thread and delivers the result on it, so the
        // callbacks below can touch views.
        CubeMessageRepository.getInstance().queryMessageBySN(mSearchItemViewModel.messageSn)
                .compose(RxSchedulers.io_main())
                .subscribe(new Action1<CubeMessage>() {
                    @Override
                    public void call(CubeMessage cubeMessage) {
                        mCubeMessage = cubeMessage;
                        // There are three outcomes. An existing local file is shown at once. A
                        // missing message closes the screen after a toast. A message whose file is
                        // absent is downloaded.
                        if (cubeMessage != null && !StringUtil.isEmpty(cubeMessage.getFilePath()) && new File(cubeMessage.getFilePath()).exists()) {
                            mFile = new File(mCubeMessage.getFilePath());
                            GlideUtil.loadImage(mCubeMessage.getFilePath(),
                                    ShowImageActivity.this, mPicPv, R.drawable.default_image, false);
                        } else if (mCubeMessage == null) {
                            // 消息不存在时无法下载
                            ToastUtil.showToast(mContext, Toast.LENGTH_SHORT, "图片加载失败");
                            finish();
                        } else {
                            //下载图片
                            mCubeMessage.addFileMessageDownloadListener(mCubeMessage.getMessageSN(), ShowImageActivity.this);
                            boolean state = CubeEngine.getInstance().getMessageService().acceptMessage(mCubeMessage.getMessageSN());
                            if (state) {
                                mProgressBar.setVisibility(View.VISIBLE);
                            } else {
                                ToastUtil.showToast(mContext, Toast.LENGTH_SHORT, "图片加载失败");
                                finish();
                            }
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Any lookup error also ends the screen after a toast, so the user never
                        // sees an empty viewer.
                        throwable.printStackTrace();
                        ToastUtil.showToast(mContext, Toast.LENGTH_SHORT, "图片加载失败");
                        finish();
                    }
                });
    }

    private void getArg() {
        // Reads back the Serializable stored by start under the same two keys.
        mSearchItemViewModel = (SearchItemViewModel) getIntent().getBundleExtra("bundle").getSerializable("searchItemViewModel");
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_show_image;
    }


    @Override
    public void onDownloading(FileMessage fileMessage, long l, long l1) {
        // Computes the percent of l bytes out of l1, truncated by the int cast: 300 of 1200 gives
        // 25, and 1199 of 1200 gives 99.92, so 99.
        double proportion = (double) l / l1 * 100;
        int progress = (int) proportion;
        mProgressBar.setProgress(progress);
    }

    @Override
    public void onDownloadCompleted(FileMessage fileMessage) {
        mProgressBar.setVisibility(View.GONE);
        // Keeps the downloaded file in mFile so the save entry can use it, then loads it into the
        // PhotoView.
        mFile = fileMessage.getFile();
        GlideUtil.loadImage(fileMessage.getFile(),
                ShowImageActivity.this, mPicPv, R.drawable.default_image, false);
    }

    @Override
    public void onTitleItemClick(View view) {
        if (view.getId() == R.id.back) {
            finish();
        } else if (view.getId() == R.id.right) {
            //其他
            mBottomPopupDialog.show();
            // The listener is set again on every show. Saving needs mFile to exist on disk;
            // otherwise a toast reports that the image is missing.
            mBottomPopupDialog.setOnItemClickListener(new BottomPopupDialog.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    if (position == 0) {
                        //保存
                        if (mFile != null && mFile.exists()) {
                            ImageUtil.saveImageToGallery(mContext, mFile);
                        } else {
                            ToastUtil.showToast(mContext, Toast.LENGTH_SHORT, "图片不存在");
                        }
                    } else if (position == 1) {
                        //转发
                        ForwardActivity.start(mContext, mSearchItemViewModel.messageSn);
                    }
                }
            });
        }
    }
}
