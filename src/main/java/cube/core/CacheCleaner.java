package cube.core;

import android.content.Context;

import java.io.File;

/**
 * Called when another user logs in: removes the SDK's temporary files and switches to that
 * user's database.
 */
public final class CacheCleaner {

    private CacheCleaner() {
    }

    public static void clean(Context context) {
        if (!CubePrefs.isReady()) {
            return;
        }
        deleteContents(new File(CubePrefs.getTmpDir()));
        DatabaseFactory.reopen();
    }

    private static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        if (null == files) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                deleteContents(f);
            }
            f.delete();
        }
    }
}
