/*
 * Treats null and zero-length strings, collections, maps and arrays as empty and every other
 * object as non-empty; the two other helpers build on isEmpty.
 */
package com.garsavan.zuobiao.utils;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * 判空工具：null、空字符串、空集合、空 Map、空数组都算空
 */
public class EmptyUtil {

    private EmptyUtil() {
    }

    public static boolean isEmpty(Object obj) {
        if (obj == null) {
            return true;
        }
        if (obj instanceof CharSequence) {
            return ((CharSequence) obj).length() == 0;
        }
        if (obj instanceof Collection) {
            return ((Collection) obj).isEmpty();
        }
        if (obj instanceof Map) {
            return ((Map) obj).isEmpty();
        }
        // Array.getLength covers primitive arrays such as int[] as well as object arrays.
        if (obj.getClass().isArray()) {
            return Array.getLength(obj) == 0;
        }
        // Other types, such as numbers or Boolean false, are never empty.
        return false;
    }

    public static boolean isNotEmpty(Object obj) {
        return !isEmpty(obj);
    }

    /**
     * 全部不为空时返回 true
     */
    public static boolean isAllNonEmpty(Object... objs) {
        // A null array gives false, while a call with no arguments gives true because the loop
        // never runs.
        if (objs == null) {
            return false;
        }
        for (Object obj : objs) {
            if (isEmpty(obj)) {
                return false;
            }
        }
        return true;
    }
}
