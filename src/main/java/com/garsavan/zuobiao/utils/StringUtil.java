/*
 * Provides text helpers that strip HTML, and that measure and cut strings. In that weighting, each
 * character from U+4E00 to U+9FA5 counts as two width units and every other char counts as one.
 * getLength and substring share this weighting, so a string that substring actually cuts weighs
 * width or width+1.
 */
package com.garsavan.zuobiao.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

    public static String chinese = "[\u4E00-\u9FA5]";


    /**
     * 将html转换为纯文本
     */
    public static String htmlToText(String inputString) {
        // Stays empty if any step throws, for example on null input, so the method then returns an
        // empty string.
        String textStr = "";
        try {
            String htmlStr =inputString; // 含html标签的字符串
            // Script and style blocks are removed together with their contents before generic
            // tags, because the tag pattern alone would leave their inner text behind.
            String regEx_script="<[\\s]*?script[^>]*?>[\\s\\S]*?<[\\s]*?/[\\s]*?script[\\s]*?>"; //定义script的正则表达式
            String regEx_style="<[\\s]*?style[^>]*?>[\\s\\S]*?<[\\s]*?/[\\s]*?style[\\s]*?>"; //定义style的正则表达式
            String regEx_html="<[^>]+>"; //定义HTML标签的正则表达式
            // Removes any "<" left without a closing ">", together with everything after it, so
            // "abc<div" becomes "abc".
            String regEx_html1="<[^>]+";

            Pattern p_script = Pattern.compile(regEx_script, Pattern.CASE_INSENSITIVE);
            Matcher m_script=p_script.matcher(htmlStr);
            htmlStr=m_script.replaceAll(""); //过滤script标签

            Pattern p_style = Pattern.compile(regEx_style, Pattern.CASE_INSENSITIVE);
            Matcher m_style=p_style.matcher(htmlStr);
            htmlStr=m_style.replaceAll(""); //过滤style标签

            Pattern p_html = Pattern.compile(regEx_html, Pattern.CASE_INSENSITIVE);
            Matcher m_html=p_html.matcher(htmlStr);
            htmlStr=m_html.replaceAll(""); //过滤html标签

            Pattern p_html1 = Pattern.compile(regEx_html1, Pattern.CASE_INSENSITIVE);
            Matcher m_html1=p_html1.matcher(htmlStr);

            textStr=m_html1.replaceAll(""); //过滤html标签

        }catch(Exception e) {
        }
        // Entities are handled after tag removal; &nbsp;, "<br/>" and newlines are deleted, not
        // turned into spaces.
        if(textStr.contains("&ldquo;")){
            textStr=textStr.replace("&ldquo;","“");
        }
        if(textStr.contains("&rdquo;")){
            textStr=textStr.replace("&rdquo;","”");
        }
        if(textStr.contains("&nbsp;")){
            textStr=textStr.replace("&nbsp;","");
        }
        if(textStr.contains("&nbsp;")){
            textStr=textStr.replace("&nbsp;","");
        }
        if(textStr.contains("<br/>")){
            textStr=textStr.replace("<br/>","");
        }
        if(textStr.contains("\n")){
            textStr=textStr.replace("\n","");
        }
        return textStr;// 返回文本字符串
    }

    /**
     * 获取汉字数量
     */
    public static int getChineseNumber(String sequence) {
        // Each char is tested on its own, so the pattern only ever sees one char; "ab中文" gives 2.
        String sJump = "";
        int sJ = 0;
        for (int i = 0; i < sequence.length(); i++) {
            String sTemp = sequence.substring(i, i + 1);
            if (Pattern.matches("^[\u4E00-\u9FA5]{0,}$", sTemp)) {
                sJump += sTemp;
            }
        }
        sJ = sJump.length();
        return sJ;
    }

    /**
     * 获取字符串长度，中文为2个长度
     */
    public static int getLength(String word) {
        // For example, "a中" gives 1 + 2 = 3.
        int length = 0;
        for(int i = 0; i < word.length(); i++) {
            if(Pattern.matches(chinese,String.valueOf(word.charAt(i)))){
                length+=2;
            }else{
                length+=1;
            }
        }
        return length;
    }

    public static String substring(String word, int width) {
        if(!TextUtils.isEmpty(word) && width>0){
            int realLength = 0;
            // If the string stays within width even when every char counts as two, it is returned
            // unchanged.
            if(word.length()*2>width){
                for(int i = 0; i < word.length(); i++) {
                    if(Pattern.matches(chinese,String.valueOf(word.charAt(i)))){
                        realLength+=2;
                    }else{
                        realLength+=1;
                    }
                    // The string is cut at the first char whose running weight reaches width, and
                    // that char is kept. With "ab中文" and width 3 the weights run 1, 2, 4, so "ab中"
                    // is returned. If the total never reaches width, the whole word is kept.
                    if(realLength>=width){
                        word = word.substring(0, i+1);
                        break;
                    }
                }
            }
        }else{
            // A null or empty word, or a width of zero or less, yields an empty string.
            word = "";
        }
        return word;
    }
}
