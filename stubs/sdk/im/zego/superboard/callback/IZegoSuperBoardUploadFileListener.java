// Stand-in for the Zego super board SDK (not available): upload progress and result.
package im.zego.superboard.callback;

import java.util.HashMap;

public interface IZegoSuperBoardUploadFileListener {
    void onUpload(int state, int errorCode, HashMap<String, Object> infoMap);
}
