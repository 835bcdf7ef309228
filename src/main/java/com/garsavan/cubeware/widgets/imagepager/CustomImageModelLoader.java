/*
 * Lets Glide request each CustomImageSizeModel image through the URL that the model builds for the
 * target width and height Glide passes in.
 */
package com.garsavan.cubeware.widgets.imagepager;

import android.content.Context;

import com.bumptech.glide.load.model.stream.BaseGlideUrlLoader;

/**
 * Glide 按 ImageView 的实际尺寸取 CustomImageSizeModel 的图
 */
public class CustomImageModelLoader extends BaseGlideUrlLoader<CustomImageSizeModel> {

    public CustomImageModelLoader(Context context) {
        super(context);
    }

    @Override
    protected String getUrl(CustomImageSizeModel model, int width, int height) {
        return model.requestCustomSizeUrl(width, height);
    }
}
