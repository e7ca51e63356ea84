// Stand-in for the Zego super board SDK (not available): answer to destroying a sub view.
package im.zego.superboard.callback;

public interface IZegoSuperBoardDestroyCallback {
    void onViewDestroyed(int errorCode);
}
