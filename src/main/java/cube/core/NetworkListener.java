package cube.core;

/**
 * Network events from ConnectionChangeReceiver: the network came or went, and an automatic
 * reconnect check with the receiver's state code.
 */
public interface NetworkListener {

    void onConnectionChange(boolean connected);

    void onAutoConnect(int state);
}
