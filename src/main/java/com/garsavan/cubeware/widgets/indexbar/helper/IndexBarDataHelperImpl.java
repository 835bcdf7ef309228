/*
 * Prepares a list for an index bar. sortSourceData first gives each item its uppercase pinyin
 * (convert), then a group letter from that pinyin (fillIndexTag). It then sorts by letter with "#"
 * last, and by pinyin within a letter. getSortedIndexDatas should run after sorting, because it
 * records letters in list order, and that order becomes the bar's letters. Items are changed in
 * place and the caller's list is reordered in place.
 */
package com.garsavan.cubeware.widgets.indexbar.helper;

import com.garsavan.cubeware.utils.PinyinUtil;
import com.garsavan.cubeware.widgets.indexbar.bean.BaseIndexPinyinBean;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 列表的拼音分组：算出每项的拼音和分组字母，再按 A–Z 排序（"#" 组在最后）
 */
public class IndexBarDataHelperImpl {

    public static final String OTHER_TAG = "#";

    /**
     * 每项的拼音（大写）：名字为空时为 ""
     */
    public void convert(List<? extends BaseIndexPinyinBean> datas) {
        if (datas == null) {
            return;
        }
        for (BaseIndexPinyinBean bean : datas) {
            String target = bean.getTarget();
            // Trimming first keeps leading spaces from deciding the group letter. A null name gets
            // "", which later falls into the "#" group.
            bean.setBaseIndexPinyin(target == null ? "" : PinyinUtil.getPinyinForContacts(target.trim()).toUpperCase());
        }
    }

    /**
     * 每项的分组字母：拼音首字母在 A–Z 时为该字母，否则为 "#"
     */
    public void fillIndexTag(List<? extends BaseIndexPinyinBean> datas) {
        if (datas == null) {
            return;
        }
        for (BaseIndexPinyinBean bean : datas) {
            bean.setBaseIndexTag(indexTag(bean.getBaseIndexPinyin()));
        }
    }

    /**
     * Only the first character counts: "ZHANG" gives "Z", while "3ABC", "" or null give "#".
     */
    public static String indexTag(String pinyin) {
        if (pinyin == null || pinyin.length() == 0) {
            return OTHER_TAG;
        }
        char c = Character.toUpperCase(pinyin.charAt(0));
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : OTHER_TAG;
    }

    /**
     * 算拼音、分组，再排序：按分组字母，"#" 组在最后；同组按拼音
     */
    public void sortSourceData(List<? extends BaseIndexPinyinBean> datas) {
        // An empty or null list returns before convert and fillIndexTag, so such items keep their
        // old fields.
        if (datas == null || datas.isEmpty()) {
            return;
        }
        // Order matters: fillIndexTag reads the pinyin that convert writes, and the comparator
        // reads both.
        convert(datas);
        fillIndexTag(datas);
        Collections.sort(datas, new Comparator<BaseIndexPinyinBean>() {
            @Override
            public int compare(BaseIndexPinyinBean lhs, BaseIndexPinyinBean rhs) {
                boolean lOther = OTHER_TAG.equals(lhs.getBaseIndexTag());
                boolean rOther = OTHER_TAG.equals(rhs.getBaseIndexTag());
                // When exactly one side is "#", it sorts after the other. Plain compareTo would
                // put "#" (35) before "A" (65).
                if (lOther != rOther) {
                    return lOther ? 1 : -1;
                }
                int result = lhs.getBaseIndexTag().compareTo(rhs.getBaseIndexTag());
                if (result != 0) {
                    return result;
                }
                return lhs.getBaseIndexPinyin().compareTo(rhs.getBaseIndexPinyin());
            }
        });
    }

    /**
     * 已排好序的列表里出现的分组字母（按出现顺序，不重复）放进 indexDatas
     */
    public void getSortedIndexDatas(List<? extends BaseIndexPinyinBean> sourceDatas, List<String> indexDatas) {
        if (sourceDatas == null || indexDatas == null) {
            return;
        }
        // The output is cleared first. contains keeps each letter once, in first-seen order, so a
        // sorted source gives "A", "B", ..., "#".
        indexDatas.clear();
        for (BaseIndexPinyinBean bean : sourceDatas) {
            String tag = bean.getBaseIndexTag();
            if (tag != null && !indexDatas.contains(tag)) {
                indexDatas.add(tag);
            }
        }
    }
}
