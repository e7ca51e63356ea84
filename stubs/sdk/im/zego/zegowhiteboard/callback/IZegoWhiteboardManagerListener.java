// Stand-in for the Zego whiteboard SDK (not available): whiteboard events of the room.
package im.zego.zegowhiteboard.callback;

import im.zego.zegowhiteboard.ZegoWhiteboardView;

import java.util.HashMap;

public interface IZegoWhiteboardManagerListener {
    void onError(int errorCode);

    void onWhiteboardAdded(ZegoWhiteboardView whiteboardView);

    void onWhiteboardRemoved(long whiteboardID);

    void onWhiteboardSwitched(long whiteboardID, long zOrder);

    void onRoomStatusChanged(String roomID, int status);

    void onWhiteboardAuthChanged(HashMap<String, Integer> authInfo);

    void onWhiteboardGraphicAuthChanged(HashMap<String, Integer> authInfo);
}
