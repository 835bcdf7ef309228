/*
 * Full-screen viewer for a burn-after-reading image or video: it is launched either with a local
 * video path or with a chat message SN, and the path decides which branch initData takes. For a
 * message, it loads the message, shows any countdown already running, and downloads the file
 * through the message service when no local copy exists. A message that qualifies under
 * isShowSecretMessage gets a 30-second timer once its file is shown, which persists the time,
 * posts refresh events and sends a receipt. The activity finishes on a photo tap, at the end of
 * the countdown, or on back.
 */
package com.garsavan.cubeware.ui.chat.activity.anonymous;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

import com.github.chrisbanes.photoview.PhotoView;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.garsavan.cubeware.R;
import com.garsavan.cubeware.common.base.CubeBaseActivity;
import com.garsavan.cubeware.data.model.CubeMessage;
import com.garsavan.cubeware.data.model.enmu.CubeMessageType;
import com.garsavan.cubeware.data.repository.CubeMessageRepository;
import com.garsavan.cubeware.manager.MessageManager;
import com.garsavan.cubeware.manager.secret.SecretTask;
import com.garsavan.cubeware.rx.CubeSubscriber;
import com.garsavan.cubeware.rx.RxBus;
import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.cubeware.service.CoreService;
import com.garsavan.cubeware.service.listener.FileMessageDownloadListener;
import com.garsavan.cubeware.ui.chat.activity.videoplay.JCVideoPlayer;
import com.garsavan.cubeware.ui.chat.activity.videoplay.JCVideoPlayerStandard;
import com.garsavan.cubeware.utils.ImageUtil;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.ScreenUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.utils.glide.GlideUtil;
import com.garsavan.cubeware.widgets.CountdownChronometer;
import com.garsavan.cubeware.widgets.SecretProgress;

import cube.service.CubeEngine;
import cube.service.message.FileMessage;
import cube.service.message.ImageMessage;
import cube.service.message.VideoClipMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SecretPreviewActivity extends CubeBaseActivity {
    /**
     * Read from the launch bundle and used only in the log line of getArguments.
     */
    private String mChatId;
    private long mMessageSn; //消息SN
    private CubeMessageType mMessageType; //消息类型
    private int mChatType; //聊天类型
    private PhotoView mImage;
    private SecretProgress mProgressTime;
    private CountdownChronometer mTipTime;
    private JCVideoPlayerStandard mVideo;
    private ImageView mVideoBackIv;
    /**
     * Set only by the file-path launchers; a non-empty value makes initData play this file instead
     * of querying a message.
     */
    private String mFilepath;

    /**
     * Loading indicator; shown while an image is fetched and hidden by loadImage, loadVideo or the
     * query error handler.
     */
    private ProgressWheel mProgressBar;

    /**
     * Launches for a stored message, with every value packed in one bundle under "message_data",
     * which getArguments reads back. The message SN goes under the key "chat_sn".
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it.
     */
    public static void start(Context context, String chatId, int chatType, CubeMessageType messageType, long messageSn) {
        Intent intent = new Intent(context, SecretPreviewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Bundle bundle = new Bundle();
        bundle.putString("chat_id", chatId);
        bundle.putLong("chat_sn", messageSn);
        bundle.putInt("chat_type", chatType);
        bundle.putSerializable("chat_message_type", messageType);

        intent.putExtra("message_data", bundle);

        context.startActivity(intent);
    }

    /**
     * Launches for a local video file only. The chat fields are absent, so getArguments reads them
     * as null or 0.
     */
    public static void start(Context context, String filepath) {
        Intent intent = new Intent(context, SecretPreviewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Bundle bundle = new Bundle();
        bundle.putString("filepath", filepath);

        intent.putExtra("message_data", bundle);

        context.startActivity(intent);
    }

    /**
     * Same file-only launch, but with request code 999. The back icon and the back key both set
     * RESULT_OK before finishing, so the caller receives that result.
     */
    public static void startActivityForResult(Activity activity, String filepath) {
        Intent intent = new Intent(activity, SecretPreviewActivity.class);

        Bundle bundle = new Bundle();
        bundle.putString("filepath", filepath);

        intent.putExtra("message_data", bundle);

        activity.startActivityForResult(intent, 999);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before the base class's onCreate runs.
        ScreenUtil.setNoTitle(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_secret_preview;
    }

    @Override
    protected void initView() {
        // Must run first: initData branches on mFilepath and mMessageSn, which are filled here.
        getArguments();

        mImage = (PhotoView) this.findViewById(R.id.secret_image_pv);
        mVideo = (JCVideoPlayerStandard) this.findViewById(R.id.secret_video_pv);
        mVideoBackIv = (ImageView) this.findViewById(R.id.secret_video_back_iv);
        mProgressTime = (SecretProgress) this.findViewById(R.id.secret_progress_time);
        mTipTime = (CountdownChronometer) this.findViewById(R.id.secret_tip_time);
        mProgressBar = (ProgressWheel) this.findViewById(R.id.secret_progress_bar);

        //设置倒计时进度颜色和总时长
        mProgressTime.setProgressColor(Color.parseColor("#FA7479"));
        // The 30-second total matches the time that startSecretTime is given at each call site.
        mProgressTime.setProgressTotalTime(30);

        initData();
    }

    @Override
    protected void initListener() {
        super.initListener();

        // Tapping the photo closes the viewer.
        mImage.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                finish();
            }
        });

        // When the countdown ends, the viewer closes, so content is hidden once its time runs out.
        mTipTime.setOnTimeCompleteListener(new CountdownChronometer.OnTimeCompleteListener() {
            @Override
            public void onTimeComplete() {
                finish();
            }
        });

        mVideoBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the player before finishing, then reports RESULT_OK to a caller that used
                // startActivityForResult.
                JCVideoPlayer.backPress();
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Picks one of two paths. A file path shows only the video player and starts playback.
     * Otherwise the message is queried off the main thread, and the image or video view is chosen
     * from its type.
     */
    private void initData() {
        if (!TextUtils.isEmpty(mFilepath)) {
            mImage.setVisibility(View.GONE);
            mVideo.setVisibility(View.VISIBLE);
            mVideoBackIv.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);

            File file = new File(mFilepath);
            // When the file does not exist, nothing is loaded and the player stays empty.
            if (file != null && file.exists()) {
                loadVideo(file.getAbsolutePath());
            }
        } else {
            //查询消息
            MessageManager.getInstance().queryMessage(mMessageSn)
                    .compose(RxSchedulers.io_main())
                    .subscribe(new CubeSubscriber<CubeMessage>() {
                        @Override
                        protected void _onNext(CubeMessage cubeMessage) {
                            // Countdown state is restored first, from the stored invalid
                            // timestamp, before any media is loaded.
                            if (cubeMessage != null) {
                                //消息即阅即焚倒计时
                                setSecretTime(cubeMessage);

                                // Only the image type takes this branch; every other message type
                                // is shown as a video.
                                if (cubeMessage.getMessageType().equals(CubeMessageType.Image.getType())) {
                                    mImage.setVisibility(View.VISIBLE);
                                    mVideo.setVisibility(View.GONE);
                                    mVideoBackIv.setVisibility(View.GONE);

                                    mProgressBar.setVisibility(View.VISIBLE);
                                    if (!TextUtils.isEmpty(cubeMessage.getFilePath())) {
                                        // For a file already on disk, the timer starts before the
                                        // image loads. The true flag marks this as a direct view
                                        // rather than a completed download.
                                        if (isShowSecretMessage(cubeMessage)) {
                                            startSecretTime(30, cubeMessage, true);
                                        }

                                        loadImage(cubeMessage.getFilePath());
                                    } else {
                                        // No local file yet: a listener keyed by the SN is
                                        // registered before acceptMessage is called, so that it
                                        // exists when the download finishes. The listener then
                                        // starts the timer and loads the image.
                                        cubeMessage.addFileMessageDownloadListener(cubeMessage.getMessageSN(), new ImageDownloadListener(cubeMessage));
                                        CubeEngine.getInstance().getMessageService().acceptMessage(cubeMessage.getMessageSN());
                                    }
                                } else {
                                    mImage.setVisibility(View.GONE);
                                    mVideo.setVisibility(View.VISIBLE);
                                    mVideoBackIv.setVisibility(View.VISIBLE);

                                    mProgressBar.setVisibility(View.GONE);

                                    // Uses the remote thumbnail when there is one. Otherwise Glide
                                    // takes a frame from the local video file.
                                    if (!TextUtils.isEmpty(cubeMessage.getThumbUrl())) {
                                        ImageUtil.displayImage(mContext, R.drawable.default_image, mVideo.thumbImageView, cubeMessage.getThumbUrl());
                                    } else {
                                        GlideUtil.loadVideo(Uri.fromFile(new File(cubeMessage.getFilePath())), mContext, mVideo.thumbImageView, R.drawable.default_image);
                                    }

                                    // The timer starts after playback begins here, the reverse of
                                    // the image branch. A missing file goes through
                                    // VideoDownloadListener instead.
                                    if (!TextUtils.isEmpty(cubeMessage.getFilePath())) {
                                        loadVideo(cubeMessage.getFilePath());

                                        if (isShowSecretMessage(cubeMessage)) {
                                            startSecretTime(30, cubeMessage, true);
                                        }
                                    } else {
                                        cubeMessage.addFileMessageDownloadListener(cubeMessage.getMessageSN(), new VideoDownloadListener(cubeMessage));
                                        CubeEngine.getInstance().getMessageService().acceptMessage(cubeMessage.getMessageSN());
                                    }
                                }
                            }
                        }

                        @Override
                        protected void _onError(String message) {
                            // A failed query hides the spinner and shows a failure toast. The
                            // activity stays open.
                            mProgressBar.setVisibility(View.GONE);
                            ToastUtil.showToast(mContext, "加载失败");
                        }
                    });
        }
    }

    private void getArguments() {
        // Both launch modes write into the "message_data" bundle. Keys that the chosen launcher
        // did not set come back as null or 0.
        Bundle data = getIntent().getBundleExtra("message_data");
        mChatId = data.getString("chat_id");
        mMessageSn = data.getLong("chat_sn");
        mMessageType = (CubeMessageType) data.getSerializable("chat_message_type");
        mChatType = data.getInt("chat_type");

        mFilepath = data.getString("filepath");

        LogUtil.i("聊天人：" + mChatId + " ### 消息类型：" + mMessageType + " ### 消息sn：" + mMessageSn);
    }

    /**
     * If displayImage throws, the spinner-hiding step is skipped, so the spinner stays visible and
     * the stack trace is printed.
     */
    private void loadImage(String imagePath) {
        try {
            ImageUtil.displayImage(mContext, R.drawable.default_image, mImage, imagePath);
            if (mProgressBar.getVisibility() == View.VISIBLE) {
                mProgressBar.setVisibility(View.GONE);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void loadVideo(String videoUrl) {
        try {
            // Prepares the player with the given path. The click on the start button then begins
            // playback without waiting for the user.
            mVideo.setUp(videoUrl, 2);

            if (mProgressBar.getVisibility() == View.VISIBLE) {
                mProgressBar.setVisibility(View.GONE);
            }

            mVideo.startButton.performClick();
        } catch (Exception e) {
            LogUtil.e("loadVideo:" + e.getMessage());
        }
    }

    /**
     * Handles the download that initData asks for when an image message has no local file.
     */
    private class ImageDownloadListener implements FileMessageDownloadListener {
        private CubeMessage mMessage;

        public ImageDownloadListener(CubeMessage message) {
            mMessage = message;
        }

        /**
         * Download progress is ignored; the spinner stays until completion.
         */
        @Override
        public void onDownloading(FileMessage fileMessage, long done, long total) {
        }

        @Override
        public void onDownloadCompleted(FileMessage fileMessage) {
            // The image is loaded only when the completed message is an ImageMessage whose file
            // exists. Otherwise the spinner stays visible.
            if (fileMessage instanceof ImageMessage) {
                File file = ((ImageMessage) fileMessage).getFile();
                if (file != null && file.exists()) {
                    if (isShowSecretMessage(mMessage)) {
                        // Passes false because this timer follows a download rather than a direct
                        // view.
                        startSecretTime(30, mMessage, false);
                    }

                    loadImage(file.getAbsolutePath());
                }
            }

            // Runs whether or not the file was usable, so each registered listener fires at most
            // once.
            mMessage.removeFileMessageDownloadListener(mMessage.getMessageSN());
        }
    }

    /**
     * Video counterpart of ImageDownloadListener. It accepts only VideoClipMessage results.
     */
    private class VideoDownloadListener implements FileMessageDownloadListener {
        private CubeMessage mMessage;

        public VideoDownloadListener(CubeMessage message) {
            mMessage = message;
        }

        @Override
        public void onDownloading(FileMessage fileMessage, long done, long total) {
        }

        @Override
        public void onDownloadCompleted(FileMessage fileMessage) {
            if (fileMessage instanceof VideoClipMessage) {
                File file = ((VideoClipMessage) fileMessage).getFile();
                if (file != null && file.exists()) {
                    if (isShowSecretMessage(mMessage)) {
                        startSecretTime(30, mMessage, false);
                    }

                    loadVideo(file.getAbsolutePath());
                }
            }

            mMessage.removeFileMessageDownloadListener(mMessage.getMessageSN());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (CoreService.getInstance() != null) {
            // The service may not exist, so it is checked first. Removal uses the SN from the
            // launch bundle; for file-only launches that SN is 0.
            CoreService.getInstance().removeFileMessageDownloadListener(mMessageSn);
        }

        // Stops the player so that playback does not outlive the activity.
        JCVideoPlayer.backPress();
    }

    /**
     * Shows the remaining lifetime of a received anonymous message. Remaining seconds are
     * (invalidTimestamp − now) / 1000, truncated: 12,500 ms left gives 12 s. Both timer views are
     * hidden for sent messages, non-anonymous ones, a zero invalid timestamp, or time that has
     * already expired.
     */
    private void setSecretTime(CubeMessage message) {
        if (message.isReceivedMessage()) {
            long current = System.currentTimeMillis();
            long invalidTimestamp = message.getInvalidTimestamp();

            long time = (invalidTimestamp - current) / 1000;

            if (!message.isAnonymous() || invalidTimestamp == 0 || time <= 0) {
                mProgressTime.setVisibility(View.GONE);
                mTipTime.setVisibility(View.GONE);
                return;
            }

            mTipTime.setVisibility(View.VISIBLE);
            mTipTime.initTime(time);

            // The progress view takes an int, so the long seconds value is cast.
            mProgressTime.setProgressTime((int) time);
            mProgressTime.start();
        } else {
            mProgressTime.setVisibility(View.GONE);
            mTipTime.setVisibility(View.GONE);
        }
    }

    /**
     * Reloads the message by SN and stores the anonymous time through updateMessageAnonymousTime.
     * The repository work runs on the IO scheduler and the UI updates on the main thread. On
     * success it posts session and message refresh events, sends the receipt and starts both timer
     * views with the given seconds.
     */
    private void startSecretTime(final int time, CubeMessage message, boolean isReceipt) {
        CubeMessageRepository.getInstance().queryMessageBySN(message.getMessageSN()).flatMap(new Func1<CubeMessage, Observable<CubeMessage>>() {
            @Override
            public Observable<CubeMessage> call(CubeMessage cubeMessage) {
                return CubeMessageRepository.getInstance().updateMessageAnonymousTime(cubeMessage, time);
            }
        }).compose(RxSchedulers.io_main()).subscribe(new Action1<CubeMessage>() {
            @Override
            public void call(CubeMessage cubeMessage) {
                // These refresh the secret-session entry for this chat, the "secret_chat" recent
                // session, and the stored chat message, so other screens show the updated message.
                RxBus.getInstance().post("event_refresh_recent_secret_session_single", cubeMessage.getChatId());
                RxBus.getInstance().post("event_refresh_recent_session_single", "secret_chat");

                RxBus.getInstance().post("event_add_or_update_chat_message", cubeMessage);
                receipt(cubeMessage);

                //时间设置
                mTipTime.initTime(time);
                mTipTime.setVisibility(View.VISIBLE);

                //进度
                mProgressTime.setProgressTime(time);
                mProgressTime.setVisibility(View.VISIBLE);
                mProgressTime.start();

                SecretTask secretTask = new SecretTask(time, cubeMessage);
            }
        });
    }

    /**
     * Sends a receipt only for an anonymous message that has not been receipted yet. The single SN
     * goes in a one-element list.
     */
    private void receipt(CubeMessage message) {
        if (!message.realmGet$isReceipt() && message.isAnonymous()) {
            List<Long> sn = new ArrayList<>(1);
            sn.add(message.getMessageSN());
            CubeEngine.getInstance().getMessageService().receiptMessages(sn);
        }
    }

    /**
     * True only for a received anonymous message whose anonymous timestamp is still 0. Both
     * initData and the download listeners use it to decide whether to call startSecretTime.
     */
    public boolean isShowSecretMessage(CubeMessage message) {
        return message.isAnonymous() && message.isReceivedMessage() && message.getAnonymousTimestamp() == 0;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Releases the players and clears saved playback progress, so that a later playback does
        // not resume from a stored position.
        JCVideoPlayer.releaseAllVideos();
        JCVideoPlayer.clearSavedProgress(this, null);
    }

    @Override
    public void onBackPressed() {
        // Stops the player before the default back handling finishes the activity.
        JCVideoPlayer.backPress();

        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home button finishes the activity, and the item is still passed on to the base
            // class.
            case android.R.id.home:
                this.finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled here: it sets RESULT_OK and finishes. It returns false without
        // calling the base onKeyDown; all other keys go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK);
            finish();

            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
