/*
 * Maps path strings to File objects, treating null or blank paths as absent. Existence checks,
 * same-directory renaming and single-file deletion are built on top of that mapping.
 */
package com.garsavan.zuobiao.utils;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtils {

    private FileUtils() {
    }

    public static File getFileByPath(String filePath) {
        return filePath == null || filePath.trim().isEmpty() ? null : new File(filePath);
    }

    public static boolean isFileExists(String filePath) {
        File file = getFileByPath(filePath);
        return file != null && file.exists();
    }

    /**
     * 重命名（同一目录下），同名的旧文件会被替换；名字相同返回 true
     */
    public static boolean rename(File file, String newName) {
        // A missing source file or a blank new name fails without touching the disk.
        if (file == null || !file.exists() || newName == null || newName.trim().isEmpty()) {
            return false;
        }
        if (newName.equals(file.getName())) {
            return true;
        }
        // newName is joined to the source's parent directory, so the file stays in place unless
        // newName itself contains separators.
        File newFile = new File(file.getParent() + File.separator + newName);
        // An existing target is deleted first; if that fails, the rename is abandoned and false is
        // returned.
        if (newFile.exists() && !newFile.delete()) {
            return false;
        }
        return file.renameTo(newFile);
    }

    /**
     * 删除文件，文件不存在也算成功
     */
    public static boolean deleteFile(String filePath) {
        File file = getFileByPath(filePath);
        if (file == null) {
            return false;
        }
        // An existing directory returns false because only regular files are deleted.
        return !file.exists() || (file.isFile() && file.delete());
    }
}
