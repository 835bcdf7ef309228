/*
 * Forwards each short-form call to the matching Logger2 method, so tags, debug filtering and file
 * output follow Logger2's settings; v maps to verbose, and error and warn use the default tag.
 */
package cube.core;

/**
 * Short-form log calls used by the SIP and conference parts; everything goes to Logger2.
 */
public final class LogUtil {

    private LogUtil() {
    }

    public static void d(String tag, Object msg) {
        Logger2.d(tag, msg);
    }

    public static void debug(String tag, Object msg) {
        Logger2.debug(tag, msg);
    }

    public static void v(String tag, Object msg) {
        Logger2.verbose(tag, msg);
    }

    public static void info(String tag, Object msg) {
        Logger2.info(tag, msg);
    }

    public static void e(String tag, Object msg) {
        Logger2.e(tag, msg);
    }

    public static void error(Object msg) {
        Logger2.error(msg);
    }

    public static void warn(Object msg) {
        Logger2.warn(msg);
    }
}
