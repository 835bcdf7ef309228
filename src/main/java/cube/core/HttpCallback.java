package cube.core;

/**
 * HttpRequest回调
 */
public interface HttpCallback {

    /**
     * Each callback receives the request's startTime, which identifies the request it belongs to.
     */
    void onStart(long startTime);

    void onFailure(long startTime, HttpRequest httpRequest, Exception e);

    void onSuccess(long startTime, HttpResponse response);

    void onCancel(long startTime);

    void onComplete(long startTime);
}
