/*
 * Turns touch gestures into an image matrix so a picture can be dragged with one finger and
 * pinch-zoomed with two. onTouch runs a small state machine (NONE, DRAG, ZOOM) kept in mode. Each
 * gesture starts from savedMatrix and rebuilds matrix from it, so changes never pile up between
 * move events. The view being touched is used unless setTargetView picked another ImageView.
 * spacing and midPoint measure the first two pointers.
 */
package com.garvinix.cn.common;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class MultiPointTouchListener implements View.OnTouchListener {
    private final static String TAG = "Touch";
    private final static boolean DEBUG = false;

    private ImageView mImageTarget;

    private Matrix matrix = new Matrix();
    private Matrix savedMatrix = new Matrix();

    public enum OpMode {
        NONE, DRAG, ZOOM
    }

    private OpMode mode = OpMode.NONE;

    private PointF start = new PointF();
    private PointF mid = new PointF();
    private float oldDist = 1f;

    private final static float MOVE_MIN_DIST = 10;


    public void setTargetView(ImageView targetView) {
        this.mImageTarget = targetView;
    }

    public OpMode getMode() {
        return mode;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // With no target set, the touched view itself must be an ImageView, or this cast throws
        // ClassCastException.
        ImageView view = (mImageTarget == null) ? ((ImageView) v) : mImageTarget;

        // Masking drops the pointer index bits, so second-finger events match ACTION_POINTER_DOWN
        // and ACTION_POINTER_UP.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                matrix.set(view.getImageMatrix());
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                mode = OpMode.DRAG;
            } break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP: {
                // Lifting any finger ends the gesture, so moves of a remaining finger do nothing
                // until a new ACTION_DOWN.
                mode = OpMode.NONE;
            } break;
            case MotionEvent.ACTION_MOVE: {
                if (mode == OpMode.DRAG) {
                    matrix.set(savedMatrix);
                    // The offset is measured from the touch-down point, not the last event: start
                    // (100,200) and now (130,180) translate the saved matrix by (30,-20).
                    matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
                } else if (mode == OpMode.ZOOM) {
                    float newDist = spacing(event);
                    if (newDist > MOVE_MIN_DIST) {
                        matrix.set(savedMatrix);
                        // Scale is the current finger gap over the gap at the second touch. A 100
                        // px gap grown to 150 px gives 1.5, applied about the midpoint.
                        float scale = newDist / oldDist;
                        matrix.postScale(scale, scale, mid.x, mid.y);
                    }
                }
            } break;
            case MotionEvent.ACTION_POINTER_DOWN: {
                oldDist = spacing(event);
                // Fingers closer than MOVE_MIN_DIST (10 px) don't start a zoom, which avoids a
                // near-zero divisor in the scale.
                if (oldDist > MOVE_MIN_DIST) {
                    savedMatrix.set(matrix);
                    midPoint(mid, event);
                    mode = OpMode.ZOOM;
                }
            } break;
        }

        if (mode != OpMode.NONE) {
            view.setImageMatrix(matrix);
        }

        // Returning true consumes every event, so this listener keeps getting the rest of the
        // gesture.
        return true;
    }

    /**
     * Distance between pointers 0 and 1, or 0 with one pointer. Pointers at (0,0) and (30,40) give
     * 50.
     */
    private float spacing(MotionEvent event) {
        float dist = 0;
        if (event.getPointerCount() > 1) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            dist = (float) Math.sqrt(x * x + y * y);
        }

        return dist;
    }

    /**
     * Writes into the given point rather than allocating one. With one pointer it uses that
     * pointer's position.
     */
    private void midPoint(PointF point, MotionEvent event) {

        if (event.getPointerCount() > 1) {
            float x = event.getX(0) + event.getX(1);
            float y = event.getY(0) + event.getY(1);
            point.set(x / 2, y / 2);
        } else {
            point.set(event.getX(), event.getY());
        }
    }
}
