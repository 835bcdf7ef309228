/*
 * Adds a cover image on top of the base player's video and shows or hides it by playback state: it
 * is hidden while playing and shown again in the normal and auto-complete states.
 */
package com.garsavan.cubeware.ui.chat.activity.videoplay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;

/**
 * 带封面图的视频播放控件：播放前显示 thumbImageView，播放时隐藏
 */
public class JCVideoPlayerStandard extends JCVideoPlayer {

    public ImageView thumbImageView;

    public JCVideoPlayerStandard(Context context) {
        super(context);
    }

    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context) {
        // super.init runs first because addView at child index 1 depends on the base class having
        // already added its own children.
        super.init(context);
        thumbImageView = new ImageView(context);
        thumbImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // 封面在视频之上、播放按钮之下
        addView(thumbImageView, 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    @Override
    protected void onStatePlaying() {
        thumbImageView.setVisibility(GONE);
    }

    @Override
    protected void onStateNormal() {
        thumbImageView.setVisibility(VISIBLE);
    }

    @Override
    protected void onStateAutoComplete() {
        // The base class handles completion first, and only then is the cover shown again.
        super.onStateAutoComplete();
        thumbImageView.setVisibility(VISIBLE);
    }
}
