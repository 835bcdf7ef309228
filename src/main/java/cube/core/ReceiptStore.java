/*
 * Saves pending receipts to a file with Java serialization and reads them back, either as a list
 * of message ids or as a map of peer to time. Both public writes go through `writeObject` and both
 * reads through `readObject`. Each read checks the class of the object it got back and replaces
 * anything else with an empty collection, so callers never get null.
 */
package cube.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Keeps the pending receipts in a file (serialized list of message ids, or map of peer to time).
 * Reading a missing or broken file gives an empty collection.
 */
public final class ReceiptStore {

    private ReceiptStore() {
    }

    public static boolean writeList(List<Long> ids, File file) {
        // Writes a fresh `ArrayList` copy, so the stored object has a known class whatever list
        // type the caller passes; `writeMap` does the same with a `HashMap`.
        return writeObject(new ArrayList<Long>(ids), file);
    }

    public static boolean writeMap(HashMap<String, Long> map, File file) {
        return writeObject(new HashMap<String, Long>(map), file);
    }

    @SuppressWarnings("unchecked")
    public static List<Long> readList(File file) {
        Object o = readObject(file);
        // The check covers only that the object is a `List`; its elements are cast to `Long`
        // without being checked.
        return (o instanceof List) ? (List<Long>) o : new ArrayList<Long>();
    }

    @SuppressWarnings("unchecked")
    public static HashMap<String, Long> readMap(File file) {
        Object o = readObject(file);
        return (o instanceof HashMap) ? (HashMap<String, Long>) o : new HashMap<String, Long>();
    }

    /**
     * Returns true only when the object was fully written, and logs the error and returns false on
     * any exception.
     */
    private static boolean writeObject(Object o, File file) {
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(new FileOutputStream(file));
            oos.writeObject(o);
            return true;
        } catch (Exception e) {
            Logger2.warn("ReceiptStore", "write " + file + ": " + e.getMessage());
            return false;
        } finally {
            StreamUtil.closeQuietly(oos);
        }
    }

    private static Object readObject(File file) {
        // A missing file gives null without logging, so the callers return an empty collection.
        if (!file.exists()) {
            return null;
        }
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            fis = new FileInputStream(file);
            ois = new ObjectInputStream(fis);
            return ois.readObject();
        } catch (Exception e) {
            Logger2.warn("ReceiptStore", "read " + file + ": " + e.getMessage());
            return null;
        } finally {
            // Both streams are closed because `ObjectInputStream`'s constructor can fail while
            // reading the stream header, leaving `ois` null while `fis` is open.
            StreamUtil.closeQuietly(ois);
            StreamUtil.closeQuietly(fis);
        }
    }
}
