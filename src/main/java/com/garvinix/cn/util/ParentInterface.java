/*
 * Declares the callbacks that main-screen modules use to reach their host: page switching and
 * activity starts, login and permission checks, dialogs and the image pager, and comment, action
 * and search results. Because it extends NetFileDownListener, an implementer also takes that
 * listener's download callbacks.
 */
package com.garvinix.cn.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.garvinix.cn.home.Appinfo;
import com.garvinix.cn.home.HomeVideoCommentItem;
import com.garvinix.cn.mainpart.search.HomeSearchItem;
import com.garvinix.cn.network.NetFileDownListener;

import java.util.ArrayList;

/**
 * What the main screen's modules and MessageDispatcher ask of MainActivity.
 */
public interface ParentInterface extends NetFileDownListener {
    void switchPage(int page);

    void skipToActivity(Intent intent);

    /**
     * requestCode is the value that Android hands back with the result in the host's
     * onActivityResult.
     */
    void skipToActivityForResult(Intent intent, int requestCode);

    boolean checkAndHandleUserLogin(Context context);

    /**
     * The boolean lets a caller go on at once when the check passes and stop otherwise.
     */
    boolean checkAndApplyPermission(int requestCode);

    boolean checkCalendarPermission(boolean needRequest);

    void hideSoftKeyboard();

    void onPageUpdated(int pageFlag);

    void refresh();

    void bindPushId();

    void showNetErr();

    void hideNetErr();

    void showNewAppDialog(Appinfo appinfo);

    void onStartAnimationFinish();

    void onStartPlayFreeMusic();

    void showImagePager(ArrayList<String> imageList, int position);

    void hideImagePager();

    void showShareDialog(String title, String descrip, Bitmap thumbmap, String linkUrl);

    void showCommentDialog();

    void hideCommentDialog();

    void setCommentData(long videoid, int accumulate, ArrayList<HomeVideoCommentItem> itemList);

    void onCommentSucc(long videoid, String data);

    void onCommentMoreSucc(ArrayList<HomeVideoCommentItem> itemList);

    void onActionSucc(ArrayList<String> actArr);

    void showSearchPage();

    void onHomeNameSearched(ArrayList<HomeSearchItem> itemList, int fromCache);

    /**
     * The boxed Long lets a caller pass null, so an implementation that unboxes it would throw.
     */
    void onHomeSearchFocus(Long id);

    void onHomeSearchFocusCancel(Long id);

    void onClickUserIcon(long uid);
}
