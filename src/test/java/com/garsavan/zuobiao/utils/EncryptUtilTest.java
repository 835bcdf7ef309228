/*
 * Checks that EncryptUtil round-trips a mail password under one key. The encrypted text differs
 * from the plain text, decrypting with the same key restores it, and decrypting with a different
 * key returns null instead of wrong text or an exception.
 */
package com.garsavan.zuobiao.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Mail passwords are stored encrypted and read back with the same key. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EncryptUtilTest {

    @Test
    public void decryptWithTheSameKeyGivesThePasswordBackAndAnotherKeyDoesNot() {
        String encrypted = EncryptUtil.encrypt("mail-pwd-1", "key-a");
        assertNotEquals("mail-pwd-1", encrypted);
        assertEquals("mail-pwd-1", EncryptUtil.decrypt(encrypted, "key-a"));
        assertNull(EncryptUtil.decrypt(encrypted, "key-b"));
    }
}
