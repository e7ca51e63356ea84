/*
 * Callback the top-rank controller calls when its strip is clicked.
 */
package com.garvinix.cn.learnroom.discuss.rank;

public interface UserTopRankListener {
    public void onTopRankClick();
}
