/*
 * Routes AddMessageEvent bus posts to whichever listener interface handles each type. A sender
 * posts an event carrying a type string and a payload. Once this object is registered with
 * EventBus, onMessageEvent runs on the main thread, switches on the type and calls the matching
 * interface, casting the payload as that branch expects. Each setter must run before events of its
 * type arrive, because every branch calls its interface without a null check.
 */
package com.garvinix.cn.add;

import com.garvinix.cn.add.act.ActNetworkInterface;
import com.garvinix.cn.add.common.MaterialCategoryItem;
import com.garvinix.cn.add.common.MaterialContentItem;
import com.garvinix.cn.add.text.TextNetworkInterface;
import com.garvinix.cn.home.HomeVideoItem;
import com.garvinix.cn.util.LogUtils;
import com.garvinix.cn.util.media.VideoInfo;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddMessageDispatcher {

    //视频录制发生变化
    public static final String AddEventVideoProgressUpdate = "video_progress_update";
    //视频录制完成
    public static final String AddEventVideoRecordFinish = "video_record_succ";
    //活动创建成功
    public static final String AddEventActCreateSucc = "act_create_succ";
    //活动创建失败
    public static final String AddEventActCreateFail = "act_create_fail";
    //文字发布成功
    public static final String AddEventTextPublishSucc = "text_publish_succ";
    //文字发布失败
    public static final String AddEventTextPublishFail = "text_publish_fail";
    //活动视频列表请求成功
    public static final String AddEventVideoListSucc = "video_list_succ";
    //素材领域请求成功，临时状态
    public static final String AddEventMaterialTempSucc = "add_material_temp_succ";
    //素材领域请求成功，更多素材
    public static final String AddEventMaterialMoreSucc = "add_material_more_succ";
    //请求添加到素材库视频更新
    public static final String AddEventAlbumVideoUpdateSucc = "add_album_video_update_succ";
    //请求添加到素材库视频到列表
    public static final String AddEventAlbumVideoSucc = "add_album_video_list_succ";

    /**
     * Each listener slot serves fixed event types: mParent the video list, mVideoInterface
     * recording and material events, mActInterface activity creation, mTextInterface text
     * publishing, and mParentVideo album events.
     */
    private AddParentInterface mParent;
    private VideoInterface mVideoInterface;
    private ActNetworkInterface mActInterface;
    private TextNetworkInterface mTextInterface;
    /**
     * Holds the dispatcher made by the latest getInstance call.
     */
    private static AddMessageDispatcher dispatcher;
    private AddParentVideoInterface mParentVideo;

    // Every call creates and stores a fresh dispatcher
    public static AddMessageDispatcher getInstance() {
        dispatcher = new AddMessageDispatcher();
        return dispatcher;
    }

    private AddMessageDispatcher() {

    }

    public void setParentVideoInterface(AddParentVideoInterface parent) {
        mParentVideo = parent;
    }

    public void setParentInterface(AddParentInterface parent) {
        mParent = parent;
    }

    public void setVideoInterface(VideoInterface videoInterface) {
        mVideoInterface = videoInterface;
    }

    public void setActInterface(ActNetworkInterface actInterface) {
        mActInterface = actInterface;
    }

    public void setTextInterface(TextNetworkInterface textInterface) {
        mTextInterface = textInterface;
    }

    /**
     * ThreadMode.MAIN moves delivery onto the main thread, so OkHttp callback threads can post and
     * the handlers can touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AddMessageEvent event) {
        LogUtils.i("AddMessageDispatcher " + event.mType);
        // A type with no case is ignored; a null mType makes the string switch throw
        // NullPointerException.
        switch (event.mType) {
            case AddEventVideoProgressUpdate:
                // The payload must be a boxed Long; any other type throws ClassCastException here.
                long progress = (long) event.mObject;
                mVideoInterface.onRecordProgressUpdate(progress);
                break;
            case AddEventVideoRecordFinish:
                mVideoInterface.onRecordFinish();
                break;
            case AddEventActCreateSucc:
                mActInterface.onCreateActSucc();
                break;
            case AddEventActCreateFail:
                mActInterface.onCreateActFail();
                break;
            case AddEventTextPublishSucc:
                mTextInterface.onTextPublishSucc();
                break;
            case AddEventTextPublishFail:
                mTextInterface.onTextPublishFail();
                break;
            case AddEventVideoListSucc:
                // Unchecked cast: the elements are not checked here, so a wrong element type fails
                // only where an item is read.
                mParent.onAddActVideoChooseRequestSucc((ArrayList<HomeVideoItem>) event.mObject);
                break;
            case AddEventMaterialTempSucc:
                mVideoInterface.onAddMaterialFieldTempSucc((ArrayList<MaterialCategoryItem>) event.mObject);
                break;
            case AddEventMaterialMoreSucc:
                mVideoInterface.onAddMaterialMoreSucc((ArrayList<MaterialContentItem>) event.mObject);
                break;
            case AddEventAlbumVideoUpdateSucc:
                // Carries no payload; mObject is not read.
                mParentVideo.onAddVideoAlbumUpdate();
                break;
            case AddEventAlbumVideoSucc:
                ArrayList<VideoInfo> videoInfos = (ArrayList<VideoInfo>) event.mObject;
                mParentVideo.onAddVideoAlbumVideos(videoInfos);
                break;
        }
    }
}
