package com.garsavan.cubeware.widgets.imagepager;

/**
 * 可按显示尺寸取图的图片
 */
public interface CustomImageSizeModel {

    /**
     * 原图地址（网址或本地路径）
     */
    String getFileUrl();

    /**
     * 按宽高取图的地址
     */
    String requestCustomSizeUrl(int width, int height);
}
