// Stand-in for the Zego super board SDK (not available): answer to creating a sub view.
package im.zego.superboard.callback;

import im.zego.superboard.model.ZegoSuperBoardSubViewModel;

public interface IZegoSuperBoardCreateCallback {
    void onViewCreated(int errorCode, ZegoSuperBoardSubViewModel subViewModel);
}
