package com.garsavan.zuobiao.mail.utils;

import com.garsavan.zuobiao.utils.GsonUtil;

/**
 * 通过 json 比较两个对象是否相同。
 * 字符串参数当作已经是 json（如数据库里保存的 GsonUtil.toJson 结果），其它对象先转成 json 再比较
 */
public class EqualsUtil {

    private EqualsUtil() {
    }

    /**
     * json 相同时为 true，两个都为 null 也相同
     */
    public static boolean toJsonEquals(Object a, Object b) {
        String jsonA = toJson(a);
        String jsonB = toJson(b);
        return jsonA == null ? jsonB == null : jsonA.equals(jsonB);
    }

    /**
     * json 不相同时为 true
     */
    public static boolean toJsonNotEquals(Object a, Object b) {
        return !toJsonEquals(a, b);
    }

    private static String toJson(Object object) {
        if (object == null) {
            return null;
        }
        if (object instanceof String) {
            return (String) object;
        }
        return GsonUtil.toJson(object);
    }
}
