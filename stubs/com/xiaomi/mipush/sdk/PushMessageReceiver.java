// Stand-in for com.xiaomi.mipush.sdk.PushMessageReceiver (Xiaomi push SDK), which no registry here
// serves. A plain broadcast receiver: it takes the SDK's broadcasts (RECEIVE_MESSAGE, MESSAGE_ARRIVED,
// ERROR) carrying a MiPushMessage or MiPushCommandMessage extra and calls the matching callback. No
// push service runs here, so only such broadcasts reach it.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String ACTION_MESSAGE_ARRIVED = "com.xiaomi.mipush.MESSAGE_ARRIVED";
    public static final String ACTION_ERROR = "com.xiaomi.mipush.ERROR";
    /** Intent extra holding a MiPushMessage. */
    public static final String EXTRA_MESSAGE = "key_message";
    /** Intent extra holding a MiPushCommandMessage. */
    public static final String EXTRA_COMMAND = "key_command";

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Object message = intent.getSerializableExtra(EXTRA_MESSAGE);
        Object command = intent.getSerializableExtra(EXTRA_COMMAND);
        if (message instanceof MiPushMessage) {
            MiPushMessage m = (MiPushMessage) message;
            if (ACTION_MESSAGE_ARRIVED.equals(action)) {
                onNotificationMessageArrived(context, m);
            } else if (ACTION_RECEIVE_MESSAGE.equals(action)) {
                if (m.getPassThrough() == 1) {
                    onReceivePassThroughMessage(context, m);
                } else if (m.isNotified()) {
                    onNotificationMessageClicked(context, m);
                }
            }
        } else if (command instanceof MiPushCommandMessage
                && (ACTION_RECEIVE_MESSAGE.equals(action) || ACTION_ERROR.equals(action))) {
            MiPushCommandMessage c = (MiPushCommandMessage) command;
            if ("register".equals(c.getCommand())) {
                onReceiveRegisterResult(context, c);
            }
            onCommandResult(context, c);
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }
}
