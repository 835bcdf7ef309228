package standin.cube;

import android.os.Looper;

import org.robolectric.Shadows;

/** Waiting in chat tests: the main looper run (with its delayed tasks) while the stand-ins answer. */
public final class ChatSession {

    public static final long WAIT = 10000;
    private static int httpPort;

    private ChatSession() {
    }

    /** The HTTP port of every stand-in server of the test run: the SDK fixes its upload address once its class loads. */
    static synchronized int httpPort() throws java.io.IOException {
        if (0 == httpPort) {
            try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
                httpPort = free.getLocalPort();
            }
        }
        return httpPort;
    }

    /** Runs the main looper until the condition holds or the wait ends. */
    public static boolean await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + WAIT;
        while (System.currentTimeMillis() < end) {
            idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return true;
            }
        }
        return false;
    }

    /** Runs the main looper, its delayed tasks of the next 50 ms too (the message cache batches). */
    public static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
