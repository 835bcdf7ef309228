/*
 * Builds an initials string from the first character of PinyinUtil.charToPinyin for each input
 * character, in upper case. Null input gives "".
 */
package com.garsavan.cubeware.widgets.pinyin;

import com.garsavan.cubeware.utils.PinyinUtil;

/**
 * 文字转拼音首字母
 */
public class LanguageConvent {

    /**
     * 每个字的大写首字母：汉字取拼音首字母，字母转大写，其它字符不变。"张三abc" -> "ZSABC"
     */
    public static String getFirstChar(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            String pinyin = PinyinUtil.charToPinyin(text.charAt(i));
            // One output character per input character, so the result is as long as text.
            sb.append(Character.toUpperCase(pinyin.charAt(0)));
        }
        return sb.toString();
    }
}
