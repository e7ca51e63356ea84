/*
 * Callbacks the status controller uses to signal its owner that user login may proceed.
 */
package com.garvinix.cn.learnroom.status;

public interface RoomStatusChangeInterface {
    void noticeUserLogin();
    int getUserRole();
}
