package com.garvinix.cn.util;

import java.io.Closeable;
import java.io.IOException;

public class Closeables {

    /**
     * Closes c if it is not null, ignoring a failure to close.
     */
    public static void closeSafely(Closeable c) {
        if (c == null)
            return;
        try {
            c.close();
        } catch (IOException e) {
            LogUtils.e("closeSafely exp = " + e.getMessage());
        }
    }
}
