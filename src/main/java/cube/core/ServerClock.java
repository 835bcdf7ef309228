package cube.core;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Server time: the local clock plus the offset to the server that CubePrefs keeps.
 */
public final class ServerClock {

    private ServerClock() {
    }

    public static long now() {
        return System.currentTimeMillis() + CubePrefs.getOffsetTime();
    }

    public static long currentTime() {
        return now();
    }

    public static long currentTimeMillis() {
        return now();
    }

    /**
     * Reads the Date header of the licensed Cube server's HTTP port. Returns -1 without a loaded
     * licence or when the server does not answer.
     */
    public static long fetchServerTime() {
        LicenseManager lm = LicenseManager.getInstance();
        if (!lm.isLoaded() || null == lm.getCubeServer() || null == lm.getCubeServer().getHost()) {
            return -1;
        }
        HttpURLConnection conn = null;
        try {
            URL url = new URL("http://" + lm.getCubeServer().getHost() + ":" + lm.getCubeServer().getHttpPort() + "/");
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("HEAD");
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.connect();
            long date = conn.getDate();
            return date > 0 ? date : -1;
        } catch (Exception e) {
            Logger2.warn("ServerClock", "fetchServerTime:" + e.getMessage());
            return -1;
        } finally {
            StreamUtil.disconnect(conn);
        }
    }
}
