/*
 * The listener that UploadMessageDispatcher calls on the main thread, with one method for each
 * upload event type it routes.
 */
package com.garvinix.cn.add.video.upload;

import com.garvinix.cn.util.BaseReqFailResp;

public interface UploadInterface {
    void onReqStsSucc(StsItem item);

    void onReqStsFail(BaseReqFailResp reqFailResp);

    void onCoverHandleSucc();
    void onCoverImgPostSucc(String url);
    void onCoverImgPostFail();
    void onPublishSucc();
    void onPublishFail();
    /**
     * Both sizes come from a Bundle in the dispatcher, with fallback values when a key is absent.
     */
    void onUploadProgress(long uploadSize, long totalSize);
}
