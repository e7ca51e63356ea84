// Stand-in for the Zego whiteboard SDK (not available): scroll position of a whiteboard view.
package im.zego.zegowhiteboard.callback;

public interface IZegoWhiteboardViewScrollListener {
    void onScroll(float horizontalPercent, float verticalPercent);
}
