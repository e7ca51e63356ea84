/*
 * Callback with two hooks: one to refresh data and one to load more.
 */
package com.garvinix.cn.aliplayer.listener;

public interface OnRefreshDataListener {
    void onRefresh();

    void onLoadMore();
}
