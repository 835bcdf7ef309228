/*
 * Splits the text of a MultiAutoCompleteTextView into tokens at any of a fixed set of separator
 * characters, so autocomplete works on the token around the cursor. findTokenStart and
 * findTokenEnd find the bounds of the token being typed, and terminateToken appends a separator
 * and a space to a chosen completion. All three read the separator set fixed at construction.
 */
package com.garsavan.zuobiao.widget.basetagview;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.MultiAutoCompleteTextView;

import java.util.ArrayList;

public class CharacterTokenizer implements MultiAutoCompleteTextView.Tokenizer {

    /**
     * Separators are kept in construction order. terminateToken appends index 0, or index 1 when
     * index 0 is a space, so the array must hold at least one character.
     */
    ArrayList<Character> splitChar;

    CharacterTokenizer(char[] split) {
        splitChar = new ArrayList<Character>(split.length);
        for (char c : split) {
            splitChar.add(c);
        }
    }

    //获取一个分词前的起始位置
    @Override
    public int findTokenStart(CharSequence text, int cursor) {
        int i = cursor;
        // Walks back from the cursor to just after the nearest separator, then skips leading
        // spaces. With separator ',' in "a, bc" and cursor 5, the scan stops at 2 and the space
        // skip returns 3.
        while (i > 0 && !splitChar.contains(text.charAt(i - 1))) {
            i--;
        }
        while (i < cursor && text.charAt(i) == ' ') {
            i++;
        }
        return i;
    }

    //当前起始位置后的第一个结束符号位置
    @Override
    public int findTokenEnd(CharSequence text, int cursor) {
        int i = cursor;
        int len = text.length();
        // Scanning starts at the cursor itself, so a cursor sitting on a separator returns the
        // cursor unchanged.
        while (i < len) {
            if (splitChar.contains(text.charAt(i))) {
                return i;
            } else {
                i++;
            }
        }
        return len;
    }

    //终结该组分词
    @Override
    public CharSequence terminateToken(CharSequence text) {
        int i = text.length();
        // Trailing spaces are ignored when checking whether the text already ends with a
        // separator, so "bob, " is returned as is.
        while (i > 0 && text.charAt(i - 1) == ' ') {
            i--;
        }
        if (i > 0 && splitChar.contains(text.charAt(i - 1))) {
            return text;
        } else {
            Character suffix = splitChar.get(0);
            // With separators ' ' and ',', the first is a space, so the second is used and "bob"
            // becomes "bob, ".
            if (splitChar.size() > 1 && suffix.charValue() == ' ') {
                suffix = splitChar.get(1);
            }
            if (text instanceof Spanned) {
                SpannableString sp = new SpannableString(text.toString() + suffix + " ");
                // Copies every span of the input onto the longer string at the same offsets, so
                // styling of the completion is kept.
                TextUtils.copySpansFrom((Spanned) text, 0, text.length(), Object.class, sp, 0);
                return sp;
            } else {
                return text.toString() + suffix + " ";
            }
        }
    }
}
