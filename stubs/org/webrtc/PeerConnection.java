/*
 * Plain stand-in for WebRTC's peer connection (org.webrtc.PeerConnection), which no package
 * registry serves for Android. No media and no network: it makes offer and answer SDP text (an
 * audio section, and a video section when asked for), gathers one made-up host candidate per
 * section once the local description is set, and reports ICE as connected once both descriptions
 * are set and a remote candidate is known (from the remote SDP or addIceCandidate). Every
 * callback runs on the connection's own thread, in order.
 */
package org.webrtc;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class PeerConnection {

    public enum IceConnectionState {
        NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED
    }

    public enum IceGatheringState {
        NEW, GATHERING, COMPLETE
    }

    public enum SignalingState {
        STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED
    }

    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);
    }

    public static class IceServer {
        public final List<String> urls;
        public final String username;
        public final String password;

        public IceServer(String uri) {
            this(uri, "", "");
        }

        public IceServer(String uri, String username, String password) {
            this.urls = Collections.singletonList(uri);
            this.username = username;
            this.password = password;
        }

        public static Builder builder(String uri) {
            return new Builder(uri);
        }

        @Override
        public String toString() {
            return this.urls + " [" + this.username + "]";
        }

        public static class Builder {
            private final String uri;
            private String username = "";
            private String password = "";

            private Builder(String uri) {
                this.uri = uri;
            }

            public Builder setUsername(String username) {
                this.username = username;
                return this;
            }

            public Builder setPassword(String password) {
                this.password = password;
                return this;
            }

            public IceServer createIceServer() {
                return new IceServer(this.uri, this.username, this.password);
            }
        }
    }

    /** Constraint keys read by createOffer and createAnswer. */
    public static final String OFFER_TO_RECEIVE_AUDIO = "OfferToReceiveAudio";
    public static final String OFFER_TO_RECEIVE_VIDEO = "OfferToReceiveVideo";

    private static final SecureRandom RANDOM = new SecureRandom();

    private final List<IceServer> iceServers;
    private final Observer observer;
    private final ExecutorService thread = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "PeerConnection#Signaling");
            t.setDaemon(true);
            return t;
        }
    });

    private final String ufrag = token(8);
    private final String pwd = token(24);
    /**
     * Unlike WebRTC, whose fingerprint is a digest of its DTLS certificate, this stub uses random
     * bytes and runs no DTLS.
     */
    private final String fingerprint = fingerprint();
    private final long sessionId = Math.abs(RANDOM.nextLong() % 1000000000000L);

    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private final List<IceCandidate> localCandidates = new ArrayList<>();
    private final List<IceCandidate> remoteCandidates = new ArrayList<>();
    private SignalingState signalingState = SignalingState.STABLE;
    private IceGatheringState gatheringState = IceGatheringState.NEW;
    private IceConnectionState iceState = IceConnectionState.NEW;
    private Integer maxBitrateBps = null;
    private boolean closed = false;

    PeerConnection(List<IceServer> iceServers, Observer observer) {
        this.iceServers = new ArrayList<>(null != iceServers ? iceServers : Collections.<IceServer>emptyList());
        this.observer = observer;
    }

    public List<IceServer> getIceServers() {
        return Collections.unmodifiableList(this.iceServers);
    }

    private void post(Runnable task) {
        try {
            this.thread.execute(task);
        } catch (java.util.concurrent.RejectedExecutionException e) {
            // Disposed: nothing more is told.
        }
    }

    /**
     * WebRTC adds an audio section only when asked for or when an audio track is present; this
     * stub always adds one and reads only the video key.
     */
    public void createOffer(final SdpObserver sdpObserver, final MediaConstraints constraints) {
        this.post(new Runnable() {
            @Override
            public void run() {
                if (closed) {
                    sdpObserver.onCreateFailure("Closed");
                    return;
                }
                List<String> kinds = new ArrayList<>();
                kinds.add("audio");
                if ("true".equals(constraints.findMandatory(OFFER_TO_RECEIVE_VIDEO))) {
                    kinds.add("video");
                }
                sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER,
                        describe(kinds, null, true, true)));
            }
        });
    }

    public void createAnswer(final SdpObserver sdpObserver, final MediaConstraints constraints) {
        this.post(new Runnable() {
            @Override
            public void run() {
                if (closed || null == remoteDescription || remoteDescription.type != SessionDescription.Type.OFFER) {
                    sdpObserver.onCreateFailure("No remote offer to answer");
                    return;
                }
                List<String> kinds = new ArrayList<>();
                for (String line : lines(remoteDescription.description)) {
                    if (line.startsWith("m=")) {
                        kinds.add(line.substring(2, line.indexOf(' ') > 0 ? line.indexOf(' ') : line.length()));
                    }
                }
                boolean video = "true".equals(constraints.findMandatory(OFFER_TO_RECEIVE_VIDEO));
                sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER,
                        describe(kinds, remoteDescription.description, false, video)));
            }
        });
    }

    /**
     * WebRTC rejects a description that does not fit the signaling state and moves to
     * HAVE_LOCAL_PRANSWER for a provisional answer; this stub accepts any description and maps
     * every non-offer to STABLE.
     */
    public void setLocalDescription(final SdpObserver sdpObserver, final SessionDescription sdp) {
        this.post(new Runnable() {
            @Override
            public void run() {
                if (closed) {
                    sdpObserver.onSetFailure("Closed");
                    return;
                }
                localDescription = sdp;
                changeSignaling(sdp.type == SessionDescription.Type.OFFER ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.STABLE);
                sdpObserver.onSetSuccess();
                // WebRTC gathers from the device's interfaces and the ICE servers over time; this
                // stub makes one loopback host candidate per section, synchronously and only for
                // the first local description, and never uses the ICE servers.
                gather();
                checkConnectivity();
            }
        });
    }

    public void setRemoteDescription(final SdpObserver sdpObserver, final SessionDescription sdp) {
        this.post(new Runnable() {
            @Override
            public void run() {
                if (closed || null == sdp.description || !sdp.description.contains("m=")) {
                    sdpObserver.onSetFailure(closed ? "Closed" : "No media section");
                    return;
                }
                remoteDescription = sdp;
                int index = -1;
                String mid = null;
                for (String line : lines(sdp.description)) {
                    if (line.startsWith("m=")) {
                        index++;
                        mid = line.substring(2, line.indexOf(' ') > 0 ? line.indexOf(' ') : line.length());
                    } else if (line.startsWith("a=mid:")) {
                        mid = line.substring(6);
                    } else if (line.startsWith("a=candidate:")) {
                        remoteCandidates.add(new IceCandidate(mid, Math.max(0, index), line.substring(2)));
                    }
                }
                // As with the local side, a provisional answer gives STABLE here rather than
                // WebRTC's HAVE_REMOTE_PRANSWER.
                changeSignaling(sdp.type == SessionDescription.Type.OFFER ? SignalingState.HAVE_REMOTE_OFFER : SignalingState.STABLE);
                sdpObserver.onSetSuccess();
                checkConnectivity();
            }
        });
    }

    /**
     * WebRTC refuses a candidate before a remote description is set; this stub accepts any text
     * starting with candidate: at any time and only queues it.
     */
    public boolean addIceCandidate(final IceCandidate candidate) {
        if (null == candidate || null == candidate.sdp || !candidate.sdp.startsWith("candidate:")) {
            return false;
        }
        this.post(new Runnable() {
            @Override
            public void run() {
                if (!closed) {
                    remoteCandidates.add(candidate);
                    checkConnectivity();
                }
            }
        });
        return true;
    }

    public boolean removeIceCandidates(final IceCandidate[] candidates) {
        this.post(new Runnable() {
            @Override
            public void run() {
                remoteCandidates.removeAll(Arrays.asList(candidates));
            }
        });
        return true;
    }

    /**
     * The local description, with the gathered candidates once gathering has run.
     */
    public synchronized SessionDescription getLocalDescription() {
        return this.localDescription;
    }

    public synchronized SessionDescription getRemoteDescription() {
        return this.remoteDescription;
    }

    public synchronized IceConnectionState iceConnectionState() {
        return this.iceState;
    }

    public synchronized SignalingState signalingState() {
        return this.signalingState;
    }

    /**
     * Caps the video bitrate written (as b=AS) into descriptions made from now on.
     */
    public synchronized boolean setBitrate(Integer min, Integer current, Integer max) {
        // WebRTC applies all three limits to its bandwidth estimator without changing SDP; this
        // stub ignores min and current and only affects descriptions made afterwards.
        this.maxBitrateBps = max;
        return true;
    }

    /**
     * Reports the candidate pair in use: whether ICE is connected and the two addresses.
     */
    public boolean getStats(final StatsObserver statsObserver) {
        // WebRTC's legacy getStats also takes a track and returns many reports; this stub gives
        // one candidate-pair report built from the first local and remote candidate addresses,
        // with a fixed udp transport.
        if (this.closed) {
            return false;
        }
        this.post(new Runnable() {
            @Override
            public void run() {
                String local = localCandidates.isEmpty() ? "" : address(localCandidates.get(0).sdp);
                String remote = remoteCandidates.isEmpty() ? "" : address(remoteCandidates.get(0).sdp);
                boolean active = iceState == IceConnectionState.CONNECTED || iceState == IceConnectionState.COMPLETED;
                StatsReport report = new StatsReport("Conn-audio-1-0", "googCandidatePair", System.currentTimeMillis(),
                        new StatsReport.Value[]{
                                new StatsReport.Value("googActiveConnection", String.valueOf(active)),
                                new StatsReport.Value("googLocalAddress", local),
                                new StatsReport.Value("googRemoteAddress", remote),
                                new StatsReport.Value("googTransportType", "udp")
                        });
                statsObserver.onComplete(new StatsReport[]{report});
            }
        });
        return true;
    }

    public void close() {
        // WebRTC's close takes effect before it returns; this stub only queues it, so calls
        // already queued still run first.
        this.post(new Runnable() {
            @Override
            public void run() {
                if (closed) {
                    return;
                }
                changeIce(IceConnectionState.CLOSED);
                changeSignaling(SignalingState.CLOSED);
                closed = true;
            }
        });
    }

    public void dispose() {
        this.close();
        this.thread.shutdown();
    }

    // ---- on the connection's thread ----

    private void changeSignaling(SignalingState state) {
        synchronized (this) {
            if (this.signalingState == state) {
                return;
            }
            this.signalingState = state;
        }
        this.observer.onSignalingChange(state);
    }

    private void changeIce(IceConnectionState state) {
        synchronized (this) {
            if (this.iceState == state) {
                return;
            }
            this.iceState = state;
        }
        this.observer.onIceConnectionChange(state);
    }

    /**
     * One host candidate per media section, then the local description is rewritten with them.
     */
    private void gather() {
        if (this.gatheringState != IceGatheringState.NEW) {
            return;
        }
        this.gatheringState = IceGatheringState.GATHERING;
        this.observer.onIceGatheringChange(IceGatheringState.GATHERING);

        StringBuilder out = new StringBuilder();
        int index = -1;
        String mid = null;
        for (String line : lines(this.localDescription.description)) {
            if (line.startsWith("m=")) {
                index++;
                mid = line.substring(2, line.indexOf(' ') > 0 ? line.indexOf(' ') : line.length());
            }
            out.append(line).append("\r\n");
            if (line.equals("a=rtcp-mux") && index >= 0) {
                int port = 50000 + RANDOM.nextInt(10000);
                String sdp = "candidate:" + (1000 + index) + " 1 udp 2122260223 127.0.0.1 " + port
                        + " typ host generation 0 ufrag " + this.ufrag;
                IceCandidate candidate = new IceCandidate(mid, index, sdp);
                this.localCandidates.add(candidate);
                out.append("a=").append(sdp).append("\r\n");
                this.observer.onIceCandidate(candidate);
            }
        }
        synchronized (this) {
            this.localDescription = new SessionDescription(this.localDescription.type, out.toString());
        }
        this.gatheringState = IceGatheringState.COMPLETE;
        this.observer.onIceGatheringChange(IceGatheringState.COMPLETE);
    }

    private void checkConnectivity() {
        // With no network, ICE here reaches CONNECTED once gathering is done and any remote
        // candidate is known, and never reaches COMPLETED, FAILED or DISCONNECTED, which WebRTC
        // reports from real checks.
        if (this.iceState == IceConnectionState.NEW && null != this.localDescription && null != this.remoteDescription) {
            changeIce(IceConnectionState.CHECKING);
        }
        if (this.iceState == IceConnectionState.CHECKING && this.gatheringState == IceGatheringState.COMPLETE
                && !this.remoteCandidates.isEmpty()) {
            changeIce(IceConnectionState.CONNECTED);
        }
    }

    private String describe(List<String> kinds, String offer, boolean offering, boolean video) {
        StringBuilder sb = new StringBuilder();
        sb.append("v=0\r\n");
        sb.append("o=- ").append(this.sessionId).append(" 2 IN IP4 127.0.0.1\r\n");
        sb.append("s=-\r\n");
        sb.append("t=0 0\r\n");
        sb.append("a=group:BUNDLE");
        for (String kind : kinds) {
            sb.append(' ').append(kind);
        }
        sb.append("\r\n");
        sb.append("a=msid-semantic: WMS\r\n");
        for (String kind : kinds) {
            boolean isVideo = "video".equals(kind);
            List<String> payloads = isVideo ? Arrays.asList("96", "98", "100") : Arrays.asList("111", "103", "0");
            if (null != offer) {
                // WebRTC matches answer codecs by name and parameters; this stub keeps only
                // offered payload numbers that are in its fixed list, so other numbers for the
                // same codecs are dropped.
                List<String> offered = payloadsOf(offer, kind);
                if (!offered.isEmpty()) {
                    List<String> kept = new ArrayList<>();
                    for (String p : offered) {
                        if (payloads.contains(p)) {
                            kept.add(p);
                        }
                    }
                    payloads = kept;
                }
            }
            sb.append("m=").append(kind).append(" 9 UDP/TLS/RTP/SAVPF");
            for (String p : payloads) {
                sb.append(' ').append(p);
            }
            sb.append("\r\n");
            sb.append("c=IN IP4 0.0.0.0\r\n");
            synchronized (this) {
                if (isVideo && null != this.maxBitrateBps && this.maxBitrateBps > 0) {
                    sb.append("b=AS:").append(this.maxBitrateBps / 1000).append("\r\n");
                }
            }
            sb.append("a=rtcp:9 IN IP4 0.0.0.0\r\n");
            sb.append("a=ice-ufrag:").append(this.ufrag).append("\r\n");
            sb.append("a=ice-pwd:").append(this.pwd).append("\r\n");
            sb.append("a=fingerprint:sha-256 ").append(this.fingerprint).append("\r\n");
            sb.append("a=setup:").append(offering ? "actpass" : "active").append("\r\n");
            sb.append("a=mid:").append(kind).append("\r\n");
            sb.append("a=").append(isVideo && !video ? "recvonly" : "sendrecv").append("\r\n");
            sb.append("a=rtcp-mux\r\n");
            for (String p : payloads) {
                sb.append("a=rtpmap:").append(p).append(' ').append(codecName(p)).append("\r\n");
            }
        }
        return sb.toString();
    }

    private static List<String> payloadsOf(String sdp, String kind) {
        for (String line : lines(sdp)) {
            if (line.startsWith("m=" + kind + " ")) {
                String[] parts = line.split(" ");
                return new ArrayList<>(Arrays.asList(parts).subList(Math.min(3, parts.length), parts.length));
            }
        }
        return new ArrayList<>();
    }

    private static String codecName(String payload) {
        switch (payload) {
            case "96":
                return "VP8/90000";
            case "98":
                return "VP9/90000";
            case "100":
                return "H264/90000";
            case "111":
                return "opus/48000/2";
            case "103":
                return "ISAC/16000";
            default:
                return "PCMU/8000";
        }
    }

    private static List<String> lines(String sdp) {
        List<String> list = new ArrayList<>();
        for (String line : sdp.split("\r?\n")) {
            if (!line.isEmpty()) {
                list.add(line);
            }
        }
        return list;
    }

    private static String address(String candidateSdp) {
        String[] parts = candidateSdp.split(" ");
        return parts.length > 5 ? parts[4] + ":" + parts[5] : "";
    }

    private static String token(int length) {
        String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789+/";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; ++i) {
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return sb.toString();
    }

    private static String fingerprint() {
        byte[] bytes = new byte[32];
        RANDOM.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; ++i) {
            if (i > 0) {
                sb.append(':');
            }
            sb.append(String.format(Locale.US, "%02X", bytes[i] & 0xFF));
        }
        return sb.toString();
    }
}
