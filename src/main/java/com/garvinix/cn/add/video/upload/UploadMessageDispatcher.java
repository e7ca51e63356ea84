/*
 * Routes upload events from EventBus to a single UploadInterface listener. The network callbacks
 * post UploadMessageEvent objects with a type string and a payload. onMessageEvent runs on the
 * main thread, switches on the type, casts the payload and calls the matching listener method. The
 * listener must be set before events arrive, because it is called with no null check.
 */
package com.garvinix.cn.add.video.upload;

import android.os.Bundle;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UploadMessageDispatcher {
    /**
     * The event type strings. The callbacks post them and onMessageEvent switches on them, so both
     * sides must use these same constants.
     */
    public static final String UploadStsSucc = "upload_sts_succ";
    public static final String UploadStsFail = "upload_sts_fail";
    public static final String UploadCoverSucc = "upload_cover_succ";
    public static final String UploadCoverImgSucc = "upload_cover_img_succ";
    public static final String UploadCoverImgFail = "upload_cover_img_fail";
    public static final String PublishVideoSucc = "publish_video_succ";
    public static final String PublishVideoFail = "publish_video_fail";
    public static final String onUploadProgress = "onUploadProgress";

    private UploadInterface mUploadInterface;
    private static UploadMessageDispatcher dispatcher = null;

    private UploadMessageDispatcher() {

    }

    /**
     * Each call creates a new instance and replaces the static reference. Callers that call it
     * twice hold two separate dispatchers with separate listeners.
     */
    public static UploadMessageDispatcher getInstance() {
        dispatcher = new UploadMessageDispatcher();
        return dispatcher;
    }

    public void setUploadInterface(UploadInterface uploadInterface) {
        mUploadInterface = uploadInterface;
    }

    /**
     * MAIN mode makes EventBus run this on the main thread, even though the OkHttp callbacks post
     * from a worker thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UploadMessageEvent event) {
        switch (event.mType) {
            case UploadMessageDispatcher.UploadStsSucc:
                // Each cast relies on the poster using the payload type that belongs to that event
                // type. A mismatch throws ClassCastException here.
                mUploadInterface.onReqStsSucc((StsItem) event.mObject);
                break;
            case UploadMessageDispatcher.UploadCoverSucc:
                mUploadInterface.onCoverHandleSucc();
                break;
            case UploadMessageDispatcher.UploadCoverImgSucc:
                mUploadInterface.onCoverImgPostSucc((String) event.mObject);
                break;
            case UploadMessageDispatcher.UploadCoverImgFail:
                mUploadInterface.onCoverImgPostFail();
                break;
            case UploadMessageDispatcher.PublishVideoSucc:
                mUploadInterface.onPublishSucc();
                break;
            case UploadMessageDispatcher.PublishVideoFail:
                mUploadInterface.onPublishFail();
                break;
            case UploadMessageDispatcher.onUploadProgress:
                Bundle bundle = (Bundle) event.mObject;
                // If a key is missing, the defaults given here, 30 and 100, are passed on instead.
                long uploadSize = bundle.getLong("uploadSize", 30);
                long totalSize = bundle.getLong("totalSize", 100);
                mUploadInterface.onUploadProgress(uploadSize, totalSize);
                break;
            // Types with no case, such as UploadStsFail, are ignored.
            default:
                break;
        }
    }
}
