/*
 * Dims everything outside a rectangular window, can outline that window, and cuts the same window
 * out of an image view's rendered pixels. The crop rect is set through setClipRect or
 * setDefaultClipRect and mirrored into mClipRect for drawing. A non-zero preview height makes
 * drawing use the preview rect instead.
 */
package com.garvinix.cn.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.garvinix.cn.util.DensityUtil;

public class ClipOverlayView extends View {

    private static final String TAG = "ClipOverlayView";

    private Paint mBackgroundPaint;

    private Paint mBorderPaint;

    /**
     * The crop rect read by getCropRect and clipImage; mClipRect holds a copy of it for drawing.
     */
    private Rect mBitmapRect = new Rect();

    private Rect mPreviewRect = new Rect();

    private Rect mBackgroundWindowRect;

    private boolean initializedCropWindow = false;

    private Rect mClipRect = new Rect();

    /**
     * Any non-zero value makes drawing use mPreviewRect instead of mClipRect; the value is only
     * compared with zero.
     */
    private int mPreviewExpendHeight = 0;

    private boolean mDrawCornerFlag;

    public ClipOverlayView(Context context) {
        this(context, null);
    }

    public ClipOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Re-syncs the drawing copy after a resize; the rect itself is not rescaled.
        initCropWindow(mBitmapRect);
    }

    public void showCornerRect(boolean show) {
        mDrawCornerFlag = show;
    }

    public void transparentBackground(boolean transparent) {
        if (transparent) {
            mBackgroundPaint = PaintUtil.newBackgroundPaint(getContext(), transparent);
        } else {
            mBackgroundPaint = PaintUtil.newBackgroundPaint(getContext(), transparent);
        }
    }

    public void setBackgroundWindowRect(Rect rect) {
        mBackgroundWindowRect = rect;
        setDefaultClipRect();
    }

    /**
     * Returns a copy, so callers such as initClipRect can change it without moving the crop
     * window.
     */
    public Rect getCropRect() {
        return new Rect(mBitmapRect.left, mBitmapRect.top, mBitmapRect.right, mBitmapRect.bottom);
    }

    /**
     * The rect is half the window height tall and centred vertically in the window. For example,
     * with window 0..1998: height 999, top 0+(1998-999)/2=499, bottom 1498, and the rect spans
     * the full width.
     */
    public void setDefaultClipRect() {
        int right = mBackgroundWindowRect.right;
        int bottom = mBackgroundWindowRect.height() / 2;
        int left = mBackgroundWindowRect.left;
        int top = mBackgroundWindowRect.top + (mBackgroundWindowRect.height() - bottom) / 2;
        setClipRect(new Rect(left, top, right, top + bottom));
    }

    /**
     * The passed rect's values are copied in, so the caller may go on changing its own rect.
     */
    public void setClipRect(Rect rect) {
        mBitmapRect.set(rect);
        initCropWindow(mBitmapRect);
    }

    /**
     * Builds the drawing cache and copies the crop rect out of it. The rect is in this overlay's
     * coordinates, so the image view must share its origin, and the rect must lie inside the cache
     * bitmap or createBitmap throws.
     */
    public Bitmap clipImage(ImageView iv) {
        if (!iv.isDrawingCacheEnabled()) {
            iv.setDrawingCacheEnabled(true);
        }
        iv.buildDrawingCache();
        Bitmap b = iv.getDrawingCache(true);

        return Bitmap.createBitmap(b, mBitmapRect.left, mBitmapRect.top, mBitmapRect.width(), mBitmapRect.height());
    }

    public void setPreviewHeight(int height) {
        mPreviewExpendHeight = height;
    }

    public void setPreviewRect(Rect rect) {
        mPreviewRect.set(rect);
    }

    public Rect getPreviewRect() {
        return new Rect(mPreviewRect);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saveCount = canvas.save();
        super.onDraw(canvas);

        // Nothing is dimmed until setBackgroundWindowRect has run.
        if (mBackgroundWindowRect != null) {
            drawBackground(canvas, mBackgroundWindowRect);
        }

        if (mDrawCornerFlag) {
            drawCorner(canvas);
        }

        canvas.restoreToCount(saveCount);

    }

    private void init(Context context) {
        mBackgroundPaint = PaintUtil.newBackgroundPaint(context, true);
        mBorderPaint = PaintUtil.newBorderPaint(context);
    }

    private void initCropWindow(Rect bitmapRect) {
        if (bitmapRect == null) {
            return;
        }

        setRectForRectangle(bitmapRect);

        if (!initializedCropWindow) {
            initializedCropWindow = true;
        }

    }

    private void setRectForRectangle(Rect rect) {
        if (rect == null) {
            return;
        }
        mClipRect.left = rect.left;
        mClipRect.top = rect.top;
        mClipRect.right = rect.right;
        mClipRect.bottom = rect.bottom;
    }

    /**
     * Paints full-width strips above and below the window, then left and right pieces between
     * them, all within the background rect, plus any columns between that rect and the screen
     * edges. With window 271..763 by 715..1207 on a 1080 by 1998 background, the bands are y
     * 0..715, y 1207..1998, x 0..271 and x 763..1080.
     */
    private void drawBackground(Canvas canvas, Rect rect) {

        float left = mClipRect.left;
        float top = mPreviewExpendHeight == 0 ? mClipRect.top : mPreviewRect.top;
        float right = mClipRect.right;
        float bottom = mPreviewExpendHeight == 0 ? mClipRect.bottom : mPreviewRect.bottom;

        canvas.drawRect(rect.left, rect.top, rect.right, top, mBackgroundPaint);
        canvas.drawRect(rect.left, bottom, rect.right, rect.bottom, mBackgroundPaint);
        canvas.drawRect(rect.left, top, left, bottom, mBackgroundPaint);
        canvas.drawRect(right, top, rect.right, bottom, mBackgroundPaint);

        if (rect.left > 0) {
            canvas.drawRect(0, rect.top, rect.left, rect.bottom, mBackgroundPaint);
        }

        if (rect.right < DensityUtil.getDisplayWidth(getContext())) {
            canvas.drawRect(rect.right, rect.top, DensityUtil.getDisplayWidth(getContext()), rect.bottom, mBackgroundPaint);
        }

    }

    private void drawCorner(Canvas canvas) {
        if (initializedCropWindow) {
            if (mPreviewExpendHeight == 0) {
                // The left edge is drawn one pixel inside the rect.
                canvas.drawRect(mClipRect.left + 1, mClipRect.top, mClipRect.right, mClipRect.bottom, mBorderPaint);
            } else {
                canvas.drawRect(mPreviewRect.left + 1, mPreviewRect.top, mPreviewRect.right, mPreviewRect.bottom, mBorderPaint);
            }
        }

    }

}
