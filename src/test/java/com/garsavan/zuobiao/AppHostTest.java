package com.garsavan.zuobiao;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The Robolectric host sees the app's manifest and the resources aapt compiled. */
@RunWith(RobolectricTestRunner.class)
// Only the package and the resources are checked here: a plain Application, not App, which
// starts the whole program.
@Config(application = Application.class)
public class AppHostTest {

    @Test
    public void hostRunsTheAppPackageWithItsResources() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("com.garsavan.zuobiao", context.getPackageName());
        assertEquals(context.getString(R.string.app_name),
                context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString());
    }
}
