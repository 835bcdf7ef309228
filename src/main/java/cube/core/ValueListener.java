package cube.core;

/**
 * 单一值改变监听器。
 */
public interface ValueListener {

    /**
     * 值改变回调。
     */
    void onValueChanged(int newValue);

}
