/*
 * Frame layout holding a VideoView with a centred play button on top. A static weak reference
 * tracks the current player: starting one player releases any other current one, and the static
 * backPress and releaseAllVideos act on that same player. Positions are stored in a private
 * SharedPreferences file keyed by the video address. They are written on pause, on release while
 * playing and on completion, and read back as the seek target on start. setUp must be called
 * first, since clicks with a null address are ignored.
 */
package com.garsavan.cubeware.ui.chat.activity.videoplay;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import com.garsavan.cubeware.R;

import java.lang.ref.WeakReference;

/**
 * 视频播放控件：VideoView 加一个播放按钮；同一时间只播一个，播放进度按地址记下，下次从那里继续
 */
public class JCVideoPlayer extends FrameLayout implements View.OnClickListener {

    public static final int SCREEN_LAYOUT_NORMAL = 0;
    public static final int SCREEN_LAYOUT_LIST = 1;
    public static final int SCREEN_WINDOW_FULLSCREEN = 2;

    /**
     * Name of the preferences file that maps each address to a position in milliseconds.
     */
    private static final String PREFS_PROGRESS = "JCVD_PROGRESS";

    /**
     * A weak reference, so a player no longer referenced elsewhere can be collected; get then
     * returns null.
     */
    private static WeakReference<JCVideoPlayer> sCurrentPlayer;

    public ImageView startButton;
    protected VideoView mVideoView;
    protected String mUrl;
    protected int mScreen = SCREEN_LAYOUT_NORMAL;

    public JCVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    protected void init(Context context) {
        mVideoView = new VideoView(context);
        addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        startButton = new ImageView(context);
        startButton.setImageResource(R.drawable.ic_video_play);
        startButton.setOnClickListener(this);
        addView(startButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Completion resets the stored position to 0 so the next start plays from the beginning.
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                saveProgress(getContext(), mUrl, 0);
                onStateAutoComplete();
            }
        });
        // Tapping the video while it plays pauses it; a tap while paused does nothing.
        mVideoView.setOnClickListener(this);
    }

    /**
     * @param url    本地路径或网络地址
     * @param screen 显示方式（SCREEN_*）
     */
    public void setUp(String url, int screen, Object... objects) {
        mUrl = url;
        mScreen = screen;
        // Only stores the address and mode and shows the button; nothing is loaded until
        // startVideo.
        startButton.setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v == startButton) {
            if (mUrl == null) {
                return;
            }
            // Chooses pause or start from the VideoView's current playing state.
            if (mVideoView.isPlaying()) {
                pause();
            } else {
                startVideo();
            }
        } else if (v == mVideoView && mVideoView.isPlaying()) {
            pause();
        }
    }

    protected void startVideo() {
        JCVideoPlayer current = sCurrentPlayer == null ? null : sCurrentPlayer.get();
        // Keeps one player playing at a time: a different current player is stopped, and its
        // position is saved if it was playing.
        if (current != null && current != this) {
            current.release();
        }
        sCurrentPlayer = new WeakReference<>(this);
        mVideoView.setVideoURI(Uri.parse(mUrl));
        // Resumes from the stored position, so 15000 saved on pause restarts 15 seconds in; it is
        // 0 when nothing is stored.
        mVideoView.seekTo((int) getSavedProgress(getContext(), mUrl));
        mVideoView.start();
        startButton.setVisibility(GONE);
        onStatePlaying();
    }

    protected void pause() {
        // Saved before pausing so a later start resumes here.
        saveProgress(getContext(), mUrl, mVideoView.getCurrentPosition());
        mVideoView.pause();
        startButton.setVisibility(VISIBLE);
    }

    protected void release() {
        // Saves only while playing, because a paused player already saved in pause and a completed
        // one holds 0.
        if (mVideoView.isPlaying()) {
            saveProgress(getContext(), mUrl, mVideoView.getCurrentPosition());
        }
        mVideoView.stopPlayback();
        startButton.setVisibility(VISIBLE);
        onStateNormal();
    }

    /**
     * Hooks for subclasses; the base versions for the normal and playing states do nothing.
     */
    protected void onStateNormal() {
    }

    protected void onStatePlaying() {
    }

    /**
     * The play button shows again after playback ends.
     */
    protected void onStateAutoComplete() {
        startButton.setVisibility(VISIBLE);
    }

    /**
     * 返回键：有正在播放的就停下；返回是否处理了
     */
    public static boolean backPress() {
        JCVideoPlayer current = sCurrentPlayer == null ? null : sCurrentPlayer.get();
        // Back is consumed only when the current player is actually playing; a paused or missing
        // player lets the back press through.
        if (current != null && current.mVideoView.isPlaying()) {
            current.pause();
            return true;
        }
        return false;
    }

    /**
     * 停下并释放正在播放的
     */
    public static void releaseAllVideos() {
        JCVideoPlayer current = sCurrentPlayer == null ? null : sCurrentPlayer.get();
        if (current != null) {
            current.release();
        }
        // Cleared even if the reference was already empty, so backPress finds no player
        // afterwards.
        sCurrentPlayer = null;
    }

    /**
     * 清掉记下的进度；url 为 null 时清掉全部
     */
    public static void clearSavedProgress(Context context, String url) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_PROGRESS, Context.MODE_PRIVATE);
        if (url == null) {
            // apply writes to disk in the background, but reads see the cleared values at once.
            prefs.edit().clear().apply();
        } else {
            prefs.edit().remove(url).apply();
        }
    }

    static void saveProgress(Context context, String url, long progress) {
        // A null address is never stored, and getSavedProgress returns 0 for it.
        if (url == null) {
            return;
        }
        context.getSharedPreferences(PREFS_PROGRESS, Context.MODE_PRIVATE).edit().putLong(url, progress).apply();
    }

    static long getSavedProgress(Context context, String url) {
        if (url == null) {
            return 0;
        }
        // Returns 0 for an address with no stored position.
        return context.getSharedPreferences(PREFS_PROGRESS, Context.MODE_PRIVATE).getLong(url, 0);
    }
}
