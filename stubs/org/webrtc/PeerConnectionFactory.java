/*
 * Plain stand-in for WebRTC's peer connection factory (org.webrtc.PeerConnectionFactory), which no
 * package registry serves for Android. Makes stand-in PeerConnections; no media engine exists.
 */
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class PeerConnectionFactory {

    public static class Options {
        public int networkIgnoreMask;
        public boolean disableEncryption;
        public boolean disableNetworkMonitor;
    }

    private final Options options;
    private final List<PeerConnection> connections = new ArrayList<>();
    private boolean disposed = false;

    public PeerConnectionFactory(Options options) {
        this.options = (null != options) ? options : new Options();
    }

    public Options getOptions() {
        return this.options;
    }

    public synchronized PeerConnection createPeerConnection(List<PeerConnection.IceServer> iceServers, PeerConnection.Observer observer) {
        // After dispose WebRTC throws IllegalStateException here; this stub returns null.
        if (this.disposed) {
            return null;
        }
        PeerConnection pc = new PeerConnection(iceServers, observer);
        this.connections.add(pc);
        return pc;
    }

    public synchronized void dispose() {
        this.disposed = true;
        // Unlike WebRTC's factory, this stub disposes every connection it made.
        for (PeerConnection pc : this.connections) {
            pc.dispose();
        }
        this.connections.clear();
    }
}
