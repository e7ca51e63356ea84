// Stand-in for the Zego whiteboard SDK (not available): animations of a whiteboard view.
package im.zego.zegowhiteboard.callback;

public interface IZegoWhiteboardViewAnimationListener {
    void onAnimation(String animationInfo);
}
