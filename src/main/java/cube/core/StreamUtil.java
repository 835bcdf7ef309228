/*
 * Closes streams and HTTP connections, skipping null and swallowing close errors, for use in
 * finally blocks.
 */
package cube.core;

import java.io.Closeable;
import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Closing streams and connections without caring about errors.
 */
public final class StreamUtil {

    private StreamUtil() {
    }

    public static void close(Closeable closeable) {
        closeQuietly(closeable);
    }

    /**
     * Only `IOException` is swallowed; a runtime exception from close still propagates.
     */
    public static void closeQuietly(Closeable closeable) {
        if (null != closeable) {
            try {
                closeable.close();
            } catch (IOException e) {
                // ignored
            }
        }
    }

    public static void disconnect(HttpURLConnection conn) {
        if (null != conn) {
            conn.disconnect();
        }
    }
}
