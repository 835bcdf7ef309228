/*
 * Lets any model type supply the text one picker row shows.
 */
package com.garsavan.zuobiao.widget.wheelview.model;

/**
 * 选择器中一项显示的文字
 */
public interface IPickerViewData {
    String getPickerViewText();
}
