package cube.core;

/**
 * Background work of the conference call manager.
 */
public final class ThreadPool {

    private ThreadPool() {
    }

    public static void execute(Runnable task) {
        TaskScheduler.execute(task);
    }

    public static void schedule(Runnable task, long delayMillis) {
        TaskScheduler.schedule(task, delayMillis);
    }
}
