/*
 * Callback reporting whether an operation succeeded or failed.
 */
package cube.core;

public interface ResultCallback {
    public void onSuccess();

    public void onFailure();
}
