/*
 * Callbacks a host gives to add-screen pages: navigation, keyboard, permission checks and the
 * video-choose flow. In that flow the dispatcher passes fetched lists to
 * onAddActVideoChooseRequestSucc, and the choose controller reports the pick through
 * onAddActVideoChoose.
 */
package com.garvinix.cn.add;

import android.content.Intent;

import com.garvinix.cn.home.HomeVideoItem;

import java.util.ArrayList;

public interface AddParentInterface {
    void skipToActivity(Intent intent);

    void skipToActivityForResult(Intent intent);

    void finishCurrentActivity();

    void hideSoftKeyboard();

    boolean checkAndApplyExternalStorage(int requestCode);

    boolean checkAndApplyCameraAudioPermission(int requestCode);

    void onAddActVideoChooseRequestSucc(ArrayList<HomeVideoItem> items);

    void onAddActVideoChoose(HomeVideoItem item);

    void onAddActRequestChooseVideoShow();

    void onAddActRequestChooseVideoClose();

    void chooseVideo();
}
