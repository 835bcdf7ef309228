/*
 * Forwards connectivity changes and the system's per-minute time tick from one shared receiver
 * instance to a list of ConnectionChangeListener objects. register and unregister attach and
 * detach it on the application context, and a flag turns repeated calls into no-ops. Listener
 * changes and the snapshot taken in onReceive lock on the same instance, so callbacks run over a
 * copy and may change the list without disturbing the loop.
 */
package com.garsavan.zuobiao.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 监听网络连接变化和时钟广播，通知给注册的监听者
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {
    private static final ConnectionChangeReceiver INSTANCE = new ConnectionChangeReceiver();

    private final List<ConnectionChangeListener> mListeners = new ArrayList<>();
    private boolean mRegistered = false;

    private ConnectionChangeReceiver() {
    }

    public static ConnectionChangeReceiver getInstance() {
        return INSTANCE;
    }

    /**
     * ACTION_TIME_TICK is delivered only to receivers registered in code, as done here, and using
     * the application context keeps the registration independent of the caller's lifetime.
     */
    public synchronized void register(Context context) {
        if (mRegistered) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(Intent.ACTION_TIME_TICK);
        context.getApplicationContext().registerReceiver(this, filter);
        mRegistered = true;
    }

    public synchronized void unregister(Context context) {
        // Skipping when not registered avoids the IllegalArgumentException that unregisterReceiver
        // throws for an unknown receiver.
        if (!mRegistered) {
            return;
        }
        context.getApplicationContext().unregisterReceiver(this);
        mRegistered = false;
    }

    public synchronized void addConnectionChangeListener(ConnectionChangeListener listener) {
        // Null and duplicate listeners are ignored, so each listener is notified once per
        // broadcast.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public synchronized void removeConnectionChangeListener(ConnectionChangeListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        List<ConnectionChangeListener> listeners;
        synchronized (this) {
            // Copying under the lock lets a listener remove itself during a callback without a
            // ConcurrentModificationException.
            listeners = new ArrayList<>(mListeners);
        }
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            boolean isConnected = isConnected(context);
            for (ConnectionChangeListener listener : listeners) {
                listener.onConnectionChange(isConnected);
            }
        } else if (Intent.ACTION_TIME_TICK.equals(action)) {
            // Passed as whole seconds since the epoch, e.g. 12,345,678 ms gives 12,345.
            int second = (int) (System.currentTimeMillis() / 1000);
            for (ConnectionChangeListener listener : listeners) {
                listener.onTimeTick(second);
            }
        }
    }

    private static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network and a network that is present but not connected both count as
        // disconnected.
        return info != null && info.isConnected();
    }
}
