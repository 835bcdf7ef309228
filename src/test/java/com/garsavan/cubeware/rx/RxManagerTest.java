/*
 * Checks that RxBus delivers posted events by tag to the subscriptions made through RxManager, and
 * that clear() on one RxManager ends only its own subscriptions. Two managers subscribe to the
 * same tag. A post on that tag reaches both, a post on another tag reaches neither, and after
 * screen1.clear() only screen2 still receives.
 */
package com.garsavan.cubeware.rx;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/** Events posted on the bus reach each screen's subscriptions on the main thread until the screen clears them. */
@RunWith(RobolectricTestRunner.class)
public class RxManagerTest {

    @Test
    public void postedEventsReachSubscribersUntilCleared() {
        final List<Object> first = new ArrayList<>();
        final List<Object> second = new ArrayList<>();
        RxManager screen1 = new RxManager();
        RxManager screen2 = new RxManager();
        screen1.on("event_refresh_user_detail", new Action1<Object>() {
            @Override
            public void call(Object o) {
                first.add(o);
            }
        });
        screen2.on("event_refresh_user_detail", new Action1<Object>() {
            @Override
            public void call(Object o) {
                second.add(o);
            }
        });

        RxBus.getInstance().post("event_refresh_user_detail", "u1");
        RxBus.getInstance().post("other_event", "x");
        // Subscribers are called on the main thread, so the looper is drained before the lists are
        // checked.
        ShadowLooper.idleMainLooper();
        // Only "u1" arrived. The "other_event" post matched neither subscription.
        assertEquals(1, first.size());
        assertEquals("u1", second.get(0));

        screen1.clear();
        RxBus.getInstance().post("event_refresh_user_detail", "u2");
        ShadowLooper.idleMainLooper();
        // screen1 still holds only its first event after clear(), while screen2 has received "u2"
        // as its second.
        assertEquals(1, first.size());
        assertEquals(2, second.size());
        // Clearing screen2 leaves the shared bus with no subscription from this test.
        screen2.clear();
    }
}
