package cube.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One background thread for the SIP worker, so its steps run in order.
 */
public final class TaskExecutor {

    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private TaskExecutor() {
    }

    public static void execute(Runnable task) {
        executor.execute(task);
    }
}
