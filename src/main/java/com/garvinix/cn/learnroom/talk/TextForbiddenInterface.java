/*
 * Callbacks from the forbid dialog: confirm carries the chosen message.
 */
package com.garvinix.cn.learnroom.talk;

public interface TextForbiddenInterface {
    //处理确定禁言逻辑
    void onForbiddenSure(TextMessage textMessage);
    //处理取消禁言逻辑
    void onForbiddenCancel();
}
