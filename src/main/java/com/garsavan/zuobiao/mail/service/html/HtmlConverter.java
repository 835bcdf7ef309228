/*
 * Converts plain text to escaped HTML with clickable links, and HTML back to text. textToHtml
 * walks the text with the LINK matcher, escaping the gaps between matches and wrapping each match
 * in an anchor; appendEscaped does the per-character escaping and whitespace handling for both.
 * htmlToText strips head, style and script blocks with a regex, renders the rest with
 * Html.fromHtml and drops object-replacement characters. Both return null for null input.
 */
package com.garsavan.zuobiao.mail.service.html;

import android.text.Html;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 纯文本和 html 之间的转换，用于显示和保存邮件正文
 */
public class HtmlConverter {
    private static final Pattern LINK = Pattern.compile("(?i)\\b(?:https?://|mailto:)[^\\s<>\"]+");
    /**
     * Non-greedy and DOTALL, so each block ends at the first matching closing tag even across
     * lines; the backreference requires the same tag name.
     */
    private static final Pattern HIDDEN_BLOCK = Pattern.compile("(?is)<(head|style|script)\\b[^>]*>.*?</\\1\\s*>");
    /**
     * Html.fromHtml puts this character where an image was.
     */
    private static final char OBJECT_REPLACEMENT = '\uFFFC';

    private HtmlConverter() {
    }

    /**
     * 纯文本转 html：转义 &lt; &gt; &amp; &quot;，换行变成 &lt;br /&gt;，连续空格和 tab 保留，
     * 网址和 mailto 变成链接
     */
    public static String textToHtml(String text) {
        if (text == null) {
            return null;
        }
        // The extra 16 only presizes the builder; escapes and anchors can grow it further.
        StringBuilder html = new StringBuilder(text.length() + 16);
        Matcher matcher = LINK.matcher(text);
        int last = 0;
        while (matcher.find()) {
            // Text between the previous match (or the start) and this one is escaped and copied.
            appendEscaped(html, text, last, matcher.start());
            String url = matcher.group();
            html.append("<a href=\"");
            // The URL is escaped both in href and as the visible text, so a & in a query becomes
            // &amp;, which the browser decodes back.
            appendEscaped(html, url, 0, url.length());
            html.append("\">");
            appendEscaped(html, url, 0, url.length());
            html.append("</a>");
            last = matcher.end();
        }
        appendEscaped(html, text, last, text.length());
        return html.toString();
    }

    private static void appendEscaped(StringBuilder html, String text, int start, int end) {
        for (int i = start; i < end; i++) {
            char c = text.charAt(i);
            switch (c) {
                case '<':
                    html.append("&lt;");
                    break;
                case '>':
                    html.append("&gt;");
                    break;
                case '&':
                    html.append("&amp;");
                    break;
                case '"':
                    html.append("&quot;");
                    break;
                case '\r':
                    // A CR LF pair gives one break because i skips the LF; "a\r\nb" becomes a<br
                    // />b.
                    if (i + 1 < end && text.charAt(i + 1) == '\n') {
                        i++;
                    }
                    html.append("<br />");
                    break;
                case '\n':
                    html.append("<br />");
                    break;
                case '\t':
                    // A tab becomes four non-breaking spaces.
                    html.append("&nbsp;&nbsp;&nbsp;&nbsp;");
                    break;
                case ' ':
                    // 行首的空格和连续的第二个空格起用 &nbsp;，否则浏览器会合并
                    boolean collapsible = i > 0 && text.charAt(i - 1) != ' ' && text.charAt(i - 1) != '\n' && text.charAt(i - 1) != '\r';
                    html.append(collapsible ? " " : "&nbsp;");
                    break;
                default:
                    html.append(c);
                    break;
            }
        }
    }

    /**
     * html 转纯文本：head、style、script 的内容不要，图片占位符去掉
     */
    public static String htmlToText(String html) {
        if (html == null) {
            return null;
        }
        // Removed before rendering so the contents of these blocks never reach the text.
        String body = HIDDEN_BLOCK.matcher(html).replaceAll("");
        String text = Html.fromHtml(body).toString();
        StringBuilder result = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c != OBJECT_REPLACEMENT) {
                result.append(c);
            }
        }
        // trim removes leading and trailing whitespace and newlines left by rendering.
        return result.toString().trim();
    }
}
