/*
 * deflow splits the input on CRLF or LF. For each line it counts the leading quote marks, strips
 * one stuffing space and decides whether the line has a soft break. One state value,
 * flowedQuoteDepth, carries across lines: while it equals the current depth, the line is appended
 * to the previous one; otherwise a new output line starts with CRLF and the quote prefix.
 */
package com.garsavan.zuobiao.mail.utils;

/**
 * format=flowed 文本（RFC 3676）还原成普通文本。
 * 以空格结尾的行是软换行，和下一行（引用层级相同时）接成一行；行首 '>' 的个数是引用层级；
 * 引用标记后的第一个空格是填充空格（space-stuffing），去掉；签名分隔行 "-- " 不算软换行。
 * delSp 为 true 时（DelSp=yes）软换行末尾的空格也去掉
 */
public class FlowedMessageUtils {
    private static final char QUOTE = '>';
    private static final char SPACE = ' ';
    private static final String SIGNATURE_SEPARATOR = "-- ";
    private static final String CRLF = "\r\n";

    private FlowedMessageUtils() {
    }

    public static String deflow(String text, boolean delSp) {
        if (text == null) {
            return null;
        }
        // Limit -1 keeps trailing empty strings, so "a\n" gives ["a", ""] and the output keeps the
        // final CRLF.
        String[] lines = text.split("\r\n|\n", -1);
        StringBuilder result = new StringBuilder();
        // 上一行是软换行时的引用层级，-1 表示上一行是硬换行
        int flowedQuoteDepth = -1;
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            int quoteDepth = 0;
            while (quoteDepth < line.length() && line.charAt(quoteDepth) == QUOTE) {
                quoteDepth++;
            }
            String content = line.substring(quoteDepth);
            // Only one space is removed; a second leading space stays as content.
            if (content.length() > 0 && content.charAt(0) == SPACE) {
                content = content.substring(1);
            }
            boolean flowed = content.length() > 0 && content.charAt(content.length() - 1) == SPACE
                    && !SIGNATURE_SEPARATOR.equals(content);
            if (flowed && delSp) {
                content = content.substring(0, content.length() - 1);
            }

            // Example with delSp false: "hello " then "world" gives "hello world"; with delSp true
            // it gives "helloworld". A soft break followed by a different depth becomes hard: "> a
            // " then "b" gives "> a \r\nb".
            if (flowedQuoteDepth != quoteDepth) {
                // 新的一行：结束上一行，写引用标记
                if (flowedQuoteDepth != -1) {
                    result.append(CRLF);
                }
                if (i > 0 && flowedQuoteDepth == -1) {
                    result.append(CRLF);
                }
                for (int q = 0; q < quoteDepth; q++) {
                    result.append(QUOTE);
                }
                if (quoteDepth > 0) {
                    result.append(SPACE);
                }
            }
            result.append(content);
            flowedQuoteDepth = flowed ? quoteDepth : -1;
        }
        return result.toString();
    }
}
