// Stand-in for the Zego super board SDK (not available): page changes of a sub view.
package im.zego.superboard.callback;

import im.zego.superboard.model.ZegoSuperBoardSubViewModel;

public interface IZegoSuperBoardScrollChangedListener {
    void onScrollChange(int currentPage, int pageCount, ZegoSuperBoardSubViewModel subViewModel);
}
