// Stand-in for the Zego super board SDK (not available): answer to an operation.
package im.zego.superboard.callback;

public interface IZegoSuperBoardApiCalledCallback {
    void onApiCalledResult(int errorCode);
}
