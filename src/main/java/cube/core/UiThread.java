package cube.core;

/**
 * Posts work to the UI thread.
 */
public final class UiThread {

    private UiThread() {
    }

    public static void post(Runnable task) {
        UiDispatcher.post(task);
    }
}
