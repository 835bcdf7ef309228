/*
 * Rewrites at-tags in message text into display form in one regex pass. rebuildAtMessage keeps the
 * names written inside the tags, while replaceAtTag uses the localized all-members text for group
 * tags.
 */
package com.garsavan.cubeware.ui.chat.activity.group;

import android.content.Context;
import android.text.TextUtils;

import com.garsavan.cubeware.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 消息文本里的 @ 标记："@{cube:成员cubeId,name:名字}"（@某人）和 "@{group:群id,name:名字}"（@全体成员）
 * 换成显示用的 "@名字"
 */
public class AtHelper {

    /**
     * Group 1 is cube or group, group 2 the id, which the output does not use, and group 3 the
     * name; the id cannot contain "," or "}", and the name cannot contain "}".
     */
    private static final Pattern AT_TAG = Pattern.compile("@\\{(cube|group):([^,}]*),name:([^}]*)\\}");

    /**
     * 把 @ 标记换成标记里的名字
     */
    public static String rebuildAtMessage(String content) {
        return replace(content, null);
    }

    /**
     * 把 @ 标记换成名字，@全体成员用本地的文字
     */
    public static String replaceAtTag(Context context, String content) {
        return replace(content, context == null ? null : context.getString(R.string.all_member));
    }

    private static String replace(String content, String allMemberName) {
        if (TextUtils.isEmpty(content)) {
            return content;
        }
        Matcher matcher = AT_TAG.matcher(content);
        StringBuffer buffer = new StringBuffer();
        while (matcher.find()) {
            String name = matcher.group(3);
            if ("group".equals(matcher.group(1)) && allMemberName != null) {
                name = allMemberName;
            }
            // Example: "hi @{cube:42,name:Tom}" becomes "hi @Tom"; quoteReplacement keeps any "$"
            // or "\" in a name literal.
            matcher.appendReplacement(buffer, Matcher.quoteReplacement("@" + name));
        }
        matcher.appendTail(buffer);
        return buffer.toString();
    }
}
