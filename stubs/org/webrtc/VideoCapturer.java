/*
 * Plain stand-in for WebRTC's capturer (org.webrtc.VideoCapturer), which no package registry serves for
 * Android. A capturer is started and stopped; this stand-in delivers no frames.
 */
package org.webrtc;

public interface VideoCapturer {

    void startCapture(int width, int height, int framerate);

    void stopCapture() throws InterruptedException;

    void changeCaptureFormat(int width, int height, int framerate);

    void dispose();

    boolean isScreencast();
}
