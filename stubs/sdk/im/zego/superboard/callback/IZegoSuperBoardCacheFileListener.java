// Stand-in for the Zego super board SDK (not available): caching progress and result.
package im.zego.superboard.callback;

import java.util.HashMap;

public interface IZegoSuperBoardCacheFileListener {
    void onCache(int state, int errorCode, HashMap<String, Object> infoMap);
}
