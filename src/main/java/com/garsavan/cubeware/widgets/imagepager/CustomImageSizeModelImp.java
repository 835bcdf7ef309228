/*
 * Holds an image path. For http or https addresses, a sized request adds width and height query
 * parameters; any other path, including null, is returned unchanged.
 */
package com.garsavan.cubeware.widgets.imagepager;

/**
 * 文件服务器上的图片：按尺寸取图时在网址后加 width、height 参数；本地路径原样返回
 */
public class CustomImageSizeModelImp implements CustomImageSizeModel {

    private final String mFileUrl;

    public CustomImageSizeModelImp(String fileUrl) {
        mFileUrl = fileUrl;
    }

    @Override
    public String getFileUrl() {
        return mFileUrl;
    }

    @Override
    public String requestCustomSizeUrl(int width, int height) {
        if (mFileUrl == null || !(mFileUrl.startsWith("http://") || mFileUrl.startsWith("https://"))) {
            return mFileUrl;
        }
        String separator = mFileUrl.contains("?") ? "&" : "?";
        return mFileUrl + separator + "width=" + width + "&height=" + height;
    }
}
