// Stand-in for me.iwf.photopicker.PhotoPicker (PhotoPicker library), which no registry here serves:
// the builder that starts PhotoPickerActivity for a result; the picked files' paths come back as
// the string list KEY_SELECTED_PHOTOS.
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;

/**
 * A builder collects picker options as extras on one Intent; start() then points that Intent at
 * PhotoPickerActivity and launches it for a result under the caller's request code.
 */
public class PhotoPicker {

    public static final int REQUEST_CODE = 233;
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";
    public static final String EXTRA_MAX_COUNT = "MAX_COUNT";
    public static final String EXTRA_SHOW_CAMERA = "SHOW_CAMERA";
    public static final String EXTRA_SHOW_GIF = "SHOW_GIF";
    public static final String EXTRA_PREVIEW_ENABLED = "PREVIEW_ENABLED";

    public static PhotoPickerBuilder builder() {
        return new PhotoPickerBuilder();
    }

    public static class PhotoPickerBuilder {
        private final Intent mPickerIntent = new Intent();

        public PhotoPickerBuilder setPhotoCount(int photoCount) {
            mPickerIntent.putExtra(EXTRA_MAX_COUNT, photoCount);
            return this;
        }

        public PhotoPickerBuilder setShowCamera(boolean showCamera) {
            mPickerIntent.putExtra(EXTRA_SHOW_CAMERA, showCamera);
            return this;
        }

        public PhotoPickerBuilder setShowGif(boolean showGif) {
            mPickerIntent.putExtra(EXTRA_SHOW_GIF, showGif);
            return this;
        }

        public PhotoPickerBuilder setPreviewEnabled(boolean previewEnabled) {
            mPickerIntent.putExtra(EXTRA_PREVIEW_ENABLED, previewEnabled);
            return this;
        }

        public void start(Activity activity, int requestCode) {
            mPickerIntent.setClass(activity, PhotoPickerActivity.class);
            activity.startActivityForResult(mPickerIntent, requestCode);
        }
    }
}
