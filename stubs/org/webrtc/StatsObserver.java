/*
 * Plain stand-in for WebRTC's stats callback (org.webrtc.StatsObserver), which no package registry serves for
 * Android. Receives the reports of one getStats request.
 */
package org.webrtc;

public interface StatsObserver {

    void onComplete(StatsReport[] reports);
}
