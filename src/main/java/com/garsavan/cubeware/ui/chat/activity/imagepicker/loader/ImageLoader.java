/*
 * Strategy the picker calls to draw an image from a path. Extending Serializable lets an instance
 * be stored wherever a Serializable value is required.
 */
package com.garsavan.cubeware.ui.chat.activity.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

import java.io.Serializable;

/**
 * 图片选择器显示图片的方式
 */
public interface ImageLoader extends Serializable {

    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);

    void clearMemoryCache();
}
