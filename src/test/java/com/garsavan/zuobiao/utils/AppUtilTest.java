/*
 * Pins three AppUtil helpers under Robolectric, which supplies a Context and default
 * SharedPreferences: version comparison by numeric parts, a debug flag that holds its value until
 * syncIsDebug reads the preference again, and the mapping of platform strings to display names.
 * The debug test writes the application's default preferences, which any code using the same
 * context would see.
 */
package com.garsavan.zuobiao.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppUtilTest {

    /** The update check compares versions part by part, as numbers. */
    @Test
    public void compareVersionComparesEachPartAsANumber() {
        // The 10 beats the 9 only because parts are compared as integers; a plain string
        // comparison would put 1.10.0 before 1.9.9.
        assertEquals(1, AppUtil.compareVersion("1.10.0", "1.9.9"));
        // A missing trailing part counts as zero: 1.2 against 1.2.1 compares 0 with 1 and gives
        // -1, while 1.2 against 1.2.0 ties.
        assertEquals(-1, AppUtil.compareVersion("1.2", "1.2.1"));
        assertEquals(0, AppUtil.compareVersion("1.2", "1.2.0"));
    }

    /** The developer screen's server switch takes effect when the app starts again. */
    @Test
    public void isDebugFollowsTheDebugServerSettingReadAtStart() {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("is_debug_server", true).commit();
        AppUtil.syncIsDebug(context);
        assertTrue(AppUtil.isDebug());

        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("is_debug_server", false).commit();
        // Committing false alone leaves isDebug true; the flag changes only at the next
        // syncIsDebug.
        assertTrue(AppUtil.isDebug());
        AppUtil.syncIsDebug(context);
        assertFalse(AppUtil.isDebug());
    }

    /** The other-platform banner and the QR login screen show the platform's name. */
    @Test
    public void getPlatNamesThePlatformsTheServerReports() {
        assertEquals("Windows", AppUtil.getPlat("windows"));
        // Upper-case MAC still maps to Mac, so the lookup ignores case.
        assertEquals("Mac", AppUtil.getPlat("MAC"));
        assertEquals("Web", AppUtil.getPlat("web"));
    }
}
