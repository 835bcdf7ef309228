/*
 * Looks up a class by its fully qualified name at run time and wraps it in an explicit Intent, so
 * a screen can be started without a compile-time reference to its class.
 */
package com.garsavan.cubeware.utils;

import android.content.Context;
import android.content.Intent;

/**
 * 反射工具：按类名建 Intent，用于 cubeware 打开 app 模块里的页面
 */
public class ReflectionUtil {

    /**
     * 类不存在时返回 null
     */
    public static Intent getIntent(Context context, String className) {
        try {
            Class<?> cls = Class.forName(className);
            return new Intent(context, cls);
        } catch (ClassNotFoundException e) {
            LogUtil.e("ReflectionUtil.getIntent: " + className + " not found");
            return null;
        }
    }
}
