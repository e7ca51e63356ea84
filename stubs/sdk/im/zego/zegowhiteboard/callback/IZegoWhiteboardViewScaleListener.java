// Stand-in for the Zego whiteboard SDK (not available): scale of a whiteboard view.
package im.zego.zegowhiteboard.callback;

public interface IZegoWhiteboardViewScaleListener {
    void onScaleChanged(float scaleFactor, float scaleOffsetX, float scaleOffsetY);
}
