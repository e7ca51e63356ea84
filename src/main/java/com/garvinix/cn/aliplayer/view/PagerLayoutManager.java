package com.garvinix.cn.aliplayer.view;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.garvinix.cn.aliplayer.listener.OnViewPagerListener;

/**
 * Vertical one-page-at-a-time layout. After a layout or when a scroll comes to rest it looks up
 * the snapped page; a page other than the last selected one is reported as selected, the old one
 * as released (or onInitComplete for the first page after reset()).
 */
public class PagerLayoutManager extends LinearLayoutManager {
    private PagerSnapHelper mSnapHelper = new PagerSnapHelper();
    private OnViewPagerListener mListener;
    private RecyclerView mRecyclerView;
    private int mSelected = RecyclerView.NO_POSITION;

    public PagerLayoutManager(Context context, OnViewPagerListener listener) {
        super(context, RecyclerView.VERTICAL, false);
        mListener = listener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        mRecyclerView = view;
        mSnapHelper.attachToRecyclerView(view);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        // Reported after the layout pass, so the listener may change the pages' views.
        if (mRecyclerView != null) {
            mRecyclerView.post(this::checkSelected);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            checkSelected();
        }
    }

    public void reset() {
        mSelected = RecyclerView.NO_POSITION;
    }

    private void checkSelected() {
        View view = mSnapHelper.findSnapView(this);
        if (view == null) {
            return;
        }
        int position = getPosition(view);
        if (position == mSelected) {
            return;
        }
        if (mSelected == RecyclerView.NO_POSITION) {
            mListener.onInitComplete();
        } else {
            mListener.onPageRelease(position > mSelected, mSelected, findViewByPosition(mSelected));
        }
        mSelected = position;
        mListener.onPageSelected(position, position == getItemCount() - 1, view);
    }
}
