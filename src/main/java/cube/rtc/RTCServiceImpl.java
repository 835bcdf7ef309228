/*
 * Drives a WebRTC call on Android through a PeerConnectionClient. open turns a CubeConfig into an
 * RTCParameter, then builds the client and its factory. When video is on it also sets up the
 * renderers and a camera capturer. It then creates the peer connection and either an offer or,
 * after applying the remote offer, an answer. Client events come back through the
 * PeerConnectionEvents callbacks, which turn SDP, ICE candidates and stats into strings, JSON
 * objects and maps and hand them to each registered RTCListener. The shared pc field gates nearly
 * every call: while it is null, methods do nothing or return false or null.
 */
package cube.rtc;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.Camera;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cube.impl.rtc.RTCListener;
import cube.impl.rtc.RTCParameter;
import cube.impl.rtc.RTCService;
import cube.service.CubeConfig;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.Camera1Enumerator;
import org.webrtc.Camera2Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RendererCommon;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoFrame;
import org.webrtc.VideoRenderer;
import org.webrtc.VideoSink;

/**
 * Acts both as the RTCService the app calls and as the event sink PeerConnectionClient calls back,
 * so one instance ties outgoing commands to incoming events.
 */
public class RTCServiceImpl extends RTCService implements PeerConnectionClient.PeerConnectionEvents {

    private static final String TAG = "fldyrtcserviceimpl";

    /**
     * Created once by createPeerConnectionFactory and nulled by close. Every delegating method
     * checks it for null first.
     */
    private PeerConnectionClient pc;

    /**
     * Set by initVideoView, so it stays null for audio-only calls and createPeerConnection then
     * receives null.
     */
    private VideoCapturer videoCapturer;

    /**
     * Remote sinks handed to the peer connection. initVideoView adds remoteProxyVideoSink to it on
     * each video open.
     */
    private final List<VideoSink> remoteRenderers = new ArrayList<>();

    /**
     * Grows by two entries per addICEServer call until clearICEServer empties it. It is passed
     * whole to the peer connection unless rtcIceDisabled is set.
     */
    private List<PeerConnection.IceServer> iceServers = new ArrayList<>();

    /**
     * Created only when video is enabled. They stay null otherwise, and the view getters then
     * return a placeholder TextView.
     */
    private SurfaceViewRenderer localRender;
    private SurfaceViewRenderer remoteRender;

    private Context mContext;

    /**
     * Fixed proxies given to the peer connection, so frames reach whichever renderer is set as
     * their target.
     */
    private final ProxyVideoSink remoteProxyVideoSink = new ProxyVideoSink();
    private final ProxyVideoSink localProxyVideoSink = new ProxyVideoSink();

    /**
     * Static, so the value last read from a config in open applies to every instance. It gates
     * choosing H264 when answering.
     */
    public static boolean isSupportH264 = false;

    public RTCServiceImpl() {
        super();
    }

    @Override
    public void init(Context context) {
        this.mContext = context;
    }

    @Override
    public synchronized void open(String remoteId, String rendererType, boolean videoEnabled, boolean muxEnabled, boolean initiator, CubeConfig config) {
        // These fields are set before anything else because initVideoView and createPeerConnection
        // read isMux and videoType later in this call.
        this.initiator = initiator;
        this.target = remoteId;
        this.videoType = rendererType;

        this.isMux = muxEnabled;

        RTCParameter rtcParameter = new RTCParameter();

        if (config != null) {
            isSupportH264 = config.isSupportH264();

            rtcParameter.videoCodecHwAcceleration = config.isHardwareDecoding();

            if (initiator) {
                rtcParameter.videoCodec = config.getVideoCodec();
            } else {
                // An answerer follows the codec the offer lists first, by comparing where each
                // payload number first appears in remoteSdp. For example, indices vp8 60, vp9 40
                // and h264 80 choose VP9. A missing number yields -1, so no other index can be
                // below it and the choice falls through to VP8. H264 also needs isSupportH264.
                if (!TextUtils.isEmpty(remoteSdp)) {
                    int vp8Index = remoteSdp.indexOf(" 96 ");
                    int vp9Index = remoteSdp.indexOf(" 98 ");
                    int h264Index = remoteSdp.indexOf(" 100 ");
                    if (vp9Index > 0 && vp9Index < vp8Index && vp9Index < h264Index) {
                        rtcParameter.videoCodec = "VP9";
                    } else if (h264Index > 0 && h264Index < vp8Index && h264Index < vp9Index && isSupportH264) {
                        rtcParameter.videoCodec = "H264 High";
                    } else {
                        rtcParameter.videoCodec = "VP8";
                    }
                    Log.i(TAG,  "follow initiator:" + rtcParameter.videoCodec + " vp8:" + vp8Index +" vp9:" + vp9Index +" h264:" + h264Index);
                }
            }

            // Only the initiator forces an audio codec. The answerer leaves it null.
            rtcParameter.audioCodec = initiator ? config.getAudioCodec() : null;
            rtcParameter.videoFps = config.getVideoFps();

            // A request for video on a device with no camera is quietly downgraded to audio only,
            // and this local flag then also skips initVideoView below.
            if (videoEnabled && Camera.getNumberOfCameras() <= 0) {
                videoEnabled = false;
            }
            rtcParameter.videoCallEnabled = videoEnabled;

            if (videoEnabled) {
                // A camera id at or above the camera count, or a device with a single camera, falls
                // back to CAMERA_FACING_BACK.
                if (Camera.getNumberOfCameras() <= config.getCameraId()) {
                    config.setCameraId(Camera.CameraInfo.CAMERA_FACING_BACK);
                }
                if (Camera.getNumberOfCameras() == 1) {
                    config.setCameraId(Camera.CameraInfo.CAMERA_FACING_BACK);
                }
                rtcParameter.videoMaxBitrate = config.getVideoMaxBitrate();
                rtcParameter.cameraId = config.getCameraId();

                cameraId = config.getCameraId();
                // The requested size is replaced by the preview size that CameraUtil picks for
                // this camera. Without a requested size, videoW and videoH keep their earlier
                // values, which are 0 after close.
                if (config.getVideoWidth() > 0 && config.getVideoHeight() > 0) {
                    Point s = findAdaptationVideoPreview(cameraId, config.getVideoWidth(), config.getVideoHeight());
                    videoW = s.x;
                    videoH = s.y;
                }

                rtcParameter.videoWidth = videoW;
                rtcParameter.videoHeight = videoH;
            }
            rtcParameter.audioStartBitrate = config.getAudioMinBitrate();
        }

        // Create peer connection.
        createPeerConnectionFactory(rtcParameter);

        // Order matters here. The factory step creates pc, and initVideoView needs
        // pc.getRenderContext() and creates the capturer. createPeerConnection then passes that
        // capturer on.
        if (videoEnabled) {
            initVideoView();
        }

        createPeerConnection(remoteId, videoEnabled, initiator);

        if (this.initiator) {
            createOffer();
        } else {
            // The answerer must have the remote offer set before createAnswer, or there is nothing
            // to answer. Without a stored offer, the answer is still requested.
            if (pc != null && remoteSdp != null) {
                pc.setRemoteDescription(new SessionDescription(SessionDescription.Type.OFFER, remoteSdp));
            }
            createAnswer();
        }
    }

    @Override
    public synchronized void close() {
        // Renderers are released before the client is closed. Camera id and size reset to
        // front-facing and 0×0, so the next open starts from defaults.
        if (localRender != null) {
            localRender.release();
            localRender = null;
        }
        if (remoteRender != null) {
            remoteRender.release();
            remoteRender = null;
        }
        if (pc != null) {
            pc.close();
            pc = null;
        }
        cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
        videoW = 0;
        videoH = 0;
    }

    @Override
    public void addListener(RTCListener listener) {
        // Adding the same listener twice leaves a single entry, so each event reaches it once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(RTCListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void switchCamera() {
        if (null != pc) {
            Log.i(TAG,  "switchCamera");
            pc.switchCamera();
        }
    }

    @Override
    public void changeCaptureFormat(int width, int height, int framerate) {
        if (null != pc) {
            if (width > 0 && height > 0) {
                Point s = findAdaptationVideoPreview(cameraId, width, height);
                videoW = s.x;
                videoH = s.y;
            }
            pc.changeCaptureFormat(videoW, videoH, framerate);
        }
    }

    @Override
    public void setVideoEnabled(boolean enable) {
        if (null != pc) {
            pc.setVideoEnabled(enable);
        }
    }

    @Override
    public boolean isVideoEnabled() {
        // Reports false, not an error, when no call is open.
        return null != pc ? pc.isVideoEnabled() : false;
    }

    @Override
    public void setAudioEnabled(boolean enable) {
        if (null != pc) {
            pc.setAudioEnabled(enable);
        }
    }

    @Override
    public boolean isAudioEnabled() {
        return null != pc ? pc.isAudioEnabled() : false;
    }

    @Override
    public View getLocalView() {
        // The renderer is detached from any current parent first, because Android refuses to add a
        // view that already has a parent. The caller can then attach it anywhere. Without a
        // renderer, a new red placeholder TextView is built on every call.
        View v = null;
        if (localRender != null) {
            ViewGroup target = (ViewGroup) localRender.getParent();
            if (target != null) {
                target.removeView(localRender);
            }
            v = localRender;
        } else {
            TextView tv = new TextView(mContext);
            tv.setText("No Local Camera ?");
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(Color.RED);
            v = tv;
        }
        return v;
    }

    @Override
    public View getRemoteView() {
        View v = null;
        if (remoteRender != null) {
            ViewGroup target = (ViewGroup) remoteRender.getParent();
            if (target != null) {
                target.removeView(remoteRender);
            }
            v = remoteRender;
        } else {
            TextView tv = new TextView(mContext);
            tv.setText("No Remote Video Source ?");
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(Color.RED);
            v = tv;
        }
        return v;
    }

    public void setLocalViewMirror(boolean mirror) {
        if (null != localRender) {
            localRender.setMirror(mirror);
        }
    }

    public void setRemoteViewMirror(boolean mirror) {
        if (null != remoteRender) {
            remoteRender.setMirror(mirror);
        }
    }

    @Override
    public void setStatsReadyEnabled(boolean enabled, long interval) {
        if (null != pc) {
            // The interval is narrowed to int before it reaches the client.
            pc.enableStatsEvents(enabled, (int) interval);
        }
    }

    @Override
    public void addICEServer(String stunIP, int stunPort, String turnIP, int turnPort, String username, String password) {
        String stun = "stun:" + stunIP + ":" + stunPort;
        String turn = "turn:" + turnIP + ":" + turnPort;
        iceServers.add(PeerConnection.IceServer.builder(stun).createIceServer());
        iceServers.add(PeerConnection.IceServer.builder(turn).setUsername(username).setPassword(password).createIceServer());
    }

    @Override
    public void clearICEServer() {
        iceServers.clear();
    }

    protected void createOffer() {
        if (null != pc) {
            pc.createOffer();
        }
    }

    protected void createAnswer() {
        if (null != pc) {
            pc.createAnswer();
        }
    }


    /**
     * Requires pc to be non-null, since both renderers share its render context. The local view
     * sits in the media overlay z-order so it can draw above the remote surface. The remote view
     * fits when mux is on and fills otherwise.
     */
    protected void initVideoView() {
        // Create video renderers.
        localRender = new SurfaceViewRenderer(mContext);
        localRender.init(pc.getRenderContext(), null);
        localRender.setZOrderMediaOverlay(true);
        localRender.setEnableHardwareScaler(true);
        localRender.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);

        remoteRender = new SurfaceViewRenderer(mContext);
        remoteRender.init(pc.getRenderContext(), null);
        remoteRender.setScalingType(isMux ? RendererCommon.ScalingType.SCALE_ASPECT_FIT : RendererCommon.ScalingType.SCALE_ASPECT_FILL);
        remoteRender.setEnableHardwareScaler(false /* enabled */);

        remoteRenderers.add(remoteProxyVideoSink);
        localProxyVideoSink.setTarget(localRender);
        remoteProxyVideoSink.setTarget(remoteRender);

        localRender.setMirror(false);
        remoteRender.setMirror(false);

        videoCapturer = createVideoCapturer();
    }

    protected void createPeerConnectionFactory(RTCParameter parameter) {
        // The client is built once per open cycle. Later calls reuse it and only rebuild the
        // factory with fresh options.
        if (null == pc) {
            pc = new PeerConnectionClient(mContext, EglBase.create(), new PeerConnectionClient.PeerConnectionParameters(
                    parameter.videoCallEnabled, parameter.loopback, parameter.tracing, parameter.videoWidth, parameter.videoHeight, parameter.videoFps, parameter.videoMaxBitrate, parameter.videoCodec,
                    parameter.videoCodecHwAcceleration, parameter.videoFlexfecEnabled, parameter.audioStartBitrate, parameter.audioCodec,
                    parameter.noAudioProcessing, parameter.aecDump, parameter.saveInputAudioToFile, parameter.useOpenSLES, parameter.disableBuiltInAEC,
                    parameter.disableBuiltInAGC, parameter.disableBuiltInNS, parameter.disableWebRtcAGCAndHPF, parameter.enableRtcEventLog, false, null), this);
        }
        if (null != pc) {
            PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
            if (parameter.loopback) {
                // In loopback mode no network adapter is ignored.
                options.networkIgnoreMask = 0;
            }
            pc.createPeerConnectionFactory(options);
        }
    }

    protected void createPeerConnection(String remoteId, boolean videoEnabled, boolean initiator) {
        if (null != pc) {
            // With rtcIceDisabled, an empty server list is passed, so no STUN or TURN servers are
            // used.
            pc.createPeerConnection(videoType, this.localProxyVideoSink, remoteRenderers, videoCapturer, rtcIceDisabled ? new ArrayList<PeerConnection.IceServer>() : iceServers);
        }
        // Listeners hear onRtcOpened even when pc is null and nothing was created.
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onRtcOpened();
        }
    }

    private void setSwappedFeeds(boolean isSwappedFeeds) {
    }

    @Override
    protected void setRemoteDescription(String sdp) {
        if (null != pc && null != sdp) {
            pc.setRemoteDescription(new SessionDescription(SessionDescription.Type.ANSWER, sdp));
        }
    }

    @Override
    protected void addRemoteIceCandidate(JSONObject candidate) {
        if (null != pc) {
            // A JSON object missing sdpMid, sdpMLineIndex or sdp parses to null, and that null is
            // what gets passed on.
            pc.addRemoteIceCandidate(parseJSONObject(candidate));
        }
    }

    @Override
    protected void removeRemoteIceCandidates(List<JSONObject> candidates) {
        if (null != pc) {
            pc.removeRemoteIceCandidates(parseJSONObjects(candidates));
        }
    }

    @Override
    protected String getLocalSdp() {
        return null != pc ? pc.getLocalSdp() : null;
    }

    @Override
    public String getVideoCodec() {
        return null != pc ? pc.getVideoCodec() : null;
    }

    @Override
    protected Point findAdaptationVideoPreview(int cameraId, int width, int height) {
        return CameraUtil.findAdaptationVideoPreview(cameraId, width, height);
    }

    @Override
    public void onLocalDescription(final SessionDescription sdp) {
        // Once a local description exists, the configured maximum video bitrate is applied. A
        // value of 0 or less leaves the default.
        if (null != pc && null != pc.getPeerConnectionParameters() && pc.getPeerConnectionParameters().videoMaxBitrate > 0) {
            pc.setVideoMaxBitrate(pc.getPeerConnectionParameters().videoMaxBitrate);
        }

        for (int i = 0; i < listeners.size(); i++) {
            // The SDP type decides which callback fires: an OFFER goes to onSdpOffer, anything
            // else to onSdpAnswer.
            if (sdp.type == SessionDescription.Type.OFFER) {
                listeners.get(i).onSdpOffer(sdp.description);
            } else {
                listeners.get(i).onSdpAnswer(sdp.description);
            }
        }
    }

    @Override
    public void onIceCandidate(final IceCandidate candidate) {
        Log.i(TAG,  "onIceCandidate:" + candidate.toString());
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onCandidateCreated(parseIceCandidate(candidate));
        }
    }

    @Override
    public void onIceCandidatesRemoved(final IceCandidate[] candidates) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onCandidatesRemoved(parseIceCandidates(candidates));
        }
    }

    @Override
    public void onIceConnected() {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onConnected();
        }
    }

    @Override
    public void onIceCompleted() {
        // The local SDP is cached in localSdp when ICE reports completion, before listeners are
        // told.
        if (null != pc) {
            localSdp = getLocalSdp();
        }
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onCandidateCompleted();
        }
    }

    @Override
    public void onIceDisconnected() {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onDisconnected();
        }
    }

    @Override
    public void onPeerConnectionClosed() {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onRtcClosed();
        }
    }

    @Override
    public void onPeerConnectionStatsReady(final StatsReport[] reports) {
        Log.i(TAG,  "onPeerConnectionStatsReady:" + Arrays.toString(reports));
        // Each report becomes its own map, and the loops go report by report. With two reports and
        // three listeners there are six calls, the first three with the first report.
        for (StatsReport statsReport : reports) {
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).onRtcStatsReady(getReportMap(statsReport));
            }
        }
    }

    @Override
    public void onPeerConnectionError(final String description) {
        Log.e(TAG,  "onPeerConnectionError:" + description);
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onRtcError(description);
        }
    }

    /**
     * Keys match those read by parseJSONObject, so a candidate survives the round trip. An error
     * leaves a partly filled object rather than failing.
     */
    private static JSONObject parseIceCandidate(IceCandidate candidate) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("sdpMid", candidate.sdpMid);
            obj.put("sdpMLineIndex", candidate.sdpMLineIndex);
            obj.put("sdp", candidate.sdp);
        } catch (JSONException e) {
            Log.e(TAG,  e.getMessage());
        }
        return obj;
    }

    private static List<JSONObject> parseIceCandidates(IceCandidate[] candidates) {
        List<JSONObject> list = new ArrayList<>();
        for (IceCandidate candidate : candidates) {
            list.add(parseIceCandidate(candidate));
        }
        return list;
    }

    private static IceCandidate parseJSONObject(JSONObject obj) {
        IceCandidate candidate = null;
        try {
            String sdpMid = obj.getString("sdpMid");
            int sdpMLineIndex = obj.getInt("sdpMLineIndex");
            String sdp = obj.getString("sdp");
            candidate = new IceCandidate(sdpMid, sdpMLineIndex, sdp);
        } catch (JSONException e) {
            Log.e(TAG,  e.getMessage());
        }
        return candidate;
    }

    private static IceCandidate[] parseJSONObjects(List<JSONObject> jsonCandidates) {
        // The array has the list's length. Entries whose JSON fails to parse stay null.
        IceCandidate[] candidates = new IceCandidate[jsonCandidates.size()];
        for (int i = 0; i < jsonCandidates.size(); ++i) {
            candidates[i] = parseJSONObject(jsonCandidates.get(i));
        }
        return candidates;
    }

    private Map<String, String> getReportMap(StatsReport report) {
        Map<String, String> reportMap = new HashMap<>();
        // A repeated value name overwrites the earlier one, so the map keeps the last value.
        for (StatsReport.Value value : report.values) {
            reportMap.put(value.name, value.value);
        }
        return reportMap;
    }

    private VideoCapturer createVideoCapturer() {
        VideoCapturer videoCapturer = null;
        // With Camera2 support, captureToTexture is true. The Camera1 branch runs only without
        // that support, so Camera1 is always created with texture capture off.
        if (useCamera2()) {
            if (!captureToTexture()) {
                return videoCapturer;
            }
            Log.d(TAG,  "Creating capturer using camera2 API.");
            videoCapturer = createCameraCapturer(new Camera2Enumerator(mContext));
        } else {
            Log.d(TAG,  "Creating capturer using camera1 API.");
            videoCapturer = createCameraCapturer(new Camera1Enumerator(captureToTexture()));
        }
        return videoCapturer;
    }

    private boolean useCamera2() {
        return Camera2Enumerator.isSupported(mContext);
    }

    private boolean captureToTexture() {
        return useCamera2();
    }

    private VideoCapturer createCameraCapturer(CameraEnumerator enumerator) {
        // Three passes, first hit wins. First, a device whose name equals cameraId as a string.
        // Next, any front-facing device. Last, any other device. For example, cameraId 1 with
        // names "0" and "1" picks "1" in the first pass. If no capturer is created, the result is
        // null.
        final String[] deviceNames = enumerator.getDeviceNames();

        VideoCapturer videoCapturer = null;

        Log.d(TAG,  "Looking for front facing cameras." + deviceNames.length + "+" + Arrays.asList(deviceNames).toString());

        for (String deviceName : deviceNames) {
            if (String.valueOf(cameraId).equals(deviceName)) {
                Log.d(TAG,  "Custom Creating camera capturer.");
                CameraVideoCapturer cameraVideoCapturer = enumerator.createCapturer(deviceName, null);
                if (cameraVideoCapturer != null) {
                    videoCapturer = cameraVideoCapturer;
                    return videoCapturer;
                }
            }
        }

        for (String deviceName : deviceNames) {
            if (enumerator.isFrontFacing(deviceName)) {
                Log.d(TAG,  "Creating front facing camera capturer.");
                CameraVideoCapturer cameraVideoCapturer = enumerator.createCapturer(deviceName, null);
                if (cameraVideoCapturer != null) {
                    videoCapturer = cameraVideoCapturer;
                    return videoCapturer;
                }
            }

        }

        // Front facing camera not found, try something else
        Log.d(TAG,  "Looking for other cameras.");
        for (String deviceName : deviceNames) {
            if (!enumerator.isFrontFacing(deviceName)) {
                Log.d(TAG,  "Creating other camera capturer.");
                CameraVideoCapturer cameraVideoCapturer = enumerator.createCapturer(deviceName, null);
                if (cameraVideoCapturer != null) {
                    videoCapturer = cameraVideoCapturer;
                    return videoCapturer;
                }
            }
        }

        return videoCapturer;
    }

    public static boolean isVpnUsed() {
        // Reports true when an interface that is up and has addresses is named tun0 or ppp0. Any
        // exception, or no interfaces at all, yields false.
        try {
            Enumeration<NetworkInterface> niEnum = NetworkInterface.getNetworkInterfaces();
            if (niEnum != null) {
                for (NetworkInterface ni : Collections.list(niEnum)) {
                    if (ni.isUp() && ni.getInterfaceAddresses().size() != 0) {
                        Log.d(TAG,  "isVpnUsed() NetworkInterface Name: " + ni.getName());
                        if ("tun0".equals(ni.getName()) || "ppp0".equals(ni.getName())) {
                            return true;
                        }
                    }
                }
            }
        } catch (Throwable ex) {
            Log.e(TAG,  "isVpnUsed:" + ex.getMessage());
        }
        return false;
    }

    @Override
    public void setMirror(View v, boolean isMirror) {
        // Only SurfaceViewRenderer views can mirror. Other views and null are ignored.
        if (null != v) {
            if (v instanceof SurfaceViewRenderer) {
                ((SurfaceViewRenderer) v).setMirror(isMirror);
            }
        }
    }

    /**
     * Forwards frames to a replaceable target and drops them while no target is set.
     */
    static class ProxyVideoSink implements VideoSink {
        private VideoSink target;

        private ProxyVideoSink() {
        }

        @Override
        synchronized public void onFrame(VideoFrame frame) {
            if (target == null) {
                Log.d(TAG,  "Dropping frame in proxy because target is null.");
                return;
            }
            target.onFrame(frame);
        }

        synchronized public void setTarget(VideoSink target) {
            this.target = target;
        }
    }


    /**
     * Counterpart to ProxyVideoSink for the older VideoRenderer callbacks.
     */
    static class ProxyRenderer implements VideoRenderer.Callbacks {
        private VideoRenderer.Callbacks target;

        private ProxyRenderer() {
        }

        @Override
        synchronized public void renderFrame(VideoRenderer.I420Frame frame) {
            // Without a target, the frame is still handed to renderFrameDone, which releases it
            // instead of leaving it held.
            if (target == null) {
                Log.d(TAG, "Dropping frame in proxy because target is null.");
                VideoRenderer.renderFrameDone(frame);
                return;
            }

            target.renderFrame(frame);
        }

        /**
         * Synchronized with renderFrame for the same reason as in ProxyVideoSink.setTarget.
         */
        synchronized public void setTarget(VideoRenderer.Callbacks target) {
            this.target = target;
        }
    }
}
