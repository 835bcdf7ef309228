package com.garsavan.zuobiao.ui.zxing;

import java.io.Serializable;

/**
 * 扫码界面的选项
 */
public class ScanOption implements Serializable {
    /**
     * 扫描线的图片，0 表示不显示
     */
    public int lineDrawable;
}
