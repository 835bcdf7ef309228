package cube.core;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Opens the SDK's databases, one per name and folder, and tells the callbacks whenever a database
 * is opened (for instance after a user with another database name logs in).
 */
public final class DatabaseFactory {

    private static final HashMap<String, Database> databases = new HashMap<>();
    private static final List<DatabaseCallback> callbacks = new CopyOnWriteArrayList<>();
    private static Database.DatabaseConfig lastConfig = null;

    private DatabaseFactory() {
    }

    public static void addCallback(DatabaseCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public static void removeCallback(DatabaseCallback callback) {
        callbacks.remove(callback);
    }

    private static String keyOf(Database.DatabaseConfig config) {
        return config.getDir() + "/" + config.getDbName();
    }

    /**
     * The open database for this config's name and folder, opened now if needed.
     */
    public static Database create(Database.DatabaseConfig config) {
        Database db;
        boolean opened = false;
        synchronized (databases) {
            lastConfig = config;
            String key = keyOf(config);
            db = databases.get(key);
            if (null == db) {
                db = new DatabaseImpl(config);
                databases.put(key, db);
                opened = true;
            }
        }
        if (opened) {
            for (DatabaseCallback callback : callbacks) {
                callback.onReady(db);
            }
        }
        return db;
    }

    /**
     * Opens the database for the name now in CubePrefs (with the last config's context and
     * folder) and hands it to the callbacks; the databases of other names are closed.
     */
    public static Database reopen() {
        Database.DatabaseConfig config;
        synchronized (databases) {
            config = lastConfig;
            if (null == config) {
                return null;
            }
            String key = keyOf(config);
            for (String k : databases.keySet().toArray(new String[0])) {
                if (!k.equals(key)) {
                    try {
                        databases.remove(k).close();
                    } catch (IOException e) {
                        Logger2.warn("DatabaseFactory", "close:" + e.getMessage());
                    }
                }
            }
        }
        return create(config);
    }
}
