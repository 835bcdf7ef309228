/*
 * Plain stand-in for WebRTC's old-style renderer (org.webrtc.VideoRenderer), which no package registry serves for
 * Android. Only the callback and frame types the SDK names.
 */
package org.webrtc;

public class VideoRenderer {

    public static class I420Frame {
        public final int width;
        public final int height;
        public final int rotationDegree;

        public I420Frame(int width, int height, int rotationDegree) {
            this.width = width;
            this.height = height;
            this.rotationDegree = rotationDegree;
        }
    }

    public interface Callbacks {
        void renderFrame(I420Frame frame);
    }

    /**
     * Gives a frame back once rendered or dropped; frames here hold no native buffers.
     */
    public static void renderFrameDone(I420Frame frame) {
    }
}
