/*
 * Keeps a "current/total" label in step with a ViewPager, writing it on every scroll callback;
 * position 0 of 5 shows "1/5", and mid-drag the label follows the page at the left edge.
 */
package com.garvinix.cn;

import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

public class PicPageScrollListener implements ViewPager.OnPageChangeListener {


    private TextView mTitleTextView;
    private int mSize;

    public PicPageScrollListener(TextView title, int size) {
        mTitleTextView = title;
        mSize = size;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mTitleTextView.setText((position+1) + "/" + mSize);
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
