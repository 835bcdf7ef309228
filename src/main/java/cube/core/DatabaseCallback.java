/*
 * Callback that is handed the Database once it is ready to use.
 */
package cube.core;

public interface DatabaseCallback {
    void onReady(Database database);
}
