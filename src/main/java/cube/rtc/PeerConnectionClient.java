/*
 * Drives one WebRTC peer connection from its factory to teardown. Every public operation posts a
 * task to one single-thread executor, and every WebRTC callback is posted there too, so the
 * connection's state changes in one order. A call runs createPeerConnectionFactory,
 * createPeerConnection, then createOffer or setRemoteDescription plus createAnswer. Each created
 * description is rewritten to prefer the chosen codecs, set locally and reported through
 * PeerConnectionEvents. Remote candidates wait in a queue until both descriptions are set. close
 * stops stats, tears everything down on the executor and then refuses further work.
 */
package cube.rtc;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.webrtc.CameraVideoCapturer;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.StatsObserver;
import org.webrtc.StatsReport;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSink;

/**
 * Owns one peer connection and its factory. Every operation runs in order on one executor
 * thread, and the results come back through {@link PeerConnectionEvents}: the local description,
 * each local candidate, the end of candidate gathering, and the ICE state.
 */
public class PeerConnectionClient {

    private static final String TAG = "PeerConnectionClient";

    private static final String VIDEO_CODEC_VP8 = "VP8";
    private static final String VIDEO_CODEC_VP9 = "VP9";
    private static final String VIDEO_CODEC_H264 = "H264";
    private static final String AUDIO_CODEC_OPUS = "opus";
    private static final String AUDIO_CODEC_ISAC = "ISAC";

    /**
     * Used when the parameters give a zero or negative width, height or frame rate.
     */
    private static final int DEFAULT_WIDTH = 640;
    private static final int DEFAULT_HEIGHT = 480;
    private static final int DEFAULT_FPS = 30;

    /**
     * Settings of one call.
     */
    public static class PeerConnectionParameters {
        /**
         * Read once by the constructor; the working copy in the client can later drop to false.
         */
        public final boolean videoCallEnabled;
        public final boolean loopback;
        public final boolean tracing;
        public final int videoWidth;
        public final int videoHeight;
        public final int videoFps;
        public final int videoMaxBitrate;
        /**
         * Matched by videoCodecName: a name starting with H264 picks H264, exactly VP9 picks VP9,
         * anything else or null picks VP8.
         */
        public final String videoCodec;
        public final boolean videoCodecHwAcceleration;
        public final boolean videoFlexfecEnabled;
        public final int audioStartBitrate;
        /**
         * Only ISAC, in any case, changes the preferred audio codec; every other value, null
         * included, prefers opus.
         */
        public final String audioCodec;
        public final boolean noAudioProcessing;
        public final boolean aecDump;
        public final boolean saveInputAudioToFile;
        public final boolean useOpenSLES;
        public final boolean disableBuiltInAEC;
        public final boolean disableBuiltInAGC;
        public final boolean disableBuiltInNS;
        public final boolean disableWebRtcAGCAndHPF;
        public final boolean enableRtcEventLog;
        public final boolean useLegacyAudioDevice;
        public final DataChannelParameters dataChannelParameters;

        public PeerConnectionParameters(boolean videoCallEnabled, boolean loopback, boolean tracing,
                                        int videoWidth, int videoHeight, int videoFps, int videoMaxBitrate, String videoCodec,
                                        boolean videoCodecHwAcceleration, boolean videoFlexfecEnabled, int audioStartBitrate,
                                        String audioCodec, boolean noAudioProcessing, boolean aecDump, boolean saveInputAudioToFile,
                                        boolean useOpenSLES, boolean disableBuiltInAEC, boolean disableBuiltInAGC,
                                        boolean disableBuiltInNS, boolean disableWebRtcAGCAndHPF, boolean enableRtcEventLog,
                                        boolean useLegacyAudioDevice, DataChannelParameters dataChannelParameters) {
            this.videoCallEnabled = videoCallEnabled;
            this.loopback = loopback;
            this.tracing = tracing;
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
            this.videoFps = videoFps;
            this.videoMaxBitrate = videoMaxBitrate;
            this.videoCodec = videoCodec;
            this.videoCodecHwAcceleration = videoCodecHwAcceleration;
            this.videoFlexfecEnabled = videoFlexfecEnabled;
            this.audioStartBitrate = audioStartBitrate;
            this.audioCodec = audioCodec;
            this.noAudioProcessing = noAudioProcessing;
            this.aecDump = aecDump;
            this.saveInputAudioToFile = saveInputAudioToFile;
            this.useOpenSLES = useOpenSLES;
            this.disableBuiltInAEC = disableBuiltInAEC;
            this.disableBuiltInAGC = disableBuiltInAGC;
            this.disableBuiltInNS = disableBuiltInNS;
            this.disableWebRtcAGCAndHPF = disableWebRtcAGCAndHPF;
            this.enableRtcEventLog = enableRtcEventLog;
            this.useLegacyAudioDevice = useLegacyAudioDevice;
            this.dataChannelParameters = dataChannelParameters;
        }
    }

    /**
     * Asks for a data channel. This client opens none, so a call that asks for one fails with
     * onPeerConnectionError.
     */
    public static class DataChannelParameters {
        public final boolean ordered;
        public final String protocol;

        public DataChannelParameters(boolean ordered, String protocol) {
            this.ordered = ordered;
            this.protocol = protocol;
        }
    }

    /**
     * Results of the peer connection, called on the client's executor thread.
     */
    public interface PeerConnectionEvents {
        void onLocalDescription(SessionDescription sdp);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onIceConnected();

        /**
         * Candidate gathering ended; the local description now carries every candidate.
         */
        void onIceCompleted();

        void onIceDisconnected();

        void onPeerConnectionClosed();

        void onPeerConnectionStatsReady(StatsReport[] reports);

        void onPeerConnectionError(String description);
    }

    /**
     * Runs every posted task one at a time in posting order; after close shuts it down, post drops
     * new tasks.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Context appContext;
    private final EglBase rootEglBase;
    private final PeerConnectionParameters peerConnectionParameters;
    private final PeerConnectionEvents events;
    private final PCObserver pcObserver = new PCObserver();
    private final SDPObserver sdpObserver = new SDPObserver();

    private PeerConnectionFactory factory;
    private PeerConnection peerConnection;
    private VideoCapturer videoCapturer;
    private VideoSink localRender;
    private List<VideoSink> remoteSinks;
    private String videoType;

    /**
     * Starts from the parameters and is turned off when createPeerConnection gets no capturer.
     * Nothing shown turns it back on, and it decides capture, receive-video constraints, codec
     * rewriting and bitrate calls.
     */
    private boolean videoCallEnabled;
    /**
     * Set by createOffer or createAnswer and read in onSetSuccess to tell which description comes
     * first.
     */
    private boolean isInitiator;
    /**
     * Set by the first reportError and never cleared; once true, the posted operations do nothing.
     */
    private boolean isError = false;
    private boolean renderVideo = true;
    private boolean enableAudio = true;
    /**
     * The rewritten local description. Being non-null marks that one was already created, and
     * getLocalSdp falls back to it.
     */
    private SessionDescription localSdp;
    /** Remote candidates that came before the remote description. */
    private List<IceCandidate> queuedRemoteCandidates;
    /**
     * Filled in by createPeerConnectionFactory; used for codec rewriting and by getVideoCodec.
     */
    private String preferredVideoCodec;
    private Timer statsTimer;
    private int videoWidth;
    private int videoHeight;
    private int videoFps;

    public PeerConnectionClient(Context appContext, EglBase eglBase, PeerConnectionParameters peerConnectionParameters,
                                PeerConnectionEvents events) {
        this.appContext = appContext;
        this.rootEglBase = eglBase;
        this.peerConnectionParameters = peerConnectionParameters;
        this.events = events;
        this.videoCallEnabled = peerConnectionParameters.videoCallEnabled;
    }

    public EglBase.Context getRenderContext() {
        return this.rootEglBase.getEglBaseContext();
    }

    public PeerConnectionParameters getPeerConnectionParameters() {
        return this.peerConnectionParameters;
    }

    /**
     * Makes (or remakes) the factory with these options.
     */
    public void createPeerConnectionFactory(final PeerConnectionFactory.Options options) {
        this.post(new Runnable() {
            @Override
            public void run() {
                // A factory is remade with the new options only while no peer connection exists;
                // otherwise the current factory is kept and the options are ignored.
                if (null != factory && null == peerConnection) {
                    factory.dispose();
                    factory = null;
                }
                if (null == factory) {
                    factory = new PeerConnectionFactory(options);
                }
                // Example: a codec of "H264 High" gives H264, and null gives VP8.
                preferredVideoCodec = videoCodecName(peerConnectionParameters.videoCodec);
            }
        });
    }

    public void createPeerConnection(final String videoType, final VideoSink localRender, final List<VideoSink> remoteSinks,
                                     final VideoCapturer videoCapturer, final List<PeerConnection.IceServer> iceServers) {
        this.post(new Runnable() {
            @Override
            public void run() {
                // Fails when the factory task has not run yet or an earlier error occurred. Since
                // tasks run in order, createPeerConnectionFactory must be called first.
                if (null == factory || isError) {
                    reportError("PeerConnectionFactory is not created");
                    return;
                }
                if (null != peerConnectionParameters.dataChannelParameters) {
                    reportError("Data channels are not supported");
                    return;
                }
                PeerConnectionClient.this.videoType = videoType;
                PeerConnectionClient.this.localRender = localRender;
                // A null list becomes an empty one so later code can treat it as a list.
                PeerConnectionClient.this.remoteSinks = (null != remoteSinks) ? remoteSinks : new ArrayList<VideoSink>();
                PeerConnectionClient.this.videoCapturer = videoCapturer;
                // Without a capturer there is no local video to send.
                if (null == videoCapturer) {
                    videoCallEnabled = false;
                }
                videoWidth = peerConnectionParameters.videoWidth > 0 ? peerConnectionParameters.videoWidth : DEFAULT_WIDTH;
                videoHeight = peerConnectionParameters.videoHeight > 0 ? peerConnectionParameters.videoHeight : DEFAULT_HEIGHT;
                videoFps = peerConnectionParameters.videoFps > 0 ? peerConnectionParameters.videoFps : DEFAULT_FPS;

                // A fresh list turns on queuing: remote candidates now wait until drainCandidates,
                // which runs once both descriptions are set.
                queuedRemoteCandidates = new ArrayList<>();
                peerConnection = factory.createPeerConnection(iceServers, pcObserver);
                if (null == peerConnection) {
                    reportError("Can not create peer connection");
                    return;
                }
                if (videoCallEnabled) {
                    // Capture starts only after the connection exists, at the sizes after
                    // defaults: with zeros in the parameters, 640 × 480 at 30 fps.
                    videoCapturer.startCapture(videoWidth, videoHeight, videoFps);
                }
                Log.d(TAG, "Peer connection created, video: " + videoCallEnabled + " " + videoType);
            }
        });
    }

    public void createOffer() {
        this.post(new Runnable() {
            @Override
            public void run() {
                if (null != peerConnection && !isError) {
                    isInitiator = true;
                    // The result comes back to sdpObserver.onCreateSuccess, which rewrites, stores
                    // and sets it.
                    peerConnection.createOffer(sdpObserver, sdpConstraints());
                }
            }
        });
    }

    public void createAnswer() {
        this.post(new Runnable() {
            @Override
            public void run() {
                if (null != peerConnection && !isError) {
                    isInitiator = false;
                    // Meant to follow setRemoteDescription; both are posted, so calling them in
                    // that order keeps that order on the executor.
                    peerConnection.createAnswer(sdpObserver, sdpConstraints());
                }
            }
        });
    }

    private MediaConstraints sdpConstraints() {
        MediaConstraints constraints = new MediaConstraints();
        // Audio is always asked for; video only while video is on for this client.
        constraints.mandatory.add(new MediaConstraints.KeyValuePair(PeerConnection.OFFER_TO_RECEIVE_AUDIO, "true"));
        constraints.mandatory.add(new MediaConstraints.KeyValuePair(PeerConnection.OFFER_TO_RECEIVE_VIDEO,
                String.valueOf(this.videoCallEnabled)));
        return constraints;
    }

    public void setRemoteDescription(final SessionDescription sdp) {
        this.post(new Runnable() {
            @Override
            public void run() {
                if (null == peerConnection || isError) {
                    return;
                }
                String description = sdp.description;
                if (videoCallEnabled) {
                    // The remote description gets the same video-codec rewrite as the local one;
                    // setting it triggers onSetSuccess.
                    description = preferCodec(description, preferredVideoCodec, false);
                }
                peerConnection.setRemoteDescription(sdpObserver, new SessionDescription(sdp.type, description));
            }
        });
    }

    public void addRemoteIceCandidate(final IceCandidate candidate) {
        this.post(new Runnable() {
            @Override
            public void run() {
                if (null != peerConnection && !isError && null != candidate) {
                    // While the queue exists, candidates are held rather than applied, because
                    // they need the remote description first.
                    if (null != queuedRemoteCandidates) {
                        queuedRemoteCandidates.add(candidate);
                    } else {
                        peerConnection.addIceCandidate(candidate);
                    }
                }
            }
        });
    }

    public void removeRemoteIceCandidates(final IceCandidate[] candidates) {
        this.post(new Runnable() {
            @Override
            public void run() {
                if (null == peerConnection || isError) {
                    return;
                }
                // Queued ones that were never applied are simply forgotten.
                if (null != queuedRemoteCandidates) {
                    // Removed from the queue too, so a drain later does not add them back.
                    queuedRemoteCandidates.removeAll(Arrays.asList(candidates));
                }
                peerConnection.removeIceCandidates(candidates);
            }
        });
    }

    /**
     * The local description as it is now, with the candidates gathered so far; null before one
     * is set.
     */
    public synchronized String getLocalSdp() {
        // close disposes the connection inside a block synchronized on this client, so this read
        // does not overlap the dispose.
        PeerConnection pc = this.peerConnection;
        if (null != pc && null != pc.getLocalDescription()) {
            // This is the connection's own current local description, which can include candidates
            // gathered since localSdp was made.
            return pc.getLocalDescription().description;
        }
        return (null != this.localSdp) ? this.localSdp.description : null;
    }

    public String getVideoCodec() {
        // Null when video is off, whatever codec was chosen.
        return this.videoCallEnabled ? this.preferredVideoCodec : null;
    }

    /**
     * Caps the video bitrate, in kbps; null or 0 removes the cap.
     */
    public void setVideoMaxBitrate(final Integer maxBitrateKbps) {
        this.post(new Runnable() {
            @Override
            public void run() {
                if (null != peerConnection && videoCallEnabled && !isError) {
                    // Converts kbps to bps: 800 becomes 800000. A null or non-positive value
                    // passes null, and only the maximum is given.
                    peerConnection.setBitrate(null, null,
                            (null == maxBitrateKbps || maxBitrateKbps <= 0) ? null : maxBitrateKbps * 1000);
                }
            }
        });
    }

    public void enableStatsEvents(boolean enable, int periodMs) {
        synchronized (this) {
            // Any earlier timer is cancelled first, so at most one stats timer runs; disabling, or
            // a non-positive period, just stops it.
            if (null != this.statsTimer) {
                this.statsTimer.cancel();
                this.statsTimer = null;
            }
            if (!enable || periodMs <= 0) {
                return;
            }
            // A daemon timer, so it does not keep the process alive; its first tick is immediate,
            // then every periodMs.
            this.statsTimer = new Timer("PeerConnectionClient#Stats", true);
            this.statsTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The tick only posts, so getStats runs on the executor with the other
                    // operations.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            getStats();
                        }
                    });
                }
            }, 0, periodMs);
        }
    }

    private void getStats() {
        if (null == this.peerConnection || this.isError) {
            return;
        }
        this.peerConnection.getStats(new StatsObserver() {
            @Override
            public void onComplete(final StatsReport[] reports) {
                // Stats come back on a WebRTC thread and are posted so the event, like the others,
                // is raised on the executor.
                post(new Runnable() {
                    @Override
                    public void run() {
                        events.onPeerConnectionStatsReady(reports);
                    }
                });
            }
        });
    }

    public void setVideoEnabled(final boolean enable) {
        this.post(new Runnable() {
            @Override
            public void run() {
                // Stored on the executor; isVideoEnabled reads it together with videoCallEnabled.
                renderVideo = enable;
            }
        });
    }

    public boolean isVideoEnabled() {
        return this.videoCallEnabled && this.renderVideo;
    }

    public void setAudioEnabled(final boolean enable) {
        this.post(new Runnable() {
            @Override
            public void run() {
                enableAudio = enable;
            }
        });
    }

    public boolean isAudioEnabled() {
        return this.enableAudio;
    }

    public void switchCamera() {
        this.post(new Runnable() {
            @Override
            public void run() {
                // Switching needs a camera capturer, video on and no error; otherwise it is only
                // logged.
                if (videoCapturer instanceof CameraVideoCapturer && videoCallEnabled && !isError) {
                    ((CameraVideoCapturer) videoCapturer).switchCamera(null);
                } else {
                    Log.d(TAG, "Will not switch camera, video caputurer is not a camera");
                }
            }
        });
    }

    public void changeCaptureFormat(final int width, final int height, final int framerate) {
        this.post(new Runnable() {
            @Override
            public void run() {
                if (null == videoCapturer || !videoCallEnabled || isError) {
                    return;
                }
                // The new format is kept in the fields so they match what the capturer uses.
                videoWidth = width;
                videoHeight = height;
                videoFps = framerate;
                videoCapturer.changeCaptureFormat(width, height, framerate);
            }
        });
    }

    public void close() {
        // Stops the stats timer first so no more stats tasks are queued behind the teardown.
        this.enableStatsEvents(false, 0);
        this.post(new Runnable() {
            @Override
            public void run() {
                synchronized (PeerConnectionClient.this) {
                    // The connection is disposed before its capturer and factory.
                    if (null != peerConnection) {
                        peerConnection.dispose();
                        peerConnection = null;
                    }
                }
                if (null != videoCapturer) {
                    try {
                        videoCapturer.stopCapture();
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag and goes on, so the capturer, factory and
                        // EGL context are still released.
                        Thread.currentThread().interrupt();
                    }
                    videoCapturer.dispose();
                    videoCapturer = null;
                }
                if (null != factory) {
                    factory.dispose();
                    factory = null;
                }
                rootEglBase.release();
                localRender = null;
                remoteSinks = null;
                localSdp = null;
                queuedRemoteCandidates = null;
                // The last event this client raises; anything posted after the shutdown below is
                // dropped.
                events.onPeerConnectionClosed();
            }
        });
        // Shutdown still runs the tasks already queued, teardown included, but makes post reject
        // every later task.
        this.executor.shutdown();
    }

    private void reportError(final String errorMessage) {
        Log.e(TAG, "Peerconnection error: " + errorMessage);
        // Only the first error reaches the listener; later ones are just logged.
        if (!this.isError) {
            this.isError = true;
            this.events.onPeerConnectionError(errorMessage);
        }
    }

    private void post(Runnable task) {
        try {
            // After shutdown the executor throws RejectedExecutionException, which is caught
            // below, so late WebRTC callbacks and calls after close are ignored.
            this.executor.execute(task);
        } catch (java.util.concurrent.RejectedExecutionException e) {
            // Closed: late results are dropped.
        }
    }

    private void drainCandidates() {
        if (null != this.queuedRemoteCandidates) {
            // Applies the held candidates in arrival order; nulling the list afterwards makes
            // addRemoteIceCandidate apply new ones at once.
            for (IceCandidate candidate : this.queuedRemoteCandidates) {
                this.peerConnection.addIceCandidate(candidate);
            }
            this.queuedRemoteCandidates = null;
        }
    }

    private static String videoCodecName(String codec) {
        if (null == codec) {
            return VIDEO_CODEC_VP8;
        }
        if (codec.startsWith(VIDEO_CODEC_H264)) {
            return VIDEO_CODEC_H264;
        }
        if (VIDEO_CODEC_VP9.equals(codec)) {
            return VIDEO_CODEC_VP9;
        }
        return VIDEO_CODEC_VP8;
    }

    /**
     * Moves the payload types of the codec to the front of the audio or video m-line.
     */
    private static String preferCodec(String sdp, String codec, boolean isAudio) {
        // Works on CRLF lines. rtpmap lines are read from the whole description, and if several
        // m-lines of the kind exist, the last one is rewritten.
        String[] lines = sdp.split("\r\n");
        int mLine = -1;
        String prefix = isAudio ? "m=audio " : "m=video ";
        List<String> codecPayloads = new ArrayList<>();
        for (int i = 0; i < lines.length; ++i) {
            if (lines[i].startsWith(prefix)) {
                mLine = i;
            } else if (lines[i].startsWith("a=rtpmap:")) {
                String rest = lines[i].substring("a=rtpmap:".length());
                int space = rest.indexOf(' ');
                // Matches the codec name case-insensitively, followed by a slash: "a=rtpmap:96
                // VP8/90000" adds payload 96 for VP8.
                if (space > 0 && rest.substring(space + 1).toLowerCase(java.util.Locale.US)
                        .startsWith(codec.toLowerCase(java.util.Locale.US) + "/")) {
                    codecPayloads.add(rest.substring(0, space));
                }
            }
        }
        // No matching m-line or codec leaves the description unchanged.
        if (mLine < 0 || codecPayloads.isEmpty()) {
            return sdp;
        }
        String[] parts = lines[mLine].split(" ");
        // The first three fields (media, port, protocol) are kept; with no payloads after them
        // there is nothing to reorder.
        if (parts.length <= 3) {
            return sdp;
        }
        List<String> ordered = new ArrayList<>(Arrays.asList(parts).subList(0, 3));
        List<String> payloads = new ArrayList<>(Arrays.asList(parts).subList(3, parts.length));
        for (String p : codecPayloads) {
            // Codec payloads move forward in rtpmap order, and the rest keep their order: "m=video
            // 9 UDP/TLS/RTP/SAVPF 100 96 97" with VP8 at 96 becomes "m=video 9 UDP/TLS/RTP/SAVPF
            // 96 100 97".
            if (payloads.remove(p)) {
                ordered.add(p);
            }
        }
        ordered.addAll(payloads);
        StringBuilder m = new StringBuilder();
        for (int i = 0; i < ordered.size(); ++i) {
            if (i > 0) {
                m.append(' ');
            }
            m.append(ordered.get(i));
        }
        lines[mLine] = m.toString();
        StringBuilder out = new StringBuilder();
        for (String line : lines) {
            // Every line, the last included, ends with CRLF again.
            out.append(line).append("\r\n");
        }
        return out.toString();
    }

    private class PCObserver implements PeerConnection.Observer {
        @Override
        public void onSignalingChange(PeerConnection.SignalingState newState) {
            Log.d(TAG, "SignalingState: " + newState);
        }

        @Override
        public void onIceConnectionChange(final PeerConnection.IceConnectionState newState) {
            // Called on a WebRTC thread; posting moves the event onto the executor.
            post(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "IceConnectionState: " + newState);
                    if (newState == PeerConnection.IceConnectionState.CONNECTED) {
                        events.onIceConnected();
                    } else if (newState == PeerConnection.IceConnectionState.DISCONNECTED) {
                        events.onIceDisconnected();
                    } else if (newState == PeerConnection.IceConnectionState.FAILED) {
                        // A failed ICE state becomes the client's one-time error; states other
                        // than connected, disconnected and failed are only logged.
                        reportError("ICE connection failed.");
                    }
                }
            });
        }

        @Override
        public void onIceGatheringChange(final PeerConnection.IceGatheringState newState) {
            post(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "IceGatheringState: " + newState);
                    if (newState == PeerConnection.IceGatheringState.COMPLETE) {
                        // Raised once gathering is complete, which is when getLocalSdp carries
                        // every candidate.
                        events.onIceCompleted();
                    }
                }
            });
        }

        @Override
        public void onIceCandidate(final IceCandidate candidate) {
            post(new Runnable() {
                @Override
                public void run() {
                    // Local candidates go straight to the listener; they are not queued like
                    // remote ones.
                    events.onIceCandidate(candidate);
                }
            });
        }

        @Override
        public void onIceCandidatesRemoved(final IceCandidate[] candidates) {
            post(new Runnable() {
                @Override
                public void run() {
                    events.onIceCandidatesRemoved(candidates);
                }
            });
        }
    }

    private class SDPObserver implements SdpObserver {
        @Override
        public void onCreateSuccess(final SessionDescription origSdp) {
            post(new Runnable() {
                @Override
                public void run() {
                    // A description is made only once per client, so a second offer or answer is
                    // an error.
                    if (null != localSdp) {
                        reportError("Multiple SDP create.");
                        return;
                    }
                    String description = origSdp.description;
                    // The video codec moves first only with video on. The audio m-line always gets
                    // ISAC or opus first, and the same rewritten text is both set and later
                    // reported.
                    if (videoCallEnabled) {
                        description = preferCodec(description, preferredVideoCodec, false);
                    }
                    if (null != peerConnectionParameters.audioCodec
                            && AUDIO_CODEC_ISAC.equalsIgnoreCase(peerConnectionParameters.audioCodec)) {
                        description = preferCodec(description, AUDIO_CODEC_ISAC, true);
                    } else {
                        description = preferCodec(description, AUDIO_CODEC_OPUS, true);
                    }
                    localSdp = new SessionDescription(origSdp.type, description);
                    if (null != peerConnection && !isError) {
                        // Setting it calls onSetSuccess, which decides whether to report it.
                        peerConnection.setLocalDescription(sdpObserver, localSdp);
                    }
                }
            });
        }

        @Override
        public void onSetSuccess() {
            post(new Runnable() {
                @Override
                public void run() {
                    if (null == peerConnection || isError) {
                        return;
                    }
                    // onSetSuccess fires for local and remote sets alike, and isInitiator with
                    // which description is present tells the two apart.
                    if (isInitiator) {
                        // The offer was set first, then the answer: candidates wait for the answer.
                        if (null == peerConnection.getRemoteDescription()) {
                            // The caller sets its offer while no answer is present yet, so the
                            // offer is reported. Once the answer is set, the queued candidates can
                            // be applied.
                            events.onLocalDescription(localSdp);
                        } else {
                            drainCandidates();
                        }
                    } else {
                        // The offer was set first, then the answer made here.
                        if (null != peerConnection.getLocalDescription()) {
                            // The answerer sets the remote offer first, when no local description
                            // exists, so nothing happens then. Once its own answer is set, it is
                            // reported and the queue drained.
                            events.onLocalDescription(localSdp);
                            drainCandidates();
                        }
                    }
                }
            });
        }

        @Override
        public void onCreateFailure(final String error) {
            post(new Runnable() {
                @Override
                public void run() {
                    // Creating or setting a description, as below, ends the client through the
                    // same one-time error.
                    reportError("createSDP error: " + error);
                }
            });
        }

        @Override
        public void onSetFailure(final String error) {
            post(new Runnable() {
                @Override
                public void run() {
                    reportError("setSDP error: " + error);
                }
            });
        }
    }
}
