/*
 * The hooks fall into three groups: lifecycle forwarding from the host activity, input and
 * permission results, and callbacks for finished home, mine, meeting and live-list loads. A
 * subclass overrides only the hooks it needs. The base class keeps no state besides the context,
 * so calling any hook on a plain BaseModule changes nothing.
 */
package com.garvinix.cn.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.garvinix.cn.MainPageItem;
import com.garvinix.cn.act.ActItem;
import com.garvinix.cn.home.HomeVideoItem;
import com.garvinix.cn.live.LiveItem;
import com.garvinix.cn.mine.MineFollowFanInfo;
import com.garvinix.cn.mine.config.MineConfigData;

import java.util.ArrayList;

/**
 * One part of the main screen (a tab page or the bottom bar). MainActivity and MessageDispatcher
 * call these on every module; each does nothing unless the module overrides it.
 */
public class BaseModule {
    /**
     * Set once in the constructor and never replaced here.
     */
    protected Context mContext;

    public BaseModule(Context context) {
        mContext = context;
    }

    public void onCreate(Activity activity, ParentInterface parent) {
    }

    /**
     * The two initView overloads do not call each other, so a subclass must override the one its
     * host invokes.
     */
    public void initView(View view) {
    }

    public void initView(View view, AppCompatActivity activity) {
    }

    public void onShow(MainPageItem item) {
    }

    public void onHide() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void setButtonSelected(int selectedIndex) {
    }

    /**
     * True when the module handled Back itself.
     */
    public boolean onBackClick() {
        // Default false: a plain module never claims the Back press.
        return false;
    }

    /**
     * Receives the activity's permission result as delivered: grantResults lines up index by index
     * with permissions.
     */
    public void onPermissionFinish(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onLoadError() {
    }

    public void networkRefresh() {
    }

    public void updateUserInfo() {
    }

    public void onHomeFocus(HomeVideoItem homeVideoItem) {
    }

    public void onHomeFocusCancel(HomeVideoItem homeVideoItem) {
    }

    public void onHomeInitFinished() {
    }

    public void onHomeInitUserInfo() {
    }

    public void onDiscussMeetFail(int code, String msg) {
    }

    public void onlistenMeetFail(int code, String msg) {
    }

    public void onLoadMineMineDataFinish(ArrayList<ActItem> mineDataList, int addFlag) {
    }

    public void onLoadMineConfigDataFinish(MineConfigData mineConfigData, int addFlag) {
    }

    public void onLoadMineFollowFanInfo(MineFollowFanInfo followFanInfo) {
    }

    public void onMeetCancelFail() {
    }

    public void onActionCancelFail() {
    }

    /**
     * Gets the new status first, then the previous one.
     */
    public void onRoomStatusChange(int newStatus, int oldStatus) {
    }

    public void onLiveListSucc(ArrayList<LiveItem> itemList, int loadType) {
    }
}
