/*
 * Checks phone numbers, URLs and names against fixed patterns, and masks phone numbers and email
 * addresses for display. The checks return false on null, and the masking methods return null
 * unchanged.
 */
package com.garsavan.cubeware.utils;

import java.util.regex.Pattern;

/**
 * 正则校验工具
 */
public class RegexUtil {

    /**
     * 服务端接受的手机号：可带 +86/86 前缀，1 开头的 11 位数字
     */
    private static final Pattern MOBILE_FOR_SERVER = Pattern.compile("^(\\+?86)?1\\d{10}$");

    /**
     * Needs an http, https or ftp scheme in any letter case, with no whitespace after it; checkURL
     * trims the input first.
     */
    private static final Pattern URL = Pattern.compile("^(https?|ftp)://[^\\s]+$", Pattern.CASE_INSENSITIVE);

    /**
     * 群名片等名称里不允许的字符
     */
    private static final Pattern ILLEGAL_CHARACTER = Pattern.compile("[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?！￥…（）—【】‘；：”“’。，、？\\\\\"]");

    public static boolean checkMobileForServer(String mobile) {
        if (mobile == null) {
            return false;
        }
        // Spaces and hyphens are stripped before matching, so +86 138-1234-5678 is tested as
        // +8613812345678 and passes.
        return MOBILE_FOR_SERVER.matcher(mobile.replaceAll("[\\s-]", "")).matches();
    }

    public static boolean checkURL(String url) {
        return url != null && URL.matcher(url.trim()).matches();
    }

    /**
     * 含非法字符时返回 true
     */
    public static boolean checkIllegalCharacter(String text) {
        return text != null && ILLEGAL_CHARACTER.matcher(text).find();
    }

    /**
     * 手机号中间四位打码：13812345678 -> 138****5678；不足 7 位原样返回
     */
    public static String mobileHide(String mobile) {
        if (mobile == null || mobile.length() < 7) {
            return mobile;
        }
        // Masks the four characters before the last four, with start clamped to 3 so that at least
        // three leading characters show: 13812345678 gives start 3 and end 7, so 138****5678, and
        // +8613812345678 gives start 6, so +86138****5678.
        int start = mobile.length() - 8;
        if (start < 3) {
            start = 3;
        }
        StringBuilder sb = new StringBuilder(mobile);
        // end never reaches the last character: for 1234567, start is 3 and end is 6, so only
        // three characters are masked, giving 123***7.
        int end = Math.min(start + 4, mobile.length() - 1);
        for (int i = start; i < end; i++) {
            sb.setCharAt(i, '*');
        }
        return sb.toString();
    }

    /**
     * 非好友看到的邮箱：用户名只留第一个字符，其余换成 ***，如 abcdef@x.com -> a***@x.com
     */
    public static String nonFriendsEmailHide(String email) {
        if (email == null) {
            return null;
        }
        int at = email.indexOf('@');
        if (at <= 0) {
            return email;
        }
        return email.charAt(0) + "***" + email.substring(at);
    }
}
