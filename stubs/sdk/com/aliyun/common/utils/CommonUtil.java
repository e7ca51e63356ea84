// Stand-in for com.aliyun.common.utils.CommonUtil from the Aliyun SDK (not served by any registry).
package com.aliyun.common.utils;

import android.os.Environment;

import java.io.File;

public class CommonUtil {
    /** Bytes free for the app on the external storage (the nearest existing folder of it). */
    public static long SDFreeSize() {
        File dir = Environment.getExternalStorageDirectory();
        while (dir != null && !dir.exists()) {
            dir = dir.getParentFile();
        }
        return dir == null ? 0 : dir.getUsableSpace();
    }
}
