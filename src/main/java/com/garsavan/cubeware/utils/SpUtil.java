/*
 * Static key-value storage over Android SharedPreferences. Most methods read and write the default
 * preferences, which init must open before any of them are called. The "My" methods instead use
 * one separately named file, opened lazily through the CubeUI application context. Typed getters
 * and setters sit underneath helpers for the logged-in user and token, notification and
 * do-not-disturb settings, and per-key daily at-all counters. The user and the counters are stored
 * as Gson JSON strings, and uninit drops only the named file handle, so the next "My" call reopens
 * it.
 */
package com.garsavan.cubeware.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garsavan.cubeware.CubeUI;
import com.garsavan.cubeware.common.CubeConstant;
import com.garsavan.cubeware.data.model.CubeUser;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class SpUtil {

    public static String RES_PATH = "resource_path";

    /**
     * Default preferences; this stays null until init runs, so every accessor without "My" in its
     * name needs init first.
     */
    private static SharedPreferences mSharedPreferences;
    //指定名称的sp文件读写，首次使用时按名称打开
    private static SharedPreferences mMyPreference;

    /**
     * Set by init and never reset here, not even by uninit.
     */
    private static boolean isInit = false;

    public static void init(Context context) {
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        isInit = true;
    }

    public static void uninit() {
        mMyPreference = null;
    }

    /**
     * The named file is opened once, with the name from the first "My" call; later calls reuse
     * that handle whatever name they pass, until uninit sets it back to null.
     */
    public static String getMyString(String name, String key, String def) {
        if (mMyPreference == null) {
            mMyPreference = CubeUI.getInstance().getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
        }
        return mMyPreference.getString(key, def);
    }

    public static void setMyString(String name, String key, String value) {
        if (mMyPreference == null) {
            mMyPreference = CubeUI.getInstance().getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
        }
        mMyPreference.edit().putString(key, value).apply();
    }

    public static void clearMyString(String name, String key) {
        if (mMyPreference == null) {
            mMyPreference = CubeUI.getInstance().getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
        }
        // commit writes synchronously, unlike the apply calls elsewhere, and its boolean result is
        // ignored.
        mMyPreference.edit().remove(key).commit();
    }

    public static void setMyLong(String name, String key, long value) {
        if (mMyPreference == null) {
            mMyPreference = CubeUI.getInstance().getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
        }
        mMyPreference.edit().putLong(key, value).apply();
    }

    public static long getMyLong(String name, String key, long def) {
        if (mMyPreference == null) {
            mMyPreference = CubeUI.getInstance().getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
        }
        return mMyPreference.getLong(key, def);
    }

    public static String getString(String key, String def) {
        return mSharedPreferences.getString(key, def);
    }

    public static void setString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background.
        mSharedPreferences.edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean def) {
        return mSharedPreferences.getBoolean(key, def);
    }

    public static void setBoolean(String key, boolean value) {
        mSharedPreferences.edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int def) {
        return mSharedPreferences.getInt(key, def);
    }

    public static void setInt(String key, int value) {
        mSharedPreferences.edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long def) {
        return mSharedPreferences.getLong(key, def);
    }

    public static void setLong(String key, long value) {
        mSharedPreferences.edit().putLong(key, value).apply();
    }

    /**
     * True only after init has run and left a non-null default preferences object.
     */
    public static boolean isIsInit() {
        return isInit && mSharedPreferences != null;
    }

    public static CubeUser getCubeUser() {
        // With no stored user, the empty string reaches Gson, which yields null, so callers can
        // receive a null user.
        String account = mSharedPreferences.getString("cube_user", "");
        return new Gson().fromJson(account, CubeUser.class);
    }

    public static void setCubeUser(CubeUser cubeUser) {
        String account = new Gson().toJson(cubeUser);
        mSharedPreferences.edit().putString("cube_user", account).apply();
    }

    public static void setToken(String token) {
        mSharedPreferences.edit().putString("token", token).apply();
    }

    public static String getToken() {
        // Returns an empty string rather than null when no token is stored.
        return mSharedPreferences.getString("token", "");
    }

    public static void clear(String key) {
        mSharedPreferences.edit().remove(key).apply();
    }

    public static void clearAll() {
        mSharedPreferences.edit().clear().apply();
    }

    public static void setNotify(boolean notify) {
        SpUtil.setBoolean("message_notify", notify);
    }

    public static boolean isNotify() {
        // Notification switches default to on, while the do-not-disturb switches below default to
        // off and its times to "00:00".
        return SpUtil.getBoolean("message_notify", true);
    }

    public static void setNotifySound(boolean sound) {
        SpUtil.setBoolean("message_notify_sound", sound);
    }

    public static boolean isNotifySound() {
        return SpUtil.getBoolean("message_notify_sound", true);
    }

    public static void setNotifyVibrate(boolean vibrate) {
        SpUtil.setBoolean("message_notify_vibrate", vibrate);
    }

    public static boolean isNotifyVibrate() {
        return SpUtil.getBoolean("message_notify_vibrate", true);
    }

    public static void setShowNotifyDetail(boolean showDetail) {
        SpUtil.setBoolean("message_notify_show_detail", showDetail);
    }

    public static boolean isShowNotifyDetail() {
        return SpUtil.getBoolean("message_notify_show_detail", true);
    }

    public static void setNoDisturbForGlobal(boolean noDisturb) {
        SpUtil.setBoolean("message_no_disturb_global", noDisturb);
    }

    public static boolean isNoDisturbForGlobal() {
        return SpUtil.getBoolean("message_no_disturb_global", false);
    }

    /**
     * Times are stored exactly as given, with no format check.
     */
    public static void setNoDisturbStartTime(String startTime) {
        SpUtil.setString("message_no_disturb_start_time", startTime);
    }

    public static String getNoDisturbStartTime() {
        return SpUtil.getString("message_no_disturb_start_time", "00:00");
    }

    public static void setNoDisturbEndTime(String endTime) {
        SpUtil.setString("message_no_disturb_end_time", endTime);
    }

    public static String getNoDisturbEndTime() {
        return SpUtil.getString("message_no_disturb_end_time", "00:00");
    }

    public static void setNoDisturbForChat(String chatId, boolean noDisturb) {
        // Each chat gets its own key by appending the id, so a null id becomes the literal text
        // "null".
        SpUtil.setBoolean("message_no_disturb_chat_" + chatId, noDisturb);
    }

    public static boolean isNoDisturbForChat(String chatId) {
        return SpUtil.getBoolean("message_no_disturb_chat_" + chatId, false);
    }

    /**
     * The TypeToken keeps the generic Map<String, Integer> type for Gson, which a plain Map.class
     * would lose.
     */
    public static void setAtAll(String key, Map<String, Integer> atAll) {
        TypeToken<Map<String, Integer>> typeToken = new TypeToken<Map<String, Integer>>() {
        };
        String value = new Gson().toJson(atAll, typeToken.getType());
        // Stored under CubeConstant.SP_CUBE_AT_ALL plus the caller's key, which getAtAll reads
        // back.
        setString(CubeConstant.SP_CUBE_AT_ALL + key, value);
    }

    public static void setReceiveAtAll(String key, boolean isReceiveAtAll){
        // Unlike the at-all map, this flag is stored under the caller's key with no prefix.
        setBoolean(key, isReceiveAtAll);
    }

    public static Map<String, Integer> getAtAll(String key) {
        String value = mSharedPreferences.getString(CubeConstant.SP_CUBE_AT_ALL + key, "");
        TypeToken<Map<String, Integer>> typeToken = new TypeToken<Map<String, Integer>>() {
        };
        // Returns null when nothing is stored, because Gson maps an empty string to null; the
        // counter methods replace that with an empty map.
        return new Gson().fromJson(value, typeToken.getType());
    }

    /**
     * Counts are keyed by today's date in yyyy-MM-dd form, so a new day starts at 0 without
     * clearing earlier entries.
     */
    public static int getTodayAtAllCount(String key) {
        String today = DateUtil.dateToString(new Date(), "yyyy-MM-dd");
        Map<String, Integer> atAllMap = getAtAll(key);
        if (atAllMap == null)
            atAllMap = new HashMap<>();
        return atAllMap.get(today) == null ? 0 : atAllMap.get(today);
    }

    /**
     * Reads today's count, then the whole map again, and writes back count plus one; if today's
     * entry was 2, it becomes 3 and other days' entries are kept.
     */
    public static void addTodayAtAllCount(String key) {
        String today = DateUtil.dateToString(new Date(), "yyyy-MM-dd");
        int count = getTodayAtAllCount(key);
        Map<String, Integer> atAllMap = getAtAll(key);
        if (atAllMap == null)
            atAllMap = new HashMap<>();
        atAllMap.put(today, count + 1);
        setAtAll(key, atAllMap);
    }

}
