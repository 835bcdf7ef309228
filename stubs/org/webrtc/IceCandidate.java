/*
 * Plain stand-in for WebRTC's ICE candidate (org.webrtc.IceCandidate), which no package registry serves for
 * Android. Plain data: the media line and the candidate's SDP text.
 */
package org.webrtc;

public class IceCandidate {

    public final String sdpMid;
    public final int sdpMLineIndex;
    public final String sdp;

    public IceCandidate(String sdpMid, int sdpMLineIndex, String sdp) {
        this.sdpMid = sdpMid;
        this.sdpMLineIndex = sdpMLineIndex;
        this.sdp = sdp;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof IceCandidate)) {
            return false;
        }
        IceCandidate other = (IceCandidate) o;
        return this.sdpMLineIndex == other.sdpMLineIndex
                && (null == this.sdpMid ? null == other.sdpMid : this.sdpMid.equals(other.sdpMid))
                && (null == this.sdp ? null == other.sdp : this.sdp.equals(other.sdp));
    }

    @Override
    public int hashCode() {
        return (null != this.sdp ? this.sdp.hashCode() : 0) * 31 + this.sdpMLineIndex;
    }

    @Override
    public String toString() {
        return this.sdpMid + ":" + this.sdpMLineIndex + ":" + this.sdp;
    }
}
