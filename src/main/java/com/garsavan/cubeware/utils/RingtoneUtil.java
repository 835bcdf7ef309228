/*
 * Plays a raw audio resource on the ringtone stream through one shared MediaPlayer, looping for
 * play and playing once for playOnce. Each start first releases the current player, so at most one
 * sound plays at a time. The public methods are synchronized on the class, and that lock also
 * guards the shared field.
 */
package com.garsavan.cubeware.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * 通话铃声：play 循环播放 raw 资源、playOnce 播放一次，release 停止
 */
public class RingtoneUtil {

    /**
     * Set only after the player has started, so it stays null if loading or preparing fails.
     */
    private static MediaPlayer sPlayer;

    public static synchronized void play(int rawId, Context context) {
        play(rawId, context, true);
    }

    /**
     * 播放一次（挂断、网络不可达的提示音）
     */
    public static synchronized void playOnce(int rawId, Context context) {
        play(rawId, context, false);
    }

    /**
     * Not synchronized itself; it is reached only through the synchronized public methods.
     */
    private static void play(int rawId, Context context, boolean looping) {
        release();
        try {
            AssetFileDescriptor afd = context.getResources().openRawResourceFd(rawId);
            if (afd == null) {
                return;
            }
            MediaPlayer player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_RING);
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // The player takes the descriptor range in setDataSource, so the asset descriptor can
            // be closed right after.
            afd.close();
            player.setLooping(looping);
            player.prepare();
            player.start();
            sPlayer = player;
        } catch (Exception e) {
            LogUtil.e("RingtoneUtil.play:" + e.getMessage());
        }
    }

    public static synchronized void release() {
        if (sPlayer != null) {
            try {
                // Calling stop on a player in a bad state throws IllegalStateException; that is
                // ignored so the player is still released and cleared.
                if (sPlayer.isPlaying()) {
                    sPlayer.stop();
                }
            } catch (IllegalStateException ignored) {
            }
            sPlayer.release();
            sPlayer = null;
        }
    }
}
