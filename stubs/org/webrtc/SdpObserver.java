/*
 * Plain stand-in for WebRTC's SDP callbacks (org.webrtc.SdpObserver), which no package registry serves for
 * Android. Told when a description is made or applied.
 */
package org.webrtc;

public interface SdpObserver {

    void onCreateSuccess(SessionDescription sdp);

    void onSetSuccess();

    void onCreateFailure(String error);

    void onSetFailure(String error);
}
