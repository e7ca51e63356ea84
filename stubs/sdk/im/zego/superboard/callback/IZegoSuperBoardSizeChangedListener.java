// Stand-in for the Zego super board SDK (not available): visible size changes of a sub view.
package im.zego.superboard.callback;

import android.util.Size;

import im.zego.superboard.model.ZegoSuperBoardSubViewModel;

public interface IZegoSuperBoardSizeChangedListener {
    void onSizeChange(Size visibleSize, ZegoSuperBoardSubViewModel subViewModel);
}
