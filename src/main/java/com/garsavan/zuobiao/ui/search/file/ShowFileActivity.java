/*
 * Shows one file found by search, lets the user open or download it, and offers forwarding from a
 * toolbar menu. The SearchItemViewModel arrives serialized in an Intent bundle. initData reads it,
 * fills in the name, size and icon, then looks up the stored CubeMessage on an IO thread. Back on
 * the main thread, it decides from the local file path whether the button opens or downloads.
 * isExist and mFile, set there or by the download callbacks, steer onClick. A download registers
 * this activity as the message's download listener, so progress and completion arrive through
 * onDownloading and onDownloadCompleted.
 */
package com.garsavan.zuobiao.ui.search.file;

import android.widget.Toast;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import rx.functions.Action1;

import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.data.model.CubeMessage;
import com.garsavan.cubeware.data.repository.CubeMessageRepository;
import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.cubeware.service.listener.FileMessageDownloadListener;
import com.garsavan.cubeware.ui.chat.activity.forward.ForwardActivity;
import com.garsavan.cubeware.utils.FileUtil;
import com.garsavan.cubeware.utils.StringUtil;
import com.garsavan.cubeware.utils.ToastUtil;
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

public class ShowFileActivity extends BaseActivity implements FileMessageDownloadListener, ICubeToolbar.OnTitleItemClickListener {
    private ImageView mFileIconIv;
    private TextView mFileNameTv;
    private TextView mFileSizeTv;
    private TextView mDecTv;
    private Button mOpenOrDownloadBtn;
    private ProgressBar progressBar;
    private CubeMessage mCubeMessage;
    private List<String> bottomDialogContents;
    private BottomPopupDialog mBottomPopupDialog;
    /**
     * Becomes true once mFile is known to exist on disk; onClick then opens the file instead of
     * starting a download.
     */
    private boolean isExist = false;
    private File mFile;
    private SearchItemViewModel mSearchItemViewModel;

    /**
     * Wraps the view model in a Bundle under "searchItemViewModel" and puts that bundle under
     * "bundle"; getArg reads both keys back, so the two places must match.
     */
    public static void start(Context context, SearchItemViewModel data) {
        Intent starter = new Intent(context, ShowFileActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("searchItemViewModel", data);
        starter.putExtra("bundle", bundle);
        context.startActivity(starter);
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
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_show_file;
    }

    @Override
    protected void initView() {
        super.initView();
        mFileIconIv = findViewById(R.id.file_icon_iv);
        mFileNameTv = findViewById(R.id.file_name_tv);
        mFileSizeTv = findViewById(R.id.file_size_tv);
        mDecTv = findViewById(R.id.dec_tv);
        mOpenOrDownloadBtn = findViewById(R.id.open_or_download_btn);
        progressBar = findViewById(R.id.progress_bar);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mOpenOrDownloadBtn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // Must run before anything below reads mSearchItemViewModel.
        getArg();

        // The dialog has a single entry, so onTitleItemClick only handles position 0, which
        // forwards the message.
        bottomDialogContents = new ArrayList<>();
        bottomDialogContents.add("发给好友");
        mBottomPopupDialog = new BottomPopupDialog(this, bottomDialogContents);
        mBottomPopupDialog.setCancelable(true);
        mBottomPopupDialog.showCancelBtn(true);
        // The button stays disabled until the message lookup below finishes, so onClick cannot act
        // before isExist, mFile and mCubeMessage are set.
        mOpenOrDownloadBtn.setEnabled(false);

        //展示内容
        if (mSearchItemViewModel != null) {
            FileUtil.setFileIcon(mFileIconIv, mSearchItemViewModel.title);
            mFileNameTv.setText(mSearchItemViewModel.title);
            mFileSizeTv.setText(FileUtil.formatFileSize(mContext, mSearchItemViewModel.fileSize));
            getToolBar().setTitle(mSearchItemViewModel.title);
        }

        //判断文件是否存在
        CubeMessageRepository.getInstance().queryMessageBySN(mSearchItemViewModel.messageSn)
                .compose(RxSchedulers.<CubeMessage>io_main()).subscribe(
                new Action1<CubeMessage>() {
                    @Override
                    public void call(CubeMessage cubeMessage) {
                        // Runs on the main thread after io_main moves the query to an IO thread.
                        // mCubeMessage is stored even when null; in that case onClick's download
                        // branch shows the failure toast.
                        mCubeMessage = cubeMessage;
                        if (cubeMessage != null) {
                            if (!StringUtil.isEmpty(cubeMessage.getFilePath())) {
                                mFile = new File(cubeMessage.getFilePath());
                            }
                        }
                        // A stored path is not enough, because the file must still be on disk.
                        // Otherwise the button switches to the download label and the description
                        // stays hidden.
                        if (mFile != null && mFile.exists()) {
                            isExist = true;
                            mDecTv.setVisibility(View.VISIBLE);
                        } else {
                            mDecTv.setVisibility(View.INVISIBLE);
                            mOpenOrDownloadBtn.setText(getString(R.string.download));
                        }
                        FileUtil.setFileIcon(mFileIconIv, mSearchItemViewModel.title);
                        // Either way the button is now enabled: in open mode if isExist is true,
                        // otherwise in download mode.
                        mOpenOrDownloadBtn.setEnabled(true);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        // After a lookup error the button still becomes usable with the download
                        // label; with mCubeMessage unset, a tap shows the failure toast and
                        // restores the button.
                        mOpenOrDownloadBtn.setText(getString(R.string.download));
                        mOpenOrDownloadBtn.setEnabled(true);
                    }
                });

    }

    private void getArg() {
        // Reads back the Serializable stored by start under the same two keys.
        mSearchItemViewModel = (SearchItemViewModel) getIntent().getBundleExtra("bundle").getSerializable("searchItemViewModel");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.open_or_download_btn:
                if (isExist) {
                    FileUtil.openFile(mContext, mFile);
                } else {
                    //下载文件
                    mOpenOrDownloadBtn.setVisibility(View.GONE);
                    // The button is hidden and the progress bar shown before the outcome is known;
                    // each branch below then settles which of the two stays visible.
                    progressBar.setVisibility(View.VISIBLE);
                    if (mCubeMessage != null) {
                        mCubeMessage.addFileMessageDownloadListener(mCubeMessage.getMessageSN(), this);
                        // The listener is registered for this message's SN before acceptMessage is
                        // called. A true result keeps the progress bar showing; false puts the
                        // button back so the user can tap again.
                        boolean state = CubeEngine.getInstance().getMessageService().acceptMessage(mCubeMessage.getMessageSN());
                        if (state) {
                            mOpenOrDownloadBtn.setVisibility(View.GONE);
                            progressBar.setVisibility(View.VISIBLE);
                        } else {
                            mOpenOrDownloadBtn.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                        }
                    } else {
                        mOpenOrDownloadBtn.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        ToastUtil.showToast(mContext, Toast.LENGTH_SHORT, "下载失败请稍后再试");
                    }
                }

                break;
        }
    }

    @Override
    public void onTitleItemClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.right:
                // The item listener is set again each time the dialog is shown. Position 0, the
                // only entry, forwards by message SN.
                mBottomPopupDialog.show();
                mBottomPopupDialog.setOnItemClickListener(new BottomPopupDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if (position == 0) {
                            //转发
                            ForwardActivity.start(mContext, mSearchItemViewModel.messageSn);
                        }
                    }
                });
                break;
        }
    }


    @Override
    public void onDownloading(FileMessage fileMessage, long l, long l1) {
        // Converts l bytes done out of l1 total into a percent, truncated by the int cast: 512 of
        // 2048 gives 25.0, so 25; 2047 of 2048 gives 99.95, so 99.
        double proportion = (double) l / l1 * 100;
        int progress = (int) proportion;
        progressBar.setProgress(progress);
    }

    @Override
    public void onDownloadCompleted(FileMessage fileMessage) {
        // Puts the screen into open mode: the button returns with the open-with label, the
        // description is shown, and isExist is set so the next tap opens the file.
        progressBar.setVisibility(View.GONE);
        mOpenOrDownloadBtn.setVisibility(View.VISIBLE);
        mOpenOrDownloadBtn.setText(getString(R.string.open_with_other_app));
        mDecTv.setVisibility(View.VISIBLE);
        // The downloaded path is stored on the view model and mFile is rebuilt from it. The
        // existence checks below only ever set isExist to true and show the description; they
        // never clear either.
        mSearchItemViewModel.filePath = fileMessage.getFile().getPath();
        mFile = fileMessage.getFile();
        isExist = true;
        if (!StringUtil.isEmpty(mSearchItemViewModel.filePath)) {
            mFile = new File(mSearchItemViewModel.filePath);
        }
        if (mFile != null && mFile.exists()) {
            isExist = true;
            mDecTv.setVisibility(View.VISIBLE);
        }
        if (!StringUtil.isEmpty(mSearchItemViewModel.filePath)) {
            mFile = new File(mSearchItemViewModel.filePath);
        }
        if (mFile != null && mFile.exists()) {
            isExist = true;
            mDecTv.setVisibility(View.VISIBLE);
        }
    }
}
