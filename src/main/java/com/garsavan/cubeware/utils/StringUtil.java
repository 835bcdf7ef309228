/*
 * Static string helpers: blank checks, character filters, escaping names for the at-mention
 * markup, reading the key out of an emoji message, and building SpannableStrings that color a
 * search key. Each filtering method turns null into an empty string instead of throwing. The three
 * coloring entry points all delegate to spanColor, and they differ only in whether it stops after
 * the first match.
 */
package com.garsavan.cubeware.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtil {

    /**
     * One character in the given range is enough, because isChinese uses find rather than matches;
     * "abc" plus one such character returns true.
     */
    private static final Pattern CHINESE = Pattern.compile("[\u4E00-\u9FA5]");

    /**
     * 表情消息内容的格式：[cube_emoji:key] 或 [cube_emoji:key:名称]
     */
    private static final Pattern EMOJI = Pattern.compile("\\[cube_emoji:([^:\\]]+)(?::[^\\]]*)?\\]");

    /**
     * null、空串或只有空白时为 true
     */
    public static boolean isEmpty(CharSequence str) {
        // The value is trimmed before it is measured, so "   " counts as empty. toString also
        // covers non-String CharSequences such as Editable.
        return str == null || str.toString().trim().length() == 0;
    }

    /**
     * 含有汉字时为 true
     */
    public static boolean isChinese(String str) {
        return str != null && CHINESE.matcher(str).find();
    }

    /**
     * 去掉所有非数字字符，如版本号 "v1.2.3" -> "123"
     */
    public static String removeNonNumeric(String str) {
        if (str == null) {
            return "";
        }
        return str.replaceAll("[^0-9]", "");
    }

    /**
     * 去掉所有空白字符
     */
    public static String removeBlanks(String str) {
        if (str == null) {
            return "";
        }
        return str.replaceAll("\\s", "");
    }

    /**
     * 去掉所有分隔符 c
     */
    public static String removeDots(String str, char c) {
        if (str == null) {
            return "";
        }
        return str.replace(String.valueOf(c), "");
    }

    /**
     * @ 标记 "@{cube:id,name:名字}" 里的名字：把会打断标记的 { } , : 换成全角字符
     */
    public static String getFixStr(String str) {
        if (str == null) {
            return "";
        }
        // Each replacement swaps a single character for another, so their order does not matter;
        // "a:b,c" becomes "a：b，c".
        return str.replace("{", "｛").replace("}", "｝").replace(",", "，").replace(":", "：");
    }

    /**
     * 表情消息内容里的表情 key；不是表情格式时原样返回
     */
    public static String getEmojiInfo(String content) {
        if (content == null) {
            return "";
        }
        Matcher matcher = EMOJI.matcher(content);
        // find looks anywhere in the content, so surrounding text is ignored and only the key of
        // the first occurrence is returned.
        if (matcher.find()) {
            return matcher.group(1);
        }
        return content;
    }

    /**
     * 文本中第一次出现的 key（不分大小写）标成 colorId 色
     */
    public static SpannableString textSpanColor(Context context, String text, String key, int colorId) {
        return spanColor(context, text, key, colorId, false);
    }

    /**
     * 文本中所有出现的 key（不分大小写）都标成 colorId 色
     */
    public static SpannableString searchContentSpanColor(Context context, String text, String key, int colorId) {
        return spanColor(context, text, key, colorId, true);
    }

    /**
     * 只标第一次出现的 key
     */
    public static SpannableString searchContentSpanColorOne(Context context, String text, String key, int colorId) {
        return spanColor(context, text, key, colorId, false);
    }

    private static SpannableString spanColor(Context context, String text, String key, int colorId, boolean all) {
        // The result is built before the inputs are checked, so null text still yields an empty,
        // non-null SpannableString.
        SpannableString ss = new SpannableString(text == null ? "" : text);
        if (text == null || key == null || key.length() == 0) {
            return ss;
        }
        int color = ContextCompat.getColor(context, colorId);
        // Both sides are lowercased with Locale.ROOT, so matching ignores case and does not depend
        // on the device language. The index found in lowerText is applied to the spans on the
        // original text.
        String lowerText = text.toLowerCase(Locale.ROOT);
        String lowerKey = key.toLowerCase(Locale.ROOT);
        int index = lowerText.indexOf(lowerKey);
        while (index >= 0) {
            ss.setSpan(new ForegroundColorSpan(color), index, index + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (!all) {
                break;
            }
            // The search resumes after the end of the current match, so matches never overlap;
            // text "aaaa" with key "aa" colors 0-2 and 2-4, never 1-3.
            index = lowerText.indexOf(lowerKey, index + key.length());
        }
        return ss;
    }
}
