// Stand-in for the Zego whiteboard SDK (not available): answer to ZegoWhiteboardManager.switchWhiteboardView.
package im.zego.zegowhiteboard.callback;

public interface IZegoWhiteboardSwitchListener {
    void onSwitch(int errorCode, long whiteboardID, long zOrder);
}
