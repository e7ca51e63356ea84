/*
 * A SwipeRefreshLayout that takes over a touch stream only when its child cannot scroll up and the
 * finger has moved downward since ACTION_DOWN. Otherwise the stream is left with the child.
 * Handling of the touches it takes over is the parent class's, with its result logged.
 */
package com.garvinix.cn.aliplayer.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class AlivcSwipeRefreshLayout extends SwipeRefreshLayout {

    private float startY;
    private float startX;
    private boolean mIsDragger;

    public AlivcSwipeRefreshLayout(Context context) {
        super(context);
    }

    public AlivcSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // The parent's return value is ignored, so only the rule below decides interception.
        super.onInterceptTouchEvent(ev);
        if (!canChildScrollUp()) {
            //子类不能向下滑
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startY = ev.getY();
                    startX = ev.getX();
                    mIsDragger = false;


                    break;
                case MotionEvent.ACTION_MOVE:
                    float endY = ev.getY();
                    float distanceY = endY - startY;
                    Log.e("test", "distanceY" + distanceY);

                    // A downward move of any size sets the flag. Moving back up does not clear it;
                    // only UP, CANCEL or the next DOWN does.
                    if (distanceY > 0) {
                        mIsDragger = true;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:

                case MotionEvent.ACTION_UP:
                    mIsDragger = false;
                    break;

            }
            return mIsDragger;


        }

        // While the child can still scroll up, the gesture is never intercepted, so the child
        // scrolls first.
        return false;

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean b = super.onTouchEvent(ev);
        Log.e("test", "onTouchEvent" + b);
        return b;

    }

}
