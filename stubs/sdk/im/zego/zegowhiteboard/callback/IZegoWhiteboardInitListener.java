// Stand-in for the Zego whiteboard SDK (not available): answer to ZegoWhiteboardManager.init.
package im.zego.zegowhiteboard.callback;

public interface IZegoWhiteboardInitListener {
    void onInit(int errorCode);
}
