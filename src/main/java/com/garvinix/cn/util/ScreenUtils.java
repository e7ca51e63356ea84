/*
 * Reads the display's real width in pixels through the WindowManager.
 */
package com.garvinix.cn.util;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

public class ScreenUtils {

    /**
     * The full display width in pixels, system bars included.
     */
    public static int getRealWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        // getRealSize counts the system bar areas too, so the width is that of the whole panel.
        wm.getDefaultDisplay().getRealSize(point);
        return point.x;
    }
}
