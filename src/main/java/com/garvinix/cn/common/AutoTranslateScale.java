/*
 * Keeps an ImageView's drawable covering a clip rectangle by rewriting the view's image matrix.
 * firstProcess sets an initial scale that covers the rectangle and shifts the image to the
 * rectangle's top-left corner. After a drag, processDrag animates the image back until no edge of
 * the rectangle shows a gap. After a pinch, processZoom grows the image if it falls short and then
 * snaps it into place through translateAfterScale. Each entry point returns early unless valid
 * accepts the view and rectangle, and at most one snap-back animation runs at a time.
 */
package com.garvinix.cn.common;

import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class AutoTranslateScale {

    private static final String TAG = "AutoScale";
    protected static final boolean DEBUG = false;

    /**
     * Shared across processDrag calls so a new snap-back can cancel the one still running.
     */
    private ValueAnimator mAnimTranslate;

    public void firstProcess(final ImageView imageView, Rect clipRect) {
        boolean valid = valid(imageView, clipRect);
        if (!valid) {
            return;
        }

        Drawable drawable = imageView.getDrawable();
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();

        // The scale fits the width first and grows further if the height falls short. Example: a
        // 200x400 clip with a 400x400 image gives 0.5, so the visible height is 200, which is
        // below 400. The scale becomes 0.5*400/200 = 1.0, covering the clip and overflowing its
        // width.
        float scale = clipRect.width() * 1.0f / w;
        float visibleH = h * scale;
        if (visibleH < clipRect.height()) {
            scale *= clipRect.height() * 1.0f / visibleH;
        }

        Matrix matrix = new Matrix();
        // The scale is applied on top of the view's current matrix, so any existing translation is
        // scaled too. The image is then shifted by the clip's top-left corner.
        matrix.set(imageView.getImageMatrix());
        matrix.postScale(scale, scale);
        matrix.postTranslate(clipRect.left, clipRect.top);
        imageView.setImageMatrix(matrix);
    }

    public void processDrag(final ImageView imageView, Rect clipRect) {
        boolean valid = valid(imageView, clipRect);
        if (!valid) {
            return;
        }

        Matrix matrix = imageView.getImageMatrix();
        // The on-screen picture rectangle is the matrix translation plus the drawable bounds times
        // the matrix scale. Any rotation or skew in the matrix is not taken into account.
        Rect rect = imageView.getDrawable().getBounds();
        float[] m = new float[9];
        matrix.getValues(m);
        float scaleX = m[Matrix.MSCALE_X];
        float scaleY = m[Matrix.MSCALE_Y];
        int curTranX = (int) m[Matrix.MTRANS_X];
        int curTranY = (int) m[Matrix.MTRANS_Y];

        final Rect currentPic = new Rect();
        currentPic.left = curTranX;
        currentPic.top = curTranY;
        currentPic.right = (int) (currentPic.left + rect.width() * scaleX);
        currentPic.bottom = (int) (currentPic.top + rect.height() * scaleY);

        //计算偏移
        final Point offset = new Point(curTranX, curTranY);
        //左边边界出现空白,移回
        if (currentPic.left > clipRect.left) {
            offset.x = clipRect.left;
        }
        //右边边界出现空白,移回
        if (currentPic.right < clipRect.right) {
            // Example: a clip spanning x 0–100 and a picture spanning -70–80 leave a right gap of
            // 20. The x target becomes -70+20 = -50, which puts the right edge at 100.
            offset.x += clipRect.right - currentPic.right;
        }
        //上边边界出现空白,移回
        if (currentPic.top > clipRect.top) {
            offset.y = clipRect.top;
        }
        //下边边界出现空白,移回
        if (currentPic.bottom < clipRect.bottom) {
            offset.y += (clipRect.bottom - currentPic.bottom);
        }
        // An animation starts only when a correction is needed. Otherwise a running animation is
        // left alone.
        if (curTranX != offset.x || curTranY != offset.y) {
            //动画移动到该位置
            if (mAnimTranslate != null) {
                mAnimTranslate.cancel();
            }
            // Each update moves the image by a fraction of the distance still remaining, measured
            // from the current matrix. The steps therefore compound instead of interpolating from
            // a fixed start. The last value, 1.0, covers the whole remainder, so the image lands
            // exactly on the target.
            mAnimTranslate = ValueAnimator.ofFloat(0.2f, 0.4f, 0.6f, 0.8f, 1.0f);
            mAnimTranslate.setDuration(300);
            mAnimTranslate
                    .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float rate = (Float) animation
                                    .getAnimatedValue();
                            // These keyframes start at 0.2, so this guard against a near-zero rate
                            // does not trigger with them.
                            if (rate <= 0.00001f) {
                                return;
                            }
                            Matrix curMatrix = imageView.getImageMatrix();
                            float[] curValues = new float[9];
                            curMatrix.getValues(curValues);
                            float currentX = curValues[Matrix.MTRANS_X];
                            float currentY = curValues[Matrix.MTRANS_Y];
                            float postTranslateX = (offset.x - currentX)
                                    * rate;
                            float postTranslateY = (offset.y - currentY)
                                    * rate;
                            Matrix copy = new Matrix();
                            copy.setValues(curValues);
                            copy.postTranslate(postTranslateX,
                                    postTranslateY);
                            imageView.setImageMatrix(copy);
                        }
                    });
            mAnimTranslate.start();
        }
    }

    public void processZoom(ImageView imageView, Rect clipRect) {
        boolean valid = valid(imageView, clipRect);
        if (!valid) {
            return;
        }

        Matrix matrix = imageView.getImageMatrix();
        final float[] m = new float[9];
        matrix.getValues(m);
        float scaleX = m[Matrix.MSCALE_X];
        float scaleY = m[Matrix.MSCALE_Y];

        Drawable drawable = imageView.getDrawable();
        // Current on-screen size in pixels, truncated to int, taken from the matrix scale times
        // the intrinsic size.
        int currentW = (int) (scaleX * drawable.getIntrinsicWidth());
        int currentH = (int) (scaleY * drawable.getIntrinsicHeight());

        /*
         * 先按照宽度放大, 等宽
         */
        float aspectRatio = getAspectRatio(currentW, currentH);
        // The target width never drops below the current width, so this step can only enlarge the
        // image. Example: current 100x50 and clip 200x200 give a target width of 200 and a height
        // of 200/2 = 100. Since 100 < 200, the width becomes 200*200/100 = 400 and the height 200,
        // so both zoom factors are 4.
        float scaleTargetW = Math.max(currentW, clipRect.width());

        float scaleTargetH = scaleTargetW / aspectRatio;
        if (scaleTargetH < clipRect.height()) {
            //等高
            scaleTargetW *= clipRect.height() / scaleTargetH;
            scaleTargetH = clipRect.height();
        }

        float zoomScaleX = scaleTargetW / currentW;
        float zoomScaleY = scaleTargetH / currentH;
        // Both targets come from one aspect ratio, so the two factors differ only by int rounding
        // of currentW and currentH.
        if (zoomScaleX != 1f || zoomScaleY != 1f) {
            Matrix copyM = new Matrix();
            copyM.set(imageView.getImageMatrix());
            copyM.postScale(zoomScaleX,
                    zoomScaleY);
            imageView.setImageMatrix(copyM);
        }

        //缩放之后, 位置经常不对, 移动之
        translateAfterScale(imageView, clipRect);
    }

    // 缩放后的平移
    private void translateAfterScale(ImageView imageView, Rect clipRect) {
        // Same edge correction as processDrag, but applied at once without animation. It uses the
        // matrix values read at entry.
        Matrix matrix = imageView.getImageMatrix();
        Rect rect = imageView.getDrawable().getBounds();
        float[] m = new float[9];
        matrix.getValues(m);
        float scaleX = m[Matrix.MSCALE_X];
        float scaleY = m[Matrix.MSCALE_Y];
        int curTranX = (int) m[Matrix.MTRANS_X];
        int curTranY = (int) m[Matrix.MTRANS_Y];

        final Rect currentPic = new Rect();
        currentPic.left = curTranX;
        currentPic.top = curTranY;
        currentPic.right = (int) (currentPic.left + rect.width() * scaleX);
        currentPic.bottom = (int) (currentPic.top + rect.height() * scaleY);

        //计算偏移
        final Point offset = new Point(curTranX, curTranY);
        //左边边界出现空白,移回
        if (currentPic.left > clipRect.left) {
            offset.x = clipRect.left;
        }
        //右边边界出现空白,移回
        if (currentPic.right < clipRect.right) {
            offset.x += clipRect.right - currentPic.right;
        }
        //上边边界出现空白,移回
        if (currentPic.top > clipRect.top) {
            offset.y = clipRect.top;
        }
        //下边边界出现空白,移回
        if (currentPic.bottom < clipRect.bottom) {
            offset.y += (clipRect.bottom - currentPic.bottom);
        }
        if (curTranX != offset.x || curTranY != offset.y) {
            float currentX = m[Matrix.MTRANS_X];
            float currentY = m[Matrix.MTRANS_Y];
            float postTranslateX = offset.x - currentX;
            float postTranslateY = offset.y - currentY;
            Matrix copy = new Matrix();
            copy.setValues(m);
            copy.postTranslate(postTranslateX,
                    postTranslateY);

            imageView.setImageMatrix(copy);
        }
    }


    /**
     * Rejects a null view, a view with width 0 (not yet measured), a view with no drawable, a null
     * clip and a zero-width clip. A zero-height clip still passes.
     */
    private boolean valid(ImageView imageView, Rect clipRect) {
        if (imageView == null || imageView.getWidth() == 0) {
            return false;
        }
        if (imageView.getDrawable() == null) {
            return false;
        }
        if (clipRect == null) {
            return false;
        }
        if (clipRect.width() == 0) {
            return false;
        }
        return true;
    }

    private float getAspectRatio(int width, int height) {
        // Width over height in float, so 300x150 gives 2.0. A height of 0 yields Infinity, or NaN
        // for 0x0.
        return width * 1.0f / (height * 1.0f);
    }
}
