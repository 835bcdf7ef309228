/*
 * Ties call media to three sources: RTCService for camera, microphone and codec calls, the system
 * AudioManager for speaker routing, and SignalingAgent for consults exchanged with the peer.
 * register must run before consults and headset events are seen; it adds the signaling listener
 * and a headset and Bluetooth receiver, and unregister removes both and discards any voice clip in
 * progress. Events reach every MediaListener through a copy-on-write list. Voice clip recording
 * uses the recorder, file, start time and listener fields together, guarded by the object's lock.
 */
package cube.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.view.View;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cube.impl.rtc.RTCService;
import cube.impl.signaling.SignalingWorker;
import cube.service.CubeEngine;
import cube.service.media.MediaListener;
import cube.service.media.MediaQuality;
import cube.service.media.MediaService;
import cube.service.media.TakePictureListener;
import cube.service.media.VideoRecordListener;
import cube.service.media.VoiceRecordListener;
import cube.service.message.VideoClipMessage;
import cube.service.message.VoiceClipMessage;

/**
 * The media service: audio and video of the current call (through RTCService and the audio
 * manager), the peer's video open/close consults, the speaker and headset, and voice clips
 * recorded with MediaRecorder.
 */
public class MediaServiceImpl implements MediaService {

    private static final String TAG = "MediaService";

    /**
     * What a consult asks of the peer's media; version, kind and action travel in its payload.
     */
    public enum MediaConsultType {
        /**
         * Both consults share version 1 and kind "video" and differ only in action.
         */
        OPEN_VIDEO(1, "video", "open"),
        CLOSE_VIDEO(1, "video", "close");

        public final int version;
        public final String kind;
        public final String action;

        MediaConsultType(int version, String kind, String action) {
            this.version = version;
            this.kind = kind;
            this.action = action;
        }
    }

    private final Context context;
    private final AudioManager audioManager;
    /**
     * Copy-on-write lets the UI thread and the receiver iterate while other threads add or remove
     * listeners, without ConcurrentModificationException.
     */
    private final List<MediaListener> listeners = new CopyOnWriteArrayList<>();
    private LicenseManager license;
    /**
     * Keeps register and unregister idempotent, so the receiver is never registered twice or
     * removed when absent.
     */
    private boolean registered = false;
    private MediaQuality quality = MediaQuality.Good;

    private MediaRecorder voiceRecorder;
    private File voiceFile;
    private long voiceStart;

    /**
     * The peer's consults turn into video open/close events.
     */
    private final SignalingListenerAdapter consultListener = new SignalingListenerAdapter() {
        @Override
        public void onReverseCall(SignalingWorker signaling, String conversationId, String sdp) {
        }

        @Override
        public void onAnotherCall(SignalingWorker signaling, String fromNumber, String conversationId, boolean mediaMixed) {
        }

        @Override
        public void onMediaConsult(SignalingWorker signaling, String conversationId, final MediaConsultType type) {
            if (null == type) {
                return;
            }
            // Listeners are called on the UI thread, not the signaling thread.
            UiDispatcher.runOnUi(new Runnable() {
                @Override
                public void run() {
                    for (MediaListener l : listeners) {
                        // Any consult other than OPEN_VIDEO counts as a close.
                        if (type == MediaConsultType.OPEN_VIDEO) {
                            l.onVideoOpen();
                        } else {
                            l.onVideoClose();
                        }
                    }
                }
            });
        }
    };

    private final BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            // The plug intent carries state 1 when a headset goes in; an SCO intent has no "state"
            // extra, so plugged reads 0 for it.
            boolean plugged = intent.getIntExtra("state", 0) == 1;
            boolean bluetooth = AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED.equals(intent.getAction())
                    && intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE,
                    AudioManager.SCO_AUDIO_STATE_DISCONNECTED) == AudioManager.SCO_AUDIO_STATE_CONNECTED;
            // Plugging in or connecting Bluetooth turns the speaker off; unplugging leaves routing
            // as it is, but listeners still hear the current state.
            if (plugged || bluetooth) {
                audioManager.setSpeakerphoneOn(false);
            }
            for (MediaListener l : listeners) {
                // The speaker state is read after any change above; the Bluetooth flag is true
                // only on an SCO connect event.
                l.onSpeakerChange(audioManager.isSpeakerphoneOn(), bluetooth);
            }
        }
    };

    public MediaServiceImpl(Context context) {
        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public synchronized void register() {
        if (registered) {
            return;
        }
        registered = true;
        SignalingAgent.getInstance().addCubeListener(consultListener);
        IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        filter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
        context.registerReceiver(headsetReceiver, filter);
    }

    public synchronized void unregister() {
        if (!registered) {
            return;
        }
        registered = false;
        SignalingAgent.getInstance().removeCubeListener(consultListener);
        // unregisterReceiver throws IllegalArgumentException for a receiver it does not hold;
        // logging it lets the clip cleanup below still run.
        try {
            context.unregisterReceiver(headsetReceiver);
        } catch (IllegalArgumentException e) {
            Logger2.warn(TAG, "unregister:" + e.getMessage());
        }
        // Any clip in progress is deleted and its listener dropped without a callback.
        discardVoiceClipRecording();
    }

    public void setMediaCallback(LicenseManager license) {
        this.license = license;
    }

    @Override
    public boolean addMediaListener(MediaListener listener) {
        // Null and duplicate listeners are refused with false.
        if (null == listener || listeners.contains(listener)) {
            return false;
        }
        return listeners.add(listener);
    }

    @Override
    public boolean removeMediaListener(MediaListener listener) {
        return listeners.remove(listener);
    }

    /**
     * The call quality; no statistics source rates it yet (the RTC statistics are never turned
     * on), so it stays at its start value.
     */
    @Override
    public MediaQuality getMediaQuality() {
        return quality;
    }

    @Override
    public String getVideoCodec() {
        return RTCService.getInstance().getVideoCodec();
    }

    @Override
    public void switchCamera() {
        RTCService.getInstance().switchCamera();
    }

    /**
     * Turns the local video on or off and tells the peer with a consult.
     */
    @Override
    public void setVideoEnabled(boolean enabled) {
        RTCService.getInstance().setVideoEnabled(enabled);
        // The local video changes regardless; the consult goes out only when the call peer has a
        // cube id.
        String peer = CubeEngine.getInstance().getSession().getCallPeer().getCubeId();
        if (null != peer) {
            SignalingAgent.getInstance().sendMediaConsult(peer,
                    enabled ? MediaConsultType.OPEN_VIDEO : MediaConsultType.CLOSE_VIDEO);
        }
    }

    @Override
    public boolean setFlashMode(String flashMode) {
        // The call camera belongs to the RTC stand-in, which has no flash control.
        Logger2.warn(TAG, "setFlashMode not supported: " + flashMode);
        return false;
    }

    @Override
    public void changeCaptureFormat(int width, int height, int frameRate) {
        RTCService.getInstance().changeCaptureFormat(width, height, frameRate);
    }

    @Override
    public void setAudioEnabled(boolean enabled) {
        RTCService.getInstance().setAudioEnabled(enabled);
    }

    @Override
    public void setSpeakerEnabled(boolean enabled) {
        audioManager.setSpeakerphoneOn(enabled);
        // Listeners are always told Bluetooth is false here, whatever the actual routing.
        for (MediaListener l : listeners) {
            l.onSpeakerChange(enabled, false);
        }
    }

    @Override
    public boolean isAudioEnabled() {
        return RTCService.getInstance().isAudioEnabled();
    }

    @Override
    public boolean isSpeakerEnabled() {
        return audioManager.isSpeakerphoneOn();
    }

    @Override
    public boolean isVideoEnabled() {
        return RTCService.getInstance().isVideoEnabled();
    }

    @Override
    @Deprecated
    public void openLocalVideo() {
        // Goes through setVideoEnabled, so the peer also gets a consult.
        setVideoEnabled(true);
    }

    @Override
    @Deprecated
    public void closeLocalVideo() {
        setVideoEnabled(false);
    }

    @Override
    @Deprecated
    public boolean isLocalVideoClosed() {
        return !isVideoEnabled();
    }

    @Override
    public boolean takePicture(TakePictureListener listener) {
        // No still camera in this SDK build.
        Logger2.warn(TAG, "takePicture not supported");
        return false;
    }

    /**
     * No video clip view is provided; both overloads return null.
     */
    @Override
    public View getVideoClipView() {
        return null;
    }

    @Override
    public View getVideoClipView(int videoSource) {
        return null;
    }

    /**
     * Records the microphone into an AAC file in the voice folder; the listener gets the clip
     * when recording stops.
     */
    @Override
    public synchronized boolean startVoiceClipRecording(VoiceRecordListener listener) {
        // One recording at a time; a second start returns false and leaves the first running.
        if (null != voiceRecorder) {
            return false;
        }
        File dir = new File(CubePrefs.getVoiceDir());
        dir.mkdirs();
        // Named by generateId, whose numbers rise with each call, so clips in one run do not
        // overwrite each other.
        voiceFile = new File(dir, FileMessageUtil.generateId() + ".aac");
        voiceListener = listener;
        MediaRecorder recorder = new MediaRecorder();
        try {
            // MediaRecorder needs this order of source, format, encoder, output file, prepare and
            // start; other orders throw IllegalStateException.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(voiceFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            Logger2.error(TAG, "startVoiceClipRecording:" + e.getMessage());
            // On failure the recorder is released and the partial file deleted; voiceRecorder
            // stays null, so a new attempt is allowed.
            recorder.release();
            voiceFile.delete();
            voiceFile = null;
            return false;
        }
        voiceRecorder = recorder;
        // elapsedRealtime is monotonic, so the clip duration is unaffected by wall-clock changes.
        voiceStart = SystemClock.elapsedRealtime();
        return true;
    }

    private VoiceRecordListener voiceListener;

    @Override
    public synchronized VoiceClipMessage stopVoiceClipRecording() {
        if (null == voiceRecorder) {
            return null;
        }
        MediaRecorder recorder = voiceRecorder;
        // Cleared before stopping, so the recorder is never reused even when stop throws.
        voiceRecorder = null;
        boolean ok = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // Stopping right after starting leaves no valid file.
            ok = false;
        }
        recorder.release();
        if (!ok || null == voiceFile || !voiceFile.exists()) {
            if (null != voiceFile) {
                voiceFile.delete();
            }
            voiceFile = null;
            return null;
        }
        VoiceClipMessage message = new VoiceClipMessage(voiceFile);
        // Whole seconds, at least 1: 2.7 s gives 2, and 0.4 s gives 1.
        message.setDuration((int) Math.max(1, (SystemClock.elapsedRealtime() - voiceStart) / 1000));
        voiceFile = null;
        // The listener is called once, on the calling thread while the lock is held, then cleared.
        if (null != voiceListener) {
            voiceListener.onVoiceRecorded(message);
            voiceListener = null;
        }
        return message;
    }

    @Override
    public synchronized void discardVoiceClipRecording() {
        if (null != voiceRecorder) {
            try {
                // stop may throw when nothing was recorded; the recorder is released either way.
                voiceRecorder.stop();
            } catch (RuntimeException e) {
                // nothing recorded
            }
            voiceRecorder.release();
            voiceRecorder = null;
        }
        if (null != voiceFile) {
            voiceFile.delete();
            voiceFile = null;
        }
        // The listener is dropped without a callback.
        voiceListener = null;
    }

    @Override
    public boolean startVideoClipRecording(VideoRecordListener listener) {
        // Video clips need a camera preview, which this SDK build does not have.
        Logger2.warn(TAG, "startVideoClipRecording not supported");
        return false;
    }

    /**
     * Video clips are not available: stop returns null, discard does nothing and switching cameras
     * returns false.
     */
    @Override
    public VideoClipMessage stopVideoClipRecording() {
        return null;
    }

    @Override
    public void discardVideoClipRecording() {
    }

    @Override
    public boolean switchVideoClipCamera(int videoSource) {
        return false;
    }
}
