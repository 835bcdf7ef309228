/*
 * Part of the plain WebRTC stand-in (org.webrtc), which no package registry serves for Android:
 * the capturer the camera enumerators make, in place of WebRTC's camera capturers. It keeps the
 * capture state of one named camera; no frames are made.
 */
package org.webrtc;

class DeviceCapturer implements CameraVideoCapturer {

    private final CameraEnumerator enumerator;
    private final CameraEventsHandler events;
    private String deviceName;
    private boolean capturing = false;
    private boolean disposed = false;
    private int width;
    private int height;
    private int framerate;

    DeviceCapturer(CameraEnumerator enumerator, String deviceName, CameraEventsHandler events) {
        this.enumerator = enumerator;
        this.deviceName = deviceName;
        this.events = events;
    }

    /**
     * Unlike WebRTC's capturers, which need initialize and open the camera on their own thread,
     * this only stores the format and reports opening at once.
     */
    @Override
    public synchronized void startCapture(int width, int height, int framerate) {
        if (this.disposed) {
            return;
        }
        this.width = width;
        this.height = height;
        this.framerate = framerate;
        this.capturing = true;
        if (null != this.events) {
            this.events.onCameraOpening(this.deviceName);
        }
    }

    @Override
    public synchronized void stopCapture() {
        if (this.capturing) {
            this.capturing = false;
            if (null != this.events) {
                this.events.onCameraClosed();
            }
        }
    }

    @Override
    public synchronized void changeCaptureFormat(int width, int height, int framerate) {
        this.width = width;
        this.height = height;
        this.framerate = framerate;
    }

    @Override
    public synchronized void dispose() {
        this.stopCapture();
        this.disposed = true;
    }

    @Override
    public boolean isScreencast() {
        return false;
    }

    /**
     * Moves to the next camera of the enumerator.
     */
    @Override
    public void switchCamera(CameraSwitchHandler handler) {
        // WebRTC refuses a switch while no camera runs; this stub switches the name even when not
        // capturing.
        String[] names = this.enumerator.getDeviceNames();
        if (names.length < 2) {
            if (null != handler) {
                handler.onCameraSwitchError("No camera to switch to.");
            }
            return;
        }
        String next;
        synchronized (this) {
            int i = java.util.Arrays.asList(names).indexOf(this.deviceName);
            next = names[(i + 1) % names.length];
            this.deviceName = next;
        }
        if (null != handler) {
            handler.onCameraSwitchDone(this.enumerator.isFrontFacing(next));
        }
    }

    public synchronized String getDeviceName() {
        return this.deviceName;
    }

    public synchronized boolean isCapturing() {
        return this.capturing;
    }
}
