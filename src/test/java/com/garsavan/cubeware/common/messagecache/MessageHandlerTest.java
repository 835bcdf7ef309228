/*
 * The tests drive the shared MessageHandler singleton on Robolectric's main looper. Each test
 * installs a listener that records every batch it receives, reads text messages, then advances the
 * looper to see when the batches are released. Because the handler is a singleton, tearDown calls
 * onDestroy so that no waiting message or listener carries over into the next test.
 */
package com.garsavan.cubeware.common.messagecache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cube.service.message.MessageEntity;
import cube.service.message.TextMessage;

/**
 * CoreService hands every received message to MessageHandler.read; the handler passes them on to
 * its listener (MessageManager.addMessagesToLocal) in batches: messages arriving close together
 * go as one batch in arrival order, a message read again replaces its earlier copy, and saving
 * state (low memory) or destroying the service hands over what is waiting at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MessageHandlerTest {

    /**
     * Each entry is one call to the listener, kept in call order so the tests can count batches
     * and check their contents.
     */
    private final List<LinkedList<MessageEntity>> batches = new ArrayList<>();

    @Before
    public void setUp() {
        // Installed anew before every test, because the previous test's onDestroy leaves the old
        // listener unreachable.
        MessageHandler.getInstance().setListener(new MessageHandler.MessageDataListener() {
            @Override
            public void onReceiveMessages(LinkedList<MessageEntity> data) {
                batches.add(data);
            }
        });
    }

    @After
    public void tearDown() {
        // Flushes anything still waiting and detaches the listener, isolating the singleton's
        // state between tests.
        MessageHandler.getInstance().onDestroy();
    }

    @Test
    public void messagesArrivingTogetherAreHandedOverAsOneBatch() {
        TextMessage first = new TextMessage("a");
        TextMessage second = new TextMessage("b");
        MessageHandler.getInstance().read(first);
        MessageHandler.getInstance().read(second);
        // Running only the tasks already due releases nothing, so the handover is delayed rather
        // than posted straight away.
        ShadowLooper.idleMainLooper();
        assertTrue(batches.isEmpty());

        // Advancing one second is enough for the delayed handover, and both messages come out in
        // one list in the order they were read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, batches.size());
        assertEquals(2, batches.get(0).size());
        assertSame(first, batches.get(0).get(0));
        assertSame(second, batches.get(0).get(1));

        TextMessage later = new TextMessage("c");
        MessageHandler.getInstance().read(later);
        // A message read after a batch has gone out starts a new batch of its own.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(2, batches.size());
        assertSame(later, batches.get(1).get(0));
    }

    @Test
    public void aMessageReadAgainReplacesItsEarlierCopy() {
        TextMessage message = new TextMessage("a");
        TextMessage other = new TextMessage("b");
        MessageHandler.getInstance().read(message);
        MessageHandler.getInstance().read(other);
        // Reading the same object again removes its earlier entry and appends it, so the batch is
        // other then message, two entries rather than three.
        MessageHandler.getInstance().read(message);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, batches.size());
        assertEquals(2, batches.get(0).size());
        assertSame(other, batches.get(0).get(0));
        assertSame(message, batches.get(0).get(1));
    }

    @Test
    public void savingStateHandsOverWaitingMessagesAtOnce() {
        TextMessage message = new TextMessage("a");
        MessageHandler.getInstance().read(message);
        // The handover happens synchronously here, and the batch is recorded before the looper
        // runs at all.
        MessageHandler.getInstance().onSaveInstanceState();
        assertEquals(1, batches.size());
        assertSame(message, batches.get(0).get(0));

        // The later tick adds no second batch, so the message already handed over is not delivered
        // again.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, batches.size());
    }

    @Test
    public void afterDestroyNothingReachesTheOldListener() {
        MessageHandler.getInstance().read(new TextMessage("a"));
        // onDestroy also hands over the waiting message at once, giving one batch.
        MessageHandler.getInstance().onDestroy();
        assertEquals(1, batches.size());

        // A message read after destroy never reaches this test's listener, even after the delay
        // passes.
        MessageHandler.getInstance().read(new TextMessage("b"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, batches.size());
    }
}
