/*
 * Drives the download screen for one mail attachment. initData reads the list position and
 * subscribes to an attachment event, which fills the labels and prepares an empty target file on
 * external storage. Tapping the download icon runs fetchPart on a background thread: it opens the
 * remote folder read-only, fetches the part through a progress-reporting body factory, and on
 * finish starts DownloadThread to decode the body into the file. Both threads post to
 * DownloadHandler on the main thread, where what 1 moves the percent ring and what 2 asks the
 * presenter to record the file. The presenter then calls updateToMailMessage to announce success
 * and open a viewer, while destroy tears down the folder, threads, queued messages and any
 * unfinished file.
 */
package com.garsavan.zuobiao.mail.ui.detail.download;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import rx.functions.Action1;

import com.fsck.k9.mail.Folder;
import com.fsck.k9.mail.MessageRetrievalListener;
import com.fsck.k9.mail.MessagingException;
import com.fsck.k9.mail.Store;
import com.garsavan.cubeware.rx.RxBus;
import com.garsavan.cubeware.ui.chat.activity.anonymous.SecretPreviewActivity;
import com.garsavan.cubeware.utils.FileUtil;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.NetworkUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.mail.data.model.MailDownloadModel;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailAttachmentViewModel;
import com.garsavan.zuobiao.mail.event.DownloadAttachmentEvent;
import com.garsavan.zuobiao.mail.manager.MailManager;
import com.garsavan.zuobiao.mail.service.Account;
import com.garsavan.zuobiao.mail.service.ProgressBodyFactory;
import com.garsavan.zuobiao.mail.ui.PictureDetailsActivity;
import com.garsavan.zuobiao.mail.ui.document.LoadDocumentActivity;
import com.garsavan.zuobiao.mail.widget.CirclePercentView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.NumberFormat;

public class DownloadAttachmentActivity extends BaseActivity<DownloadAttachmentPresenter> implements DownloadAttachmentContact.View {
    /**
     * Sent back unchanged in the success event so the caller can match the list row; defaults to 0
     * when the extra is missing.
     */
    private int mPosition;
    private String folderName;
    private String messageId;
    /**
     * Denominator for the percent shown by DownloadHandler; a value of 0 or less makes every
     * progress update read as 100%.
     */
    private long mAttachmentSize;
    /**
     * Shared by the fetch thread, which opens and closes it, and by destroy through closeFolder on
     * the main thread.
     */
    private Folder remoteStoreFolder;
    /**
     * Null means there is no usable target, and the download icon then refuses to start.
     */
    private File mFile;
    private String mFilePath;
    private MailAttachmentViewModel mViewModel;
    private DownloadThread mDownloadThread;
    private DownloadHandler mDownloadHandler;
    private Thread fetchPartThread;
    /**
     * Set only by a what 2 message; once true, the file is never deleted as unfinished and losing
     * the network no longer cancels anything.
     */
    private boolean isDownload = false;

    private RelativeLayout mRelativeLayout;
    private CirclePercentView mCirclePercentView;
    private TextView mPercentageTv;
    private ImageView mDownloadIv;
    private TextView mAttachmentNameTv;
    private TextView mAttachmentSizeTv;
    private TextView mDownloadTv;

    /**
     * The "position" extra is read back in initData.
     */
    public static void start(Context context, int position) {
        Intent intent = new Intent(context, DownloadAttachmentActivity.class);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    @Override
    protected DownloadAttachmentPresenter createPresenter() {
        // The activity is passed as both the Context and the View that receives
        // updateToMailMessage.
        return new DownloadAttachmentPresenter(this, this);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_download_attachment;
    }

    @Override
    protected void initView() {
        super.initView();
        mRelativeLayout = (RelativeLayout) findViewById(R.id.download_attachment_rl);
        mCirclePercentView = (CirclePercentView) findViewById(R.id.download_attachment_cpv);
        mAttachmentNameTv = (TextView) findViewById(R.id.download_attachment_name);
        mAttachmentSizeTv = (TextView) findViewById(R.id.download_attachment_size);
        mDownloadTv = (TextView) findViewById(R.id.download_attachment_btn);
        mPercentageTv = (TextView) findViewById(R.id.download_attachment_tv);
        mDownloadIv = (ImageView) findViewById(R.id.download_attachment_iv);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Only the close button is wired here; the download icon gets its listener once an
        // attachment event arrives, so before that tapping it does nothing.
        mDownloadTv.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        mPosition = getIntent().getIntExtra("position", 0);
        onEventMainThread();
    }

    private void onEventMainThread() {
        mRxManager.on("event_download_attachment", new Action1<Object>() {
            @Override
            public void call(Object o) {
                // Objects of any other type posted on this tag are ignored.
                if (o != null && o instanceof DownloadAttachmentEvent) {
                    final DownloadAttachmentEvent downloadAttachmentEvent = (DownloadAttachmentEvent) o;
                    folderName = downloadAttachmentEvent.getFolderName();
                    messageId = downloadAttachmentEvent.getMessageId();
                    MailAttachmentViewModel mailAttachmentViewModel = downloadAttachmentEvent.getMailAttachmentViewModel();
                    mViewModel = mailAttachmentViewModel;
                    mAttachmentSize = mailAttachmentViewModel.attachmentSize;
                    String fileName = mailAttachmentViewModel.displayName;
                    String fileSize = FileUtil.formatFileSize(mContext, mailAttachmentViewModel.attachmentSize);
                    try {
                        // The folder and an empty target file are created up front. A failure is
                        // logged and clears the target so no download starts; the labels are still set.
                        String filePath = Environment.getExternalStorageDirectory().getPath() + "/zuobiao/email/";
                        createNewFolder(filePath);
                        // Throws IOException for a name that would land outside the folder, so the
                        // catch below leaves mFile null and the download icon only shows the
                        // failure toast.
                        mFilePath = resolveFilePath(filePath, fileName);
                        createNewFile(mFilePath);
                    } catch (IOException e) {
                        e.printStackTrace();
                        mFile = null;
                        mFilePath = null;
                    }

                    mAttachmentNameTv.setText(fileName);
                    mAttachmentSizeTv.setText(fileSize);

                    // folderName and messageId are read from fields when tapped, so a later event
                    // replaces what this listener fetches, while the message comes from this
                    // event.
                    mDownloadIv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mFile == null) {
                                ToastUtil.showToast(mContext, "下载失败");
                                return;
                            }
                            fetchPart(mViewModel, folderName, messageId, downloadAttachmentEvent.getMessage());
                        }
                    });
                }
            }
        });
    }

    //异步执行
    public void fetchPart(final MailAttachmentViewModel viewModel, final String folderName, final String messageId, final com.fsck.k9.mail.Message message) {
        //无网络
        if (!NetworkUtil.isConnectedOrConnecting(this)) {
            ToastUtil.showToast(getApplicationContext(), "网络不可用");
            return;
        }

        showPercentIv();
        // A fresh handler per attempt, created on the main thread so its messages are handled
        // there; destroy nulls it, which makes late posts from either thread be dropped.
        mDownloadHandler = new DownloadHandler();
        fetchPartThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Account account = MailManager.getInstance().getAccount();
                // Reset so the finally below and closeFolder only ever see the folder opened by
                // this attempt.
                remoteStoreFolder = null;
                try {
                    //打开远程邮箱文件夹
                    Store remoteStore = account.getRemoteStore();
                    remoteStoreFolder = remoteStore.getFolder(folderName);
                    remoteStoreFolder.open(Folder.OPEN_MODE_RO);
                    //获取远程邮件
                    com.fsck.k9.mail.Message remoteMessage = remoteStoreFolder.getMessage(messageId);

                    //采用自定义工厂方法，监听进度
                    ProgressBodyFactory progressBodyFactory = new ProgressBodyFactory(new ProgressBodyFactory.ProgressListener() {
                        @Override
                        public void updateProgress(int progress) {
                            LogUtil.i("wgk",progress+"");
                            //发送消息
                            try {
                                if (mDownloadHandler != null) {
                                    Message msg = Message.obtain();
                                    msg.what = 1;
                                    msg.arg1 = progress;
                                    mDownloadHandler.sendMessage(msg);
                                }
                            } catch (Exception e) {
                                LogUtil.e("DownloadHandler is null !");
                            }
                        }
                    });

                    LogUtil.i("wgk","开始拉取part内容---------------------");
                    // The finally below closes the folder once this call returns or throws.
                    remoteStoreFolder.fetchPart(remoteMessage, viewModel.part, new MessageRetrievalListener<com.fsck.k9.mail.Message>() {
                        @Override
                        public void messageStarted(String uid, int number, int ofTotal) {
                        }

                        @Override
                        public void messageFinished(com.fsck.k9.mail.Message message, int number, int ofTotal) {
                            LogUtil.i("wgk","结束拉取part内容---------------------");

                            // The write thread starts only while remoteStoreFolder.isOpen() holds, the
                            // same check closeFolder() uses. It is started from the UI thread.
                            if(remoteStoreFolder != null && remoteStoreFolder.isOpen()){
                                //拉取服务端数据成功，开始拉取
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mDownloadThread = new DownloadThread();
                                        mDownloadThread.start();
                                    }
                                });
                            }
                        }

                        public void messagesFinished(int total) {
                        }
                    }, progressBodyFactory);
                } catch (final Exception e) {
                    // Any failure, including opening the store or folder, returns the screen to
                    // the download icon, with a network-specific toast when the connection is
                    // gone.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String errorResult = "下载失败";
                            if (!NetworkUtil.isConnectedOrConnecting(DownloadAttachmentActivity.this)) {
                                errorResult = "网络中断，附件下载失败";
                            }

                            ToastUtil.showToast(mContext, errorResult);
                            showDownloadIv();
                        }
                    });
                    e.printStackTrace();
                } finally {
                    if(remoteStoreFolder != null && remoteStoreFolder.isOpen()){
                        remoteStoreFolder.close();
                    }
                }
            }
        });
        fetchPartThread.start();
    }

    /**
     * Puts the ring back to 0 and the label to 0% so a retry starts from an empty display.
     */
    private void showDownloadIv() {
        mDownloadIv.setVisibility(View.VISIBLE);
        mPercentageTv.setVisibility(View.GONE);
        mPercentageTv.setText("0%");
        mCirclePercentView.setCurPercent(0);
    }

    private void showPercentIv() {
        // The ring is made visible again because destroy(false) hides it.
        mDownloadIv.setVisibility(View.GONE);
        mPercentageTv.setVisibility(View.VISIBLE);
        mCirclePercentView.setVisibility(View.VISIBLE);
    }

    /**
     * 创建文件
     */
    private void createNewFile(String filePath) throws IOException {
        // An existing file with the same name is reused; FileOutputStream in DownloadThread
        // truncates it before writing.
        mFile = new File(filePath);
        if (!mFile.exists()) {
            mFile.createNewFile();
        }
    }

    /**
     * 生成附件在文件夹内的路径
     */
    private String resolveFilePath(String folderPath, String fileName) throws IOException {
        // getName drops any directory parts, so "a/b/report.pdf" becomes "report.pdf". A name such
        // as ".." survives getName, but its canonical file is the folder's parent, whose parent is
        // not the folder, so the check below throws.
        String name = new File(fileName).getName();
        File folder = new File(folderPath).getCanonicalFile();
        File file = new File(folder, name).getCanonicalFile();
        if (!folder.equals(file.getParentFile())) {
            throw new IOException("Invalid attachment name: " + fileName);
        }
        return folderPath + name;
    }

    /**
     * 创建文件夹
     */
    private void createNewFolder(String folderPath) throws IOException {
        File fileDir = new File(folderPath);
        // The result of mkdirs is not checked; if the folder cannot be made, createNewFile then
        // fails with an IOException, which is caught by the caller.
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with request code 999 and RESULT_OK tears down and closes this screen.
        if (requestCode == 999 && resultCode == RESULT_OK) {
            destroy(true);
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.download_attachment_btn:
                // The close button cancels any running download, deletes an unfinished file and
                // finishes.
                destroy(true);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Also cleans up the folder, threads and partial file after the back press closes the
        // screen.
        destroy(true);
    }

    @Override
    public void onNetworkStateChanged(boolean isAvailable) {
        if (!isAvailable && !isDownload) {//网络断开并且没有下载完毕
            //1.销毁断点
            destroy(false);
        }
        super.onNetworkStateChanged(isAvailable);
    }

    //数据库更新后，通知下载成功并打开附件
    @Override
    public void updateToMailMessage() {
        MailDownloadModel model = new MailDownloadModel();
        model.path = mFilePath;
        model.position = mPosition;
        // mFile is the target set when the event arrived; updateToMailMessage is only reached
        // after a what 2 message, when the file has been written.
        model.fileLength = mFile.length();
        RxBus.getInstance().post("event_download_attachment_success", model);

        // The viewer is chosen from the MIME type of the saved file, not from the view model's
        // mimeType, which only has to be non-null. Images and videos finish this screen, while any
        // other type opens the document screen and leaves this one open.
        if (mViewModel.mimeType != null && FileUtil.getMIMEType(new File(mFilePath)).contains("image")) {
            PictureDetailsActivity.start(mContext, mFilePath);
            finish();
        } else if (mViewModel.mimeType != null && FileUtil.getMIMEType(new File(mFilePath)).contains("video")) {
            SecretPreviewActivity.startActivityForResult(this, mFilePath);
            finish();
        } else {
            LoadDocumentActivity.startActivityForResult(mContext, mFilePath);
        }
    }

    /**
     * 断点停止
     */
    private void destroy(boolean finish) {
        // Order: close the folder, interrupt both threads, then drop queued what 1 and what 2
        // messages and null the handler so that progress or completion arriving later is ignored.
        closeFolder();

        interruptThread(fetchPartThread, mDownloadThread);
        if(mDownloadHandler != null){
            mDownloadHandler.removeMessages(1);
            mDownloadHandler.removeMessages(2);
        }
        mDownloadHandler = null;

        // destroy(false) keeps the screen open and hides the progress ring until the next
        // attempt shows it again.
        delUnCompleteFile();
        mCirclePercentView.setVisibility(View.GONE);

        if (finish) {
            finish();
        }
    }

    private void delUnCompleteFile() {
        // A finished download is kept; only a file that is not yet complete is removed.
        if(!isDownload && mFile != null && mFile.exists() ){
            mFile.delete();
        }
    }

    private void interruptThread(Thread... threads){
        if (threads != null) {
            // Null entries are skipped, such as mDownloadThread before any fetch has finished.
            for(Thread thread: threads){
                if(thread != null){
                    thread.interrupt();
                    LogUtil.i("wgk", thread.getName()+" was interrupted");
                }
            }
        }
    }

    private void closeFolder(){
        // Calling this after the fetch thread has already closed the folder does nothing.
        if(remoteStoreFolder != null && remoteStoreFolder.isOpen()){
            remoteStoreFolder.close();
            LogUtil.i("wgk", "remoteStoreFolder closed");
        }
    }

    /**
     * 下载附件内容
     */
    private class DownloadThread extends Thread {
        @Override
        public void run() {
            BufferedOutputStream bos = null;
            InputStream is = null;
            try {
                // Opening the stream truncates mFile, so a retry overwrites earlier bytes instead
                // of appending.
                bos = new BufferedOutputStream(new FileOutputStream(mFile));
                // If the part has no body, nothing is copied, yet a what 2 message is still sent
                // below and an empty file is recorded as complete.
                if (mViewModel != null && mViewModel.part.getBody() != null) {
                    //获取数据流
                    is = com.fsck.k9.mail.internet.MimeUtility.decodeBody(mViewModel.part.getBody());
                    //转存数据
                    org.apache.commons.io.IOUtils.copy(is, bos);
                    bos.flush();
                }

                //发送消息
                try {
                    if (mDownloadHandler != null) {
                        mDownloadHandler.sendEmptyMessage(2);
                    }
                } catch (Exception e) {
                    LogUtil.e("DownloadHandler is null !");
                }
            } catch (final IOException e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast(mContext, "下载失败");
                        delUnCompleteFile();
                        showDownloadIv();
                    }
                });
            } catch (MessagingException e) {
                // Only logged: no what 2 message is sent and the UI is not reset here.
                e.printStackTrace();
            } finally {
                org.apache.commons.io.IOUtils.closeQuietly(bos);
                org.apache.commons.io.IOUtils.closeQuietly(is);
            }
        }
    }

    private class DownloadHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                int progress = msg.arg1;

                //格式化浮点数，最多保留两位小数
                NumberFormat numberFormat = NumberFormat.getInstance();
                numberFormat.setMaximumFractionDigits(2);

                // Example: progress 1536 with mAttachmentSize 2048 gives 75 and shows "75%", while
                // 2010 gives about 98.1 and shows "100.0%" because of the rule below.
                float percent = mAttachmentSize > 0 ? (float) progress / (float) mAttachmentSize * 100 : 100;
                String result = numberFormat.format(percent);
                if (percent > 100) {
                    mPercentageTv.setText("100.0%");
                } else if (percent > 97 && percent < 100) {
                    mPercentageTv.setText("100.0%");
                } else {
                    mPercentageTv.setText(result + "%");
                }

                //环形进度条更新
                mCirclePercentView.setCurPercent(percent);
            } else if (msg.what == 2) {
                // Set before the presenter call so a network drop while the database update is
                // pending no longer deletes the file.
                isDownload = true;
                mPresenter.updateToMailMessage(mViewModel.attachmentId, mFilePath, mFile.length());
            }
        }
    }
}
