// Stand-in for com.huawei.hms.support.api.push.PushReceiver (Huawei HMS push SDK), which no
// registry here serves. A plain broadcast receiver: it takes the push broadcasts (REGISTRATION with
// the token, RECEIVE with the message bytes, CLICK, PUSH_STATE) and calls the matching callback. No
// push service runs here, so only such broadcasts reach it.
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class PushReceiver extends BroadcastReceiver {

    public static final String ACTION_REGISTRATION = "com.huawei.android.push.intent.REGISTRATION";
    public static final String ACTION_RECEIVE = "com.huawei.android.push.intent.RECEIVE";
    public static final String ACTION_CLICK = "com.huawei.android.push.intent.CLICK";
    public static final String ACTION_PUSH_STATE = "com.huawei.intent.action.PUSH_STATE";
    public static final String EXTRA_TOKEN = "device_token";
    public static final String EXTRA_MESSAGE = "msg_data";
    public static final String EXTRA_PUSH_STATE = "push_state";

    public enum Event {
        NOTIFICATION_OPENED, NOTIFICATION_CLICK_BTN
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        if (ACTION_REGISTRATION.equals(action)) {
            byte[] token = intent.getByteArrayExtra(EXTRA_TOKEN);
            onToken(context, token == null ? "" : new String(token), extras);
        } else if (ACTION_RECEIVE.equals(action)) {
            byte[] msg = intent.getByteArrayExtra(EXTRA_MESSAGE);
            onPushMsg(context, msg == null ? new byte[0] : msg, extras);
        } else if (ACTION_CLICK.equals(action)) {
            onEvent(context, Event.NOTIFICATION_OPENED, extras);
        } else if (ACTION_PUSH_STATE.equals(action)) {
            onPushState(context, intent.getBooleanExtra(EXTRA_PUSH_STATE, false));
        }
    }

    public void onEvent(Context context, Event event, Bundle extras) {
    }

    /** The token arrived; passes it on to the two-argument form. */
    public void onToken(Context context, String token, Bundle extras) {
        onToken(context, token);
    }

    public void onToken(Context context, String token) {
    }

    /** A message arrived; passes it on to the token form. Returns whether it was handled. */
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        onPushMsg(context, msg, bundle.getString(EXTRA_TOKEN));
        return false;
    }

    public void onPushMsg(Context context, byte[] msg, String token) {
    }

    public void onPushState(Context context, boolean pushState) {
    }
}
