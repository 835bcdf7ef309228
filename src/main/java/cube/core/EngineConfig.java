package cube.core;

/**
 * Engine settings the SIP worker reads: the TLS certificate and key files (kept in CubePrefs) and
 * the login token.
 */
public final class EngineConfig {

    private EngineConfig() {
    }

    public static String getCrtFilePath() {
        return CubePrefs.getCrtPath();
    }

    public static void setCrtFilePath(String path) {
        CubePrefs.setCrtPath(path);
    }

    public static String getKeyFilePath() {
        return CubePrefs.getKeyPath();
    }

    public static void setKeyFilePath(String path) {
        CubePrefs.setKeyPath(path);
    }

    /**
     * True when both paths are stored and both files exist.
     */
    public static boolean isCertificateLoaded() {
        return CubePrefs.hasCertificates();
    }

    public static String getToken() {
        return CubePrefs.getToken();
    }
}
