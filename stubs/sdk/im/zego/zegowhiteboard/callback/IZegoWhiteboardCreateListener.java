// Stand-in for the Zego whiteboard SDK (not available): answer to ZegoWhiteboardManager.createWhiteboardView.
package im.zego.zegowhiteboard.callback;

import im.zego.zegowhiteboard.ZegoWhiteboardView;

public interface IZegoWhiteboardCreateListener {
    void onCreate(int errorCode, ZegoWhiteboardView whiteboardView);
}
