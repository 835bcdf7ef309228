/*
 * Converts between objects and JSON with one shared Gson instance. toMap and toList first parse
 * the text into a tree and check its shape, so null, empty or wrongly shaped input gives an empty
 * collection. fromJson passes the text straight to Gson.
 */
package com.garsavan.zuobiao.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Gson 的 json 转换工具
 */
public class GsonUtil {
    private static final Gson GSON = new Gson();

    private GsonUtil() {
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * 空字符串得到 null
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }

    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    /**
     * json 对象转 Map，不是对象时得到空 Map
     */
    public static <T> Map<String, T> toMap(String json) {
        JsonElement element = parse(json);
        // A JSON array or primitive also lands here, e.g. "[1,2]" gives an empty map.
        if (element == null || !element.isJsonObject()) {
            return new HashMap<>();
        }
        return GSON.fromJson(element, new TypeToken<Map<String, T>>() {
        }.getType());
    }

    /**
     * json 数组转 List，不是数组时得到空 List
     */
    public static <T> List<T> toList(String json) {
        JsonElement element = parse(json);
        if (element == null || !element.isJsonArray()) {
            return new ArrayList<>();
        }
        // Gson builds the list from the already parsed tree, so the text is not parsed a second
        // time.
        return GSON.fromJson(element, new TypeToken<List<T>>() {
        }.getType());
    }

    private static JsonElement parse(String json) {
        if (json == null || json.length() == 0) {
            return null;
        }
        // Malformed text is not caught here, so the parser's exception reaches the caller.
        return new JsonParser().parse(json);
    }
}
