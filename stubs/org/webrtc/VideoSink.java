/*
 * Plain stand-in for WebRTC's frame sink (org.webrtc.VideoSink), which no package registry serves for
 * Android. Receives video frames.
 */
package org.webrtc;

public interface VideoSink {

    void onFrame(VideoFrame frame);
}
