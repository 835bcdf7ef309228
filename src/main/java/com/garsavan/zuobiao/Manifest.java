/*
 * Exposes one permission name string as a constant in a nested class.
 */
package com.garsavan.zuobiao;

public final class Manifest {
    public static final class permission {
        public static final String MIPUSH_RECEIVE = "com.garsavan.zuobiao.permission.MIPUSH_RECEIVE";
    }
}
