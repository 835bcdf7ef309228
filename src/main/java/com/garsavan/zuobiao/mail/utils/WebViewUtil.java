/*
 * Builds HTML snippets as strings; MIME_TYPE and ENCODING give the content type and charset to
 * load them with. Most methods return a single opening or closing tag, so callers build a page by
 * pairing them in order. The pairs are getHtmlStart with getHtmlEnd, getColorDivStart or getDiv
 * with getDivEnd, getSpanKey or getSpanValue with getSpanEnd, and getButton with getButtonEnd.
 * Content passed in is appended exactly as given, so it is read as HTML, not as plain text.
 */
package com.garsavan.zuobiao.mail.utils;

public class WebViewUtil {
    public static final String MIME_TYPE = "text/html";
    public static final String ENCODING = "utf-8";

    public static String getAutoHtml(String content) {
        // Wraps content in a full page whose viewport follows the device width and still lets the
        // user zoom.
        StringBuilder builder = new StringBuilder();
        builder.append("<html><head>");
        builder.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=yes\"> ");
        //img{max-width: 100%; width:auto; height:auto;}，图片不会超出手机屏幕，但是图片太小的时候会失真
        builder.append("<style>img{max-width: 100%; width:auto; height:auto;}</style>");
        builder.append("</head>");
        builder.append("<body>");
        builder.append(content);
        builder.append("</body>");
        builder.append("</html>");
        return builder.toString();
    }

    public static String getHtmlStart() {
        // Unlike getAutoHtml, this head fixes the scale at 1.0 and turns off zoom. It leaves the
        // body open for getHtmlEnd to close.
        StringBuilder builder = new StringBuilder();
        builder.append("<html><head>");
        builder.append(" <meta http-equiv='Content-Type' content='text/html; charset=UTF-8'>");
        builder.append("<meta name='viewport' content='width=device-width, initial-scale=1.0,maximum-scale=1.0,user-scalable=no'/>");
        builder.append("</head>");
        builder.append("<body>");
        return builder.toString();
    }

    public static String getHtmlEnd() {
        StringBuilder builder = new StringBuilder();
        builder.append("</body>");
        builder.append("</html>");
        return builder.toString();
    }

    public static String getColorDivStart() {
        // Opens a padded block with a light grey background, black 14px sans-serif text and 30px
        // line height. It must be closed with getDivEnd.
        StringBuilder builder = new StringBuilder();
        builder.append("<div style=' ");
        builder.append("width: auto;");
        builder.append("height: auto;");
        builder.append("background-color:#f1f2f7;");
        builder.append("padding: 8px;");
        builder.append("color: #000000;");
        builder.append("font-size: 14px;");
        builder.append("font-family: sans-serif;");
        builder.append("line-height: 30px;");
        builder.append("'>");
        return builder.toString();
    }

    public static String getDiv() {
        StringBuilder builder = new StringBuilder();
        builder.append("<div>");
        return builder.toString();
    }

    public static String getSpanKey() {
        StringBuilder builder = new StringBuilder();
        builder.append("<span style='padding-right: 2px;'>");
        return builder.toString();
    }

    public static String getSpanValue() {
        StringBuilder builder = new StringBuilder();
        builder.append("<span>");
        return builder.toString();
    }

    public static String getButton() {
        // Opens a borderless button that cuts long text with an ellipsis on one line and never
        // grows past its container's width. It must be closed with getButtonEnd.
        StringBuilder builder = new StringBuilder();
        builder.append(" <button type='button' style='");
        builder.append("padding: 0 5px;");
        builder.append("margin: 0 5px 5px 0;");
        builder.append("height: 30px;");
        builder.append("border: none;");
        builder.append("border-radius: 2px;");
        builder.append("background-color: #e3e5f2;");
        builder.append("overflow: hidden;");
        builder.append("text-overflow: ellipsis;");
        builder.append("white-space: nowrap;");
        builder.append("max-width: 100%; ");
        builder.append("outline: none;");
        builder.append("'>");
        return builder.toString();
    }

    public static String getButtonEnd() {
        StringBuilder builder = new StringBuilder();
        builder.append("</button>");
        return builder.toString();
    }

    public static String getDivEnd() {
        StringBuilder builder = new StringBuilder();
        builder.append("</div>");
        return builder.toString();
    }

    public static String getSpanEnd() {
        StringBuilder builder = new StringBuilder();
        builder.append("</span>");
        return builder.toString();
    }

    public static String setSignature(String signature) {
        // Puts three line breaks before the signature and shows it in grey 14px text.
        StringBuilder builder = new StringBuilder();
        builder.append("</br></br></br>");
        builder.append("<span style='color:#666666;font-size: 14px;'>");
        builder.append(signature);
        builder.append("</span>");
        return builder.toString();
    }

    public static String setTextStyle(String value, String color, int size) {
        // For example, setTextStyle("Hi", "#333333", 12) gives "<span
        // style='color:#333333;font-size: 12px;'>Hi</span>". The color text is inserted as given.
        StringBuilder builder = new StringBuilder();
        builder.append("<span style='color:");
        builder.append(color);
        builder.append(";font-size: ").append(size).append("px;");
        builder.append("'>");
        builder.append(value);
        builder.append("</span>");
        return builder.toString();
    }

    /**
     * @param count 换行个数
     */
    public static String getLineFeedCode(int count) {
        // A count of zero or less gives "", and 3 gives "<br><br><br>".
        if (count <= 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            builder.append("<br>");
        }
        return builder.toString();
    }

    /**
     * 结束标志
     */
    public static String getEndTag() {
        return "-发送自坐标 Android 版-";
    }

    /**
     * 回复或者转发HTML 样式
     */
    public static String setForwardOrReplay(String forword) {
        // Draws a 0.5px grey line across the full width, then a 100px white box. The box's -10px
        // top margin pulls it up so the centred label sits over the line.
        StringBuilder builder = new StringBuilder();
        builder.append("<div style=' ");
        builder.append("text-align: center;");
        builder.append("height: 15px;");
        builder.append("padding-top: 15px;");
        builder.append("font-size: 14px;");
        builder.append("'>");
        builder.append("<div style='");
        builder.append("width: 100%;");
        builder.append("background-color: #999999;");
        builder.append("height: 0.5px;");
        builder.append("'></div>");
        builder.append("<div style='");
        builder.append("background-color: #ffffff;");
        builder.append("width: 100px;");
        builder.append("margin: auto;");
        builder.append("margin-top: -10px;");
        builder.append("color:#999999'>");
        builder.append(forword);
        builder.append("</div></div>");
        return builder.toString();
    }

    public static String replaceEnter(String content) {
        // Only "\n" is converted, so "\r\n" keeps its "\r" before the "<br>". Null input returns
        // null.
        if (content == null) {
            return null;
        }
        while (content.contains("\n")) {
            content = content.replace("\n", "<br>");
        }
        return content;
    }
}
