/*
 * Holds the pinyin and group letter that IndexBarDataHelperImpl computes from getTarget. Both stay
 * null until that helper runs. getSuspensionTag returns the group letter for the floating title.
 */
package com.garsavan.cubeware.widgets.indexbar.bean;

/**
 * 按拼音首字母分组的列表项：getTarget 是要排序的名字，baseIndexPinyin 是它的拼音，
 * baseIndexTag 是分组字母（A–Z，其它为 "#"）
 */
public abstract class BaseIndexPinyinBean {

    private String baseIndexPinyin;
    private String baseIndexTag;

    /**
     * 用来分组排序的文字
     */
    public abstract String getTarget();

    public String getBaseIndexPinyin() {
        return baseIndexPinyin;
    }

    public void setBaseIndexPinyin(String baseIndexPinyin) {
        this.baseIndexPinyin = baseIndexPinyin;
    }

    public String getBaseIndexTag() {
        return baseIndexTag;
    }

    public void setBaseIndexTag(String baseIndexTag) {
        this.baseIndexTag = baseIndexTag;
    }

    /**
     * 悬停标题显示的文字
     */
    public String getSuspensionTag() {
        // Same value as getBaseIndexTag, so it is null until fillIndexTag has run on this item.
        return baseIndexTag;
    }
}
