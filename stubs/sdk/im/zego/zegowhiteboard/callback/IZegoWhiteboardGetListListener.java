// Stand-in for the Zego whiteboard SDK (not available): answer to ZegoWhiteboardManager.getWhiteboardViewList.
package im.zego.zegowhiteboard.callback;

import im.zego.zegowhiteboard.ZegoWhiteboardView;

import java.util.ArrayList;

public interface IZegoWhiteboardGetListListener {
    void onWhiteboardList(int errorCode, ArrayList<ZegoWhiteboardView> whiteboardViewList);
}
