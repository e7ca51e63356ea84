/*
 * Implements the Zego SDK callback for the outcome of sending a custom command. The result code
 * and string it receives trigger no action, and it keeps the room interface given at construction.
 */
package com.garvinix.cn.learnroom.liveroom.author;

import com.garvinix.cn.learnroom.discuss.DiscussRoomInterface;
import com.zego.zegoliveroom.callback.IZegoCustomCommandCallback;

public class AuthorSendCustomCommandCallback implements IZegoCustomCommandCallback {
    private DiscussRoomInterface mInnerInterface;

    public AuthorSendCustomCommandCallback(DiscussRoomInterface innerInterface) {
        this.mInnerInterface = innerInterface;
    }

    @Override
    public void onSendCustomCommand(int i, String s) {
    }
}
