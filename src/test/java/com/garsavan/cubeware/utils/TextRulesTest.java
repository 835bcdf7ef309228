/*
 * Checks the text helpers against fixed inputs: the MD5 digest a password is sent as, the cleaning
 * of a name placed inside an @{...} mention token, digit stripping, the empty and Chinese checks,
 * mainland mobile validation and masking, and splitting a list into batches. Each test calls the
 * helpers directly and compares with literal values, so no state passes between tests.
 */
package com.garsavan.cubeware.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Text rules that login, @-mentions, update checks, address-book import and sync batches rest on. */
public class TextRulesTest {

    @Test
    public void passwordIsSentAsLowerHexMd5() {
        assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5Util.getStringMD5("123456"));
    }

    @Test
    public void mentionNamesCannotBreakTheAtToken() {
        // After getFixStr the token may hold only the one comma between cube:42 and name:, and its
        // first closing brace must be its last character; a name keeping its ',' or '}' would end
        // the token early for whatever splits it.
        String name = StringUtil.getFixStr("a,b:{c}");
        String token = "@{cube:42,name:" + name + "}";
        assertEquals(1, token.split(",").length - 1);
        assertEquals(token.indexOf('}'), token.length() - 1);
    }

    @Test
    public void versionDigitsAreComparedAsOneNumber() {
        // Every non-digit goes, so the parts 1, 2 and 10 join unpadded into 1210.
        assertEquals("1210", StringUtil.removeNonNumeric("v1.2.10"));
        assertTrue(StringUtil.isEmpty("  "));
        // One Chinese character anywhere in the string is enough.
        assertTrue(StringUtil.isChinese("abc中"));
        assertFalse(StringUtil.isChinese("abc"));
    }

    @Test
    public void onlyMainlandMobileNumbersAreImported() {
        assertTrue(RegexUtil.checkMobileForServer("13812345678"));
        // The +86 prefix, spaces and dashes are accepted around the eleven digits; the landline
        // below is refused, and null gives false rather than an exception.
        assertTrue(RegexUtil.checkMobileForServer("+86 138-1234-5678"));
        assertFalse(RegexUtil.checkMobileForServer("010-12345678"));
        assertFalse(RegexUtil.checkMobileForServer(null));
        // The middle four digits are masked; the email keeps its first letter and the whole
        // domain.
        assertEquals("138****5678", RegexUtil.mobileHide("13812345678"));
        assertEquals("a***@example.org", RegexUtil.nonFriendsEmailHide("alice@example.org"));
    }

    @Test
    public void syncIdsAreRequestedInBatchesOfTwenty() {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < 45; i++) {
            ids.add(i);
        }
        // 45 ids in batches of 20 give 20, 20 and 5, and the third batch starts at id 40, so the
        // order of the ids is kept.
        List<List<Integer>> batches = CollectionUtil.getSubList(ids, 20);
        assertEquals(3, batches.size());
        assertEquals(Arrays.asList(20, 20, 5), Arrays.asList(batches.get(0).size(), batches.get(1).size(), batches.get(2).size()));
        assertEquals(Integer.valueOf(40), batches.get(2).get(0));
    }
}
