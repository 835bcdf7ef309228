/*
 * Runs one WebRTC audio or video call on top of an external signaling worker. start() sets up the
 * WebRTC globals and the PeerConnectionFactory, startTask() builds the call, and stopTask() and
 * stop() take it down again. startTask() creates the constraints, peer connection, camera capture
 * and local tracks, then either makes an offer (caller) or replays queued signaling and answers
 * (callee). Most work that touches the peer connection, including most observer callbacks, is
 * posted to one executor, and the negotiation flags (sdpCreated, answerAllowed,
 * rtcICEGatheringCompleted) decide when the invite or answer is sent. Local offers are rewritten
 * to prefer the chosen codecs and carry b=AS lines, and remote SDP is rewritten before use. A
 * frame-rate listener on the remote renderer feeds averaged FPS and low-rate warnings to
 * MediaCallbacks.
 */
package cube.rtc;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import cube.impl.rtc.MediaCallback;
import cube.impl.rtc.RTCWorker;
import cube.impl.rtc.RTCWorkerDelegate;
import cube.impl.signaling.SignalingMessage;
import cube.impl.signaling.SignalingWorker;
import cube.service.CubeConfig;
import cube.service.CubeEngine;
import cube.service.CubeErrorCode;

import d.c_2;
import d.d_2;
import d.e_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.Camera1Enumerator;
import org.webrtc.Camera2Enumerator;
import org.webrtc.CameraEnumerationAndroid;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.DataChannel;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.Logging;
import org.webrtc.MediaCodecVideoEncoder;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RendererCommon;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoRenderer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

/**
 * RTC Worker.
 */
public final class RTCWorkerImpl implements RTCWorker {

    private static final String TAG = "fldyrtcimpl";

    /**
     * Peer identifier passed as the first argument to every signalingWorker send (invite, answer,
     * candidate); it is stored inside the startTask task.
     */
    private String target;

    /**
     * Camera choice for createCapturer: 0 picks a back-facing camera, any other value a
     * front-facing one; set by the seven-argument startTask.
     */
    private int DEF_VIDEO_ID = 0;

    /**
     * Codec names used by preferCodec when the local offer is built; the longer startTask
     * overloads overwrite them for this and later calls, and the match is case-sensitive, so
     * "opus" does not match an rtpmap that spells it differently.
     */
    private String DEF_VIDEO_CODEC = VIDEO_CODEC_VP8;
    private String DEF_AUDIO_CODEC = AUDIO_CODEC_OPUS;

    /**
     * Starts at the 640x480 minimum; initDefVideSize may replace both values with the configured
     * size, and createMediaConstraints clamps them before they become constraints and the restart
     * size used by startVideoSource.
     */
    private int DEF_VIDEO_WIDTH = MIN_VIDEO_WIDTH;     // Default video width.
    private int DEF_VIDEO_HEIGHT = MIN_VIDEO_HEIGHT;    // Default video height.
    /**
     * Clamped to MAX_VIDEO_FPS in createMediaConstraints; the default 20 stays 20.
     */
    private int DEF_FPS = 20;            // Default camera fps.

    /**
     * Bandwidth values in kbps, written as b=AS lines by setSdpLimite. They are static, so
     * startTask on any instance changes them for every instance, and each startTask sets them
     * again from the network type.
     */
    private static int DEF_VIDEO_BAND = 512;
    private static int DEF_AUDIO_BAND = 16;

    /**
     * Copies the configured video size only when both dimensions are positive; a zero or negative
     * width or height leaves the previous values in place. Called from createMediaConstraints,
     * which then clamps the result.
     */
    private void initDefVideSize() {
        CubeConfig config=CubeEngine.getInstance().getCubeConfig();
        if (config.getVideoSize().getWidth()>0 && config.getVideoSize().getHeight()>0){
            DEF_VIDEO_WIDTH=config.getVideoSize().getWidth();
            DEF_VIDEO_HEIGHT=config.getVideoSize().getHeight();
        }
    }
    /**
     * True after startTask sees a mobile network; it makes setSdpLimite replace b=AS lines that
     * are already in the SDP instead of keeping them.
     */
    private static boolean isLimited=false;

    /**
     * Copy of the startTask argument that createMediaConstraints forces to false when the device
     * has no camera. Track creation, the video codec preference, camera control and the frame-rate
     * methods all read this field, not the argument.
     */
    private boolean videoEnabled;

    /**
     * Clamp bounds for the capture size: a configured 320x240 becomes 640x480, and 2560x1600
     * becomes 1920x1440.
     */
    private static final int MAX_VIDEO_WIDTH = 1920;
    private static final int MIN_VIDEO_WIDTH = 640;
    private static final int MAX_VIDEO_HEIGHT = 1440;
    private static final int MIN_VIDEO_HEIGHT = 480;
    /**
     * Upper bound for DEF_FPS and the value of the maxFrameRate constraint, so the default 20
     * gives minFrameRate 20 and maxFrameRate 22.
     */
    private static final int MAX_VIDEO_FPS = 22;

    /**
     * Used as the maxWidth and maxHeight constraints whatever the clamped size is, and as the
     * fallback size in createMediaConstraints.
     */
    private static final int HD_VIDEO_WIDTH=1280;
    private static final int HD_VIDEO_HEIGHT=800;

    /**
     * Keys of the four audio-processing constraints; createMediaConstraints gives all four the
     * same "true" or "false" value.
     */
    private static final String AUDIO_AUTO_GAIN_CONTROL_CONSTRAINT = "googAutoGainControl";
    private static final String AUDIO_ECHO_CANCELLATION_CONSTRAINT = "googEchoCancellation";     // Disable audio preprocessing schemes (echo cancellation, noise suppression, etc.)
    private static final String AUDIO_HIGH_PASS_FILTER_CONSTRAINT = "googHighpassFilter";
    private static final String AUDIO_NOISE_SUPPRESSION_CONSTRAINT = "googNoiseSuppression";

    /**
     * Key names for the mandatory size and frame-rate constraints assembled in
     * createMediaConstraints.
     */
    private static final String MAX_VIDEO_WIDTH_CONSTRAINT = "maxWidth";
    private static final String MIN_VIDEO_WIDTH_CONSTRAINT = "minWidth";
    private static final String MAX_VIDEO_HEIGHT_CONSTRAINT = "maxHeight";
    private static final String MIN_VIDEO_HEIGHT_CONSTRAINT = "minHeight";
    private static final String MAX_VIDEO_FPS_CONSTRAINT = "maxFrameRate";
    private static final String MIN_VIDEO_FPS_CONSTRAINT = "minFrameRate";

    /**
     * Camera count read in createMediaConstraints; zero turns video off for the call, and fewer
     * than two makes switchCameraInternal refuse.
     */
    private int cameraNumber ;

    /**
     * fmtp parameter names used by setStartBitrate: the video one carries kbps, the audio one bits
     * per second (kbps times 1000).
     */
    private static final String VIDEO_CODEC_PARAM_START_BITRATE = "x-google-start-bitrate";
    private static final String AUDIO_CODEC_PARAM_BITRATE = "maxaveragebitrate";
    private static final String VIDEO_CODEC_VP8 = "VP8";
    private static final String VIDEO_CODEC_VP9 = "VP9";
    private static final String VIDEO_CODEC_H264 = "H264";
    private static final String AUDIO_CODEC_OPUS = "opus";
    private static final String AUDIO_CODEC_ISAC = "ISAC";

    /**
     * Peer connection constraint key; enableDTLS picks its "true" or "false" value.
     */
    private static final String DTLS_SRTP_KEY_AGREEMENT_CONSTRAINT = "DtlsSrtpKeyAgreement";
    private static final String FIELD_TRIAL_AUTOMATIC_RESIZE =
            "WebRTC-MediaCodecVideoEncoder-AutomaticResize/Enabled/";

    /**
     * EGL context shared by both renderers and, in video calls, passed to the factory for hardware
     * video encoding and decoding. It is created lazily in startTask and released in stopTask
     * after the renderers.
     */
    private EglBase eglBase;

    /**
     * Created in initVideoView only for video calls, so both stay null in audio-only calls; the
     * view getters and the listener setters check for null.
     */
    private SurfaceViewRenderer localRender;
    private SurfaceViewRenderer remoteRender;

    /**
     * Scaling for the remote view, and for the local view until ICE gathering completes.
     */
    private RendererCommon.ScalingType scalingType = RendererCommon.ScalingType.SCALE_ASPECT_FILL;

    /**
     * Created once by start() after the WebRTC globals initialize, and disposed by stop();
     * startTask's task does nothing while it is null.
     */
    private PeerConnectionFactory factory;
    private MediaConstraints videoConstraints;
    private MediaConstraints audioConstraints;
    private MediaConstraints pcConstraints;
    private MediaConstraints sdpMediaConstraints;
    /**
     * Null between calls. processSignalingMessage, the SDP observer tasks and switchCamera check
     * it before use, and startTask only builds a new one while it is null.
     */
    private PeerConnection pc;

    /**
     * One instance of each observer serves every call; their tasks reach the current call only
     * through the pc field.
     */
    private final PeerObserver pcObserver = new PeerObserver();
    private final SdpObserverImpl sdpObserver = new SdpObserverImpl();

    // Streams
    private MediaStream mediaStream;
    private VideoSource videoSource;
    private AudioSource audioSource;
    /**
     * Kept so that the enable, disable and query methods can act on them; a missing track reads as
     * disabled.
     */
    private VideoTrack localVideoTrack;
    private VideoTrack remoteVideoTrack;
    private AudioTrack localAudioTrack;

    // SDP
    private SessionDescription localSdp;

    /**
     * parseStatsReport matches the video id against googTrackId to pick the sent-video reports.
     */
    public static final String VIDEO_TRACK_ID = "ARDAMSv0";
    public static final String AUDIO_TRACK_ID = "ARDAMSa0";
    /**
     * enableDTLS selects the DtlsSrtpKeyAgreement value, and enableAudioProcess the value of the
     * four audio-processing switches, in createMediaConstraints.
     */
    private boolean enableDTLS = true;
    private boolean enableAudioProcess = true;
    /**
     * Static trickle-ICE switch, also read by the static SDP helpers. When true, candidates are
     * sent one by one and stripped from received SDP. When false, the full description goes out
     * only after ICE gathering completes.
     */
    private static boolean asyncCandidate;
    /**
     * When true, the peer connection gets no ICE servers, a non-trickle answer no longer waits for
     * gathering, and an ICE FAILED state reports after the 30 s default instead of 1 s.
     */
    private boolean rtcIceDisabled = false;

    /**
     * Filled in pairs by addICEServer; startTask combines them into the RTCConfiguration.
     */
    private ArrayList<PeerConnection.IceServer> stunServerList = new ArrayList<PeerConnection.IceServer>(2);

    private ArrayList<PeerConnection.IceServer> turnServerList = new ArrayList<PeerConnection.IceServer>(2);

    /**
     * The flag is set by stopVideoSource and cleared by startVideoSource and stopTask, so repeated
     * stop or start calls act only once.
     */
    private CameraVideoCapturer videoCapturer;
    private boolean videoCapturerStopped;

    /**
     * Receivers of call lifecycle, error, signaling, remote stream and captured frame events;
     * stop() empties the list.
     */
    private List<RTCWorkerDelegate> delegates;

    private Context mContext;

    /**
     * Holds at most one pending ICE failure report, because each createConnectErrorTimer cancels
     * the previous one first.
     */
    private Timer iceConnectErrorTimer = null;

    /**
     * Constructor.
     */
    public RTCWorkerImpl() {
        // asyncCandidate is static, so constructing any worker turns trickle mode back on for all
        // instances.
        this.asyncCandidate = true;
        this.rtcIceDisabled = false;

        this.stunServerList = new ArrayList<>(2);
        this.turnServerList = new ArrayList<>(2);

        this.delegates = new ArrayList<>();

        // Must exist before receiveSignalingMessage can buffer callee messages.
        this.queuedSignalingMessages = new LinkedList<>();
    }

    /**
     * Duplicates are not filtered, so a delegate added twice receives every callback twice.
     */
    @Override
    public void addDelegate(RTCWorkerDelegate delegate) {
        if (null != this.delegates)
            this.delegates.add(delegate);
    }

    /**
     * List.remove drops only the first matching entry.
     */
    public void removeDelegate(RTCWorkerDelegate delegate) {
        if (null != this.delegates)
            this.delegates.remove(delegate);
    }

    /**
     * Each call adds one STUN and one TURN entry: for host h and port 3478 the URLs are
     * "stun:h:3478" and "turn:h:3478", and only the TURN one carries the credentials. startTask
     * copies the lists when it builds a peer connection, so servers added later affect only the
     * next call.
     */
    @Override
    public void addICEServer(String stunHost, int stunPort, String turnHost, int turnPort, String user, String password) {
        String stunServer = "stun:" + stunHost + ":" + stunPort;
        String turnServer = "turn:" + turnHost + ":" + turnPort;

        this.stunServerList.add(new PeerConnection.IceServer(stunServer));
        this.turnServerList.add(new PeerConnection.IceServer(turnServer, user, password));
    }

    /**
     * Affects only peer connections created afterwards.
     */
    @Override
    public void clearICEServer() {
        this.stunServerList.clear();
        this.turnServerList.clear();
    }

    /**
     * Read when startTask builds the server list and in the answer and ICE-failure decisions.
     */
    @Override
    public void setIceDisabled(boolean disiabled) {
        this.rtcIceDisabled = disiabled;
    }

    /**
     * Writes the static switch, so the choice holds for every instance and for the static SDP
     * helpers.
     */
    @Override
    public void setAsyncCandidateEnabled(boolean enabled) {
        this.asyncCandidate = enabled;
    }

    /**
     * Executor that receives the init, call setup, teardown, signaling and observer work posted in
     * this class; start() calls its a() before posting and stop() calls its b() last.
     */
    private final c_2 executor = new c_2();

    /**
     * Stores the context and, unless already initialized, posts a task that initializes the WebRTC
     * Android globals with audio and video on and the given hardware-acceleration flag. On failure
     * every delegate gets RTCInitializeFailed and no factory is made. On success inited is set and
     * a factory is created if none exists. Because inited is set inside the task, two start calls
     * before it runs post two tasks; the factory null check keeps the second from making another
     * factory.
     */
    @Override
    public void start(final Context context, final boolean enableHwAccel) {
        this.mContext = context;

        this.executor.a();

        if (!this.inited) {
            this.executor.execute(new Runnable() {
                @Override
                public void run() {
                    boolean result = PeerConnectionFactory.initializeAndroidGlobals(context, true, true, enableHwAccel);

                    if (!result) {
                        if (RTCWorkerImpl.this.delegates.size() > 0) {
                            for (RTCWorkerDelegate delegate : RTCWorkerImpl.this.delegates) {
                                delegate.didErrorWithMessage(RTCWorkerImpl.this, CubeErrorCode.RTCInitializeFailed);
                            }
                        }

                    } else {
                        RTCWorkerImpl.this.inited = true;
                        if (null == RTCWorkerImpl.this.factory) {
                            PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
                            // An ignore mask of 0 leaves every network adapter type available for
                            // candidates.
                            options.networkIgnoreMask = 0;
                            RTCWorkerImpl.this.factory = new PeerConnectionFactory(options);
                        }
                    }
                }
            });
        }
    }

    /**
     * Clears queued signaling, posts the factory disposal, then clears delegates and inited on the
     * calling thread and finally calls b() on the executor. pc and the media sources are disposed
     * only by stopTask; stop touches the factory and the tracer.
     */
    @Override
    public void stop() {
        if (null != this.queuedSignalingMessages)
            this.queuedSignalingMessages.clear();

        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                if (null != RTCWorkerImpl.this.factory) {
                    RTCWorkerImpl.this.factory.dispose();
                    RTCWorkerImpl.this.factory = null;
                }
                // WebRTC's internal tracing is stopped and shut down after the factory is gone.
                PeerConnectionFactory.stopInternalTracingCapture();
                PeerConnectionFactory.shutdownInternalTracer();
            }
        });

        this.delegates.clear();

        // Lets a later start() initialize the globals and the factory again.
        this.inited = false;

        this.executor.b();
    }

    /**
     * Sets the preferred audio and video codec names for this and later calls, then runs the
     * four-argument form.
     */
    @Override
    public boolean startTask(final SignalingWorker signalingWorker,
                             final boolean initiator,
                             final String target,
                             final boolean videoEnabled,
                             String avaCodec,
                             String videCodec
    ) {
        DEF_AUDIO_CODEC = avaCodec;
        DEF_VIDEO_CODEC = videCodec;
        return this.startTask(signalingWorker, initiator, target, videoEnabled);
    }

    /**
     * Also sets the camera id read by createCapturer, then runs the four-argument form.
     */
    @Override
    public boolean startTask(final SignalingWorker signalingWorker,
                             final boolean initiator,
                             final String target,
                             final boolean videoEnabled,
                             String avaCodec,
                             String videCodec,
                             int caramId
    ) {
        DEF_AUDIO_CODEC = avaCodec;
        DEF_VIDEO_CODEC = videCodec;
        DEF_VIDEO_ID = caramId;
        return this.startTask(signalingWorker, initiator, target, videoEnabled);

    }

    /**
     * The EGL context and the bandwidth choice are set on the calling thread and the rest is
     * posted, so this always returns true, even when the posted task later finds no factory or an
     * existing pc and does nothing. The task stores the call parameters, builds constraints and
     * the peer connection, creates camera and audio tracks, starts caller or callee negotiation
     * and then calls didStartRTCTask on every delegate.
     */
    @Override
    public boolean startTask(final SignalingWorker signalingWorker,
                             final boolean initiator,
                             final String target,
                             final boolean videoEnabled
    ) {
        if (null == this.eglBase) {
            this.eglBase = EglBase.create();
        }

        // Use tighter bandwidth limits on a mobile network.
        if (d_2.a_2.Mobile == d_2.b(this.mContext)) {
            // Values are kbps for the b=AS lines: 888 video and 32 audio here, 1024 and 56
            // otherwise. isLimited also makes setSdpLimite replace b=AS lines the SDP already has.
            DEF_VIDEO_BAND = 888;
            DEF_AUDIO_BAND = 32;
            isLimited = true;
        } else {
            DEF_VIDEO_BAND = 1024;
            DEF_AUDIO_BAND = 56;
            isLimited = false;
        }

        Log.i(TAG, "isLimited:" + isLimited);

        Runnable r = new Runnable() {
            @Override
            public void run() {
                // No factory means start() failed or has not run; an existing pc means a call is
                // active, so a second startTask is ignored.
                if (null != RTCWorkerImpl.this.factory && null == RTCWorkerImpl.this.pc) {
                    Log.i(TAG, "startTask");

                    RTCWorkerImpl.this.signalingWorker = signalingWorker;
                    RTCWorkerImpl.this.initiator = initiator;
                    RTCWorkerImpl.this.target = target;
                    RTCWorkerImpl.this.videoEnabled = videoEnabled;

                    // Must run before the video checks below, because it turns videoEnabled off
                    // when the device reports no camera.
                    createMediaConstraints();

                    // Enable hardware acceleration for video.
                    if (RTCWorkerImpl.this.videoEnabled) {
                        // The same EGL context serves the hardware encoder and decoder and matches
                        // the one the renderers use.
                        RTCWorkerImpl.this.factory.setVideoHwAccelerationOptions(RTCWorkerImpl.this.eglBase.getEglBaseContext(),
                                RTCWorkerImpl.this.eglBase.getEglBaseContext());
                    }

                    // STUN entries come first, then TURN, or no servers at all when ICE is
                    // disabled.
                    List<PeerConnection.IceServer> servers = RTCWorkerImpl.this.rtcIceDisabled ? new ArrayList<PeerConnection.IceServer>()
                            : RTCWorkerImpl.this.getLastICEServers();
                    PeerConnection.RTCConfiguration rtcConfig =
                            new PeerConnection.RTCConfiguration(servers);
                    // TCP candidates are not gathered, and RTP and RTCP must share one port.
                    rtcConfig.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.DISABLED;
                    rtcConfig.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE;

                    RTCWorkerImpl.this.pc = RTCWorkerImpl.this.factory
                            .createPeerConnection(rtcConfig, RTCWorkerImpl.this.pcConstraints, RTCWorkerImpl.this.pcObserver);

                    // All local tracks go into one stream with label ARDAMS, which is added to the
                    // peer connection below.
                    RTCWorkerImpl.this.mediaStream = RTCWorkerImpl.this.factory.createLocalMediaStream("ARDAMS");
                    if (RTCWorkerImpl.this.videoEnabled) {
                        Log.i(TAG, "start video");
                        // The renderers must exist before createVideoTrack attaches the local one.
                        initVideoView();

                        // Above API 23 the Camera2 enumerator is used. Older releases use Camera1,
                        // with texture capture off for the one device model named in the check and
                        // on for all others.
                        if (Build.VERSION.SDK_INT > 23) {
                            createCapturer(new Camera2Enumerator(mContext));
                        } else {
                            String m = Build.MODEL; // Device model
                            Log.i(TAG, "m:" + m);
                            if (m != null && m.contains("GT-I9300")){
                                createCapturer(new Camera1Enumerator(false));
                            }else{
                                createCapturer(new Camera1Enumerator(true));
                            }
                        }

                        mediaStream.addTrack(createVideoTrack(videoCapturer));
                    }
                    mediaStream.addTrack(createAudioTrack());

                    // If createPeerConnection returned null, the tracks made above are never
                    // attached, the stream is dropped, and no negotiation or delegate callback
                    // follows.
                    if (RTCWorkerImpl.this.pc == null) {
                        RTCWorkerImpl.this.mediaStream = null;
                    } else {
                        RTCWorkerImpl.this.pc.addStream(RTCWorkerImpl.this.mediaStream);

                        // The caller creates an offer at once; the callee first replays the
                        // messages queued before pc existed, then allows the answer.
                        if (initiator) {
                            startCaller(RTCWorkerImpl.this.videoEnabled);
                        } else {
                            startCallee(RTCWorkerImpl.this.videoEnabled);
                        }

                        // Callback to delegate.
                        if (RTCWorkerImpl.this.delegates.size() > 0) {
                            for (RTCWorkerDelegate delegate : RTCWorkerImpl.this.delegates) {
                                delegate.didStartRTCTask(RTCWorkerImpl.this);
                            }
                        }

                        Log.i(TAG, "startTask end");
                    }
                }
            }
        };
        this.executor.execute(r);

        return true;
    }

    /**
     * Media teardown runs on the executor. The renderers, and then the EglBase they share, are
     * released at once on the calling thread.
     */
    @Override
    public void stopTask() {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "stopTask");

                // Teardown order: peer connection, audio source, capturer (stopped, then
                // disposed), video source.
                if (null != RTCWorkerImpl.this.pc) {
                    RTCWorkerImpl.this.pc.dispose();
                    RTCWorkerImpl.this.pc = null;
                }

                if (null != RTCWorkerImpl.this.audioSource) {
                    RTCWorkerImpl.this.audioSource.dispose();
                    RTCWorkerImpl.this.audioSource = null;
                }

                if (null != videoCapturer) {
                    try {
                        videoCapturer.stopCapture();
                    } catch (InterruptedException e) {
                        Log.e(TAG, "error:" + e.getMessage());
                    }
                    videoCapturer.dispose();
                    videoCapturer = null;
                    // Reset so that the next call's capture starts from the running state.
                    videoCapturerStopped = false;
                }

                if (null != RTCWorkerImpl.this.videoSource) {
                    RTCWorkerImpl.this.videoSource.dispose();
                    RTCWorkerImpl.this.videoSource = null;
                }

                // An ICE error pending from this call must not reach the delegates once it ends.
                releaseConnectErrorTimer();

                // Clear candidates of remote peer connection.
                if (null != queuedSignalingMessages)
                    queuedSignalingMessages.clear();
                // Dropped rather than emptied; the next "incall" or early "candidate" message
                // creates a new list.
                queuedRemoteCandidates = null;

                // Reset so that the next call waits for its own SDP and gathering before sending.
                RTCWorkerImpl.this.rtcICEGatheringCompleted = false;
                RTCWorkerImpl.this.initiator = false;
                RTCWorkerImpl.this.sdpCreated = false;

                // Callback to delegate.
                if (RTCWorkerImpl.this.delegates.size() > 0) {
                    for (RTCWorkerDelegate delegate : RTCWorkerImpl.this.delegates) {
                        delegate.didStopRTCTask(RTCWorkerImpl.this);
                    }
                }

                Log.i(TAG, "stopTask() end");
            }
        };
        this.executor.execute(r);

        // Each renderer is detached from its parent view before release, so the layout no longer
        // holds a released surface.
        if (null != this.localRender) {
            ViewGroup parent = (ViewGroup) this.localRender.getParent();
            if (null != parent) {
                parent.removeView(this.localRender);
            }
            this.localRender.release();
            this.localRender = null;
        }

        if (null != this.remoteRender) {
            ViewGroup parent = (ViewGroup) this.remoteRender.getParent();
            if (null != parent) {
                parent.removeView(this.remoteRender);
            }
            this.remoteRender.release();
            this.remoteRender = null;
        }

        if (null != this.eglBase) {
            this.eglBase.release();
            this.eglBase = null;
        }
    }

    /**
     * Rebuilds all four constraint sets for each call: peer connection (DTLS), video (size and
     * frame rate, only while video stays on), audio (the four processing switches) and SDP
     * (receive audio always, receive video only in video calls). The camera count read here can
     * switch video off for the rest of the call.
     */
    private void createMediaConstraints() {
        // Create peer connection constraints.
        this.pcConstraints = new MediaConstraints();
        // Enable DTLS for normal calls and disable for loopback calls.
        if (this.enableDTLS) {
            this.pcConstraints.optional.add(new MediaConstraints.KeyValuePair(DTLS_SRTP_KEY_AGREEMENT_CONSTRAINT, "true"));
        } else {
            this.pcConstraints.optional.add(new MediaConstraints.KeyValuePair(DTLS_SRTP_KEY_AGREEMENT_CONSTRAINT, "false"));
        }

        // If there is no video device, it will switch to audio-only call automatically.
        this.cameraNumber = CameraEnumerationAndroid.getDeviceCount();
        if (this.cameraNumber == 0) {
            Log.e(TAG, "No camera on device. Switch to audio only call.");
            this.videoEnabled = false;
        }

        if (this.videoEnabled) {
            //init video size
            initDefVideSize();
            // Create video constraints.
            this.videoConstraints = new MediaConstraints();
            // Fall back to HD size when no size is set and VP8 hardware encoding is available.
            if ((DEF_VIDEO_WIDTH==0 || DEF_VIDEO_HEIGHT==0) && MediaCodecVideoEncoder.isVp8HwSupported()){
                DEF_VIDEO_WIDTH = HD_VIDEO_WIDTH;
                DEF_VIDEO_HEIGHT= HD_VIDEO_HEIGHT;
            }
            // Clamps each side into its range and sets the constraints. A configured 800x600 stays
            // 800x600 and gives minWidth 800, maxWidth 1280, minHeight 600 and maxHeight 800.
            if (DEF_VIDEO_WIDTH > 0 && DEF_VIDEO_HEIGHT > 0) {
                DEF_VIDEO_WIDTH = Math.max(DEF_VIDEO_WIDTH, MIN_VIDEO_WIDTH);
                DEF_VIDEO_HEIGHT = Math.max(DEF_VIDEO_HEIGHT, MIN_VIDEO_HEIGHT);
                DEF_VIDEO_WIDTH = Math.min(DEF_VIDEO_WIDTH, MAX_VIDEO_WIDTH);
                DEF_VIDEO_HEIGHT = Math.min(DEF_VIDEO_HEIGHT, MAX_VIDEO_HEIGHT);

                this.videoConstraints.mandatory.add(
                        new MediaConstraints.KeyValuePair(MIN_VIDEO_WIDTH_CONSTRAINT, Integer.toString(DEF_VIDEO_WIDTH)));
                this.videoConstraints.mandatory.add(
                        new MediaConstraints.KeyValuePair(MAX_VIDEO_WIDTH_CONSTRAINT, Integer.toString(HD_VIDEO_WIDTH)));
                this.videoConstraints.mandatory.add(
                        new MediaConstraints.KeyValuePair(MIN_VIDEO_HEIGHT_CONSTRAINT, Integer.toString(DEF_VIDEO_HEIGHT)));
                this.videoConstraints.mandatory.add(
                        new MediaConstraints.KeyValuePair(MAX_VIDEO_HEIGHT_CONSTRAINT, Integer.toString(HD_VIDEO_HEIGHT)));
            }
            // A non-positive DEF_FPS adds no frame-rate constraints.
            if (DEF_FPS > 0) {
                DEF_FPS = Math.min(DEF_FPS, MAX_VIDEO_FPS);
                this.videoConstraints.mandatory.add(
                        new MediaConstraints.KeyValuePair(MIN_VIDEO_FPS_CONSTRAINT, Integer.toString(DEF_FPS)));
                this.videoConstraints.mandatory.add(
                        new MediaConstraints.KeyValuePair(MAX_VIDEO_FPS_CONSTRAINT, Integer.toString(MAX_VIDEO_FPS)));
            }
        }

        // Create audio constraints.
        this.audioConstraints = new MediaConstraints();

        // enableAudioProcess picks "true" or "false" for echo cancellation, gain control,
        // high-pass filter and noise suppression together.
        if (enableAudioProcess) {
            Log.d(TAG, "Disabling audio processing");
            this.audioConstraints.mandatory.add(
                    new MediaConstraints.KeyValuePair(AUDIO_ECHO_CANCELLATION_CONSTRAINT, "true"));
            this.audioConstraints.mandatory.add(
                    new MediaConstraints.KeyValuePair(AUDIO_AUTO_GAIN_CONTROL_CONSTRAINT, "true"));
            this.audioConstraints.mandatory.add(
                    new MediaConstraints.KeyValuePair(AUDIO_HIGH_PASS_FILTER_CONSTRAINT, "true"));
            this.audioConstraints.mandatory.add(
                    new MediaConstraints.KeyValuePair(AUDIO_NOISE_SUPPRESSION_CONSTRAINT, "true"));
        } else {
            Log.d(TAG, "Disabling audio processing");
            this.audioConstraints.mandatory.add(
                    new MediaConstraints.KeyValuePair(AUDIO_ECHO_CANCELLATION_CONSTRAINT, "false"));
            this.audioConstraints.mandatory.add(
                    new MediaConstraints.KeyValuePair(AUDIO_AUTO_GAIN_CONTROL_CONSTRAINT, "false"));
            this.audioConstraints.mandatory.add(
                    new MediaConstraints.KeyValuePair(AUDIO_HIGH_PASS_FILTER_CONSTRAINT, "false"));
            this.audioConstraints.mandatory.add(
                    new MediaConstraints.KeyValuePair(AUDIO_NOISE_SUPPRESSION_CONSTRAINT, "false"));
        }

        // Create SDP constraints.
        this.sdpMediaConstraints = new MediaConstraints();

        // Video reception follows videoEnabled after the camera check, so an audio-only call asks
        // for no remote video.
        this.sdpMediaConstraints.mandatory.add(
                new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        if (this.videoEnabled)
            this.sdpMediaConstraints.mandatory.add(
                    new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
        else
            this.sdpMediaConstraints.mandatory.add(
                    new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "false"));
    }

    /**
     * Both renderers share the EglBase context. The local one goes into the media overlay layer so
     * that it draws above the remote surface.
     */
    private void initVideoView() {
        this.localRender = new SurfaceViewRenderer(this.mContext);
        this.localRender.init(this.eglBase.getEglBaseContext(), null);
        this.remoteRender = new SurfaceViewRenderer(this.mContext);
        this.remoteRender.init(this.eglBase.getEglBaseContext(), null);

        this.localRender.setZOrderMediaOverlay(true);
        updateVideoView();
    }

    /**
     * Remote video uses the configured scaling with no mirroring. Local video uses aspect-fit once
     * ICE gathering has completed and aspect-fill before that. Called at setup and again when the
     * remote video track arrives.
     */
    private void updateVideoView() {
        this.remoteRender.setScalingType(scalingType);
        this.remoteRender.setMirror(false);

        if (this.rtcICEGatheringCompleted) {
            this.localRender.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
        } else {
            this.localRender.setScalingType(scalingType);
        }
        this.localRender.setMirror(false);
    }

    /**
     * Detaches the renderer from its current parent before returning it, because an Android view
     * can have only one parent and the caller adds it to a new container. Returns null in
     * audio-only calls and after stopTask.
     */
    @Override
    public View getRemoteView() {
        if (null != this.remoteRender) {
            ViewGroup parent = (ViewGroup) this.remoteRender.getParent();

            if (null != parent) {
                parent.removeView(this.remoteRender);
            }
        }

        return this.remoteRender;
    }

    /**
     * Same detach-and-return as getRemoteView, for the local preview.
     */
    @Override
    public View getLocalView() {
        if (null != this.localRender) {
            ViewGroup parent = (ViewGroup) this.localRender.getParent();

            if (null != parent) {
                parent.removeView(this.localRender);
            }
        }

        return this.localRender;
    }

    /**
     * Posted to the executor. A second stop does nothing because of the flag, and an interrupted
     * stopCapture is ignored but still marks capture as stopped.
     */
    public void stopVideoSource() {
        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                if (videoCapturer != null && !videoCapturerStopped) {
                    try {
                        videoCapturer.stopCapture();
                    } catch (InterruptedException e) {
                    }
                    videoCapturerStopped = true;
                }
            }
        });
    }

    /**
     * Restarts with the clamped DEF size and frame rate from createMediaConstraints, not with a
     * size requested later through changeCaptureFormat.
     */
    public void startVideoSource() {
        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                if (videoCapturer != null && videoCapturerStopped) {
                    Log.d(TAG, "Restart video source.");
                    videoCapturer.startCapture(DEF_VIDEO_WIDTH, DEF_VIDEO_HEIGHT, DEF_FPS);
                    videoCapturerStopped = false;
                }
            }
        });
    }

    /**
     * Needs a video call, at least two cameras and a capturer, and otherwise only logs. The null
     * handler means the result of the switch is not reported back.
     */
    private void switchCameraInternal() {
        if (!this.videoEnabled || this.cameraNumber < 2 || videoCapturer == null) {
            Log.e(TAG, "Failed to switch camera. Video: " + this.videoEnabled + ". Number of cameras: " + this.cameraNumber);
            return;
        }
        Log.i(TAG, "Switch camera");
        videoCapturer.switchCamera(null);
    }

    /**
     * Posts only while a video call has a peer connection; otherwise the request is ignored.
     */
    @Override
    public void switchCamera() {
        if (this.videoEnabled && this.pc != null) {
            this.executor.execute(new Runnable() {
                @Override
                public void run() {
                    switchCameraInternal();
                }
            });
        }
    }

    /**
     * Posted to the executor so that it is ordered with the other capturer operations.
     */
    public void changeCaptureFormat(final int width, final int height, final int framerate) {
        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                changeCaptureFormatInternal(width, height, framerate);
            }
        });
    }

    /**
     * Asks the capturer to adapt its output to the requested size and rate; with video off or no
     * capturer it only logs.
     */
    private void changeCaptureFormatInternal(final int width, final int height, final int framerate) {
        if (!this.videoEnabled || videoCapturer == null) {
            Log.e(TAG, "Failed to change capture format. Video: " + this.videoEnabled + ". Error : ");
            return;
        }
        Log.d(TAG, "changeCaptureFormat: " + width + "x" + height + "@" + framerate);
        videoCapturer.onOutputFormatRequest(width, height, framerate);
    }

    // Internal helper methods

    private void startCaller(boolean videoEnabled) {
        // The offer comes back through SdpObserverImpl.onCreateSuccess, which rewrites it, sets it
        // and sends the invite.
        this.pc.createOffer(this.sdpObserver, this.sdpMediaConstraints);
    }

    private void startCallee(boolean videoEnabled) {
        // Process queued messages.
        Iterator<SignalingMessage> iter = this.queuedSignalingMessages.listIterator();
        // Replays the messages buffered by receiveSignalingMessage in queue order; the invite is
        // at the head, so the remote offer is set before the buffered candidates are handled.
        while (iter.hasNext()) {
            SignalingMessage message = iter.next();
            processSignalingMessage(message);
        }
        this.queuedSignalingMessages.clear();

        // Runs after the replay so that answerAllowed is set once the offer has been processed.
        this.performAnswer();
    }

    /**
     * Marks the answer as permitted and sends it now only if the local answer already exists;
     * otherwise onCreateSuccess or onIceGatheringChange sends it once the same conditions hold. In
     * trickle mode, or when ICE is disabled, sdpCreated is enough. Otherwise gathering must also
     * be complete, and that flag is reset after sending.
     */
    private void performAnswer() {
        this.answerAllowed = true;
        if (this.asyncCandidate) {
            if (this.sdpCreated) {
                this.signalingWorker.sendAnswer(this.target, this.pc.getLocalDescription().description);
            }
        } else {
            if (this.rtcIceDisabled) {
                if (this.sdpCreated) {
                    this.signalingWorker.sendAnswer(this.target, this.pc.getLocalDescription().description);
                }
            } else {
                if (this.rtcICEGatheringCompleted && this.sdpCreated) {
                    this.signalingWorker.sendAnswer(this.target, this.pc.getLocalDescription().description);
                    this.rtcICEGatheringCompleted = false;
                }
            }
        }
    }

    /**
     * Two passes over the enumerator's devices; the first device whose createCapturer returns
     * non-null is kept. With DEF_VIDEO_ID 1 and only a back camera, the first pass finds nothing
     * and the second picks the back camera. If no device yields a capturer, videoCapturer keeps
     * its earlier value, which is null after stopTask.
     */
    private void createCapturer(CameraEnumerator enumerator) {
        final String[] deviceNames = enumerator.getDeviceNames();

        // First, try the camera selected by DEF_VIDEO_ID.
        Logging.d(TAG, "Looking for front facing cameras.");
        for (String deviceName : deviceNames) {
            if (DEF_VIDEO_ID == 0) { // 0: back camera, otherwise front camera
                if (enumerator.isBackFacing(deviceName)) {
                    Logging.d(TAG, "Creating front facing camera capturer.");
                    this.videoCapturer = enumerator.createCapturer(deviceName, null);

                    if (this.videoCapturer != null) {
                        return;
                    }
                }
            } else {
                if (enumerator.isFrontFacing(deviceName)) {
                    Logging.d(TAG, "Creating front facing camera capturer.");
                    this.videoCapturer = enumerator.createCapturer(deviceName, null);

                    if (this.videoCapturer != null) {
                        return;
                    }
                }
            }
        }

        // Selected camera not found, try any non-front-facing camera.
        Logging.d(TAG, "Looking for other cameras.");
        for (String deviceName : deviceNames) {
            if (!enumerator.isFrontFacing(deviceName)) {
                Logging.d(TAG, "Creating other camera capturer.");
                this.videoCapturer = enumerator.createCapturer(deviceName, null);

                if (this.videoCapturer != null) {
                    break;
                }
            }
        }
    }

    /**
     * Uses the video constraints from createMediaConstraints and attaches the local renderer, so
     * initVideoView must have run first.
     */
    private VideoTrack createVideoTrack(CameraVideoCapturer capturer) {
        this.videoSource = this.factory.createVideoSource(capturer, this.videoConstraints);

        this.localVideoTrack = this.factory.createVideoTrack(VIDEO_TRACK_ID, this.videoSource);
        this.localVideoTrack.setEnabled(true);
        this.localVideoTrack.addRenderer(new VideoRenderer(this.localRender));

        return this.localVideoTrack;
    }

    /**
     * Uses the audio constraints from createMediaConstraints; stopTask disposes audioSource, which
     * makes isAudioEnabled report false afterwards.
     */
    private AudioTrack createAudioTrack() {
        this.audioSource = this.factory.createAudioSource(this.audioConstraints);

        this.localAudioTrack = this.factory.createAudioTrack(AUDIO_TRACK_ID, this.audioSource);
        this.localAudioTrack.setEnabled(true);

        return this.localAudioTrack;
    }

    /**
     * rtcICEGatheringCompleted is set by onIceGatheringChange, sdpCreated by onCreateSuccess and
     * answerAllowed by performAnswer; the invite and answer sends require combinations of them.
     */
    private boolean rtcICEGatheringCompleted = false;
    private boolean initiator = false;
    private boolean answerAllowed = false;
    private boolean sdpCreated = false;

    /**
     * Set by start's task after successful initialization and cleared by stop, so start does
     * nothing while it is true.
     */
    private boolean inited = false;

    /**
     * A new list each call, holding all STUN entries in insertion order followed by all TURN
     * entries.
     */
    private List<PeerConnection.IceServer> getLastICEServers() {
        LinkedList<PeerConnection.IceServer> servers = new LinkedList<>();

        servers.addAll(this.stunServerList);
        servers.addAll(this.turnServerList);

        return servers;
    }

    /**
     * Remote candidates that arrived before both descriptions were set. Null until an "incall" or
     * early "candidate" message, and set back to null by stopTask.
     */
    private LinkedList<IceCandidate> queuedRemoteCandidates;

    /**
     * Stored in startTask's task and used for every invite, answer and candidate send.
     */
    private SignalingWorker signalingWorker;

    // Queue for remote messages
    private LinkedList<SignalingMessage> queuedSignalingMessages;

    /**
     * Dispatches by message type: "invite" sets the remote offer (callee only), "incall" sets the
     * remote answer (caller only), "candidate" adds or queues a remote candidate, and "end" drops
     * queued messages; other types are ignored. Remote SDP goes through configRemoteSDP first. The
     * payload is a String for the SDP types and a JSONObject for candidates.
     */
    private void processSignalingMessage(SignalingMessage message) {
        // Waits 100 ms once and checks again; if pc is still null, the message is dropped.
        if (null == pc) {
            Log.e(TAG, "Worker has NOT created white");
            SystemClock.sleep(100);

            if (null == pc) {
                Log.e(TAG, "Worker has NOT created peer connection...");
                return;
            }
        }

        String type = message.getType();
        if (type.equals("invite")) {
            // Callee process invite SDP remote description, then answer to caller.
            // For caller, there has processed offer SDP description.
            if (!this.initiator) {
                SessionDescription sdp = new SessionDescription(
                        SessionDescription.Type.OFFER,
                        configRemoteSDP((String) message.getPayload()));
                Log.i(TAG, "Type.OFFER");
                // Success arrives in onSetSuccess, which creates the callee's answer because no
                // local description exists yet.
                pc.setRemoteDescription(this.sdpObserver, sdp);
            }
        } else if (type.equals("incall")) {
            // Caller process answer SDP remote description only.
            // For callee, there has processed incall SDP description.
            if (null == this.queuedRemoteCandidates) {
                // Created here so that later candidates have a queue if they arrive before the
                // answer is applied.
                this.queuedRemoteCandidates = new LinkedList<IceCandidate>();
            }

            if (this.initiator) {
                SessionDescription sdp = new SessionDescription(
                        SessionDescription.Type.ANSWER,
                        configRemoteSDP((String) message.getPayload()));
                pc.setRemoteDescription(this.sdpObserver, sdp);
            }
        } else if (type.equals("candidate")) {
            // Both caller and callee via candidate packet to rendezvous the ICE route.
            IceCandidate candidate = parseJSONObject((JSONObject) message.getPayload());
            // A candidate is applied only once both descriptions are set; until then it waits for
            // drainCandidates.
            if (this.pc.getRemoteDescription() == null || null == this.pc.getLocalDescription()) {
                if (null == this.queuedRemoteCandidates) {
                    this.queuedRemoteCandidates = new LinkedList<IceCandidate>();
                }
                this.queuedRemoteCandidates.offer(candidate);
            } else {
                pc.addIceCandidate(candidate);
            }

        } else if (type.equals("end")) {
            this.queuedSignalingMessages.clear();
        }
    }

    /**
     * Applies queued candidates in arrival order and empties the queue; does nothing when the list
     * is null.
     */
    private void drainCandidates() {
        if (null != this.queuedRemoteCandidates) {
            Iterator<IceCandidate> iter = this.queuedRemoteCandidates.listIterator();

            while (iter.hasNext()) {
                IceCandidate candidate = iter.next();
                this.pc.addIceCandidate(candidate);
            }
            this.queuedRemoteCandidates.clear();
        }
    }

    /**
     * Posts the delivery to the executor; delegates receive only errorCode, and errorMessage is
     * not passed on.
     */
    private void reportError(final CubeErrorCode errorCode, final String errorMessage) {

        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                if (RTCWorkerImpl.this.delegates.size() > 0) {
                    for (RTCWorkerDelegate delegate : RTCWorkerImpl.this.delegates) {
                        delegate.didErrorWithMessage(RTCWorkerImpl.this, errorCode);
                    }
                }
            }
        });

    }

    /**
     * Until the callee has a peer connection, messages are buffered and every delegate gets
     * didReceiveSignaling with the callee number. Otherwise, and always for the caller, the
     * message is processed on the executor.
     */
    @Override
    public void receiveSignalingMessage(final SignalingMessage message) {
        if (!this.initiator && null == this.pc) {
            // Queue messages until the callee's peer connection exists; the invite goes first.
            if (message.getType().equals("invite")) {
                // Putting the invite at the head means a candidate buffered before it is replayed
                // only after the offer has been handed to the peer connection.
                this.queuedSignalingMessages.addFirst(message);
            } else {
                this.queuedSignalingMessages.add(message);
            }

            if (this.delegates.size() > 0) {
                for (RTCWorkerDelegate delegate : this.delegates) {
                    delegate.didReceiveSignaling(this, message.getCalleeNumber());
                }
            }
        } else {
            this.executor.execute(new Runnable() {
                @Override
                public void run() {
                    processSignalingMessage(message);
                }
            });
        }
    }

    /**
     * Adds a start-bitrate parameter for the named codec. It finds the payload type from the
     * codec's first a=rtpmap line, then appends to that payload's a=fmtp line or, if there is
     * none, inserts a new fmtp line right after the rtpmap line. Video gets x-google-start-bitrate
     * in kbps and audio maxaveragebitrate in bps, so 32 becomes 32000. Returns the input unchanged
     * when the codec has no rtpmap.
     */
    private static String setStartBitrate(String codec, boolean isVideoCodec, String sdp, int bitrateKbps) {
        String[] lines = sdp.split("\r\n");
        int rtpmapLineIndex = -1;
        boolean sdpFormatUpdated = false;
        String codecRtpMap = null;
        // Search for codec rtpmap in format
        // a=rtpmap:<payload type> <encoding name>/<clock rate>
        // [/<encoding parameters>]
        String regex = "^a=rtpmap:(\\d+) " + codec + "(/\\d+)+[\r]?$";
        // For codec opus the pattern matches "a=rtpmap:111 opus/48000/2" and captures 111; the
        // codec text goes into the regex unescaped.
        Pattern codecPattern = Pattern.compile(regex);
        for (int i = 0; i < lines.length; i++) {
            Matcher codecMatcher = codecPattern.matcher(lines[i]);
            if (codecMatcher.matches()) {
                codecRtpMap = codecMatcher.group(1);
                rtpmapLineIndex = i;
                break;
            }
        }
        if (codecRtpMap == null) {
            Log.w(TAG, "No rtpmap for " + codec + " codec");
            return sdp;
        }
        Log.d(TAG, "Found " + codec + " rtpmap " + codecRtpMap + " at " + lines[rtpmapLineIndex]);

        // Check if a=fmtp string already exist in remote SDP for this codec and
        // update it with new bitrate parameter.
        regex = "^a=fmtp:" + codecRtpMap + " \\w+=\\d+.*[\r]?$";
        // Matches, for example, "a=fmtp:111 minptime=10", which becomes "a=fmtp:111 minptime=10;
        // maxaveragebitrate=32000" for 32 kbps.
        codecPattern = Pattern.compile(regex);
        for (int i = 0; i < lines.length; i++) {
            Matcher codecMatcher = codecPattern.matcher(lines[i]);
            if (codecMatcher.matches()) {
                Log.d(TAG, "Found " + codec + " " + lines[i]);
                if (isVideoCodec) {
                    lines[i] += "; " + VIDEO_CODEC_PARAM_START_BITRATE + "=" + bitrateKbps;
                } else {
                    lines[i] += "; " + AUDIO_CODEC_PARAM_BITRATE + "=" + (bitrateKbps * 1000);
                }
                Log.d(TAG, "Update remote SDP line: " + lines[i]);
                sdpFormatUpdated = true;
                break;
            }
        }

        // Re-joins with CRLF after every line, which also restores the final line break that split
        // removed.
        StringBuilder newSdp = new StringBuilder();
        for (int i = 0; i < lines.length; i++) {
            newSdp.append(lines[i]).append("\r\n");
            // Append new a=fmtp line if no such line exist for a codec.
            if (!sdpFormatUpdated && i == rtpmapLineIndex) {
                String bitrateSet;
                if (isVideoCodec) {
                    bitrateSet =
                            "a=fmtp:" + codecRtpMap + " " + VIDEO_CODEC_PARAM_START_BITRATE + "=" + bitrateKbps;
                } else {
                    bitrateSet =
                            "a=fmtp:" + codecRtpMap + " " + AUDIO_CODEC_PARAM_BITRATE + "=" + (bitrateKbps * 1000);
                }
                Log.d(TAG, "Add remote SDP line: " + bitrateSet);
                newSdp.append(bitrateSet).append("\r\n");
            }
        }

        return newSdp.toString();
    }

    // Moves the payload type of the given codec to the front of the "m=audio|video" line.
    private static String preferCodec(String sdp, String codec, boolean isAudio) {
        // Finds the codec's payload type from its a=rtpmap line and moves it to the front of the
        // payload list on the m=audio or m=video line.
        int mLineIndex = -1;
        String codecRtpMap = null;
        // a=rtpmap:<payload type> <encoding name>/<clock rate> [/<encoding parameters>]
        String regex = "^a=rtpmap:(\\d+) " + codec + "(/\\d+)+[\r]?$";
        Pattern codecPattern = Pattern.compile(regex);
        // The trailing space keeps the prefix test to the exact media keyword.
        String mediaDescription = "m=video ";
        if (isAudio) {
            mediaDescription = "m=audio ";
        }
        String[] lines = sdp.split("\r\n");
        // The loop ends once both the m= line for the requested media and an rtpmap for the codec
        // have been found.
        for (int i = 0; (i < lines.length) && (mLineIndex == -1 || codecRtpMap == null); i++) {
            if (lines[i].startsWith(mediaDescription)) {
                mLineIndex = i;
                continue;
            }
            Matcher codecMatcher = codecPattern.matcher(lines[i]);
            if (codecMatcher.matches()) {
                codecRtpMap = codecMatcher.group(1);
            }
        }
        // If either piece is missing the SDP is returned untouched; an audio-only offer has no
        // m=video line, for example.
        if (mLineIndex == -1) {
            Log.w(TAG, "No " + mediaDescription + " line, so can't prefer " + codec);
            return sdp;
        }
        if (codecRtpMap == null) {
            Log.w(TAG, "No rtpmap for " + codec);
            return sdp;
        }
        Log.d(TAG, "Found " + codec + " rtpmap " + codecRtpMap + ", prefer at " + lines[mLineIndex]);
        // For "m=audio 9 UDP/TLS/RTP/SAVPF 111 103 104" with the codec at 103, the three fixed
        // fields are kept, then 103, then the others except 103, giving "m=audio 9
        // UDP/TLS/RTP/SAVPF 103 111 104".
        String[] origLineParts = lines[mLineIndex].split(" ");
        // Hack for H264
        String stringBuilder = null;
        // An m= line needs at least one payload type after its three fixed fields; a shorter line
        // is logged and left as it is.
        if (origLineParts.length > 3) {
            StringBuilder newMLine = new StringBuilder();
            int origPartIndex = 0;
            // Format is: m=<media> <port> <proto> <fmt> ...
            if (codecRtpMap == null && VIDEO_CODEC_H264.equals(codec)) {
                stringBuilder = origLineParts[3];
                codecRtpMap = "120";
            }
            newMLine.append(origLineParts[origPartIndex++]).append(" ");
            newMLine.append(origLineParts[origPartIndex++]).append(" ");
            newMLine.append(origLineParts[origPartIndex++]).append(" ");
            newMLine.append(codecRtpMap);
            for (; origPartIndex < origLineParts.length; origPartIndex++) {
                if (!origLineParts[origPartIndex].equals(codecRtpMap)) {
                    newMLine.append(" ").append(origLineParts[origPartIndex]);
                }
            }
            lines[mLineIndex] = newMLine.toString();
            Log.d(TAG, "Change media description: " + lines[mLineIndex]);
        } else {
            Log.e(TAG, "Wrong SDP media description format: " + lines[mLineIndex]);
        }

        // Re-joins the SDP with CRLF after each line, including the last.
        StringBuilder newSdpDescription = new StringBuilder();
        for (String line : lines) {
            if (stringBuilder != null && line.startsWith("a=rtpmap:" + stringBuilder)) {
                newSdpDescription.append("a=rtpmap:" + codecRtpMap + " H264/90000").append("\r\n");
                newSdpDescription.append("a=fmtp:" + codecRtpMap + " profile-level-id=42e00c;packetization-mode=1").append("\r\n");
            }
            newSdpDescription.append(line).append("\r\n");
        }
        return newSdpDescription.toString();
    }

    // Converts a JSON candidate to a Java object.
    private static IceCandidate parseJSONObject(JSONObject candidateObject) {
        // Reads the three keys written by parseIceCandidate; if any is missing or has the wrong
        // type, the error is logged and null is returned.
        IceCandidate candidate = null;

        try {
            String sdpMid = candidateObject.getString("sdpMid");
            int sdpMLineIndex = candidateObject.getInt("sdpMLineIndex");
            String sdp = candidateObject.getString("sdp");
            candidate = new IceCandidate(sdpMid, sdpMLineIndex, sdp);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }

        return candidate;
    }

    // Converts a Java candidate to a JSONObject.
    private static JSONObject parseIceCandidate(IceCandidate candidate) {
        // Writes the sdpMid, sdpMLineIndex and sdp keys that parseJSONObject reads on the
        // receiving side.
        JSONObject json = new JSONObject();
        try {
            json.put("sdpMid", candidate.sdpMid);
            json.put("sdpMLineIndex", candidate.sdpMLineIndex);
            json.put("sdp", candidate.sdp);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
        return json;
    }

    /**
     * Rebuilds only when the SDP contains candidate lines. Candidate lines are dropped only in
     * trickle mode, where candidates travel as separate messages; otherwise every line is kept and
     * only re-joined with CRLF.
     */
    private static String discardIce(String sdpDescription) {
        // sdp 中去除掉ice相关内容
        if (sdpDescription.contains("a=candidate:")) {
            StringBuilder newSdpDescription = new StringBuilder();
            String DelimiterTag = "\r\n";
            String[] sdpLines = sdpDescription.split(DelimiterTag);
            for (String line : sdpLines) {
                if (asyncCandidate && line.startsWith("a=candidate:")) {
                    Log.i(TAG, "discard ice info");
                } else {
                    newSdpDescription.append(line).append(DelimiterTag);
                }
            }

            sdpDescription = newSdpDescription.toString();
        }
        return sdpDescription;
    }

    /**
     * Inserts bandwidth lines after each a=mid:audio and a=mid:video line; zero arguments fall
     * back to DEF_AUDIO_BAND and DEF_VIDEO_BAND. With 56 and 1024, "a=mid:audio" is followed by
     * "b=AS:56" and "a=mid:video" by "b=AS:1024". Existing b=AS lines are kept unless isLimited.
     * In that case they are all removed, along with candidate lines in trickle mode, before the
     * new ones are added. Null stays null.
     */
    private static String setSdpLimite(String sdpDescription, int recvAudio, int recvVideo) {
        String NewSdpDescription;

        if (sdpDescription == null) {
            NewSdpDescription = null;
        } else {
            if (recvAudio == 0) {
                recvAudio = DEF_AUDIO_BAND;
            }

            if (recvVideo == 0) {
                recvVideo = DEF_VIDEO_BAND;
            }// default bandwidth

            if (sdpDescription.contains("b=AS:")) {
                if (isLimited) {
                    String DelimiterTag = "\r\n";

                    StringBuilder newSdpDescription = new StringBuilder();

                    String[] sdpLines = sdpDescription.split(DelimiterTag);
                    for (String line : sdpLines) {
                        if (!line.startsWith("b=AS:")) {
                            if (asyncCandidate && line.startsWith("a=candidate:")) {
                                Log.i(TAG, "discard ice info");
                            } else {
                                newSdpDescription.append(line).append(DelimiterTag);
                            }
                        }
                    }

                    String vsdpDescription = newSdpDescription.toString();
                    NewSdpDescription = vsdpDescription.replace("a=mid:audio", "a=mid:audio" + DelimiterTag + "b=AS:" + recvAudio)
                            .replace("a=mid:video", "a=mid:video" + DelimiterTag + "b=AS:" + recvVideo);
                } else {
                    NewSdpDescription = sdpDescription;
                }
            } else {
                NewSdpDescription = sdpDescription.replace("a=mid:audio", "a=mid:audio\r\nb=AS:" + recvAudio)
                        .replace("a=mid:video", "a=mid:video\r\nb=AS:" + recvVideo);
            }
        }
        return NewSdpDescription;
    }

    /**
     * Rewrites every UDP/TLS/RTP/SAVPF transport profile to RTP/SAVPF, so "m=audio 9
     * UDP/TLS/RTP/SAVPF 111" becomes "m=audio 9 RTP/SAVPF 111"; other text and null pass through.
     */
    private static String deleteRemoteSdpLimite(String sdpDescription) {
        String NewSdpDescription;
        if (sdpDescription == null) {
            NewSdpDescription = null;
        } else {
            String recv = "UDP/TLS/RTP/SAVPF";
            if (sdpDescription.contains(recv)) {
                NewSdpDescription = sdpDescription.replace("UDP/TLS/RTP/SAVPF", "RTP/SAVPF");
            } else {
                NewSdpDescription = sdpDescription;
            }
        }
        return NewSdpDescription;
    }

    /**
     * Applied only to offers (see onCreateSuccess): audio codec preference, video codec preference
     * in video calls, then bandwidth lines using the static values chosen in startTask.
     */
    private String configLocalSDP(String sdpDescription) {
        // 设置首选编解码器
        sdpDescription = preferCodec(sdpDescription, this.DEF_AUDIO_CODEC, true);
        if (this.videoEnabled) {
            // 设置首选编解码器
            sdpDescription = preferCodec(sdpDescription, this.DEF_VIDEO_CODEC, false);
        }

        // sdp 中增加带宽限制
        sdpDescription = setSdpLimite(sdpDescription, this.DEF_AUDIO_BAND, this.DEF_VIDEO_BAND);
        Log.i(TAG, "DEF_VIDEO_CODEC:local:" + this.DEF_VIDEO_CODEC);
        return sdpDescription;
    }

    /**
     * Applied to every received offer and answer: transport profile rewrite, then bandwidth lines
     * with the local values, then candidate removal in trickle mode.
     */
    private String configRemoteSDP(String remoteSdpDescription) {
        String sdpDescription = deleteRemoteSdpLimite(remoteSdpDescription);

        sdpDescription = setSdpLimite(sdpDescription, this.DEF_AUDIO_BAND, this.DEF_VIDEO_BAND);

        sdpDescription = discardIce(sdpDescription);

        Log.i(TAG, "DEF_VIDEO_CODEC:remote:" + this.DEF_VIDEO_CODEC);
        return sdpDescription;
    }

    // Implementation detail: observe ICE & stream changes and react accordingly.
    private class PeerObserver implements PeerConnection.Observer {

        /**
         * In trickle mode each gathered candidate is sent to target as JSON from the executor.
         * Otherwise nothing is sent here, and candidates reach the peer inside the SDP sent after
         * gathering completes.
         */
        @Override
        public void onIceCandidate(final IceCandidate candidate) {
            RTCWorkerImpl.this.executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (RTCWorkerImpl.this.asyncCandidate) {
                        // Send the candidate.
                        signalingWorker.sendCandidate(RTCWorkerImpl.this.target, parseIceCandidate(candidate));
                    }
                }
            });
        }

        @Override
        public void onDataChannel(DataChannel dataChannel) {
        }

        @Override
        public void onIceConnectionReceivingChange(boolean receiving) {
        }

        @Override
        public void onIceCandidatesRemoved(final IceCandidate[] candidates) {
        }

        @Override
        public void onSignalingChange(PeerConnection.SignalingState newState) {
        }

        /**
         * The state is handled on the executor. CONNECTED cancels any pending ICE error report,
         * DISCONNECTED arms one for the 30 s default, and FAILED arms one for 1 s, or 30 s when
         * ICE servers are disabled.
         */
        @Override
        public void onIceConnectionChange(final PeerConnection.IceConnectionState newState) {
            Log.i(TAG, "onIceConnectionChange:" + newState);
            RTCWorkerImpl.this.executor.execute(new Runnable() {
                @Override
                public void run() {
                    switch (newState) {
                        case CHECKING:
                            createConnectErrorTimer(0);
                        case CONNECTED:
                            releaseConnectErrorTimer();
                            break;
                        case DISCONNECTED:
                            createConnectErrorTimer(0);
                            break;
                        case FAILED:
                            createConnectErrorTimer(rtcIceDisabled ? 0 : 1000);
                            break;
                        default:
                            break;
                    }
                }
            });
        }

        /**
         * Runs directly in the callback, not on the executor. Besides setting the flag, in
         * non-trickle mode it sends the full description, which now holds all candidates. The
         * caller sends its invite once the offer is set; the callee sends its answer once it
         * exists and performAnswer has allowed it.
         */
        @Override
        public void onIceGatheringChange(PeerConnection.IceGatheringState newState) {
            if (newState == PeerConnection.IceGatheringState.COMPLETE) {
                RTCWorkerImpl.this.rtcICEGatheringCompleted = true;

                if (!RTCWorkerImpl.this.asyncCandidate) {
                    if (initiator) {
                        if (sdpCreated) {
                            signalingWorker.sendInvite(target, pc.getLocalDescription().description);
                        }

                    } else {
                        if (answerAllowed && sdpCreated) {
                            signalingWorker.sendAnswer(target, pc.getLocalDescription().description);
                        }
                    }
                }
            }
        }

        /**
         * Accepts streams with at most one audio and one video track and reports more as
         * TransportError. If the remote renderer does not exist yet, it waits 1 s once. A single
         * video track is enabled, rendered on remoteRender and announced through
         * didReceiveRemoteStream. An audio-only stream gets no renderer and no callback.
         */
        @Override
        public void onAddStream(final MediaStream stream) {
            RTCWorkerImpl.this.executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (null != pc) {
                        if (stream.audioTracks.size() > 1 || stream.videoTracks.size() > 1) {
                            reportError(CubeErrorCode.TransportError, "Weird-looking stream: ");
                            return;
                        }

                        if (null == remoteRender) {
                            SystemClock.sleep(1000);
                        }

                        if (stream.videoTracks.size() == 1 && null != remoteRender) {
                            remoteVideoTrack = stream.videoTracks.get(0);
                            remoteVideoTrack.setEnabled(true);
                            remoteVideoTrack.addRenderer(new VideoRenderer(remoteRender));
                            updateVideoView();

                            if (delegates.size() > 0) {
                                for (RTCWorkerDelegate delegate : delegates) {
                                    delegate.didReceiveRemoteStream(RTCWorkerImpl.this);
                                }
                            }
                        }
                    }
                }
            });
        }

        /**
         * Only the reference is dropped; remoteRender keeps its view.
         */
        @Override
        public void onRemoveStream(final MediaStream stream) {
            RTCWorkerImpl.this.executor.execute(new Runnable() {
                @Override
                public void run() {
                    remoteVideoTrack = null;
                }
            });
        }

        @Override
        public void onRenegotiationNeeded() {
            // No need to do anything.
        }
    }

    // Implementation detail: handle offer creation/signaling and answer setting,
    // as well as adding remote ICE candidates once the SDP is set.
    private class SdpObserverImpl implements SdpObserver {

        /**
         * Shared by offer and answer creation. Only offers pass through configLocalSDP. After
         * setLocalDescription it marks sdpCreated and sends: in trickle mode the caller's invite
         * at once, and the callee's answer if performAnswer already ran. Otherwise it sends only
         * when ICE gathering has also completed, leaving the rest to onIceGatheringChange.
         */
        @Override
        public void onCreateSuccess(final SessionDescription sdp) {
            RTCWorkerImpl.this.executor.execute(new Runnable() {
                @Override
                public void run() {
                    // A description that arrives after stopTask has disposed pc is discarded.
                    if (null == RTCWorkerImpl.this.pc) {
                        return;
                    }

                    if (sdp.type == SessionDescription.Type.OFFER) {
                        localSdp = new SessionDescription(sdp.type, configLocalSDP(sdp.description));
                    } else {
                        localSdp = sdp;
                    }

                    // Set here, before sending, so that getLocalDescription below reads this SDP.
                    Log.d(TAG, "Set local SDP from " + localSdp.type);
                    RTCWorkerImpl.this.pc.setLocalDescription(RTCWorkerImpl.this.sdpObserver, localSdp);

                    RTCWorkerImpl.this.sdpCreated = true;

                    if (RTCWorkerImpl.this.asyncCandidate) {
                        if (initiator) {
                            signalingWorker.sendInvite(target, pc.getLocalDescription().description);
                        } else {
                            if (answerAllowed) {
                                signalingWorker.sendAnswer(target, pc.getLocalDescription().description);
                            }
                        }
                    } else {
                        if (initiator) {
                            if (RTCWorkerImpl.this.rtcICEGatheringCompleted) {
                                signalingWorker.sendInvite(target, pc.getLocalDescription().description);
                            }

                        } else {
                            if (answerAllowed && RTCWorkerImpl.this.rtcICEGatheringCompleted) {
                                signalingWorker.sendAnswer(target, pc.getLocalDescription().description);
                            }
                        }
                    }
                }
            });
        }

        /**
         * Fires for both local and remote sets and tells them apart by which descriptions exist.
         * For the caller, nothing happens after the local offer, and queued candidates are drained
         * after the remote answer. For the callee, the answer is created after the remote offer,
         * when no local description exists yet, and candidates are drained after the local answer.
         */
        @Override
        public void onSetSuccess() {
            RTCWorkerImpl.this.executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (null == RTCWorkerImpl.this.pc) {
                        return;
                    }

                    if (initiator) {
                        if (null != pc.getRemoteDescription()) {
                            // We've just set remote description, so drain
                            // remote ICE candidates.
                            drainCandidates();
                        }
                    } else {
                        if (null != pc.getLocalDescription()) {
                            // We've just set our local SDP, so drain
                            // remote ICE candidates.
                            drainCandidates();
                        } else {
                            // We've just set remote SDP, so create the answer.
                            pc.createAnswer(RTCWorkerImpl.this.sdpObserver, sdpMediaConstraints);
                        }
                    }
                }
            });
        }

        /**
         * Delivered through reportError, so delegates see only CreateSessionDescriptionFailed and
         * not the error text.
         */
        @Override
        public void onCreateFailure(String error) {
            Log.e(TAG, "onCreateFailure==>:" + error);
            reportError(CubeErrorCode.CreateSessionDescriptionFailed, "Create SDP error: " + error);
        }

        /**
         * Delivered through reportError, so delegates see only SetSessionDescriptionFailed.
         */
        @Override
        public void onSetFailure(String error) {
            Log.e(TAG, "onSetFailure==>:" + error);
            reportError(CubeErrorCode.SetSessionDescriptionFailed, "Set SDP error: " + error);
        }
    }

    @Override
    public void onAudioManagerChangedState() {
    }

    /**
     * A timeout of 0 selects the 30000 ms default; 1000 gives 1 s. The task runs on the Timer's
     * own thread and sends ICEConnectionFailed to every delegate unless releaseConnectErrorTimer
     * cancels it first.
     */
    private void createConnectErrorTimer(long timeout) {
        // Reports an ICE connection error when the timeout (30 s by default) expires.
        // 此定时会在连接建立的时候释放
        releaseConnectErrorTimer();

        // Always null after the release above, so the new timer replaces any earlier one.
        if (null == this.iceConnectErrorTimer) {
            this.iceConnectErrorTimer = new Timer();
            Log.e(TAG, "createConnectErrorTimer==>:" + timeout);
            this.iceConnectErrorTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (delegates.size() > 0) {
                        for (RTCWorkerDelegate delegate : delegates) {
                            delegate.didErrorWithMessage(RTCWorkerImpl.this, CubeErrorCode.ICEConnectionFailed);
                        }
                    }
                }
            }, timeout > 0 ? timeout : 1000 * 30);

        }
    }

    /**
     * Cancels the timer and its pending task, then drops the reference; does nothing when no timer
     * is armed.
     */
    private void releaseConnectErrorTimer() {

        if (null != this.iceConnectErrorTimer) {
            this.iceConnectErrorTimer.cancel();
            this.iceConnectErrorTimer.purge();
            this.iceConnectErrorTimer = null;
        }
    }

    /**
     * True when no local video track was created, as in audio-only calls, or when the track is
     * disabled.
     */
    @Override
    public boolean isLocalVideoClosed() {
        return null == this.localVideoTrack || !this.localVideoTrack.enabled();
    }

    /**
     * Requires both the audio source and the track; stopTask nulls the source, so this reads false
     * after a call ends.
     */
    @Override
    public boolean isAudioEnabled() {
        if (null == this.audioSource || null == this.localAudioTrack)
            return false;

        return this.localAudioTrack.enabled();
    }

    /**
     * Mutes or unmutes the local audio track only; ignored while no audio source exists.
     */
    @Override
    public void setAudioEnabled(boolean enabled) {
        if (null != this.audioSource && null != this.localAudioTrack) {
            this.localAudioTrack.setEnabled(enabled);
        }
    }

    /**
     * Requires both the video source and the track; stopTask nulls the source, so this reads false
     * after a call ends.
     */
    @Override
    public boolean isVideoEnabled() {
        if (null == this.videoSource || null == this.localVideoTrack)
            return false;

        return this.localVideoTrack.enabled();
    }

    /**
     * Acts only in video calls with a live source. It toggles the local track and, if present, the
     * remote one, so disabling also stops the remote video. Enabling restarts the frame-rate
     * listener with reset counters, and disabling removes it.
     */
    @Override
    public void setVideoEnabled(boolean enabled) {
        if (null != this.videoSource && null != this.localVideoTrack && this.videoEnabled) {
            this.localVideoTrack.setEnabled(enabled);
            if (null != this.remoteVideoTrack){
                this.remoteVideoTrack.setEnabled(enabled);
            }

            if (enabled) {
                startFramerateListener();
            } else {
                this.setFramerateListener(null);
            }
        }
    }

    /**
     * Like setVideoEnabled(true), but it only checks that the local track exists and is disabled.
     */
    @Deprecated
    @Override
    public void openLocalVideo() {
        if (null != this.localVideoTrack && !this.localVideoTrack.enabled()) {
            this.localVideoTrack.setEnabled(true);
            if (null != this.remoteVideoTrack) {
                this.remoteVideoTrack.setEnabled(true);
            }

            startFramerateListener();
        }
    }

    /**
     * Like setVideoEnabled(false), but it only checks that the local track exists and is enabled.
     */
    @Deprecated
    @Override
    public void closeLocalVideo() {
        if (null != this.localVideoTrack && this.localVideoTrack.enabled()) {
            this.localVideoTrack.setEnabled(false);
            if (null != this.remoteVideoTrack) {
                this.remoteVideoTrack.setEnabled(false);
            }

            // Clear frame rate listener.
            setFramerateListener(null);
        }
    }

    /**
     * Returns false for audio-only calls, for null and for duplicates. The first callback added
     * starts the frame-rate listener, and later ones share it.
     */
    @Override
    public boolean addMediaCallback(MediaCallback callback) {
        if (!this.videoEnabled || null == callback || this.callbacks.contains(callback))
            return false;

        this.callbacks.add(callback);
        if (this.callbacks.size() == 1) {
            this.startFramerateListener();
        }

        return true;
    }

    /**
     * Returns true even when the callback was not registered; the listener is removed once the
     * list is empty.
     */
    @Override
    public boolean removeMediaCallback(MediaCallback callback) {
        if (!this.videoEnabled || null == callback)
            return false;

        this.callbacks.remove(callback);
        if (this.callbacks.size() == 0) {
            this.setFramerateListener(null);
        }

        return true;
    }

    /**
     * Receivers of the averaged frame rates and warnings produced by startFramerateListener.
     */
    private List<MediaCallback> callbacks = new ArrayList<>();

    /**
     * Last sent and received frame rates read by parseStatsReport.
     */
    int s_fps = 0;
    int r_fps = 0;

    /**
     * Starts a new five-sample window and clears the warning state; maxFPS is not reset here.
     */
    private void reSetCounter() {
        counter = 1;
        sum = 0;
        isWarning = false;
    }

    /**
     * The frame-rate statistics are static, so all instances share one window.
     */
    static private int counter = 1;
    static private int avgFPS = 8;//视频平均帧率
    static private int curFPS = 8;//视频当前帧率
    static private int maxFPS = 8;//当前最高帧率
    static private int sum = 0;
    private static boolean isWarning = false; //warning flag
    /**
     * Threshold for warnings: a window average below 5 triggers onFrameRateWarning.
     */
    private static int warningFPS = 5;//低于5帧开启预警

    /**
     * Installs a listener that caps each reported rate at 30 and averages windows of five samples.
     * The first four samples raise counter and sum and update the peak; the fifth adds itself,
     * divides by 5 and reports. For samples 6, 6, 4, 4, 3 the sum is 23 and the integer average 4,
     * below 5, so each callback gets onRemoteVideoFPS(0, 0, 3, 4) and onFrameRateWarning with 3, 4
     * and maxFPS.
     */
    private void startFramerateListener() {
        reSetCounter();

        setFramerateListener(new e_2() {
            @Override
            public void a(float fps) {
                curFPS = (int) fps;

                if (curFPS >= 30)
                    curFPS = 30;

                if (counter == 5) {
                    sum += curFPS;
                    avgFPS = sum / 5;
                    counter = 1;
                    sum = 0;
                    if (callbacks.size() > 0) {
                        for (int i = 0; i < callbacks.size(); i++) {
                            MediaCallback callback = callbacks.get(i);
                            callback.onRemoteVideoFPS(0, 0, curFPS, avgFPS);
                            // A later window averaging 5 or more sends onFrameRateRecovering, and
                            // isWarning is then cleared.
                            if (avgFPS < warningFPS) {
                                callback.onFrameRateWarning(curFPS, avgFPS, maxFPS);
                                isWarning = true;
                            } else {
                                if (avgFPS >= warningFPS) {
                                    if (isWarning) {
                                        callback.onFrameRateRecovering(curFPS, avgFPS, maxFPS);
                                        isWarning = false;
                                    }
                                }
                            }
                        }
                    }

                    // Reset so that the next window's peak comes from its own first four samples;
                    // the fifth sample of a window is never compared.
                    maxFPS = 0;
                } else {
                    counter++;
                    sum += curFPS;
                    if (curFPS > maxFPS) {
                        maxFPS = curFPS;
                    }
                }
            }
        });
    }

    /**
     * Sent reports count only when their track id contains VIDEO_TRACK_ID. Every received ssrc
     * report with a frame rate (audio ones have none) overwrites r_fps, so the last one read wins.
     */
    public void parseStatsReport(StatsReport[] reports) {
        for (StatsReport report : reports) {
            Log.i(TAG, "==:>" + report.toString());
            // The report type must be "ssrc", and the report id must contain "ssrc" plus "send" or
            // "recv", which separates outgoing from incoming stream stats.
            if (report.type.equals("ssrc") && report.id.contains("ssrc") && report.id.contains("send")) {
                Map<String, String> reportMap = getReportMap(report);
                String trackId = reportMap.get("googTrackId");
                if (trackId != null && trackId.contains("ARDAMSv0")) {
                    s_fps = Integer.valueOf(reportMap.get("googFrameRateSent"));
                }
            } else if (report.type.equals("ssrc") && report.id.contains("ssrc") && report.id.contains("recv")) {
                Map<String, String> reportMap = getReportMap(report);
                String frameRate = reportMap.get("googFrameRateReceived");
                if (frameRate != null) {
                    r_fps = Integer.valueOf(frameRate);
                }
            }
        }
    }

    /**
     * Flattens the report's name and value pairs; a repeated name keeps its last value.
     */
    private Map<String, String> getReportMap(StatsReport report) {
        Map<String, String> reportMap = new HashMap<String, String>();

        for (StatsReport.Value value : report.values) {
            reportMap.put(value.name, value.value);
        }
        return reportMap;
    }

    /**
     * Works only while a local renderer exists, as in video calls, and returns false otherwise.
     * Enabling installs a listener on the local renderer, passing interval along, that hands each
     * captured Bitmap to every delegate. Disabling removes the listener with interval 0.
     */
    @Override
    public boolean enableCapturedCamera(boolean enabled, long interval) {
        if (null != this.localRender) {
            if (enabled) {
                this.localRender.setFrameToByteListener(new d.b_2() {
                    @Override
                    public void a(final Bitmap bitmap) {
                        if (null != RTCWorkerImpl.this.delegates) {
                            for (RTCWorkerDelegate delegate : RTCWorkerImpl.this.delegates) {
                                delegate.didCapturedCamera(bitmap);
                            }
                        }
                    }
                }, interval);

            } else {
                this.localRender.setFrameToByteListener(null, 0);
            }

            return true;
        }

        return false;
    }

    /**
     * Attaches to the remote renderer, so the rates describe received video. Without a remote
     * renderer the call does nothing, including the null used to remove the listener.
     */
    public void setFramerateListener(e_2 listener) {
        if (null != remoteRender) {
            this.remoteRender.setFramerateListener(listener);
        }
    }
}
