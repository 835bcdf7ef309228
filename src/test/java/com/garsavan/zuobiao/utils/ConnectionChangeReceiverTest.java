/*
 * Drives the shared ConnectionChangeReceiver instance with fake connectivity broadcasts and
 * records what one listener hears. The receiver is registered on the application context and the
 * listener is added. Before each CONNECTIVITY_ACTION broadcast, the shadow ConnectivityManager's
 * active network is swapped, and then the main looper is idled so that delivery finishes before
 * the next state is set. The finally block detaches both the listener and the receiver, because
 * the same instance outlives this test.
 */
package com.garsavan.zuobiao.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/** The application refreshes the token when the network comes back; this receiver tells it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConnectionChangeReceiverTest {

    @Test
    public void listenersHearWhetherTheNetworkIsConnectedAfterEachChange() {
        Context context = RuntimeEnvironment.getApplication();
        // Holds each reported state in order; the test expects exactly one entry per broadcast.
        final List<Boolean> states = new ArrayList<>();
        ConnectionChangeListener listener = new ConnectionChangeListener() {
            @Override
            public void onConnectionChange(boolean isConnected) {
                states.add(isConnected);
            }

            @Override
            public void onTimeTick(int second) {
            }
        };
        ConnectionChangeReceiver receiver = ConnectionChangeReceiver.getInstance();
        receiver.register(context);
        receiver.addConnectionChangeListener(listener);
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            // The active network is a Wi-Fi network in DISCONNECTED state, so the receiver should
            // report false.
            shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
            context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // Robolectric queues the broadcast on the main looper; without idling, the listener
            // would not have run before the next network state replaces this one.
            shadowOf(android.os.Looper.getMainLooper()).idle();

            shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(android.os.Looper.getMainLooper()).idle();
        } finally {
            // Cleanup sits in finally so the shared instance keeps neither this listener nor the
            // registration if sending a broadcast throws.
            receiver.removeConnectionChangeListener(listener);
            receiver.unregister(context);
        }
        // Two broadcasts give two callbacks, false then true; onTimeTick is left empty because
        // only connection changes are checked.
        assertEquals(2, states.size());
        assertEquals(false, states.get(0));
        assertEquals(true, states.get(1));
    }
}
