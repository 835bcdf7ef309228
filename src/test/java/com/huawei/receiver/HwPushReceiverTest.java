/*
 * Drives the push receiver declared in the manifest with real broadcasts, then checks what it
 * wrote to the log. broadcast limits each intent to this app's package and drains the main looper,
 * so the receiver has run before any assertion. logged then scans the captured entries under one
 * tag for an exact message.
 */
package com.huawei.receiver;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;

/** O6: the manifest's Huawei push receiver gets the push broadcasts and logs what arrives. */
@RunWith(RobolectricTestRunner.class)
public class HwPushReceiverTest {

    /**
     * Needs an exact, case-sensitive match on both tag and text. The token check uses the tag
     * "Hwpush" and the message checks use "hwpush", so each must be written as it stands.
     */
    private static boolean logged(String tag, String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }

    private static void broadcast(Intent intent) {
        Context context = RuntimeEnvironment.getApplication();
        // setPackage keeps delivery to this app's own receivers. idle() then runs the queued
        // delivery on the main looper, so it completes before this method returns.
        context.sendBroadcast(intent.setPackage(context.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tokenAndMessageBroadcastsAreLogged() {
        broadcast(new Intent("com.huawei.android.push.intent.REGISTRATION")
                .putExtra("device_token", "tok-1".getBytes(StandardCharsets.UTF_8)));
        // The token extra is sent as UTF-8 bytes, and the expected line shows it logged as the
        // text "tok-1" straight after "onToken".
        assertTrue(logged("Hwpush", "onTokentok-1"));

        broadcast(new Intent("com.huawei.android.push.intent.RECEIVE")
                .putExtra("msg_data", "hello".getBytes(StandardCharsets.UTF_8))
                .putExtra("device_token", "tok-1"));
        assertTrue(logged("hwpush", "onPushMsghello"));
        assertTrue(logged("hwpush", "onPushMsghello--------------tok-1"));
    }

    @Test
    public void notificationClickIsLoggedAsEvent() {
        // Any log line under "hwpush" passes if it has this prefix and contains "id=7". The rest
        // of the event text is not pinned down.
        broadcast(new Intent("com.huawei.android.push.intent.CLICK").putExtra("id", 7));
        boolean found = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("hwpush")) {
            found |= item.msg.startsWith("onEventNOTIFICATION_OPENED__") && item.msg.contains("id=7");
        }
        assertTrue(found);
    }
}
