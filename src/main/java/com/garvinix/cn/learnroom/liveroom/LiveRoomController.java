/*
 * Wraps the shared ZegoLiveRoom SDK object for a classroom, setting it up from a RoomConfig and
 * exposing the steps to join, preview, publish, play and leave a room. The constructor applies
 * camera, beauty, echo, orientation and video settings once, and each login method then registers
 * callbacks and logs in for one role: teacher, student or visitor. RoomConfig is shared state: its
 * video and audio flags drive the camera, the mic and the status text attached to each stream, so
 * the flags must be set before the method that reads them. Statistics calls follow most SDK calls
 * and record their boolean results.
 */
package com.garvinix.cn.learnroom.liveroom;

import android.content.Context;

import com.garvinix.cn.learnroom.LiveManager;
import com.garvinix.cn.learnroom.config.RoomConfig;
import com.garvinix.cn.learnroom.discuss.DiscussRoomInterface;
import com.garvinix.cn.learnroom.discuss.DiscussUserItem;
import com.garvinix.cn.learnroom.liveroom.audience.AudienceLoginCallback;
import com.garvinix.cn.learnroom.liveroom.audience.AudienceRoomCallback;
import com.garvinix.cn.learnroom.liveroom.author.AuthorLoginCallback;
import com.garvinix.cn.learnroom.liveroom.author.AuthorRoomCallback;
import com.garvinix.cn.learnroom.liveroom.command.CommandItem;
import com.garvinix.cn.statics.StaticsController;
import com.garvinix.cn.util.GlobalStatus;
import com.garvinix.cn.util.LogUtils;
import com.zego.zegoavkit2.soundlevel.ZegoSoundLevelMonitor;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.im.IZegoRoomMessageCallback;
import com.zego.zegoliveroom.constants.ZegoAvConfig;

/**
 * Holds one SDK instance taken from LiveManager, so every controller built in the process
 * configures and drives that same instance.
 */
public class LiveRoomController {

    // ZegoLiveRoom 对象
    private ZegoLiveRoom zegoLiveRoom;
    // 房间配置类
    private RoomConfig roomConfig;
    // 教室界面接口
    private DiscussRoomInterface roomInterface;

    /**
     * Stored after the SDK setup in the constructor; later methods pass it to the callback and
     * statistics objects.
     */
    private Context context;

    /**
     * Singleton sound level monitor; the login methods start it and onPause stops it.
     */
    private ZegoSoundLevelMonitor zegoSoundLevelMonitor;

    /**
     * Receives the outcome flags of login, publish, preview, mic and video actions for the room
     * given by roomConfig.
     */
    private StaticsController staticsController;

    // 推流音视频配置
    private ZegoAvConfig avBigConfig;

    /**
     * Capture size used for both definition levels in getAvConfig.
     */
    private final int DefaultCaptureWidth = 1280;
    private final int DefaultCaptureHeight = 720;
    /**
     * Encode size used by getAvConfig at every level other than LiveDefinitionHigh.
     */
    private final int DefaultEncodeBigWidth = 960;
    private final int DefaultEncodeBigHeight = 540;
    private final int DefaultEncodeBigWidthNormal = 1280;
    private final int DefaultEncodeBigHeightNormal = 720;

    private final int DefaultEncodeSmallWidth = 200;
    private final int DefaultEncodeSmallHeight = 112;

    /**
     * Definition levels compared against roomConfig.getLiveDefinitionLevel(); getAvConfig tests
     * only for LiveDefinitionHigh.
     */
    private final int LiveDefinitionNormal = 1;
    private final int LiveDefinitionHigh = 2;

    /**
     * 构造方法
     * @param context 环境上下文
     * @param config RoomConfig 用配置参数
     * @param roomInterface DiscussRoomInterface 教室的动态数据操作类
     */
    public LiveRoomController(Context context, RoomConfig config, DiscussRoomInterface roomInterface) {
        // roomConfig must be assigned first, because getAvConfig at the end of the SDK setup reads
        // it.
        this.roomConfig = config;
        // 获取SDK入口类
        zegoLiveRoom = LiveManager.getInstance().getZegoLiveRoom();
        // 设置房间配置
        zegoLiveRoom.setRoomConfig(config.isAudienceCreateRoomFlag(), config.isUserStateUpdateFlag());
        // 根据配置设置摄像头、前置摄像头、美颜和回声消除
        zegoLiveRoom.enableCamera(config.isEnableVideo());
        zegoLiveRoom.setFrontCam(config.getFrontCameraFlag());
        zegoLiveRoom.enableBeautifying(config.getWhitenLevel());
        zegoLiveRoom.setAECMode(config.getAECMode());
        // 告诉ZEGO SDK界面方向
        zegoLiveRoom.setAppOrientation(1);
        // 设置预览画面
        zegoLiveRoom.setPreviewViewMode(1);
        //统计
        staticsController = StaticsController.getInstance();

        // 开启静音检测
        zegoLiveRoom.enableVAD(true);

        // Mirroring is switched on for every new controller, with no config flag deciding it.
        enableMirroring(true);

        zegoLiveRoom.setAVConfig(getAvConfig());

        this.context = context;
        this.roomInterface = roomInterface;

        // The callback gets the constructor parameters directly, so it does not depend on the
        // fields assigned just above.
        zegoSoundLevelMonitor = ZegoSoundLevelMonitor.getInstance();
        // 启动静音检测
        zegoSoundLevelMonitor.enableVAD(true);
        // 设置音量回调
        zegoSoundLevelMonitor.setCallback(new SoundLevelCallback(context, roomInterface, config));
    }

    /**
     * Builds a fresh config on each call and also stores it in avBigConfig. Level 2 gives 1280x720
     * capture and 1280x720 encode at 1,500,000 bps; any other value, including 1, 0 or unknown
     * levels, gives 1280x720 capture, 960x540 encode and 1,200,000 bps.
     */
    public ZegoAvConfig getAvConfig() {
        int definitionLevel = roomConfig.getLiveDefinitionLevel();
        LogUtils.i("LiveRoomController getAvConfig = " + definitionLevel );
        if(definitionLevel == LiveDefinitionHigh) {
            //高清720P分辨率
            avBigConfig = new ZegoAvConfig(3);
            avBigConfig.setVideoCaptureResolution(DefaultCaptureWidth, DefaultCaptureHeight);
            avBigConfig.setVideoEncodeResolution(DefaultCaptureWidth, DefaultCaptureHeight);
            //码率
            avBigConfig.setVideoBitrate(1500000);
        } else {
            //540P分辨率
            avBigConfig = new ZegoAvConfig(2);
            avBigConfig.setVideoCaptureResolution(DefaultCaptureWidth, DefaultCaptureHeight);
            avBigConfig.setVideoEncodeResolution(DefaultEncodeBigWidth, DefaultEncodeBigHeight);
            //码率
            avBigConfig.setVideoBitrate(1200000);
        }

        return  avBigConfig;

    }

    /**
     * Re-applies the definition level from roomConfig to the main channel, for example after the
     * level has been changed there.
     */
    public void updateAvConfig() {
        LogUtils.i("updateAvConfig");
        zegoLiveRoom.setAVConfig(getAvConfig());
    }

    /**
     * Capture and encode use the same size, and no bitrate is set here, unlike getAvConfig.
     */
    public void updateAvConfig(int width, int height) {
        ZegoAvConfig config = new ZegoAvConfig(2);
        config.setVideoCaptureResolution(width, height);
        config.setVideoEncodeResolution(width, height);
        zegoLiveRoom.setAVConfig(config);
    }

    /**
     * 老师登录 登录房间 设置预览
     */
    public void teacherLogin() {
        // 根据配置启动摄像头模块
        zegoLiveRoom.enableCamera(roomConfig.isEnableVideo());

        //启动语音检测模块
        zegoSoundLevelMonitor.start();

        //设置当前用户的流ID
        long currentUID = GlobalStatus.mUserinfo.getUid();
        // The stream ID is recorded in the room interface before any callback runs, so callbacks
        // can match this user's stream to its item.
        roomInterface.studentSetStreamIDByUid(currentUID, roomConfig.getAuthorStreamStr(currentUID));

        // 设置房间回调
        zegoLiveRoom.setZegoRoomCallback(new AuthorRoomCallback(context, roomInterface, roomConfig));
        // The teacher gets publisher and player callbacks as well as the room callback, because it
        // both publishes and plays other streams.
        zegoLiveRoom.setZegoLivePublisherCallback(new LivePublisherCallback(context, roomInterface, roomConfig));
        zegoLiveRoom.setZegoLivePlayerCallback(new LivePlayerCallback(context, roomInterface, roomConfig));
        zegoLiveRoom.setZegoIMCallback(new RoomMessageCallback(roomInterface));

        // 获取当前用户的界面项
        DiscussUserItem currentItem = roomInterface.getLivePlayerItemByUID(currentUID);
        // If no UI item exists for this user, the method returns after the callbacks are
        // registered and the monitor is started, but before preview and room login, so the room is
        // not joined.
        if(currentItem == null) {
            LogUtils.e("teacher login item == null");
            return;
        }
        // 登录
        currentItem.login();

        // 设置预览画面
        zegoLiveRoom.setPreviewView(currentItem.getUserView());
        // 开始预览
        boolean preRet = zegoLiveRoom.startPreview();
        // The preview view must be bound before startPreview so that frames have a target.
        LogUtils.i("createWhiteboardView preRet = " + preRet);

        // 登录教室
        boolean flag = zegoLiveRoom.loginRoom(roomConfig.getRoomIDStr(), 1, new AuthorLoginCallback(context, roomInterface, roomConfig.getRoomIDStr(), roomConfig));

        // Records the loginRoom result, which is the return value of the call and not the later
        // result delivered to AuthorLoginCallback.
        staticsController.roomUserLogin(context, roomConfig.getRoomIDStr(), flag, 1);

    }

    /**
     * 老师推流（直播）
     */
    public void teacherPublishStream() {
        // 根据配置启动摄像头模块
        zegoLiveRoom.enableCamera(roomConfig.isEnableVideo());
        // Publishes under the author stream ID built from the logged-in user's UID, the same ID
        // that teacherLogin gave the room interface.
        long currentUID = GlobalStatus.mUserinfo.getUid();
        // 获取当前用户的界面项
        DiscussUserItem currentItem = roomInterface.getLivePlayerItemByUID(currentUID);
        // Returns without publishing when no UI item exists for the user.
        if(currentItem == null) {
            LogUtils.e("teacher login item == null");
            return;
        }
        // 开始推流
        zegoLiveRoom.startPublishing(
                roomConfig.getAuthorStreamStr(currentUID), Boolean.toString(roomConfig.isEnableVideo()),
                0, getVideoAudioStr(roomConfig.isEnableVideo(), roomConfig.isEnableAudio()));

        //开启mic
        roomConfig.setEnableAudio();
        // setEnableAudio runs after startPublishing, so the status text passed to startPublishing
        // was built from the audio flag before it was switched on; updateMic then opens the mic to
        // match the new flag.
        updateMic();

        //设置状态
        currentItem.setQuietFlag(!roomConfig.isEnableAudio());
        // The item's quiet and video flags mirror roomConfig, so the UI matches the mic and camera
        // state just applied.
        currentItem.setVideoFlag(roomConfig.isEnableVideo());
    }


    /**
     * Publishes a second stream on channel index 1, alongside the main stream.
     * teacherStopVideoStream stops the same index, so both must change together.
     */
    public void teacherPublishVideoStream(long currentUID) {
        //设置辅助推流通道的音视频配置
        zegoLiveRoom.setAVConfig(getAvConfig(), 1);

        //通过辅助通道推流
        boolean preRet = zegoLiveRoom.startPublishing2(roomConfig.getVideoStreamStr(currentUID), Boolean.toString(roomConfig.isEnableVideo()), 2, 1);
        LogUtils.i("teacherPublishVideoStream preRet = " + preRet);

    }

    /**
     * Stops only channel 1; the main stream keeps publishing.
     */
    public void teacherStopVideoStream() {
        //停止辅助通道推流
        zegoLiveRoom.stopPublishing(1);
    }

    /**
     * 学生登录
     */
    public void studentVipLogin() {
        // 根据配置启动摄像头模块
        zegoLiveRoom.enableCamera(roomConfig.isEnableVideo());

        //关闭声音
        roomConfig.setNotEnableAudio();

        //启动语音检测模块
        zegoSoundLevelMonitor.start();

        //设置当前用户的流ID
        long currentUID = GlobalStatus.mUserinfo.getUid();
        // Students use the audience stream ID format, unlike the author format in teacherLogin.
        roomInterface.studentSetStreamIDByUid(currentUID, roomConfig.getAudienceStreamStr(currentUID));

        // 获取当前用户的界面项
        DiscussUserItem currentItem = roomInterface.getLivePlayerItemByUID(currentUID);
        LogUtils.i("studentLogin item = " + currentItem);
        // A missing item stops the method before callbacks are set and before login, so nothing is
        // published.
        if(currentItem == null) {
            LogUtils.e("studentLogin err test null currentUID = " + currentUID);
            return;
        }
        // 登录
        currentItem.login();

        // 设置房间回调
        zegoLiveRoom.setZegoRoomCallback(new AudienceRoomCallback(context, roomInterface, roomConfig));
        zegoLiveRoom.setZegoIMCallback(new RoomMessageCallback(roomInterface));
        zegoLiveRoom.setZegoLivePublisherCallback(new LivePublisherCallback(context, roomInterface, roomConfig));
        zegoLiveRoom.setZegoLivePlayerCallback(new LivePlayerCallback(context, roomInterface, roomConfig));

        //登录房间
        boolean loginFlag = zegoLiveRoom.loginRoom(roomConfig.getRoomIDStr(), 2, new AudienceLoginCallback(context, roomInterface, roomConfig.getRoomIDStr(), roomConfig));
        // Here loginRoom runs before preview and publishing start, after all callbacks are
        // registered.
        LogUtils.i("student createWhiteboardView login flag = " + loginFlag);

        // 设置预览画面和推流
        boolean setPreviewFlag = zegoLiveRoom.setPreviewView(currentItem.getUserView());
        boolean startPreviewFlag = zegoLiveRoom.startPreview();
        // The audio flag was cleared by setNotEnableAudio above, so the status text always ends in
        // "closemic". The second argument is always "false" here, while the other publish calls
        // pass the video flag.
        boolean publishFlag = zegoLiveRoom.startPublishing(
                roomConfig.getAudienceStreamStr(currentUID), Boolean.toString(false),
                0, getVideoAudioStr(roomConfig.isEnableVideo(), roomConfig.isEnableAudio()));

        LogUtils.i("studentLogin setPreviewFlag = " + setPreviewFlag + " startPreviewFlag = " + startPreviewFlag + " publishFlag = " + publishFlag);

        staticsController.roomUserLogin(context, roomConfig.getRoomIDStr(), loginFlag, 1);

        //关闭mic
        updateMic();

        //设置状态
        currentItem.setQuietFlag(!roomConfig.isEnableAudio());
        currentItem.setVideoFlag(roomConfig.isEnableVideo());
    }


    /**
     * 学生推流
     */
    public void studentStartPublish(DiscussUserItem currentItem) {
        // 根据配置启动摄像头模块
        zegoLiveRoom.enableCamera(roomConfig.isEnableVideo());
        // currentItem must not be null; unlike the login methods, this one does not check it.
        long currentUID = GlobalStatus.mUserinfo.getUid();

        // 登录
        currentItem.login();
        // 设置房间回调
        zegoLiveRoom.setZegoRoomCallback(new AudienceRoomCallback(context, roomInterface, roomConfig));
        zegoLiveRoom.setZegoLivePublisherCallback(new LivePublisherCallback(context, roomInterface, roomConfig));
        // This method does not call loginRoom. It re-registers callbacks, binds the preview and
        // publishes under the audience stream ID.
        zegoLiveRoom.setZegoLivePlayerCallback(new LivePlayerCallback(context, roomInterface, roomConfig));
        // 设置预览画面
        zegoLiveRoom.setPreviewView(currentItem.getUserView());

        // 开始预览
        zegoLiveRoom.startPreview();
        // 开始推流
        boolean publishFlag = zegoLiveRoom.startPublishing(
                roomConfig.getAudienceStreamStr(currentUID),
                Boolean.toString(roomConfig.isEnableVideo()), 0,
                getVideoAudioStr(roomConfig.isEnableVideo(), roomConfig.isEnableAudio()));

        LogUtils.i("studentStartPublish publishFlag = " + publishFlag + " item = " + currentItem + " currentUID = " + currentUID);
        // The IM callback is registered after publishing starts, unlike the login methods, which
        // set it first.
        zegoLiveRoom.setZegoIMCallback(new RoomMessageCallback(roomInterface));
        staticsController.roomUserPublish(context, roomConfig.getRoomIDStr(), publishFlag);

        // Applies the current audio flag to the mic, so the mic follows whatever roomConfig holds
        // at this point.
        updateMic();
    }

    /**
     * 访客登录房间
     */
    public void visitLogin() {
        //启动语音检测模块
        zegoSoundLevelMonitor.start();

        // 登录房间
        boolean loginFlag = zegoLiveRoom.loginRoom(roomConfig.getRoomIDStr(), 2, new AudienceLoginCallback(context, roomInterface, roomConfig.getRoomIDStr(), roomConfig));


        // In this method, callbacks are registered after loginRoom is called, unlike the teacher
        // and student login methods.
        LogUtils.i("createWhiteboardView login flag = " + loginFlag);

        // 设置房间回调
        zegoLiveRoom.setZegoRoomCallback(new AudienceRoomCallback(context, roomInterface, roomConfig));
        zegoLiveRoom.setZegoIMCallback(new RoomMessageCallback(roomInterface));
        zegoLiveRoom.setZegoLivePlayerCallback(new LivePlayerCallback(context, roomInterface, roomConfig));

        // The third argument is 3 here, where the teacher and student logins pass 1.
        staticsController.roomUserLogin(context, roomConfig.getRoomIDStr(), loginFlag, 3);

    }

    /**
     * Chooses between openMic and closeMic, so each change is both counted in statistics and
     * applied to the SDK.
     */
    private void updateMic() {
        if(roomConfig.isEnableAudio()) {
            openMic();
        } else {
            closeMic();
        }
    }

    /**
     * Command messages differ from sendTextMessage only in the second argument, 100 instead of 1.
     * The item is sent as its toString() form.
     */
    public void sendTextCommandMessage(CommandItem item) {
        // 发送文本命令消息
        boolean flag = zegoLiveRoom.sendRoomMessage(1, 100, item.toString(), new RoomMessageSendCallback(roomInterface));
        LogUtils.i("sendTextCommandMessage item = " + item + " flag = " + flag);
    }

    public void sendTextCommandMessage(String text) {
        // 发送文本命令消息
        boolean flag = zegoLiveRoom.sendRoomMessage(1, 100, text, new RoomMessageSendCallback(roomInterface));
        LogUtils.i("sendTextCommandMessage str = " + text + " flag = " + flag);
    }

    /**
     * 发送文本消息
     */
    public void sendTextMessage(String text, IZegoRoomMessageCallback callback) {
        // 发送文本消息
        zegoLiveRoom.sendRoomMessage(1, 1, text, callback);
    }

    /**
     * 停止预览、推流并退出房间
     */
    public void logout() {
        // 停止预览并退出房间
        zegoLiveRoom.stopPreview();
        zegoLiveRoom.stopPublishing();
        // Only the logoutRoom result is recorded; the results of stopPreview and stopPublishing
        // are ignored.
        boolean flag = zegoLiveRoom.logoutRoom();

        staticsController.roomUserLogout(context, roomConfig.getRoomIDStr(), flag);
    }

    /**
     * 停止预览和推流
     */
    public void stopPreview() {
        // The flag is reused: first it holds the stopPreview result, then the stopPublishing
        // result, and each is recorded separately.
        boolean flag = zegoLiveRoom.stopPreview();

        staticsController.roomUserStopPreview(context, roomConfig.getRoomIDStr(), flag);

        flag = zegoLiveRoom.stopPublishing();

        staticsController.roomUserStopPublish(context, roomConfig.getRoomIDStr(), flag);
    }

    /**
     * 更新视图
     * @param item DiscussUserItem
     */
    public void updatePlayView(DiscussUserItem item) {
        // The current user's own view is the local preview, so it is rebound with setPreviewView.
        // Other users are rebound by stream ID with updatePlayView.
        if(item.isCurrentUser()) {
            // 设置预览模式（ ViewMode，缩小/无白边全屏/有白边全屏）
            zegoLiveRoom.setPreviewViewMode(1);
            zegoLiveRoom.setPreviewView(item.getUserView());
        } else {
            zegoLiveRoom.updatePlayView(item.getStreamID(), item.getUserView());
        }
        item.login();
    }

    /**
     * 更新视图 与服务器码流的播放
     * @param audienceItem DiscussUserItem
     * @param authorItem DiscussUserItem
     */
    public void updatePlayView(DiscussUserItem audienceItem, DiscussUserItem authorItem) {
        LogUtils.i("upatePlayView audience isCurrentUser: " + audienceItem.isCurrentUser());
        LogUtils.i("upatePlayView author isCurrentUser: " + authorItem.isCurrentUser());
        // Each item is handled as in the one-item method. If both items are the current user, the
        // author's view is bound last and ends up as the preview view.
        if(audienceItem.isCurrentUser()) {
            // 设置预览模式（ ViewMode，缩小/无白边全屏/有白边全屏）
            zegoLiveRoom.setPreviewViewMode(1);
            zegoLiveRoom.setPreviewView(audienceItem.getUserView());
        } else {
            zegoLiveRoom.updatePlayView(audienceItem.getStreamID(), audienceItem.getUserView());
        }

        if(authorItem.isCurrentUser()) {
            LogUtils.i("Author isCurrentUser");
            zegoLiveRoom.setPreviewViewMode(1);
            zegoLiveRoom.setPreviewView(authorItem.getUserView());
        } else {
            LogUtils.i("Author isNotCurrentUser");
            zegoLiveRoom.updatePlayView(authorItem.getStreamID(), authorItem.getUserView());
        }
        // login() is called on both items only after their views are bound.
        audienceItem.login();
        authorItem.login();
    }

    /**
     * 关闭麦克风并统计
     */
    public void closeMic() {
        LogUtils.i("LiveRoomController roomCloseMic ");
        // Statistics are recorded before the SDK call, so a mic change is counted even if
        // enableMic has no effect.
        staticsController.roomCloseMic(context, roomConfig.getRoomIDStr());
        zegoLiveRoom.enableMic(false);
    }

    /**
     * 开启麦克风并统计
     */
    public void openMic() {
        LogUtils.i("LiveRoomController roomOpenMic");
        staticsController.roomOpenMic(context, roomConfig.getRoomIDStr());
        zegoLiveRoom.enableMic(true);
    }

    /**
     * 关闭视频统计
     */
    public void closeVideo() {
        staticsController.roomCloseVideo(context, roomConfig.getRoomIDStr());
        // The camera follows roomConfig.isEnableVideo(), not the method name, so the caller must
        // update the flag before calling. closeVideo and openVideo differ only in which statistic
        // they record.
        zegoLiveRoom.enableCamera(roomConfig.isEnableVideo());
    }

    /**
     * 开启视频统计
     */
    public void openVideo() {
        staticsController.roomOpenVideo(context, roomConfig.getRoomIDStr());
        zegoLiveRoom.enableCamera(roomConfig.isEnableVideo());
    }

    /**
     * app切换到后台时，调用SDK的pauseModule函数，暂停SDK各模块的工作
     * app切换到前台时，调用SDK的resumeModule函数，恢复SDK各模块的工作（必须与暂停时对应使用）
     */
    public void onPause() {
        // The same module value 12 is passed to resumeModule in onResume; the two must stay equal
        // so that what was paused is resumed.
        zegoLiveRoom.pauseModule(12);
        //关闭语音检测
        zegoSoundLevelMonitor.stop();
    }

    /**
     * The sound level monitor stopped in onPause is not started again here; only the SDK modules
     * are resumed.
     */
    public void onResume() {
        zegoLiveRoom.resumeModule(12);
    }

    public void switchCamera() {
        // The flag is toggled in roomConfig first and then pushed to the SDK, so the config and
        // the camera stay in step.
        roomConfig.switchCamera();
        zegoLiveRoom.setFrontCam(roomConfig.getFrontCameraFlag());
    }

    /**
     * Builds the extra status text passed with a published stream: a video part, the "_$_$_"
     * separator, then a mic part. For example, (true, false) gives "openvideo_$_$_closemic".
     */
    public static String getVideoAudioStr(boolean isVideoOpen, boolean isAudioOpen) {
        StringBuilder sb = new StringBuilder();
        if(isVideoOpen) {
            sb.append("openvideo");
        } else {
            sb.append("closevideo");
        }

        sb.append("_$_$_");

        if(isAudioOpen) {
            sb.append("openmic");
        } else {
            sb.append("closemic");
        }
        return sb.toString();
    }

    /**
     * 设置视频镜像模式
     */
    public void enableMirroring(boolean enable) {
        // The second argument is 0 in both branches; only the first argument changes, 1 for
        // enabled and 2 for disabled.
        if (enable) {
            zegoLiveRoom.setVideoMirrorMode(1, 0);
        } else {
            zegoLiveRoom.setVideoMirrorMode(2, 0);
        }
    }
}
