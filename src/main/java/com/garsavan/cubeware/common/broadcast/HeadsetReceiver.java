/*
 * Switches the speakerphone as headsets come and go. Plugging in always turns it off. Unplugging,
 * reported as a plug event with any state other than 1 or as an audio-becoming-noisy event, turns
 * it back on only while CallManager reports a call. One shared instance is registered on the
 * application context, and a flag stops it from being registered or unregistered twice.
 */
package com.garsavan.cubeware.common.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.garsavan.cubeware.manager.CallManager;
import com.garsavan.cubeware.utils.LogUtil;

/**
 * 耳机插拔：插入耳机时关闭扬声器；通话中拔出耳机时改回扬声器
 */
public class HeadsetReceiver extends BroadcastReceiver {
    private static final String TAG = HeadsetReceiver.class.getSimpleName();

    private static volatile HeadsetReceiver mInstance;
    private boolean mRegistered;

    public static HeadsetReceiver getInstance() {
        if (mInstance == null) {
            synchronized (HeadsetReceiver.class) {
                if (mInstance == null) {
                    mInstance = new HeadsetReceiver();
                }
            }
        }
        return mInstance;
    }

    public synchronized void registerReceiver(Context context) {
        if (mRegistered) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        // Registering on the application context keeps the receiver independent of the activity
        // that asked for it. Because the headset plug broadcast is sticky, the last plug state is
        // delivered right after registering.
        context.getApplicationContext().registerReceiver(this, filter);
        mRegistered = true;
    }

    public synchronized void unregisterReceiver(Context context) {
        if (!mRegistered) {
            return;
        }
        try {
            context.getApplicationContext().unregisterReceiver(this);
        } catch (IllegalArgumentException e) {
            LogUtil.e(TAG, "unregisterReceiver: " + e.getMessage());
        }
        mRegistered = false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null || intent == null) {
            return;
        }
        if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
            // A plug event without the state extra counts as 0 and is handled like an unplug.
            if (intent.getIntExtra("state", 0) == 1) {
                audioManager.setSpeakerphoneOn(false);
            } else if (CallManager.getInstance().isCalling()) {
                audioManager.setSpeakerphoneOn(true);
            }
        } else if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())
                && CallManager.getInstance().isCalling()) {
            audioManager.setSpeakerphoneOn(true);
        }
    }
}
