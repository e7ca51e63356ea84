// Stand-in for the Zego LiveRoom SDK (not available): answer to sending a custom command.
package com.zego.zegoliveroom.callback;

public interface IZegoCustomCommandCallback {
    void onSendCustomCommand(int errorCode, String roomID);
}
