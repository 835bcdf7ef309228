/*
 * Plain data holder for one region, whose public fields Gson fills from the JSON keys code, name
 * and parent_code. As an IPickerViewData it shows its name as the picker label, and toString lists
 * all three fields.
 */
package com.garsavan.zuobiao.widget.areadataprocessor.model;

import com.garsavan.zuobiao.widget.wheelview.model.IPickerViewData;

/**
 * 地区的基本信息
 */

public class DistrictModel implements IPickerViewData {
    public String code;
    public String name;
    public String parent_code;

    @Override
    public String getPickerViewText() {
        return name;
    }

    @Override
    public String toString() {
        return "DistrictModel{" +
                "code='" + code + '\'' +
                ", name='" + name + '\'' +
                ", parent_code='" + parent_code + '\'' +
                '}';
    }
}
