/*
 * Gives BaseMultiItemAdapter each item's view type, which needs a matching addItemType
 * registration.
 */
package com.garsavan.cubeware.widgets.recyclerview.entity;

/**
 * 多布局列表的一项：getItemType 决定用哪个布局
 */
public interface MultiItemEntity {
    int getItemType();
}
