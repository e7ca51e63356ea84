/*
 * Page callbacks that FollowMessageDispatcher calls with a loaded list and its type, or with a
 * followed or unfollowed uid.
 */
package com.garvinix.cn.follow;

import java.util.ArrayList;

public interface FollowNetInterface {
    void onLoadDataFinish(ArrayList<FollowItem> datas, int currentType);

    void onFollow(long uid);

    void onFollowCancel(long uid);
}
