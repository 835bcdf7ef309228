package cube.service;

/**
 * 异步操作的结果回调。
 *
 * @param <T> 成功时的结果类型。
 */
public interface CubeCallback<T> {

    void onSucceed(T result);

    void onFailed(CubeError error);
}
