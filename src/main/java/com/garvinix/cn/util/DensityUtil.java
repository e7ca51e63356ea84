/*
 * Conversions scale by the display density and add 0.5 before the int cast, which rounds positive
 * values to the nearest whole number: 10 dp at density 2.75 gives 27.5 + 0.5, so 28 px.
 */
package com.garvinix.cn.util;

import android.content.Context;

/**
 * dp/px conversion and display size, in pixels of the context's display.
 */
public class DensityUtil {

    public static int dpToPx(Context context, int dp) {
        return dip2px(context, dp);
    }

    public static int pxToDp(Context context, int px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
