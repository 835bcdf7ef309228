package cube.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Network state and the local address.
 */
public final class NetworkUtils {

    /** The network types the login reports as nettype. */
    public static final int TYPE_NONE = -1;
    public static final int TYPE_MOBILE = ConnectivityManager.TYPE_MOBILE;
    public static final int TYPE_WIFI = ConnectivityManager.TYPE_WIFI;

    public static class NetInfo {
        public int type = TYPE_NONE;
        public String name = "none";
        public boolean connected = false;
    }

    private NetworkUtils() {
    }

    private static NetworkInfo activeInfo(Context context) {
        if (null == context) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return (null == cm) ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeInfo(context);
        return null != info && info.isAvailable();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeInfo(context);
        return null != info && info.isConnected();
    }

    public static NetInfo getNetworkInfo(Context context) {
        NetInfo result = new NetInfo();
        NetworkInfo info = activeInfo(context);
        if (null != info) {
            result.type = info.getType();
            result.name = info.getTypeName();
            result.connected = info.isConnected();
        }
        return result;
    }

    /**
     * The first non-loopback address of an up interface; IPv4 only when ipv4 is true.
     */
    public static String getLocalIpAddress(boolean ipv4) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
                    if (addr.isLoopbackAddress()) {
                        continue;
                    }
                    if (addr instanceof Inet4Address) {
                        return addr.getHostAddress();
                    }
                    if (!ipv4 && addr instanceof Inet6Address) {
                        String host = addr.getHostAddress();
                        int scope = host.indexOf('%');
                        return scope < 0 ? host : host.substring(0, scope);
                    }
                }
            }
        } catch (Exception e) {
            Logger2.warn("NetworkUtils", "getLocalIpAddress:" + e.getMessage());
        }
        return null;
    }
}
