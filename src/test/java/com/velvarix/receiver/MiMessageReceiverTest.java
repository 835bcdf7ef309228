/*
 * Sends command-result broadcasts to the push message receiver and reads what it kept through
 * reflection on its private fields. receiver() finds the registered instance by asking the shadow
 * application which receivers match the message action. commandResult wraps a command message in
 * the "key_command" extra, sends it to this app and idles the main looper. The checks rely on
 * receiver() returning the same instance that handled those broadcasts.
 */
package com.velvarix.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

/**
 * O6: the manifest's Mi push receiver gets command results and keeps the first argument of each
 * successful one (the receiver has no getters, so its fields are read directly).
 */
@RunWith(RobolectricTestRunner.class)
public class MiMessageReceiverTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Returns the first registered receiver of type MiMessageReceiver. If none matches the action,
     * the test fails with an AssertionError rather than going on with null.
     */
    private MiMessageReceiver receiver() {
        List<BroadcastReceiver> receivers = shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE"));
        for (BroadcastReceiver r : receivers) {
            if (r instanceof MiMessageReceiver) {
                return (MiMessageReceiver) r;
            }
        }
        throw new AssertionError("MiMessageReceiver is not registered");
    }

    /**
     * Each result carries exactly one argument, so the value given here is the first argument the
     * receiver sees. Idling the looper makes delivery finish before the call returns.
     */
    private void commandResult(String action, String command, long code, String argument) {
        MiPushCommandMessage message = new MiPushCommandMessage();
        message.setCommand(command);
        message.setResultCode(code);
        message.setCommandArguments(Collections.singletonList(argument));
        context.sendBroadcast(new Intent(action).setPackage(context.getPackageName()).putExtra("key_command", message));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads a field declared on MiMessageReceiver itself. A renamed field makes getDeclaredField
     * throw NoSuchFieldException, so the test errors out.
     */
    private static Object field(Object receiver, String name) throws Exception {
        Field f = MiMessageReceiver.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(receiver);
    }

    @Test
    public void successfulRegisterAndAliasAreKept() throws Exception {
        // A result code of 0 is treated as success, so "reg-42" and "alice" are expected in mRegId
        // and mAlias.
        commandResult("com.xiaomi.mipush.RECEIVE_MESSAGE", "register", 0L, "reg-42");
        commandResult("com.xiaomi.mipush.RECEIVE_MESSAGE", "set-alias", 0L, "alice");

        MiMessageReceiver receiver = receiver();
        assertEquals("reg-42", field(receiver, "mRegId"));
        assertEquals("alice", field(receiver, "mAlias"));
    }

    @Test
    public void failedCommandLeavesTheValueUnset() throws Exception {
        // Both commands carry nonzero result codes, and one is sent on the error action. Neither
        // argument should be stored, so both fields stay null.
        commandResult("com.xiaomi.mipush.ERROR", "set-account", 70000001L, "bob");
        commandResult("com.xiaomi.mipush.RECEIVE_MESSAGE", "subscribe-topic", 22022L, "news");

        MiMessageReceiver receiver = receiver();
        assertNull(field(receiver, "mAccount"));
        assertNull(field(receiver, "mTopic"));
    }
}
