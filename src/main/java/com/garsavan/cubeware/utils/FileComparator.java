/*
 * Orders files so that directories come first, then by name ignoring case within each group.
 */
package com.garsavan.cubeware.utils;

import java.io.File;
import java.util.Comparator;

/**
 * 文件列表排序：目录在前，同类按名字（不分大小写）
 */
public class FileComparator implements Comparator<File> {

    @Override
    public int compare(File lhs, File rhs) {
        if (lhs.isDirectory() && !rhs.isDirectory()) {
            return -1;
        }
        if (!lhs.isDirectory() && rhs.isDirectory()) {
            return 1;
        }
        // Reached when both are directories or both are not; "b.txt" sorts before "C.txt".
        return lhs.getName().compareToIgnoreCase(rhs.getName());
    }
}
