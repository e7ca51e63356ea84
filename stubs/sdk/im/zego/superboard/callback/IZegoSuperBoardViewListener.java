// Stand-in for the Zego super board SDK (not available): page and size changes of the shown sub view.
package im.zego.superboard.callback;

import android.util.Size;

import im.zego.superboard.model.ZegoSuperBoardSubViewModel;

public interface IZegoSuperBoardViewListener {
    void onScrollChange(int currentPage, int pageCount, ZegoSuperBoardSubViewModel subViewModel);

    void onSizeChange(Size visibleSize, ZegoSuperBoardSubViewModel subViewModel);
}
