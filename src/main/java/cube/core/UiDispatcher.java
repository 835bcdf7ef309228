package cube.core;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs listener callbacks on the main (UI) thread.
 */
public final class UiDispatcher {

    private static Handler handler;

    private UiDispatcher() {
    }

    public static synchronized Handler getHandler() {
        if (null == handler) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public static void post(Runnable task) {
        getHandler().post(task);
    }

    public static void dispatch(Runnable task) {
        getHandler().post(task);
    }

    /**
     * Runs the task at once when already on the UI thread, otherwise posts it.
     */
    public static void runOnUi(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            getHandler().post(task);
        }
    }

    public static void runOnUiThread(Runnable task) {
        runOnUi(task);
    }

    /**
     * Drops the callbacks still waiting.
     */
    public static synchronized void shutdown() {
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
