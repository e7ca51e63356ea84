/*
 * Callback contract through which home-screen parts such as HomeLivingController reach their host.
 * It covers comment and share dialogs, user profile and follow actions, activity launches, video
 * changes and living-room clicks. The host also supplies the current video item and accepts
 * comment data for a video.
 */
package com.garvinix.cn.home;

import android.content.Intent;
import android.graphics.Bitmap;

import com.garvinix.cn.login.Userinfo;

import java.util.ArrayList;

public interface HomeParentInterface {
    void showCommentDialog();

    HomeVideoItem getCurrentVideoItem();

    void onUserIconClick(Userinfo userinfo);

    void onUserFollow(HomeVideoItem videoItem);

    void onUserFollowCancel(HomeVideoItem videoItem);

    void showShareDialog(String title, String description, Bitmap cover, String linkUrl);

    void setCommentData(long videoId, int commentNum, ArrayList<HomeVideoCommentItem> commentItems);

    void onHomeActInfoClick(HomeVideoActInfoItem actInfoItem);

    void skipToActivity(Intent intent);

    void onVideoChange(int index);

    void onLivingClick(HomeLivingRoom livingRoom);
}
