/*
 * Logs Huawei push events, tokens and messages to logcat and leaves the handling to PushReceiver:
 * each override calls the superclass method, and the boolean onPushMsg returns the superclass
 * result after logging.
 */
package com.huawei.receiver;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.huawei.hms.support.api.push.PushReceiver;

public class HwPushReceiver extends PushReceiver {
    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        super.onEvent(context, event, extras);
        // extras.toString() requires extras to be non-null.
        Log.i("hwpush", "onEvent" + event.toString() + "__" + extras.toString());
    }

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        super.onToken(context, token, extras);
        Log.i("Hwpush", "onToken" + token);
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        // new String(msg) decodes the payload with the platform default charset.
        Log.i("hwpush", "onPushMsg" + new String(msg));
        return super.onPushMsg(context, msg, bundle);
    }

    @Override
    public void onPushMsg(Context context, byte[] msg, String token) {
        super.onPushMsg(context, msg, token);
        Log.i("hwpush", "onPushMsg" + new String(msg) + "--------------" + token);

    }

    @Override
    public void onPushState(Context context, boolean pushState) {
        super.onPushState(context, pushState);
    }

    @Override
    public void onToken(Context context, String s) {
        super.onToken(context, s);
        Log.i("Hwpush", "onToken" + s);
    }
}
