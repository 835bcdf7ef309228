/*
 * Callbacks reporting engine start, each state change, stop, and failure.
 */
package cube.service;

/**
 * 引擎状态监听器。
 */
public interface CubeEngineListener {

    void onStarted();

    void onStateChange(CubeState state);

    void onStopped();

    void onFailed(CubeError error);
}
