/*
 * Exposes the SDK version numbers as constants and formats them as a dotted string.
 */
package cube.service;

/**
 * Cube 版本信息。
 */
public final class Version {

    /**
     * 主版本号。
     */
    public static final int MAJOR = 2;

    /**
     * 副版本号。
     */
    public static final int MINOR = 5;

    /**
     * 修订号。
     */
    public static final int REVISION = 112;

    /**
     * 白板版本。
     */
    public static final int WB_V = 12730;

    private Version() {
    }

    /**
     * 获取当前版本的描述字符串。
     *
     * @return 返回类似 1.1.118
     */
    public static String getDescription() {
        // The leading "" forces string concatenation, giving "2.5.112" instead of the sum 119.
        return "" + Version.MAJOR + "." + Version.MINOR + "." + Version.REVISION;
    }
}
