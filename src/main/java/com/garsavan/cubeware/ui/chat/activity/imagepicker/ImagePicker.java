/*
 * Process-wide holder of the image-picking options and the current selection. The options are
 * plain fields with getters and setters. The selection is one shared list that callers read
 * directly through getSelectedImages, and setSelectedImages, addSelectedImageItem and
 * removeSelectItem change it without adding duplicates. clear resets the selection, the options or
 * both, and the reset values match the field defaults.
 */
package com.garsavan.cubeware.ui.chat.activity.imagepicker;

import com.garsavan.cubeware.ui.chat.activity.imagepicker.bean.ImageItem;
import com.garsavan.cubeware.ui.chat.activity.imagepicker.loader.ImageLoader;
import com.garsavan.cubeware.ui.chat.activity.imagepicker.widget.CropImageView;

import java.util.ArrayList;

/**
 * 图片选择器：单例，保存选择的设置和已选中的图片，ImageGridActivity 按它显示和选择
 */
public class ImagePicker {

    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";
    public static final String EXTRA_IS_ORIGIN = "isOrigin";
    /**
     * 选图完成的结果码
     */
    public static final int RESULT_CODE_ITEMS = 1004;

    /**
     * Created on the first getInstance call and kept for the life of the process, so options and
     * selection persist between picker sessions until clear is called.
     */
    private static ImagePicker mInstance;

    private boolean multiMode = true;
    /**
     * Default cap of nine; callers read it through getSelectLimit.
     */
    private int selectLimit = 9;
    private boolean crop = true;
    private boolean showCamera = true;
    private boolean isSaveRectangle = false;
    /**
     * outPutX and outPutY default to 800, and focusWidth and focusHeight to 280; clear with
     * resetOptions true writes the same numbers back.
     */
    private int outPutX = 800;
    private int outPutY = 800;
    private int focusWidth = 280;
    private int focusHeight = 280;
    /**
     * Has no default; it stays null until setImageLoader is called, and clear does not reset it.
     */
    private ImageLoader imageLoader;
    private CropImageView.Style style = CropImageView.Style.RECTANGLE;

    /**
     * Duplicate detection uses ImageItem.equals, so it depends on how that class defines equality.
     */
    private ArrayList<ImageItem> mSelectedImages = new ArrayList<>();

    private ImagePicker() {
    }

    public static ImagePicker getInstance() {
        if (mInstance == null) {
            synchronized (ImagePicker.class) {
                if (mInstance == null) {
                    mInstance = new ImagePicker();
                }
            }
        }
        return mInstance;
    }

    public boolean isMultiMode() {
        return multiMode;
    }

    public void setMultiMode(boolean multiMode) {
        this.multiMode = multiMode;
    }

    public int getSelectLimit() {
        return selectLimit;
    }

    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }

    public boolean isCrop() {
        return crop;
    }

    public void setCrop(boolean crop) {
        this.crop = crop;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public boolean isSaveRectangle() {
        return isSaveRectangle;
    }

    public void setSaveRectangle(boolean isSaveRectangle) {
        this.isSaveRectangle = isSaveRectangle;
    }

    public int getOutPutX() {
        return outPutX;
    }

    public void setOutPutX(int outPutX) {
        this.outPutX = outPutX;
    }

    public int getOutPutY() {
        return outPutY;
    }

    public void setOutPutY(int outPutY) {
        this.outPutY = outPutY;
    }

    public int getFocusWidth() {
        return focusWidth;
    }

    public void setFocusWidth(int focusWidth) {
        this.focusWidth = focusWidth;
    }

    public int getFocusHeight() {
        return focusHeight;
    }

    public void setFocusHeight(int focusHeight) {
        this.focusHeight = focusHeight;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public CropImageView.Style getStyle() {
        return style;
    }

    public void setStyle(CropImageView.Style style) {
        this.style = style;
    }

    public int getSelectImageCount() {
        return mSelectedImages.size();
    }

    public ArrayList<ImageItem> getSelectedImages() {
        // Returns the live list, not a copy, so changes made by the caller change the picker's
        // selection.
        return mSelectedImages;
    }

    /**
     * 加入一张已选中的图片（已有则不重复加入）
     */
    public void setSelectedImages(ImageItem item) {
        // Null items and items already selected are ignored, so calling this twice for one image
        // leaves a single entry.
        if (item != null && !mSelectedImages.contains(item)) {
            mSelectedImages.add(item);
        }
    }

    public boolean isSelect(ImageItem item) {
        return mSelectedImages.contains(item);
    }

    /**
     * 选中或取消一张图片
     */
    public void addSelectedImageItem(ImageItem item, boolean isAdd) {
        // With isAdd true the item goes through setSelectedImages and its duplicate check; with
        // false it is removed if present.
        if (isAdd) {
            setSelectedImages(item);
        } else {
            // List.remove deletes only the first match, which is the only match because adding
            // skips duplicates.
            mSelectedImages.remove(item);
        }
    }

    public void removeSelectItem(ImageItem item) {
        mSelectedImages.remove(item);
    }

    public void clearSelectedImages() {
        mSelectedImages.clear();
    }

    /**
     * @param clearSelected 清空已选中的图片
     * @param resetOptions  恢复默认设置
     */
    public void clear(boolean clearSelected, boolean resetOptions) {
        // Example: clear(true, false) empties the selection but keeps options such as a
        // selectLimit of 1, while clear(false, true) keeps the selection.
        if (clearSelected) {
            clearSelectedImages();
        }
        if (resetOptions) {
            multiMode = true;
            selectLimit = 9;
            crop = true;
            showCamera = true;
            isSaveRectangle = false;
            outPutX = 800;
            outPutY = 800;
            focusWidth = 280;
            focusHeight = 280;
            style = CropImageView.Style.RECTANGLE;
        }
    }
}
