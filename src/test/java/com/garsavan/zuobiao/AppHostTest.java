/*
 * Boots the application and checks that the package name and the label the package manager reports
 * match the app's own package and its app_name string, which fails when the manifest or the
 * compiled resources are not the app's.
 */
package com.garsavan.zuobiao;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Robolectric host sees the app's manifest and the resources aapt compiled. */
@RunWith(RobolectricTestRunner.class)
public class AppHostTest {

    @Test
    public void hostRunsTheAppPackageWithItsResources() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("com.garsavan.zuobiao", context.getPackageName());
        assertEquals(context.getString(R.string.app_name),
                context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString());
    }
}
