/*
 * Converts Chinese characters to toneless uppercase pinyin through pinyin4j and leaves other
 * characters untouched. A surname table handles contact names whose first character reads
 * differently as a family name. singleSort orders strings with letter-initial ones first. The
 * shared output format and the surname map are filled once in the static block and only read
 * afterwards.
 */
package com.garsavan.cubeware.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import java.util.HashMap;
import java.util.Map;

/**
 * 拼音工具（pinyin4j）：汉字转大写拼音，其它字符原样保留
 */
public class PinyinUtil {

    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    /**
     * 作姓氏时读音不同的多音字
     */
    private static final Map<Character, String> SURNAMES = new HashMap<>();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as v, so 女 becomes NV.
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);

        // Keys are single characters; only the first character of a name is ever looked up.
        SURNAMES.put('曾', "ZENG");
        SURNAMES.put('单', "SHAN");
        SURNAMES.put('解', "XIE");
        SURNAMES.put('查', "ZHA");
        SURNAMES.put('仇', "QIU");
        SURNAMES.put('区', "OU");
        SURNAMES.put('朴', "PIAO");
        SURNAMES.put('尉', "YU");
        SURNAMES.put('乐', "YUE");
        SURNAMES.put('沈', "SHEN");
        SURNAMES.put('重', "CHONG");
        SURNAMES.put('长', "CHANG");
        SURNAMES.put('翟', "ZHAI");
        SURNAMES.put('盖', "GE");
        SURNAMES.put('缪', "MIAO");
    }

    /**
     * 汉字换成大写拼音（多音字取第一个读音），其它字符不变："张a三" -> "ZHANGaSAN"
     */
    public static String getPinyin(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            // Each character is converted alone, so its reading does not depend on the word around
            // it.
            sb.append(charToPinyin(text.charAt(i)));
        }
        return sb.toString();
    }

    /**
     * 联系人名字的拼音，全部大写；首字是多音姓氏时按姓氏读音："曾小明" -> "ZENGXIAOMING"
     */
    public static String getPinyinForContacts(String name) {
        if (name == null || name.length() == 0) {
            return "";
        }
        String surname = SURNAMES.get(name.charAt(0));
        if (surname != null) {
            // toUpperCase also raises Latin letters, so ann gives ANN, unlike getPinyin, which
            // leaves them as they are.
            return (surname + getPinyin(name.substring(1))).toUpperCase();
        }
        return getPinyin(name).toUpperCase();
    }

    /**
     * 单个汉字的大写拼音；不是汉字时返回该字符本身
     */
    public static String charToPinyin(char c) {
        // The range covers the basic CJK Unified Ideographs block; characters outside it,
        // including extension ideographs, come back unchanged.
        if (c >= '\u4E00' && c <= '\u9FA5') {
            try {
                String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
                if (pinyins != null && pinyins.length > 0) {
                    // Characters with several readings return an array of them, and the first is
                    // taken.
                    return pinyins[0];
                }
            } catch (Exception e) {
                LogUtil.e("charToPinyin:" + e.getMessage());
            }
        }
        return String.valueOf(c);
    }

    /**
     * 按首字母排序：字母在前（不分大小写），"#" 及其它字符排在最后
     */
    public static int singleSort(String lhs, String rhs) {
        boolean lLetter = isLetterStart(lhs);
        boolean rLetter = isLetterStart(rhs);
        // Strings that start with a letter sort before all others; when both are of the same kind,
        // a case-insensitive comparison decides, e.g. bob after Alice and #a after zed.
        if (lLetter && !rLetter) {
            return -1;
        }
        if (!lLetter && rLetter) {
            return 1;
        }
        // null sorts as an empty string, so it comes before other strings that do not start with a
        // letter.
        String l = lhs == null ? "" : lhs;
        String r = rhs == null ? "" : rhs;
        return l.compareToIgnoreCase(r);
    }

    private static boolean isLetterStart(String s) {
        if (s == null || s.length() == 0) {
            return false;
        }
        char c = Character.toUpperCase(s.charAt(0));
        return c >= 'A' && c <= 'Z';
    }
}
