/*
 * ImageLoader implementation that draws a local file into an ImageView through Glide. It wraps the
 * path as a file Uri, shows the same default drawable while loading and on failure, and caches
 * both source and resized data on disk. The requested width and height are not used.
 */
package com.garsavan.cubeware.ui.chat.activity.imagepicker.loader;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.garsavan.cubeware.R;

import java.io.File;

/**
 * 用 Glide 加载本地图片
 */
public class GlideImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        Glide.with(activity)
                .load(Uri.fromFile(new File(path)))
                .placeholder(R.drawable.default_image)
                .error(R.drawable.default_image)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

    @Override
    public void clearMemoryCache() {
    }
}
