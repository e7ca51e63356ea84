// Stand-in for the Zego super board SDK (not available): answer to ZegoSuperBoardManager.init.
package im.zego.superboard.callback;

public interface IZegoSuperBoardInitCallback {
    void onInit(int errorCode);
}
