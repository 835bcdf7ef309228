/*
 * Plain stand-in for WebRTC's video frame (org.webrtc.VideoFrame), which no package registry serves for
 * Android. Plain data: size, rotation and time of a frame; no pixels are made.
 */
package org.webrtc;

public class VideoFrame {

    private final int width;
    private final int height;
    private final int rotation;
    private final long timestampNs;

    public VideoFrame(int width, int height, int rotation, long timestampNs) {
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.timestampNs = timestampNs;
    }

    public int getRotatedWidth() {
        return (this.rotation % 180 == 0) ? this.width : this.height;
    }

    public int getRotatedHeight() {
        return (this.rotation % 180 == 0) ? this.height : this.width;
    }

    public int getRotation() {
        return this.rotation;
    }

    public long getTimestampNs() {
        return this.timestampNs;
    }
}
