/*
 * Shows one file message in detail: its icon, a name split to fit, its size, and a button that
 * opens the local file if it exists or otherwise starts a download. start packs the name, path,
 * size and SN into a bundle and adds the CubeMessage as a serializable extra. getArguments unpacks
 * them and is called only from initToolBar, so initData depends on initToolBar having filled those
 * fields. Download progress arrives through the inner FileMessageListener, which updates the bar
 * and size text and then switches the button to the open text. The toolbar's right icon opens a
 * one-item bottom dialog that forwards the message.
 */
package com.garsavan.zuobiao.ui.chat.queryfile.details;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.data.model.CubeMessage;
import com.garsavan.cubeware.data.model.enmu.CubeFileMessageStatus;
import com.garsavan.cubeware.service.listener.FileMessageDownloadListener;
import com.garsavan.cubeware.ui.chat.activity.forward.ForwardActivity;
import com.garsavan.cubeware.utils.FileUtil;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.widgets.bottomPopupDialog.BottomPopupDialog;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.base.BasePresenter;

import cube.service.CubeEngine;
import cube.service.message.FileMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileDetailsActivity extends BaseActivity{
    private ImageView mFileIconIv;
    private TextView mFileNameTv;
    private TextView mFileSizeTv;
    private TextView mFileHintTv;
    private TextView mFileDownloadTv;
    private LinearLayout mDownloadProLl;
    private TextView mFileDownloadSizeTv;
    private ProgressBar mProgressBar;

    private String mFileName;//文件名
    private String mFilePath;//文件路径
    private long mFileSize;//文件大小
    private long mMessageSn;//文件唯一标识

    /**
     * Names longer than this are shortened in initData with "..." in the middle.
     */
    private int FileNameMaxSize = 30;
    /**
     * Number of characters kept on each side when a name is split or shortened.
     */
    private int FileNameMinSize = 15;

    private CubeMessage mCubeMessage;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the screen start from any Context, including the adapter's, not
     * only from an Activity.
     */
    public static void start(Context context, String fileName, String filePath, long fileSize, long messageSn, CubeMessage cubeMessage) {
        Intent intent = new Intent(context, FileDetailsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putString("fileName", fileName);
        bundle.putString("filePath", filePath);
        bundle.putLong("fileSize", fileSize);
        bundle.putLong("messageSn", messageSn);
        // Read back with getSerializableExtra, so the CubeMessage travels as a Serializable extra
        // outside the bundle.
        intent.putExtra("cubemessage", cubeMessage);
        intent.putExtra("message_data", bundle);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_file_details;
    }

    @Override
    protected BasePresenter createPresenter() {
        // This screen runs without a presenter.
        return null;
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        // Fills the name, path, size, SN and message fields before the title is set from
        // mFileName.
        getArguments();
        //toolbar的配置属性
        ToolBarOptions options = new ToolBarOptions();
        options.setTitle(mFileName);
        options.setTitleTextColor(R.color.primary_text);
        options.setBackIcon(R.drawable.selector_title_back);
        options.setBackText(getString(R.string.back_text));
        options.setBackTextColor(R.color.selector_back_text);
        options.setRightIcon(R.drawable.selector_title_more);
        options.setBackVisible(true);
        options.setRightVisible(true);
        // The back item closes the screen and the right item opens the forward menu.
        options.setOnTitleClickListener(new ICubeToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(View view) {
                if (view.getId() == R.id.back) {
                    finish();
                }
                if (view.getId() == R.id.right){
                    setMenu();
                }
            }
        });
        super.setToolBar(options);
    }

    @Override
    protected void initView() {
        super.initView();

        mFileIconIv = (ImageView) findViewById(R.id.file_icon_iv);
        mFileNameTv = (TextView) findViewById(R.id.file_name_tv);
        mFileSizeTv = (TextView) findViewById(R.id.file_size_tv);
        mFileHintTv = (TextView) findViewById(R.id.file_hint_tv);
        mFileDownloadTv = (TextView) findViewById(R.id.file_download_tv);
        mDownloadProLl = (LinearLayout) findViewById(R.id.download_pro_ll);
        mFileDownloadSizeTv = (TextView) findViewById(R.id.file_downloadz_size_tv);
        mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
        // Sends taps on the button to this activity's onClick override.
        mFileDownloadTv.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        //显示progress
        if (mCubeMessage.getFileMessageStatus() ==
                CubeFileMessageStatus.Downloading.getStatus()) {
            mFileDownloadTv.setVisibility(View.GONE);
            mDownloadProLl.setVisibility(View.VISIBLE);
            //- 计算百分比
            int progress = (int) ((Double.parseDouble(String.valueOf(mCubeMessage.getProcessedSize())) / Double.parseDouble(String.valueOf(mCubeMessage.getFileSize())) * 100));
            // The bar here is set as a 0–100 percentage, but once onDownloading runs it sets the
            // maximum to the total byte count.
            mProgressBar.setProgress(progress);

            // Reattaches a listener so a download already running when the screen opens keeps
            // updating this screen.
            mCubeMessage.addFileMessageDownloadListener(mCubeMessage.getMessageSN(), new FileMessageListener());
        } else {
            mDownloadProLl.setVisibility(View.GONE);
            mFileDownloadTv.setVisibility(View.VISIBLE);
        }

        //适配文件名
        if (!TextUtils.isEmpty(mFileName) && mFileName.length() > FileNameMaxSize) {
            // Names longer than 30 characters show the first 15, a line break, "..." and the last
            // 15; for a 40-character name that is characters 0–14 and 25–39.
            mFileNameTv.setText(mFileName.substring(0, FileNameMinSize) + "\n" + "..." + mFileName.substring(mFileName.length() - FileNameMinSize));
        } else if (!TextUtils.isEmpty(mFileName) && mFileName.length() <= FileNameMaxSize) {
            if (mFileName.length() > FileNameMinSize) {
                // Names of 16 to 30 characters are split after the 15th character. For example, 20
                // characters give 0–14, a line break, then 15–19.
                mFileNameTv.setText(mFileName.substring(0, FileNameMinSize) + "\n" + mFileName.substring(mFileName.length() - (mFileName.length() - FileNameMinSize)));
            } else {
                // Names of 15 characters or fewer are shown unchanged.
                mFileNameTv.setText(mFileName);
            }
        }
        // Shows the size from the intent extras, not the size stored in the message.
        mFileSizeTv.setText(FileUtil.formatFileSize(mContext, mFileSize));
        // The button reads as open if a file exists at mFilePath, and as download otherwise; the
        // hint text below follows the same rule.
        mFileDownloadTv.setText(FileUtil.fileIsExists(mFilePath) ? getString(R.string.other_open_hint) : getString(R.string.download));  //下载按钮文本
        mFileHintTv.setText(FileUtil.fileIsExists(mFilePath) ? getString(R.string.file_open_hint) : getString(R.string.file_download_hint)); //提示信息文本
        FileUtil.setFileIcon(mFileIconIv, mFileName); //文件图标
    }

    /**
     * Reads the extras written by start under the same keys.
     */
    private void getArguments() {
        Intent intent = getIntent();
        mCubeMessage = (CubeMessage) intent.getSerializableExtra("cubemessage");
        Bundle bundle = intent.getBundleExtra("message_data");
        mFileName = bundle.getString("fileName");
        mFilePath = bundle.getString("filePath");
        mFileSize = bundle.getLong("fileSize");
        mMessageSn = bundle.getLong("messageSn");
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch(view.getId()){
            case R.id.file_download_tv:
                //打开文件
                if (!TextUtils.isEmpty(mFilePath) && FileUtil.fileIsExists(mFilePath)) {
                    // A local file already exists, so the button opens it instead of downloading
                    // it.
                    File file = new File(mFilePath);
                    FileUtil.openFile(mContext, file);
                } else {
                    //下载
                    mFileDownloadTv.setVisibility(View.GONE);
                    // Switches to the progress view first, then registers the listener and starts
                    // the download.
                    mDownloadProLl.setVisibility(View.VISIBLE);
                    mCubeMessage.addFileMessageDownloadListener(mMessageSn, new FileMessageListener());
                    if (!CubeEngine.getInstance().getMessageService()
                            .acceptMessage(mMessageSn)) {
                        // If acceptMessage returns false, the button comes back and the progress
                        // area is hidden.
                        mFileDownloadTv.setVisibility(View.VISIBLE);
                        mDownloadProLl.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }

    /**
     * The dialog has one item, so only position 0 does anything: it forwards the message.
     */
    private void setMenu() {
        List<String> menuList = new ArrayList<>();
        menuList.add(getString(R.string.send_to_friend));

        final BottomPopupDialog bottomPopupDialog = new BottomPopupDialog(this,menuList);
        bottomPopupDialog.show();
        bottomPopupDialog.setCancelable(true);
        bottomPopupDialog.showCancelBtn(true);
        bottomPopupDialog.setOnItemClickListener(new BottomPopupDialog.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (position==0){
                    //转发
                    forwardMessage(mContext,mMessageSn);
                    // The dialog closes after forwarding starts.
                    bottomPopupDialog.dismiss();
                }
            }
        });
    }

    /**
     * 转发消息
     */
    private static void forwardMessage(Context context, long messageSN) {
        // Forwarding uses only the message SN, and ForwardActivity starts with the given context.
        ForwardActivity.start(context, messageSN);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * 监听文件下载
     */
    public class FileMessageListener implements FileMessageDownloadListener {
        /**
         * The listener keeps no state of its own and updates the activity's views and fields
         * directly.
         */
        FileMessageListener() {}

        @Override
        public void onDownloading(FileMessage message, long processedSize, long totalSize) {
            LogUtil.e("onDownloading....");
            // Raw byte counts are used as the bar's max and progress after casting to int.
            mProgressBar.setMax((int) totalSize);
            mProgressBar.setProgress((int) processedSize);
            // Fills the file_downloading_size string with the formatted received size and the
            // formatted total size.
            mFileDownloadSizeTv.setText(getString(R.string.file_downloading_size, FileUtil.formatFileSize(processedSize), FileUtil.formatFileSize(totalSize)));
        }

        @Override
        public void onDownloadCompleted(FileMessage message) {
            LogUtil.e("onDownloadCompleted....");
            // Recording the new path means the next tap on the button opens the file.
            mFilePath = message.getFile().getPath();
            mDownloadProLl.setVisibility(View.GONE);
            mFileDownloadTv.setVisibility(View.VISIBLE);
            mFileDownloadTv.setText(FileUtil.fileIsExists(mFilePath) ? getString(R.string.other_open_hint) : getString(R.string.download));  //下载按钮文本
            mFileHintTv.setText(FileUtil.fileIsExists(mFilePath) ? getString(R.string.file_open_hint) : getString(R.string.file_download_hint)); //提示信息文本
            // The listener for this SN is removed once the download completes.
            mCubeMessage.removeFileMessageDownloadListener(mMessageSn);
        }
    }
}
