/*
 * Plain stand-in for WebRTC's EGL context holder (org.webrtc.EglBase), which no package registry serves for
 * Android. No GL is made: the context is a plain token renderers share.
 */
package org.webrtc;

public class EglBase {

    public interface Context {
    }

    private final Context context = new Context() {
    };

    public static EglBase create() {
        return new EglBase();
    }

    public Context getEglBaseContext() {
        return this.context;
    }

    public void release() {
    }
}
