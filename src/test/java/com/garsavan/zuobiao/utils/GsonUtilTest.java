/*
 * Checks GsonUtil's JSON round trip for a string list and its results for the placeholders SpUtil
 * returns for missing entries.
 */
package com.garsavan.zuobiao.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** SpUtil stores lists and objects as JSON and reads missing entries as "" or "{}". */
public class GsonUtilTest {

    @Test
    public void listsComeBackAndAMissingListIsEmpty() {
        List<String> list = GsonUtil.toList(GsonUtil.toJson(Arrays.asList("a", "b")));
        assertEquals(Arrays.asList("a", "b"), list);
        // "{}" is a JSON object, not an array, yet toList gives an empty list instead of throwing.
        assertTrue(GsonUtil.toList("{}").isEmpty());
    }

    @Test
    public void aMissingObjectIsNull() {
        // Empty input yields null instead of an exception.
        assertNull(GsonUtil.fromJson("", Object.class));
    }
}
