/*
 * Play-side SDK callback. It reports pull-stream quality to statistics only when the quality level
 * changes, or when the round-trip time moves by at least RttLimit since the previous callback.
 * Each report gathers the quality fields into a string map tagged with the stream name and sends
 * it with the room id. The other callbacks are empty. The last values are stored after every
 * callback, whether a report was sent or not.
 */
package com.garvinix.cn.learnroom.liveroom;

import android.content.Context;

import com.garvinix.cn.learnroom.config.RoomConfig;
import com.garvinix.cn.learnroom.discuss.DiscussRoomInterface;
import com.garvinix.cn.statics.StaticsController;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback;
import com.zego.zegoliveroom.entity.ZegoPlayStreamQuality;

import java.util.HashMap;
import java.util.Map;

public class LivePlayerCallback implements IZegoLivePlayerCallback {

    private DiscussRoomInterface mInnerInterface;
    private Context mContext;

    private RoomConfig mRoomConfig;

    //用于记录上一次quality参数，变化不大，不上报；
    private int mPastQuality;
    /**
     * Round-trip time from the previous callback, compared with the current one on the next call.
     */
    private int mPastRtt;
    /**
     * Minimum change in round-trip time that counts as a change in its own right.
     */
    private final int RttLimit = 100;

    public LivePlayerCallback(Context context, DiscussRoomInterface inner, RoomConfig config){
        mInnerInterface = inner;
        mContext = context;
        mRoomConfig = config;
    }

    /**
     * Play state changes are not handled here.
     */
    public void onPlayStateUpdate(int i, String s) {

    }

    public void onPlayQualityUpdate(String stream, ZegoPlayStreamQuality quality) {

        // Example: with previous rtt 80 and current 190 at the same quality, |80-190| = 110 ≥ 100,
        // so a report is sent. With 80 and 150, the difference is 70 and nothing is sent unless
        // the quality level changed. The first callback compares against 0 for both fields.
        if ((mPastQuality != quality.quality) || (Math.abs(mPastRtt-quality.rtt) >= RttLimit)){
            Map<String,String> statInfo = new HashMap<String,String>();

            statInfo.put("stream",stream);
            statInfo.put("adecFps",Double.toString(quality.adecFps));
            statInfo.put("adjFps", Double.toString(quality.adjFps));
            statInfo.put("width", Integer.toString(quality.width));
            statInfo.put("height", Integer.toString(quality.height));
            statInfo.put("anetfps",Double.toString(quality.anetFps));
            statInfo.put("akbps",Double.toString(quality.akbps));
            statInfo.put("vkbps",Double.toString(quality.vkbps));
            statInfo.put("vnetFps",Double.toString(quality.vnetFps));
            statInfo.put("quality", Double.toString(quality.quality));
            statInfo.put("rtt", Double.toString(quality.rtt));
            statInfo.put("pktLostRate", Double.toString(quality.pktLostRate));
            statInfo.put("isHardwareVenc", Boolean.toString(quality.isHardwareVdec));
            statInfo.put("pktlostRate",Double.toString(quality.pktLostRate));

            // Sent with the string form of the room id.
            StaticsController.getInstance().roomLivePullQuality(mContext,mRoomConfig.getRoomIDStr(),statInfo);
        }


        // Updated on every callback, so a slow change spread over many callbacks, each under the
        // limit, never triggers a report.
        mPastQuality = quality.quality;
        mPastRtt = quality.rtt;
    }

    public void onInviteJoinLiveRequest(int i, String s, String s1, String s2) {

    }

    public void onRecvEndJoinLiveCommand(String s, String s1, String s2) {

    }

    public void onVideoSizeChangedTo(String s, int i, int i1) {

    }
}
