/*
 * One row of a section list. The first constructor makes a title (or, with false, an item without
 * data), and the second makes an item holding data. BaseSectionAdapter branches on isHeader.
 */
package com.garsavan.cubeware.widgets.recyclerview.entity;

/**
 * 分组列表的一项：分组标题（isHeader、sectionName）或数据项（data）
 */
public abstract class SectionEntity<T> {

    public boolean isHeader;
    public T data;
    public String sectionName;

    public SectionEntity(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.sectionName = header;
        this.data = null;
    }

    public SectionEntity(T data) {
        this.isHeader = false;
        this.sectionName = null;
        this.data = data;
    }
}
