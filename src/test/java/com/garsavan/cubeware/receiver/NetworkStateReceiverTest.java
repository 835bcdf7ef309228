/*
 * Checks that NetworkStateReceiver tells its listeners only about changes in network availability.
 * setConnected puts a wifi NetworkInfo into Robolectric's ConnectivityManager shadow, sends
 * CONNECTIVITY_ACTION and drains the main looper, so the receiver has handled the broadcast before
 * the next line runs. The test registers the singleton receiver and a listener that records each
 * value it hears. In finally it removes the listener and unregisters the receiver, so the
 * singleton keeps neither into other tests.
 */
package com.garsavan.cubeware.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/** Screens hear when the network comes and goes (no-network bars, reconnects), once per change. */
@RunWith(RobolectricTestRunner.class)
public class NetworkStateReceiverTest {

    private void setConnected(Application app, boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A wifi network with subtype 0, marked available, whose detailed and coarse states both
        // follow the connected flag.
        NetworkInfo info = ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setActiveNetworkInfo(info);
        // The active info is set before the broadcast goes out, so the receiver sees the new state
        // when the broadcast reaches it.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listenersHearEachChangeOfAvailabilityOnce() {
        Application app = RuntimeEnvironment.getApplication();
        final List<Boolean> states = new ArrayList<>();
        NetworkStateReceiver.NetworkStateChangedListener listener = new NetworkStateReceiver.NetworkStateChangedListener() {
            @Override
            public void onNetworkStateChanged(boolean isAvailable) {
                states.add(isAvailable);
            }
        };
        NetworkStateReceiver receiver = NetworkStateReceiver.getInstance();
        receiver.register(app);
        receiver.addNetworkStateChangedListener(listener);
        try {
            // The second disconnect repeats the state it follows, so it adds nothing. After
            // connecting, the list holds false once and then true.
            setConnected(app, false);
            setConnected(app, false);
            setConnected(app, true);
            assertEquals("[false, true]", states.toString());

            // Once the listener is removed, a further change must not reach it, so the list keeps
            // its 2 entries.
            receiver.removeNetworkStateChangedListener(listener);
            setConnected(app, false);
            assertEquals(2, states.size());
        } finally {
            // The cleanup runs even when an assertion fails.
            receiver.removeNetworkStateChangedListener(listener);
            receiver.unregister(app);
        }
    }
}
