/*
 * Holds one industry entry: short label, full name and color string. The class has no setters and
 * no constructor arguments, so none of its own methods ever assign these fields.
 */
package com.garsavan.zuobiao.data.model.viewmodel;

/**
 * 行业（assets/industry.json 的一项）：industry 为彩色标签上的简称，name 为行业名称，color 为标签颜色（#RRGGBB）
 */
public class IndustryViewModel extends BaseViewModel {

    private String industry;

    private String name;

    private String color;

    public String getIndustry() {
        return industry;
    }

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }

    @Override
    public String toString() {
        return "IndustryViewModel{" +
                "industry='" + industry + '\'' +
                ", name='" + name + '\'' +
                ", color='" + color + '\'' +
                '}';
    }
}
