/*
 * Stand-in for the desugar runtime's ThrowableExtension, a class that Android's desugar tool
 * injects into builds (no registry serves it). The code calls only printStackTrace.
 */
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {

    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
