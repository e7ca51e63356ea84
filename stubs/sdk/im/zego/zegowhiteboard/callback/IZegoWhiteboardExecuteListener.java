// Stand-in for the Zego whiteboard SDK (not available): answer to an operation on a whiteboard view.
package im.zego.zegowhiteboard.callback;

public interface IZegoWhiteboardExecuteListener {
    void onExecute(int errorCode);
}
