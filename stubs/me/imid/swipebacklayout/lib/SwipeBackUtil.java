// Stand-in for me.imid.swipebacklayout.lib.SwipeBackUtil (SwipeBackLayout library), which no
// registry here serves: makes the activity's window translucent, so the screen below shows while
// its content slides away.
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.os.Build;

public class SwipeBackUtil {

    private SwipeBackUtil() {
    }

    public static void convertActivityToTranslucent(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.setTranslucent(true);
        }
    }
}
