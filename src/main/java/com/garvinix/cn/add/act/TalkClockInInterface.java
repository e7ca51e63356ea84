/*
 * Callback that receives a newly created talk item or clock-in item.
 */
package com.garvinix.cn.add.act;

public interface TalkClockInInterface {
    void onTalkAdd(TalkItem talkItem);
    void onClockInAdd(ClockInItem clockInItem);
}
