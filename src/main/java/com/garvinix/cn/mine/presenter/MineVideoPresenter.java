/*
 * Callbacks for a video network request: start, finish, failure, and success with a data bean and
 * its index.
 */
package com.garvinix.cn.mine.presenter;

import com.garvinix.cn.mine.adapter.bean.MineVideoDataBean;

public interface MineVideoPresenter {
    public void onNetStart();
    public void onNetFinish();
    public void onNetSuccess(MineVideoDataBean mineItemDataBean, int index);
    public void onNetFail();
}
