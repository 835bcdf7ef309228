/*
 * Pins the static validators and masking helpers of InputUtil with boundary cases. Each assert
 * names one input that is accepted or rejected, or one expected masked output, and none of them
 * needs an Android runtime.
 */
package com.garsavan.zuobiao.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The input rules the login, register, forgot-password and nickname screens rest on. */
public class InputUtilTest {

    @Test
    public void accountIsAMobileNumberOrAnEmailAddress() {
        assertTrue(InputUtil.isMobileLegal("13812345678"));
        // A mobile number must start with 1 and have exactly 11 digits: the leading 2 fails, and
        // so does the 10-digit value.
        assertFalse(InputUtil.isMobileLegal("23812345678"));
        assertFalse(InputUtil.isMobileLegal("1381234567"));
        assertTrue(InputUtil.isEmailLegal("li.lei@example.com"));
        // A domain without a dot is rejected.
        assertFalse(InputUtil.isEmailLegal("li.lei@example"));
        assertTrue(InputUtil.isAccountLegal("13812345678"));
        assertTrue(InputUtil.isAccountLegal("li.lei@example.com"));
        // An account passes if it is a legal mobile number or a legal email; plain letters are
        // neither.
        assertFalse(InputUtil.isAccountLegal("lilei"));
    }

    @Test
    public void passwordHasSixToTwelveCharactersAndTheResetOneNoSpecialCharacters() {
        // The length bounds are inclusive: 5 characters fail, 6 and 12 pass, and 13 fail.
        assertFalse(InputUtil.isPasswordLegal("12345"));
        assertTrue(InputUtil.isPasswordLegal("123456"));
        assertTrue(InputUtil.isPasswordLegal("abcdef123456"));
        assertFalse(InputUtil.isPasswordLegal("abcdef1234567"));
        // isSpecialChar is true when the text contains a special character, so a caller rejects
        // the input on true.
        assertTrue(InputUtil.isSpecialChar("abc12!"));
        assertFalse(InputUtil.isSpecialChar("abc123"));
    }

    @Test
    public void checkCodeHasSixDigits() {
        assertTrue(InputUtil.isCheckCodeLegal("123456"));
        assertFalse(InputUtil.isCheckCodeLegal("12345"));
        // The code needs exactly six characters, all digits: five digits fail, and so does a
        // letter in sixth place.
        assertFalse(InputUtil.isCheckCodeLegal("12345a"));
    }

    @Test
    public void nicknameTakesChineseLettersDigitsAndUnderscoreUpToTwentyCharacters() {
        // Chinese characters, letters, digits and underscore mix freely; this name has 10
        // characters.
        assertTrue(InputUtil.isNickNameLegal("李雷_lilei2"));
        assertFalse(InputUtil.isNickNameLegal("li lei"));
        assertFalse(InputUtil.isNickNameLegal("a!"));
        // 21 letters exceed the 20-character limit.
        assertFalse(InputUtil.isNickNameLegal("abcdefghijklmnopqrstu"));
    }

    @Test
    public void contactDetailsHideTheMiddleOfMobileAndEmail() {
        // The mobile keeps its first 3 and last 4 digits. The email keeps the first character of
        // the local part, so lilei becomes l*** with three stars, and the domain stays unchanged.
        assertEquals("138****5678", InputUtil.hideMobileText("13812345678"));
        assertEquals("l***@example.com", InputUtil.hideEmailText("lilei@example.com"));
    }
}
