// Stand-in for com.github.chrisbanes.photoview.OnPhotoTapListener (PhotoView 2), which no registry
// here serves: told when a tap lands on the shown photo.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {

    /**
     * @param x where the tap fell, as a fraction (0 to 1) of the photo's shown width
     * @param y the same for its height
     */
    void onPhotoTap(ImageView view, float x, float y);
}
