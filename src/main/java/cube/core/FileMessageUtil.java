package cube.core;

import android.content.Context;
import android.os.Build;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import cube.service.DeviceInfo;
import cube.service.message.FileMessage;
import cube.service.message.MessageEntity;
import cube.service.message.MessageType;

/**
 * Serial numbers and ids, asset lookup, device description and file-message checks.
 */
public final class FileMessageUtil {

    /**
     * Serial numbers start at the clock in milliseconds and count up, so they stay unique within
     * a run and grow across runs.
     */
    private static final AtomicLong sequence = new AtomicLong(System.currentTimeMillis());
    private static String owner = "Cube";

    private FileMessageUtil() {
    }

    /**
     * Names the owner of the generated numbers and restarts the sequence at the current time if
     * the clock has passed it.
     */
    public static void init(String name) {
        owner = name;
        long now = System.currentTimeMillis();
        long cur;
        while ((cur = sequence.get()) < now) {
            if (sequence.compareAndSet(cur, now)) {
                break;
            }
        }
    }

    public static long generateSerialNumber() {
        return sequence.incrementAndGet();
    }

    public static long generateSn() {
        return sequence.incrementAndGet();
    }

    public static long generateId() {
        return sequence.incrementAndGet();
    }

    /**
     * MD5 of the text, as lower-case hex; an empty string for null.
     */
    public static String hash(String text) {
        if (null == text) {
            return "";
        }
        try {
            return Md5Util.toHex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The name of the root asset that matches name, ignoring case; null if there is none.
     */
    public static String findAssetName(Context context, String name) {
        try {
            String[] names = context.getAssets().list("");
            if (null != names) {
                for (String n : names) {
                    if (n.equalsIgnoreCase(name)) {
                        return n;
                    }
                }
            }
        } catch (IOException e) {
            Logger2.warn("FileMessageUtil", "findAssetName:" + e.getMessage());
        }
        return null;
    }

    /**
     * The asset path if that asset exists, else null.
     */
    public static String getAssetPath(Context context, String path) {
        try {
            context.getAssets().open(path).close();
            return path;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * This device: model, system version, platform and a device id kept in CubePrefs.
     */
    public static DeviceInfo getDeviceInfo(Context context) {
        String deviceId = CubePrefs.getDeviceId();
        if (null == deviceId || deviceId.length() == 0) {
            deviceId = UUID.randomUUID().toString();
            CubePrefs.setDeviceId(deviceId);
        }
        DeviceInfo info = new DeviceInfo(Build.MODEL, Build.VERSION.RELEASE, "Android", deviceId);
        info.setUserAgent(owner + "/" + Build.MANUFACTURER + " " + Build.MODEL);
        return info;
    }

    public static boolean isFileMessage(MessageEntity message) {
        return message instanceof FileMessage;
    }

    public static boolean isFileMessage(MessageType type) {
        return type == MessageType.File || type == MessageType.Image || type == MessageType.VoiceClip
                || type == MessageType.VideoClip || type == MessageType.WhiteboardClip;
    }
}
