/*
 * Runs the SDK's background work on two lazily created pools: a cached pool for plain tasks and a
 * two-thread scheduler for delayed ones. Only scheduled tasks are recorded in `pending`, keyed by
 * the task object, so `cancel` finds them by that object's equals and hashCode. `shutdown` stops
 * and clears both pools, and the next call creates new ones.
 */
package cube.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The SDK's background threads: plain tasks, delayed tasks, and cancellation of a pending task by
 * the task object. After shutdown the next call starts fresh threads.
 */
public final class TaskScheduler {

    private static ExecutorService executor;
    private static ScheduledExecutorService scheduler;
    private static final Map<Runnable, Future<?>> pending = new ConcurrentHashMap<>();

    private TaskScheduler() {
    }

    /**
     * Synchronized so that concurrent callers share one pool, and a new pool is made after
     * shutdown.
     */
    private static synchronized ExecutorService executor() {
        if (null == executor || executor.isShutdown()) {
            executor = Executors.newCachedThreadPool();
        }
        return executor;
    }

    private static synchronized ScheduledExecutorService scheduler() {
        if (null == scheduler || scheduler.isShutdown()) {
            scheduler = Executors.newScheduledThreadPool(2);
        }
        return scheduler;
    }

    /**
     * Tasks given to `execute` are not recorded in `pending`, so `cancel` cannot stop them.
     */
    public static void execute(Runnable task) {
        executor().execute(task);
    }

    public static void post(Runnable task) {
        schedule(task, 0);
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        schedule(task, delayMillis);
    }

    public static void schedule(Runnable task) {
        schedule(task, 0);
    }

    /**
     * Runs the task once after the delay; cancel(task) stops it while it waits.
     */
    public static void schedule(final Runnable task, long delayMillis) {
        // If the delay is 0 the task can start before `pending.put` runs. This flag lets the
        // scheduling thread see that and remove the entry the run could not remove.
        final AtomicBoolean started = new AtomicBoolean();
        Future<?> future = scheduler().schedule(new Runnable() {
            @Override
            public void run() {
                started.set(true);
                // Removed before running, so calling `cancel` while the task runs finds nothing
                // and does not interrupt it.
                pending.remove(task);
                task.run();
            }
        }, Math.max(0, delayMillis), TimeUnit.MILLISECONDS);
        Future<?> old = pending.put(task, future);
        if (started.get()) {
            // Removes the entry only if it still maps to this future, so a later schedule of the
            // same task keeps its own entry.
            pending.remove(task, future);
        }
        // Scheduling the same task again replaces the earlier one: `schedule(r, 1000)` and then
        // `schedule(r, 500)` cancels the first, so r runs once, after 500 ms. Passing false lets a
        // run that has already started finish.
        if (null != old && old != future) {
            old.cancel(false);
        }
    }

    public static void cancel(Runnable task) {
        if (null == task) {
            return;
        }
        Future<?> future = pending.remove(task);
        if (null != future) {
            future.cancel(false);
        }
    }

    public static void cancelAll() {
        for (Future<?> future : pending.values()) {
            future.cancel(false);
        }
        pending.clear();
    }

    /**
     * `shutdownNow` interrupts running tasks and drops queued ones.
     */
    public static synchronized void shutdown() {
        cancelAll();
        if (null != scheduler) {
            scheduler.shutdownNow();
            scheduler = null;
        }
        if (null != executor) {
            executor.shutdownNow();
            executor = null;
        }
    }
}
