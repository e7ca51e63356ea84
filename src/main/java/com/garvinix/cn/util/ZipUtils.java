/*
 * Extracts a zip archive entry by entry into a destination folder. Each entry's resolved path is
 * checked against the folder before anything is written. Any failed read or write ends extraction
 * with false.
 */
package com.garvinix.cn.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {

    /**
     * Unpacks the zip file into destDir (created if needed). False when it cannot be read or an
     * entry would land outside destDir.
     */
    public static boolean unzipFile(String zipPath, String destDir) {
        File dest = new File(destDir);
        // try-with-resources closes the stream on every exit, including the early return false.
        try (ZipInputStream zin = new ZipInputStream(new FileInputStream(zipPath))) {
            // The trailing separator keeps a sibling folder such as "dest2" from passing the
            // prefix check meant for "dest".
            String destPath = dest.getCanonicalPath() + File.separator;
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                File file = new File(dest, entry.getName());
                // Canonical paths resolve ".." parts, so an entry named "../x" stops extraction
                // here. Files already extracted stay on disk.
                if (!file.getCanonicalPath().startsWith(destPath))
                    return false;
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    // The parent folder is created here because a file entry can come before its
                    // directory entry, or without one.
                    file.getParentFile().mkdirs();
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        FileUtils.copy(zin, out);
                    }
                }
                zin.closeEntry();
            }
            return true;
        } catch (IOException e) {
            LogUtils.e("unzipFile exp = " + e.getMessage());
            return false;
        }
    }
}
