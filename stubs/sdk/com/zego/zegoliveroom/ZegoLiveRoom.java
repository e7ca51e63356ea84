// Stand-in for the Zego LiveRoom SDK (not available): the live room object. Rooms, members, streams and
// messages go through the relay of the stand-in API server (ZegoRoomRelay), so app processes share rooms;
// answers and room events reach the app's callbacks asynchronously on the main thread. There is no
// media: preview, camera, mic and playing only keep their state.
package com.zego.zegoliveroom;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.zego.zegoliveroom.callback.IZegoInitSDKCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback;
import com.zego.zegoliveroom.callback.IZegoLogHookCallback;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.callback.im.IZegoIMCallback;
import com.zego.zegoliveroom.callback.im.IZegoRoomMessageCallback;
import com.zego.zegoliveroom.constants.ZegoAvConfig;
import com.zego.zegoliveroom.entity.ZegoRoomMessage;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;
import com.zego.zegoliveroom.entity.ZegoUserState;

import java.util.HashMap;
import java.util.Map;

/**
 * Unlike Zego's SDK, version and version2 return a fixed string, and initSDK accepts any app ID
 * and sign and answers 0 every time.
 */
public class ZegoLiveRoom implements ZegoRoomRelay.Member {

    public interface SDKContextEx {
        String getSoFullPath();

        String getLogPath();

        String getSubLogFolder();

        Application getAppContext();

        IZegoLogHookCallback getLogHookCallback();

        long getLogFileSize();
    }

    private static SDKContextEx sdkContext;
    private static boolean testEnv;
    private static String userID = "";
    private static String userName = "";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ZegoRoomRelay relay;

    private IZegoRoomCallback roomCallback;
    private IZegoIMCallback imCallback;
    private IZegoLivePublisherCallback publisherCallback;
    private IZegoLivePlayerCallback playerCallback;

    private boolean initialized;
    private boolean audienceCreateRoom = true;
    private boolean userStateUpdate;
    private String roomID;
    /** The user this object joined as (setUser is for the whole process). */
    private String myID = "";
    private String myName = "";
    /** channel index -> published stream ID */
    private final Map<Integer, String> publishing = new HashMap<>();
    /** stream ID -> view it plays into */
    private final Map<String, Object> playing = new HashMap<>();
    private final Map<String, Integer> playViewModes = new HashMap<>();
    private final Map<Integer, ZegoAvConfig> avConfigs = new HashMap<>();
    private Object previewView;
    private boolean previewing;
    private int previewViewMode;
    private boolean cameraEnabled = true;
    private boolean micEnabled = true;
    private boolean frontCam = true;
    private int beautifyFeature;
    private int aecMode;
    private int appOrientation;
    private boolean vadEnabled;
    private final Map<Integer, Integer> mirrorModes = new HashMap<>();
    private int pausedModules;

    public static boolean setSDKContext(SDKContextEx context) {
        sdkContext = context;
        return true;
    }

    public static void setTestEnv(boolean test) {
        testEnv = test;
    }

    public static String version() {
        return "stand-in";
    }

    public static String version2() {
        return "stand-in";
    }

    public static boolean setUser(String id, String name) {
        userID = id;
        userName = name;
        return true;
    }

    public boolean initSDK(long appID, byte[] appSign, IZegoInitSDKCompletionCallback callback) {
        initialized = true;
        mainHandler.post(() -> callback.onInitSDK(0));
        return true;
    }

    public boolean unInitSDK() {
        if (roomID != null) logoutRoom();
        initialized = false;
        return true;
    }

    public void setRoomConfig(boolean audienceCreateRoom, boolean userStateUpdate) {
        this.audienceCreateRoom = audienceCreateRoom;
        this.userStateUpdate = userStateUpdate;
    }

    public void setZegoRoomCallback(IZegoRoomCallback callback) {
        roomCallback = callback;
    }

    public void setZegoIMCallback(IZegoIMCallback callback) {
        imCallback = callback;
    }

    public void setZegoLivePublisherCallback(IZegoLivePublisherCallback callback) {
        publisherCallback = callback;
    }

    public void setZegoLivePlayerCallback(IZegoLivePlayerCallback callback) {
        playerCallback = callback;
    }

    /**
     * Joins the room as the user last set; the login answer (0 and the streams already there) and
     * then, with user state updates on, the members already there follow on the main thread.
     */
    public boolean loginRoom(String roomID, int role, IZegoLoginCompletionCallback callback) {
        // The role argument is not used and audienceCreateRoom changes nothing, so any role may
        // open a room; Zego's SDK lets an audience create a room only when audienceCreateRoom is
        // on.
        if (this.roomID != null) logoutRoom();
        this.roomID = roomID;
        myID = userID;
        myName = userName;
        relay = new ZegoRoomRelay(sdkContext.getAppContext(), this);
        relay.join(roomID, myID, myName, (code, streams, members) -> mainHandler.post(() -> {
            callback.onLoginCompletion(code, streams);
            if (userStateUpdate && members.length > 0 && imCallback != null) imCallback.onUserUpdate(members, 1, roomID);
        }));
        return true;
    }

    public boolean logoutRoom() {
        if (roomID == null) return true;
        relay.leave();
        publishing.clear();
        playing.clear();
        roomID = null;
        return true;
    }

    public boolean setPreviewView(Object view) {
        previewView = view;
        return true;
    }

    public boolean setPreviewViewMode(int mode) {
        previewViewMode = mode;
        return true;
    }

    public boolean startPreview() {
        previewing = true;
        return true;
    }

    public boolean stopPreview() {
        previewing = false;
        return true;
    }

    /**
     * Publishes on the main channel: the stream joins the room and the others are told (2001).
     */
    public boolean startPublishing(String streamID, String title, int flag, String extraInfo) {
        return publish(streamID, extraInfo, 0);
    }

    public boolean startPublishing2(String streamID, String title, int flag, int channelIndex) {
        return publish(streamID, "", channelIndex);
    }

    public boolean stopPublishing() {
        return stopPublishing(0);
    }

    public boolean stopPublishing(int channelIndex) {
        String streamID = publishing.remove(channelIndex);
        if (streamID != null && roomID != null) relay.unpublish(streamID);
        return true;
    }

    /**
     * Title and flag never get here, though Zego uses flag to pick the publish mode. Success
     * arrives as state 0 with an empty info map, and only after the relay accepts. A refused
     * publish gets no callback at all, where Zego's onPublishStateUpdate would carry an error
     * code.
     */
    private boolean publish(String streamID, String extraInfo, int channelIndex) {
        if (roomID == null) return false;
        stopPublishing(channelIndex);
        publishing.put(channelIndex, streamID);
        relay.publish(streamID, extraInfo, () -> mainHandler.post(() -> {
            if (publisherCallback != null) publisherCallback.onPublishStateUpdate(0, streamID, new HashMap<>());
        }));
        return true;
    }

    /**
     * This only records the view: nothing plays, and the player callback never hears
     * onPlayStateUpdate, which Zego sends once a stream starts or fails.
     */
    public boolean startPlayingStream(String streamID, Object view) {
        playing.put(streamID, view);
        return true;
    }

    public boolean stopPlayingStream(String streamID) {
        playing.remove(streamID);
        return true;
    }

    public boolean updatePlayView(String streamID, Object view) {
        if (!playing.containsKey(streamID)) return false;
        playing.put(streamID, view);
        return true;
    }

    public boolean setViewMode(int mode, String streamID) {
        playViewModes.put(streamID, mode);
        return true;
    }

    public boolean enableCamera(boolean enable) {
        cameraEnabled = enable;
        return true;
    }

    public boolean enableMic(boolean enable) {
        micEnabled = enable;
        return true;
    }

    public boolean setFrontCam(boolean front) {
        frontCam = front;
        return true;
    }

    public boolean enableBeautifying(int feature) {
        beautifyFeature = feature;
        return true;
    }

    public void setAECMode(int mode) {
        aecMode = mode;
    }

    public int setAppOrientation(int orientation) {
        appOrientation = orientation;
        return 0;
    }

    public void enableVAD(boolean enable) {
        vadEnabled = enable;
    }

    public boolean setVideoMirrorMode(int mode, int channelIndex) {
        mirrorModes.put(channelIndex, mode);
        return true;
    }

    public boolean setAVConfig(ZegoAvConfig config) {
        return setAVConfig(config, 0);
    }

    public boolean setAVConfig(ZegoAvConfig config, int channelIndex) {
        avConfigs.put(channelIndex, config);
        return true;
    }

    public void pauseModule(int modules) {
        pausedModules |= modules;
    }

    public void resumeModule(int modules) {
        pausedModules &= ~modules;
    }

    /**
     * The message goes to every other member of the room; the sender gets 0 and the message id.
     * Outside a room nothing is sent and false is returned.
     */
    public boolean sendRoomMessage(int type, int category, String content, IZegoRoomMessageCallback callback) {
        if (roomID == null) return false;
        ZegoRoomMessage message = new ZegoRoomMessage();
        message.content = content;
        message.messageType = type;
        message.messageCategory = category;
        String room = roomID;
        relay.send(message, (code, messageID) -> mainHandler.post(() -> {
            if (callback != null) callback.onSendRoomMessage(code, room, messageID);
        }));
        return true;
    }

    // ZegoRoomRelay.Member: what the other members of the room did, handed to the app on the main thread.

    @Override
    public void onUserUpdate(ZegoUserState[] users) {
        String room = roomID;
        mainHandler.post(() -> {
            if (userStateUpdate && imCallback != null) imCallback.onUserUpdate(users, 2, room);
        });
    }

    @Override
    public void onStreamUpdate(int type, ZegoStreamInfo[] streams) {
        String room = roomID;
        mainHandler.post(() -> {
            if (roomCallback != null) roomCallback.onStreamUpdated(type, streams, room);
        });
    }

    @Override
    public void onRoomMessage(ZegoRoomMessage message) {
        String room = roomID;
        mainHandler.post(() -> {
            if (imCallback != null) imCallback.onRecvRoomMessage(room, new ZegoRoomMessage[]{message});
        });
    }
}
