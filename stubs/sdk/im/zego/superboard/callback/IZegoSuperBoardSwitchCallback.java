// Stand-in for the Zego super board SDK (not available): answer to switching the shown sub view or sheet.
package im.zego.superboard.callback;

public interface IZegoSuperBoardSwitchCallback {
    void onViewSwitched(int errorCode);
}
