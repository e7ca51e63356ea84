// Stand-in for com.aliyun.common.utils.FileUtils from the Aliyun SDK (not served by any registry).
package com.aliyun.common.utils;

import java.io.File;

public class FileUtils {
    /** Deletes the file, or the folder with everything in it. */
    public static boolean deleteFile(String path) {
        return path != null && delete(new File(path));
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}
