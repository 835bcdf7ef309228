/*
 * Plain stand-in for WebRTC's camera1 list (org.webrtc.Camera1Enumerator), which no package registry serves for
 * Android. Names the cameras android.hardware.Camera reports ("0", "1", ...).
 */
package org.webrtc;

import android.hardware.Camera;

/**
 * Lists cameras from android.hardware.Camera and names each by its bare index ("0", "1"), unlike
 * WebRTC, whose names also give facing and orientation.
 */
public class Camera1Enumerator implements CameraEnumerator {

    private final boolean captureToTexture;

    public Camera1Enumerator() {
        this(true);
    }

    public Camera1Enumerator(boolean captureToTexture) {
        this.captureToTexture = captureToTexture;
    }

    @Override
    public String[] getDeviceNames() {
        int n = Camera.getNumberOfCameras();
        String[] names = new String[Math.max(0, n)];
        for (int i = 0; i < names.length; ++i) {
            names[i] = String.valueOf(i);
        }
        return names;
    }

    private static int facing(String deviceName) {
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(Integer.parseInt(deviceName), info);
            return info.facing;
        } catch (RuntimeException e) {
            return -1;
        }
    }

    @Override
    public boolean isFrontFacing(String deviceName) {
        return facing(deviceName) == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    @Override
    public boolean isBackFacing(String deviceName) {
        return facing(deviceName) == Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    @Override
    public CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        return new DeviceCapturer(this, deviceName, eventsHandler);
    }
}
