/*
 * Callback interface whose single method, onComplete, receives a RecordState when the work it
 * waits on completes.
 */
package cube.core;

public interface Callback {
    void onComplete(RecordState recordState);
}
