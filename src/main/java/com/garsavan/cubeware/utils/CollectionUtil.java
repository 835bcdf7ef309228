/*
 * Splits a list into consecutive chunks of a given size, copying each chunk into its own list.
 */
package com.garsavan.cubeware.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 集合工具
 */
public class CollectionUtil {

    /**
     * 把列表按 size 切成若干段（最后一段可能不足 size），每段是新的 ArrayList
     */
    public static <T> List<List<T>> getSubList(List<T> list, int size) {
        List<List<T>> result = new ArrayList<>();
        if (list == null || list.isEmpty() || size <= 0) {
            return result;
        }
        // For example, 7 items with size 3 give start 0, 3 and 6, which produce the ranges [0,3),
        // [3,6) and [6,7).
        for (int start = 0; start < list.size(); start += size) {
            int end = Math.min(start + size, list.size());
            // Copying each subList view gives chunks that stay valid even if the source list
            // changes later.
            result.add(new ArrayList<>(list.subList(start, end)));
        }
        return result;
    }
}
