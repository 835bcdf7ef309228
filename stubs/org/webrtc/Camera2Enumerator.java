/*
 * Plain stand-in for WebRTC's camera2 list (org.webrtc.Camera2Enumerator), which no package registry serves for
 * Android. Names the cameras android.hardware.camera2 reports; usable from API 21.
 */
package org.webrtc;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;

/**
 * Lists the camera ids that camera2 reports and reads each lens facing, giving false for a camera
 * it cannot query.
 */
public class Camera2Enumerator implements CameraEnumerator {

    private final Context context;

    public Camera2Enumerator(Context context) {
        this.context = context;
    }

    /**
     * True from API 21 when the camera service lists at least one camera.
     */
    public static boolean isSupported(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || null == context) {
            return false;
        }
        // This stub counts any camera, unlike WebRTC, which also returns false when a camera has
        // only legacy hardware support.
        return new Camera2Enumerator(context).getDeviceNames().length > 0;
    }

    private CameraManager manager() {
        return (CameraManager) this.context.getSystemService(Context.CAMERA_SERVICE);
    }

    @Override
    public String[] getDeviceNames() {
        try {
            CameraManager manager = this.manager();
            return (null != manager) ? manager.getCameraIdList() : new String[0];
        } catch (CameraAccessException | RuntimeException e) {
            return new String[0];
        }
    }

    private Integer facing(String deviceName) {
        try {
            return this.manager().getCameraCharacteristics(deviceName).get(CameraCharacteristics.LENS_FACING);
        } catch (CameraAccessException | RuntimeException e) {
            return null;
        }
    }

    @Override
    public boolean isFrontFacing(String deviceName) {
        Integer f = this.facing(deviceName);
        return null != f && f == CameraCharacteristics.LENS_FACING_FRONT;
    }

    @Override
    public boolean isBackFacing(String deviceName) {
        Integer f = this.facing(deviceName);
        return null != f && f == CameraCharacteristics.LENS_FACING_BACK;
    }

    @Override
    public CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        return new DeviceCapturer(this, deviceName, eventsHandler);
    }
}
