/*
 * Plain stand-in for WebRTC's camera list (org.webrtc.CameraEnumerator), which no package registry serves for
 * Android. Names the cameras and makes capturers for them.
 */
package org.webrtc;

public interface CameraEnumerator {

    String[] getDeviceNames();

    boolean isFrontFacing(String deviceName);

    boolean isBackFacing(String deviceName);

    CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler);
}
