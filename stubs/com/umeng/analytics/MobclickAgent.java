// Stand-in for com.umeng.analytics.MobclickAgent (Umeng analytics). Central serves the SDK
// (com.umeng.umsdk:analytics, :common), but it cannot run on a JVM: its classes were stripped for
// Android's dex and fail Java's bytecode verifier (VerifyError "Expecting a stackmap frame") as
// soon as an event is sent, so the tests could not start. This plain stand-in sends nothing; it
// writes each event and error to the log under the tag "MobclickAgent".
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {

    public static final String TAG = "MobclickAgent";

    public enum EScenarioType {
        E_UM_NORMAL, E_UM_GAME
    }

    private static EScenarioType sScenarioType = EScenarioType.E_UM_NORMAL;

    private MobclickAgent() {
    }

    public static void setScenarioType(Context context, EScenarioType type) {
        sScenarioType = type;
    }

    public static void onEvent(Context context, String eventId) {
        Log.i(TAG, "event " + eventId + " (" + sScenarioType + ")");
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        Log.i(TAG, "event " + eventId + " " + map + " (" + sScenarioType + ")");
    }

    public static void reportError(Context context, String error) {
        Log.e(TAG, "error " + error);
    }
}
