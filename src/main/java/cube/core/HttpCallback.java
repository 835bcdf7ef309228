package cube.core;

/**
 * Events of one HttpRequest, posted on the UI thread; each receives the request's id. A callback
 * overrides only the events it needs.
 */
public interface HttpCallback {

    default void onStart(long startTime) {
    }

    default void onProgress(long startTime) {
    }

    default void onResponse(long startTime, HttpResponse response) {
    }

    default void onFailure(long startTime, HttpRequest httpRequest, Exception e) {
    }

    default void onCancel(long startTime) {
    }

    default void onFinish(long startTime) {
    }

    default void onComplete(long startTime) {
    }
}
