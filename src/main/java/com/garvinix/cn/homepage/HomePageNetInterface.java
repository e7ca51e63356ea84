/*
 * Callbacks a home page loader uses to report a user's profile, that user's activity items with a
 * load mode, follow and fan info, and whether following or unfollowing a user by uid succeeded.
 */
package com.garvinix.cn.homepage;

import com.garvinix.cn.act.ActItem;
import com.garvinix.cn.login.Userinfo;
import com.garvinix.cn.mine.MineFollowFanInfo;

import java.util.ArrayList;

public interface HomePageNetInterface {
    //主页用户信息加载完成时的回调
    void onLoadUserInfo(final Userinfo userinfo);

    void onLoadUserActDataFinish(final ArrayList<ActItem> actItems, int loadMode);

    void onLoadUserFollowFanInfo(final MineFollowFanInfo info);
    //关注用户成功的回调
    void onFollowed(long objectUid);
    //取消用户关注的回调。
    void onFollowCanceled(long objectUid);
}
