/*
 * Callbacks for headset plug changes by type, and for removal.
 */
package com.garsavan.cubeware.common.broadcast;

public interface HeadsetListener {
    void onInOrOut(int type);
    void onPullOut();
}
