/*
 * Lays out a row of item views in equal slots and shifts the whole row so that the selected item
 * sits in the centre slot. setData builds one child per item through createItemView and sends each
 * child's click to selectByUser. updateItems restyles the children through onItemSelected and asks
 * for a new layout, and onLayout then places child i at (i - selected) slots from the centre.
 * Sideways drags are taken from the children once they pass the touch slop, and on release the
 * drag distance becomes a number of slots. Only selectByUser calls the listener, and only when the
 * position really changes.
 */
package com.garvinix.cn.add.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal picker: the items sit side by side in slots of width / visible item count, and the
 * selected item is kept in the centre slot, over the centre background. Tapping an item or
 * swiping sideways selects it and tells the listener; setSelectedPosition moves the selection
 * without telling it.
 */
public abstract class BaseScrollPickerView<T> extends ViewGroup {

    public interface OnSelectedListener {
        void onSelected(BaseScrollPickerView baseScrollPickerView, int position);
    }

    /**
     * Copy of the items. Child view i is built from mData.get(i), so data indices and child
     * indices match.
     */
    private List<T> mData = new ArrayList<>();
    /**
     * Number of slots across the width. setVisibleItemCount keeps it at 1 or more, so onMeasure
     * never divides by zero.
     */
    private int mVisibleItemCount = 3;
    private int mSelectedPosition = 0;
    /**
     * Width of one slot. onMeasure sets it, and layout, drawing and swipe handling read it. It is
     * 0 until the first measure.
     */
    private int mItemWidth;
    private Drawable mCenterItemBackground;
    private OnSelectedListener mListener;
    /**
     * Distance in pixels a finger must move before a drag counts as a swipe, scaled for the
     * screen.
     */
    private int mTouchSlop;
    /**
     * X of the last ACTION_DOWN, seen in either onInterceptTouchEvent or onTouchEvent, used to
     * measure the drag on ACTION_MOVE and ACTION_UP.
     */
    private float mDownX;

    public BaseScrollPickerView(Context context) {
        this(context, null);
    }

    public BaseScrollPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseScrollPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Clears the ViewGroup default that skips this view's own drawing.
        setWillNotDraw(false);
    }

    /**
     * Builds the view of one item. It is laid out in one slot.
     */
    protected abstract View createItemView(T item);

    /**
     * Styles an item view as the selected one or not.
     */
    protected abstract void onItemSelected(View itemView, boolean selected);

    /**
     * Drops the old children and rebuilds one child per item from a copy of data. A selection that
     * no longer fits falls back to 0: selected 4 with 3 items becomes 0. A smaller selection is
     * kept, and on an empty list it stays 0 with no children.
     */
    public void setData(List<T> data) {
        mData = new ArrayList<>(data);
        removeAllViews();
        for (int i = 0; i < mData.size(); i++) {
            View itemView = createItemView(mData.get(i));
            // Captured per child so each click selects its own index.
            final int pos = i;
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectByUser(pos);
                }
            });
            addView(itemView);
        }
        if (mSelectedPosition >= mData.size()) {
            mSelectedPosition = 0;
        }
        updateItems();
    }

    public void setVisibleItemCount(int count) {
        // Counts below 1 become 1. For example, 0 gives a single slot as wide as the view.
        mVisibleItemCount = Math.max(1, count);
        requestLayout();
    }

    public void setCenterItemBackground(Drawable drawable) {
        mCenterItemBackground = drawable;
        invalidate();
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        mListener = listener;
    }

    public void setSelectedPosition(int position) {
        // Out-of-range positions are ignored, which covers every position on an empty list. A
        // valid one restyles and relays out without calling the listener.
        if (position < 0 || position >= mData.size()) {
            return;
        }
        mSelectedPosition = position;
        updateItems();
    }

    private void selectByUser(int position) {
        if (position < 0 || position >= mData.size()) {
            return;
        }
        // Taken before the selection moves. Tapping the item already selected, or a swipe that
        // clamps back to it, therefore does not notify.
        boolean changed = position != mSelectedPosition;
        setSelectedPosition(position);
        if (changed && mListener != null) {
            mListener.onSelected(this, position);
        }
    }

    private void updateItems() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Child i and data index i are the same item, so the selected child is found by index.
            // The later requestLayout is needed because onLayout places every child relative to
            // the selection.
            child.setSelected(i == mSelectedPosition);
            onItemSelected(child, i == mSelectedPosition);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Integer division. Width 1080 with 3 visible items gives slots of 360, and any remainder
        // is left outside the slots.
        mItemWidth = width / mVisibleItemCount;
        int childWidthSpec = MeasureSpec.makeMeasureSpec(mItemWidth, MeasureSpec.EXACTLY);
        int childHeightSpec = getChildMeasureSpec(heightMeasureSpec,
                getPaddingTop() + getPaddingBottom(), LayoutParams.WRAP_CONTENT);
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(childWidthSpec, childHeightSpec);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        // Height is the tallest child plus vertical padding, bounded by the parent's spec. Width
        // always takes the spec's size.
        int height = resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Left edge of the centre slot. Width 1080 and slot 360 gives (1080 - 360) / 2 = 360.
        int centerLeft = (r - l - mItemWidth) / 2;
        int top = getPaddingTop();
        int bottom = b - t - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children are offset by whole slots from the centre slot. With selected 2, child 0
            // lands at 360 - 2 * 360 = -360, off screen to the left, and child 3 lands at 720.
            int left = centerLeft + (i - mSelectedPosition) * mItemWidth;
            // Centres the child vertically between the top and bottom padding.
            int childTop = top + (bottom - top - child.getMeasuredHeight()) / 2;
            child.layout(left, childTop, left + mItemWidth, childTop + child.getMeasuredHeight());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The centre background is drawn under the items, at the bottom of the centre slot.
        if (mCenterItemBackground != null && mItemWidth > 0) {
            int w = mCenterItemBackground.getIntrinsicWidth();
            int h = mCenterItemBackground.getIntrinsicHeight();
            // Uses the drawable's own size, capped at one slot wide and at the view's height. A
            // drawable with no intrinsic size fills those limits.
            if (w <= 0 || w > mItemWidth) {
                w = mItemWidth;
            }
            if (h <= 0 || h > getHeight()) {
                h = getHeight();
            }
            int left = (getWidth() - w) / 2;
            mCenterItemBackground.setBounds(left, getHeight() - h, left + w, getHeight());
            mCenterItemBackground.draw(canvas);
        }
        // Called after the background so the children paint over it.
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Recorded here too. When the down lands on a clickable child, onTouchEvent only
                // sees the later events of the gesture.
                mDownX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // A sideways drag belongs to the picker, not to the item under the finger.
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    // Returning true hands the rest of the gesture to onTouchEvent, and the child
                    // under the finger receives a cancel, so its click does not fire.
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                // Claiming the down keeps the gesture here so that ACTION_UP arrives. This path
                // runs when the down lands on no clickable child.
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - mDownX;
                // mItemWidth > 0 keeps the division below from running before the first measure.
                if (Math.abs(dx) > mTouchSlop && mItemWidth > 0) {
                    // Dragging left brings the next item to the centre, dragging right the
                    // previous one; a long drag moves by more than one.
                    int steps = Math.max(1, Math.round(Math.abs(dx) / mItemWidth));
                    int target = mSelectedPosition + (dx < 0 ? steps : -steps);
                    // Clamped to the list. With selected 1, a rightward drag of 3 steps targets
                    // -2, which becomes 0. On an empty list the target is -1, and selectByUser
                    // ignores it.
                    selectByUser(Math.max(0, Math.min(mData.size() - 1, target)));
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
