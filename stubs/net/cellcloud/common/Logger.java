/*
 * Stand-in for the Cell Cloud logger (net.cellcloud.common.Logger), which no package registry
 * serves. Writes through java.util.logging, named after the calling class.
 */
package net.cellcloud.common;

import java.util.logging.Level;

public final class Logger {

    private Logger() {
    }

    public static void d(Class<?> clazz, String message) {
        java.util.logging.Logger.getLogger(clazz.getName()).log(Level.FINE, message);
    }

    public static void i(Class<?> clazz, String message) {
        java.util.logging.Logger.getLogger(clazz.getName()).log(Level.INFO, message);
    }

    public static void w(Class<?> clazz, String message) {
        java.util.logging.Logger.getLogger(clazz.getName()).log(Level.WARNING, message);
    }

    public static void e(Class<?> clazz, String message) {
        java.util.logging.Logger.getLogger(clazz.getName()).log(Level.SEVERE, message);
    }
}
