/*
 * Plain stand-in for WebRTC's surface renderer (org.webrtc.SurfaceViewRenderer), which no package registry serves for
 * Android. A plain SurfaceView that keeps its settings and counts frames; it draws nothing.
 */
package org.webrtc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class SurfaceViewRenderer extends SurfaceView implements VideoSink {

    private EglBase.Context sharedContext;
    private RendererCommon.RendererEvents events;
    private boolean mirror = false;
    private boolean hardwareScaler = false;
    private RendererCommon.ScalingType scalingType = RendererCommon.ScalingType.SCALE_ASPECT_BALANCED;
    private int framesReceived = 0;
    private int frameWidth = 0;
    private int frameHeight = 0;

    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * WebRTC throws IllegalStateException if init is called again before release; this stub just
     * replaces the settings.
     */
    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents events) {
        this.sharedContext = sharedContext;
        this.events = events;
    }

    public void release() {
        this.sharedContext = null;
        this.events = null;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public boolean isMirror() {
        return this.mirror;
    }

    public void setScalingType(RendererCommon.ScalingType scalingType) {
        this.scalingType = scalingType;
    }

    public RendererCommon.ScalingType getScalingType() {
        return this.scalingType;
    }

    public void setEnableHardwareScaler(boolean enabled) {
        this.hardwareScaler = enabled;
    }

    @Override
    public synchronized void onFrame(VideoFrame frame) {
        if (null == this.sharedContext) {
            return;
        }
        boolean first = this.framesReceived == 0;
        // WebRTC also reports a resolution change when only the rotation changes; this stub
        // compares rotated width and height alone, and draws nothing.
        boolean resized = frame.getRotatedWidth() != this.frameWidth || frame.getRotatedHeight() != this.frameHeight;
        this.framesReceived++;
        this.frameWidth = frame.getRotatedWidth();
        this.frameHeight = frame.getRotatedHeight();
        if (null != this.events) {
            if (first) {
                this.events.onFirstFrameRendered();
            }
            if (resized) {
                this.events.onFrameResolutionChanged(frame.getRotatedWidth(), frame.getRotatedHeight(), frame.getRotation());
            }
        }
    }

    public synchronized int getFramesReceived() {
        return this.framesReceived;
    }
}
