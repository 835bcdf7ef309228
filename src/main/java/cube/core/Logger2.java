package cube.core;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The SDK's log: writes to logcat under one tag and, once opened, also appends every line to a
 * log file in the directory given to init.
 */
public final class Logger2 {

    private static String tag = "Cube";
    private static boolean debug = true;
    private static boolean opened = false;
    private static File logFile = null;
    private static PrintWriter writer = null;

    private Logger2() {
    }

    public static synchronized void init(Context context, String path) {
        File dir = (path != null) ? new File(path) : context.getFilesDir();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        logFile = new File(dir, "cube.log");
    }

    public static synchronized void open() {
        opened = true;
        if (null == writer && null != logFile) {
            try {
                writer = new PrintWriter(new FileWriter(logFile, true));
            } catch (IOException e) {
                writer = null;
            }
        }
    }

    public static synchronized void close() {
        opened = false;
        if (null != writer) {
            writer.close();
            writer = null;
        }
    }

    public static void setTag(String newTag) {
        tag = newTag;
    }

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void d(Object msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void d(String subTag, Object msg) {
        write(Log.DEBUG, subTag, msg);
    }

    public static void debug(Object msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void debug(String subTag, Object msg) {
        write(Log.DEBUG, subTag, msg);
    }

    public static void verbose(String subTag, Object msg) {
        write(Log.VERBOSE, subTag, msg);
    }

    public static void log(Object msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void log(String subTag, Object msg) {
        write(Log.DEBUG, subTag, msg);
    }

    public static void i(Object msg) {
        write(Log.INFO, tag, msg);
    }

    public static void i(String subTag, Object msg) {
        write(Log.INFO, subTag, msg);
    }

    public static void info(Object msg) {
        write(Log.INFO, tag, msg);
    }

    public static void info(String subTag, Object msg) {
        write(Log.INFO, subTag, msg);
    }

    public static void warn(Object msg) {
        write(Log.WARN, tag, msg);
    }

    public static void warn(String subTag, Object msg) {
        write(Log.WARN, subTag, msg);
    }

    public static void e(Object msg) {
        write(Log.ERROR, tag, msg);
    }

    public static void e(String subTag, Object msg) {
        write(Log.ERROR, subTag, msg);
    }

    public static void error(Object msg) {
        write(Log.ERROR, tag, msg);
    }

    public static void error(String subTag, Object msg) {
        write(Log.ERROR, subTag, msg);
    }

    public static void logError(Throwable t) {
        write(Log.ERROR, tag, t);
    }

    public static void logException(Throwable t) {
        write(Log.ERROR, tag, t);
    }

    public static void printStackTrace(Throwable t) {
        write(Log.ERROR, tag, t);
    }

    private static void write(int level, String subTag, Object msg) {
        // Debug and verbose lines are dropped unless debugging is on; the rest always go out.
        if (!debug && level < Log.INFO) {
            return;
        }
        String text;
        if (msg instanceof Throwable) {
            StringWriter sw = new StringWriter();
            ((Throwable) msg).printStackTrace(new PrintWriter(sw));
            text = sw.toString();
        } else {
            text = String.valueOf(msg);
        }
        String name = (subTag == null || subTag.equals(tag)) ? tag : tag + "/" + subTag;
        Log.println(level, name, text);
        synchronized (Logger2.class) {
            if (opened && null != writer) {
                String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
                writer.println(time + " " + name + ": " + text);
                writer.flush();
            }
        }
    }
}
