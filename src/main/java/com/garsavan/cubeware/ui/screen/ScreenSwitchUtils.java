/*
 * Turns device orientation readings into one of four screen rotations and reports only changes to
 * a single listener. One shared instance wraps an OrientationEventListener on the application
 * context. mRotation holds the last rotation sent and also answers isPortrait.
 */
package com.garsavan.cubeware.ui.screen;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * 跟随手机的转向：手机转到竖屏、横屏、反向时告诉监听者画面该转的角度（0、90、180、270）。
 * start() 开始监听，stop() 停止。
 */
public class ScreenSwitchUtils {

    public interface ScreenChangedListener {
        /**
         * @param rotation 画面要转的角度
         */
        void onConfigurationChanged(float rotation);
    }

    private static ScreenSwitchUtils mInstance;

    private final OrientationEventListener mOrientationListener;
    private ScreenChangedListener mListener;
    private float mRotation = 0;

    private ScreenSwitchUtils(Context context) {
        mOrientationListener = new OrientationEventListener(context.getApplicationContext()) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Readings taken while the device lies flat are skipped, and the last rotation is
                // kept.
                if (orientation == ORIENTATION_UNKNOWN) {
                    return;
                }
                float rotation = toRotation(orientation);
                // Only changes are reported. mRotation starts at 0, so a first reading near 0
                // sends nothing.
                if (rotation != mRotation) {
                    mRotation = rotation;
                    if (mListener != null) {
                        mListener.onConfigurationChanged(rotation);
                    }
                }
            }
        };
    }

    /**
     * Later calls return the first instance and ignore their context.
     */
    public static ScreenSwitchUtils init(Context context) {
        if (mInstance == null) {
            synchronized (ScreenSwitchUtils.class) {
                if (mInstance == null) {
                    mInstance = new ScreenSwitchUtils(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * 手机的角度（0-359）落到最近的一个方向上，画面反着转回来
     */
    static float toRotation(int orientation) {
        // Adding 45 rounds to the nearest quarter turn, and % 4 folds 315 to 359 back to 0. For
        // example, 100 gives quadrant 1 and rotation 270, 200 gives 180, and 350 gives 0.
        int quadrant = ((orientation + 45) / 90) % 4;
        return (360 - quadrant * 90) % 360;
    }

    public void setChangedListener(ScreenChangedListener listener) {
        // Only one listener is held; a new one replaces the old, and null stops reports.
        mListener = listener;
    }

    public void start() {
        // On a device that cannot detect orientation, start does nothing and no rotation is ever
        // reported.
        if (mOrientationListener.canDetectOrientation()) {
            mOrientationListener.enable();
        }
    }

    public void stop() {
        mOrientationListener.disable();
    }

    public boolean isPortrait() {
        // This is true until a change is reported, because mRotation starts at 0.
        return mRotation == 0 || mRotation == 180;
    }
}
