// Stand-in for the Zego super board SDK (not available): sub view events of the room.
package im.zego.superboard.callback;

import im.zego.superboard.model.ZegoSuperBoardSubViewModel;

import java.util.HashMap;

public interface IZegoSuperBoardManagerListener {
    void onError(int errorCode);

    void onRemoteSuperBoardSubViewAdded(ZegoSuperBoardSubViewModel subViewModel);

    void onRemoteSuperBoardSubViewRemoved(ZegoSuperBoardSubViewModel subViewModel);

    void onRemoteSuperBoardSubViewSwitched(String uniqueID);

    void onRemoteSuperBoardAuthChanged(HashMap<String, Integer> authInfo);

    void onRemoteSuperBoardGraphicAuthChanged(HashMap<String, Integer> authInfo);
}
