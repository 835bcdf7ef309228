/*
 * AppCompatImageView subclass that adds only a Style enum of two frame shapes. Drawing and touch
 * behave exactly as in the parent class.
 */
package com.garsavan.cubeware.ui.chat.activity.imagepicker.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 裁剪图片的控件；Style 为裁剪框的形状
 */
public class CropImageView extends AppCompatImageView {

    public enum Style {
        RECTANGLE, CIRCLE
    }

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
