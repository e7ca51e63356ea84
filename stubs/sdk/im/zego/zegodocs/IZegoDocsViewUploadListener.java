// Stand-in for the Zego docs SDK (not available): upload progress (state 1, extraInfo "upload_percent") and
// completion (state 2, extraInfo "upload_fileid").
package im.zego.zegodocs;

import java.util.HashMap;

public interface IZegoDocsViewUploadListener {
    void onUpload(int state, int errorCode, HashMap<String, Object> infoMap);
}
