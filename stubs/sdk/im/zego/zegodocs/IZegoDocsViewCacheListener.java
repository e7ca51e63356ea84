// Stand-in for the Zego docs SDK (not available): caching a file (state 2: cached).
package im.zego.zegodocs;

import java.util.HashMap;

public interface IZegoDocsViewCacheListener {
    void onCache(int state, int errorCode, HashMap<String, Object> infoMap);
}
