// Stand-in for the Zego whiteboard SDK (not available): answer to ZegoWhiteboardManager.destroyWhiteboardView.
package im.zego.zegowhiteboard.callback;

public interface IZegoWhiteboardDestroyListener {
    void onDestroy(int errorCode, long whiteboardID);
}
