/*
 * Stand-in for the Cell Cloud version holder (net.cellcloud.Version), which no package registry
 * serves. It names the version of this replacement talk client; the SDK only logs it.
 */
package net.cellcloud;

public final class Version {

    public static final int MAJOR = 1;
    public static final int MINOR = 0;
    public static final int REVISION = 0;

    private Version() {
    }

    public static String getNumbers() {
        return MAJOR + "." + MINOR + "." + REVISION;
    }
}
