package com.garsavan.cubeware.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.NetworkUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 网络状态广播：register 后在网络可用性变化时通知所有监听者（CoreService 注册）
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    private static final String TAG = "NetworkStateReceiver";

    private static volatile NetworkStateReceiver sInstance;

    private final List<NetworkStateChangedListener> mListeners = new CopyOnWriteArrayList<>();
    private boolean mRegistered;
    private Boolean mLastAvailable;

    public interface NetworkStateChangedListener {
        void onNetworkStateChanged(boolean isAvailable);
    }

    public static NetworkStateReceiver getInstance() {
        if (sInstance == null) {
            synchronized (NetworkStateReceiver.class) {
                if (sInstance == null) {
                    sInstance = new NetworkStateReceiver();
                }
            }
        }
        return sInstance;
    }

    public synchronized void register(Context context) {
        if (!mRegistered) {
            context.getApplicationContext().registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            mRegistered = true;
        }
    }

    public synchronized void unregister(Context context) {
        if (mRegistered) {
            try {
                context.getApplicationContext().unregisterReceiver(this);
            } catch (IllegalArgumentException e) {
                LogUtil.e(TAG, "unregister: " + e.getMessage());
            }
            mRegistered = false;
            mLastAvailable = null;
        }
    }

    public void addNetworkStateChangedListener(NetworkStateChangedListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeNetworkStateChangedListener(NetworkStateChangedListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        boolean available = NetworkUtil.isNetAvailable(context);
        // 只有可用性真的变了才通知（同一状态的重复广播不算）
        if (mLastAvailable != null && mLastAvailable == available) {
            return;
        }
        mLastAvailable = available;
        LogUtil.i(TAG, "network available: " + available);
        for (NetworkStateChangedListener listener : mListeners) {
            listener.onNetworkStateChanged(available);
        }
    }
}
