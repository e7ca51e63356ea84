/*
 * Serves a fixed list of prebuilt Views to a ViewPager. Each page's key object is the View itself,
 * so instantiateItem adds and returns the same View, isViewFromObject compares identity, and
 * destroyItem removes it. The casts to ViewPager mean the adapter works only inside one.
 */
package com.garvinix.cn.mine.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

/**
 *  ViewPager 的 适配器
 *  @func 完成了 PagerAdapter 所提供的 根据位置选择 View/ Object 的功能
 */
public class MyPagerAdapters extends PagerAdapter {
    /**
     * The list is the caller's own object, so getCount reflects whatever it holds at the time of
     * the call.
     */
    ArrayList<View> viewContainter ;
    public MyPagerAdapters(ArrayList<View> viewContainter) {
        this.viewContainter = viewContainter;
    }
    @Override
    public int getCount() {
        return viewContainter.size();
    }
    //来判断是否由对象生成界面
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity is enough because instantiateItem returns the page View as its key.
        return view==object;
    }
    //销毁position位置的界面
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager)container).removeView(viewContainter.get(position));
    }
    //初始化position位置的界面
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ((ViewPager)container).addView(viewContainter.get(position));
        return viewContainter.get(position);
    }
}
