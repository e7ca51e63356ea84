/*
 * Callbacks LearnRoomActivity implements for room init, timer ticks, quitting, document upload,
 * reporting and permission checks.
 */
package com.garvinix.cn.learnroom;

public interface LearnRoomInterface {
    void onReceiveInitFinish();

    void onReceiveTimerCountDown();

    void onUserLogin();

    void quit();

    void requestUploadDoc();

    void onRequestReport();

    boolean checkApplyPermission(int requestCode);

}
