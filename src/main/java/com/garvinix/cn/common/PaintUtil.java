/*
 * Builds Paint objects for overlay drawing. One is a white stroke-only paint for borders. The
 * other is a background paint, either parsed from a semi-transparent hex colour or plain opaque
 * black.
 */
package com.garvinix.cn.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;

public class PaintUtil {

    private final static float DEFAULT_LINE_SCAN_THICKNESS_PX = 6.0f;
    private final static int DEFAULT_CORNER_COLOR = Color.WHITE;

    /**
     * The default background color.
     */
    private static final String DEFAULT_BACKGROUND_COLOR = "#72000000";
    /**
     * Opaque white, used for the border.
     */
    private static final String BORDER_COLOR = "#FFFFFFFF";
    private static final int DEFAULT_BACKGROUND_COLOR_BLACK = Color.BLACK;

    /**
     * 生成画笔，用于绘制边框
     */
    public static Paint newBorderPaint(Context context) {
        final Paint paint = new Paint();
        int color1 = Color.parseColor(BORDER_COLOR);
        paint.setColor(color1);
        // The width is set in raw pixels; nothing here scales it by screen density.
        paint.setStrokeWidth(DEFAULT_LINE_SCAN_THICKNESS_PX); // set the paint thickness

        // STROKE style draws only the outline, so a rectangle drawn with this paint keeps its
        // inside clear.
        paint.setStyle(Paint.Style.STROKE);

        return paint;
    }

    /**
     * Paint to draw the background.
     */
    public static Paint newBackgroundPaint(Context context,
                                           boolean withTransparent) {
        Paint paint = new Paint();
        int color = DEFAULT_BACKGROUND_COLOR_BLACK;
        if (withTransparent) {
            // Color.parseColor throws IllegalArgumentException on a malformed string, so this
            // constant must stay a valid hex colour.
            color = Color.parseColor(DEFAULT_BACKGROUND_COLOR);
            paint.setColor(color);
        } else {
            paint.setColor(DEFAULT_BACKGROUND_COLOR_BLACK);
        }

        return paint;
    }

}
