/*
 * Validates user input against fixed regular expressions and a password length range, and masks
 * mobile numbers and email names for display. Every check returns false for null instead of
 * throwing. The "legal" checks must match the whole string, while the "contains" checks need only
 * one matching character.
 */
package com.garsavan.zuobiao.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 输入校验工具
 */
public class InputUtil {
    /**
     * Eleven digits, starting with 1 and followed by a digit from 3 to 9, e.g. 13812345678.
     */
    private static final Pattern MOBILE = Pattern.compile("^[1][3-9][0-9]{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w\\.\\-_]+@[\\w-]+[\\.][\\w-]+[\\w-_.]*$");
    private static final Pattern CHECK_CODE = Pattern.compile("^[0-9]{6}$");
    private static final Pattern NICKNAME = Pattern.compile("^[\\u4e00-\\u9fa5a-zA-Z0-9_]{1,20}$");
    private static final Pattern CHAR_NUMBER = Pattern.compile("^[\\u4e00-\\u9fa5a-zA-Z0-9]+$");
    private static final Pattern NUMERIC = Pattern.compile("^[0-9]+$");
    private static final Pattern SPECIAL_CHAR = Pattern.compile("[^a-zA-Z0-9]");
    private static final Pattern CHINESE_CHAR = Pattern.compile("[\\u4e00-\\u9fa5]");
    private static final Pattern LETTER = Pattern.compile("[a-zA-Z]");

    /**
     * 密码长度
     */
    private static final int PASSWORD_MIN_LENGTH = 6;
    private static final int PASSWORD_MAX_LENGTH = 12;

    private InputUtil() {
    }

    public static boolean isMobileLegal(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    public static boolean isEmailLegal(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    /**
     * 账号：手机号或者邮箱
     */
    public static boolean isAccountLegal(String account) {
        // The mobile pattern is tried first, then the email pattern.
        return isMobileLegal(account) || isEmailLegal(account);
    }

    /**
     * 密码：6-12 位
     */
    public static boolean isPasswordLegal(String password) {
        // Only the length is checked, so any characters, including spaces, are accepted.
        return password != null && password.length() >= PASSWORD_MIN_LENGTH && password.length() <= PASSWORD_MAX_LENGTH;
    }

    /**
     * 验证码：6 位数字
     */
    public static boolean isCheckCodeLegal(String checkCode) {
        return checkCode != null && CHECK_CODE.matcher(checkCode).matches();
    }

    /**
     * 昵称：1-20 位中文、字母、数字或下划线
     */
    public static boolean isNickNameLegal(String nickname) {
        return nickname != null && NICKNAME.matcher(nickname).matches();
    }

    /**
     * 只含中文、字母和数字
     */
    public static boolean isCharNumberLegal(String str) {
        return str != null && CHAR_NUMBER.matcher(str).matches();
    }

    /**
     * 全是数字
     */
    public static boolean isNumeric(String str) {
        return str != null && NUMERIC.matcher(str).matches();
    }

    /**
     * 含有字母和数字以外的字符
     */
    public static boolean isSpecialChar(String str) {
        // find() succeeds on any single character outside ASCII letters and digits, so spaces and
        // Chinese text count as special.
        return str != null && SPECIAL_CHAR.matcher(str).find();
    }

    /**
     * 含有中文
     */
    public static boolean isChineseChar(String str) {
        return str != null && CHINESE_CHAR.matcher(str).find();
    }

    /**
     * 含有英文字母
     */
    public static boolean isLetter(String str) {
        return str != null && LETTER.matcher(str).find();
    }

    /**
     * 隐藏手机号中间四位：138****1234
     */
    public static String hideMobileText(String mobile) {
        // Strings shorter than seven characters are returned as given, since the first three and
        // last four would overlap.
        if (TextUtils.isEmpty(mobile) || mobile.length() < 7) {
            return mobile;
        }
        // Keeps the first three and last four characters: "13812345678" becomes "138****5678".
        return mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
    }

    /**
     * 隐藏邮箱用户名中首字符以外的部分：a***@example.com
     */
    public static String hideEmailText(String email) {
        if (TextUtils.isEmpty(email)) {
            return email;
        }
        int at = email.indexOf('@');
        // An address with no @, or with @ as its first character, is left unchanged.
        if (at <= 0) {
            return email;
        }
        return email.substring(0, 1) + "***" + email.substring(at);
    }
}
