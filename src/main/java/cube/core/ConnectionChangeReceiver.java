/*
 * Keeps one process-wide receiver for connectivity broadcasts and a list of NetworkListener
 * objects. register records the current connectivity before subscribing, so onReceive can drop
 * broadcasts that repeat the known state and pass on only real changes. notifyState pushes a state
 * code to every listener directly, without looking at the network.
 */
package cube.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches connectivity broadcasts and tells the SDK's listeners when the network comes or goes.
 * notifyState asks them to check their connections (the engine calls it on wake-up and sleep).
 */
public final class ConnectionChangeReceiver extends BroadcastReceiver {

    private static final ConnectionChangeReceiver instance = new ConnectionChangeReceiver();

    /**
     * Copy-on-write, so listeners can be added or removed while a broadcast or notifyState loop is
     * iterating.
     */
    private final List<NetworkListener> listeners = new CopyOnWriteArrayList<>();
    private boolean registered = false;
    /**
     * Null only until the first register; it is the baseline that onReceive compares against.
     */
    private Boolean lastConnected = null;

    public static ConnectionChangeReceiver getInstance() {
        return instance;
    }

    /**
     * The registered flag keeps a second call from registering the receiver twice.
     */
    public synchronized void register(Context context) {
        if (!registered) {
            lastConnected = NetworkUtils.isNetworkConnected(context);
            context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            registered = true;
        }
    }

    public synchronized void unregister(Context context) {
        if (registered) {
            // Cleared before unregistering, so even a failed unregister leaves the flag off and a
            // later register can subscribe again.
            registered = false;
            try {
                context.unregisterReceiver(this);
            } catch (IllegalArgumentException e) {
                Logger2.warn("ConnectionChangeReceiver", "unregister:" + e.getMessage());
            }
        }
    }

    public void addListener(NetworkListener listener) {
        // Duplicates are ignored, so each listener hears an event once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(NetworkListener listener) {
        listeners.remove(listener);
    }

    public void notifyState(int state) {
        for (NetworkListener l : listeners) {
            l.onAutoConnect(state);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean connected = NetworkUtils.isNetworkConnected(context);
        // Only real changes are passed on; the sticky broadcast on register repeats the state.
        if (null != lastConnected && lastConnected == connected) {
            return;
        }
        lastConnected = connected;
        // Runs on the thread that delivers the broadcast, which for a receiver registered this way
        // is the main thread.
        for (NetworkListener l : listeners) {
            l.onConnectionChange(connected);
        }
    }
}
