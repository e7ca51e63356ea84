/*
 * Writes info and error lines under one tag; String.valueOf turns a null message into "null".
 */
package com.garvinix.cn.util;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "garvinix";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
