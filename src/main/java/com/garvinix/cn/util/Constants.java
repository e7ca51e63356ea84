package com.garvinix.cn.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class Constants {

    public static class SDCardConstants {

        /**
         * The folder for recorded videos, created if needed; the path ends with a separator.
         */
        public static String getDir(Context context) {
            File dir = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
            if (dir == null)
                dir = new File(context.getFilesDir(), Environment.DIRECTORY_MOVIES);
            dir.mkdirs();
            return dir.getAbsolutePath() + File.separator;
        }
    }
}
