package com.garvinix.cn.aliplayer.listener;

import android.view.View;

/**
 * 被监听的ViewPager需要实现的监听
 */
public interface OnViewPagerListener {
    /**
     * 初始化数据
     */
    void onInitComplete();

    /**
     * 释放数据
     *
     * @param isNext   是否是下一个页面
     * @param position 当前数据的索引
     * @param mView    当前被释放的View
     */
    void onPageRelease(boolean isNext, int position, View mView);

    /**
     * 选中当前数据
     *
     * @param position   选中的索引
     * @param isBottom   是否为最后底部位置
     * @param mViewGroup 加载View的容器
     */
    void onPageSelected(int position, boolean isBottom, View mViewGroup);
}
