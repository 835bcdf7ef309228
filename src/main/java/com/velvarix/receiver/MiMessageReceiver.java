/*
 * Handles Xiaomi push callbacks. The message and register callbacks do nothing, while
 * onCommandResult records the first argument of each successful register, set-alias, set-account
 * or subscribe-topic command.
 */
package com.velvarix.receiver;

import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class MiMessageReceiver extends PushMessageReceiver {
    /**
     * These fields are written only by onCommandResult and stay null until a matching command
     * succeeds.
     */
    private String mRegId;
    private String mAccount;
    private String mAlias;
    private String mTopic;

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {

    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {

    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // A result code of 0 counts as success, and any other code leaves the field unchanged. On
        // success each branch needs at least one argument in the list.
        if ("register".equals(command) && message.getResultCode() == 0L) {
            mRegId = arguments.get(0);
        }
        if ("set-alias".equals(command) && message.getResultCode() == 0L) {
            mAlias = arguments.get(0);
        }
        if ("set-account".equals(command) && message.getResultCode() == 0L) {
            mAccount = arguments.get(0);
        }
        if ("subscribe-topic".equals(command) && message.getResultCode() == 0L) {
            mTopic = arguments.get(0);
        }
    }
}
