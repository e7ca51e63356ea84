// Stand-in for the Zego super board SDK (not available): answer to querying the sub views of the room.
package im.zego.superboard.callback;

import im.zego.superboard.model.ZegoSuperBoardSubViewModel;

import java.util.HashMap;

public interface IZegoSuperBoardQueryListCallback {
    void onQuery(int errorCode, ZegoSuperBoardSubViewModel[] subViewModelList, HashMap<String, String> extraInfo);
}
