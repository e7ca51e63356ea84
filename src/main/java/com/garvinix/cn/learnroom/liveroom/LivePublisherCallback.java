/*
 * Publish-side SDK callback, mirroring the player callback for the outgoing stream.
 * onPublishQualityUpdate sends a statistics report only when the quality level differs from the
 * previous callback's, or when the round-trip time moves by at least RttLimit. Each report packs
 * capture, encode and network figures into a string map and sends it with the room id as push
 * quality. Most of the other callbacks only write a log line or do nothing. The previous values
 * are overwritten on every call, so each comparison is against the callback just before it.
 */
package com.garvinix.cn.learnroom.liveroom;

import android.content.Context;

import com.garvinix.cn.learnroom.config.RoomConfig;
import com.garvinix.cn.learnroom.discuss.DiscussRoomInterface;
import com.garvinix.cn.statics.StaticsController;
import com.garvinix.cn.util.LogUtils;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback;
import com.zego.zegoliveroom.entity.ZegoPublishStreamQuality;

import java.util.HashMap;
import java.util.Map;

public class LivePublisherCallback implements IZegoLivePublisherCallback {

    /**
     * Kept from the constructor; no method here uses it.
     */
    public DiscussRoomInterface mInnerInterface;
    private Context mContext;

    private RoomConfig mRoomConfig;

    //用于记录上一次quality参数，变化不大，不上报；
    private int mPastQuality;
    /**
     * Round-trip time from the previous callback; 0 before the first one.
     */
    private int mPastRtt;
    /**
     * Threshold in the same units as quality.rtt; a change smaller than this is ignored unless the
     * quality level changed.
     */
    private final int RttLimit = 100;

    public LivePublisherCallback(Context context, DiscussRoomInterface inner, RoomConfig config){
        mInnerInterface = inner;
        mContext = context;
        mRoomConfig = config;
    }

    /**
     * State changes are only logged; nothing is passed to the host.
     */
    public void onPublishStateUpdate(int i, String s, HashMap<String, Object> hashMap) {

        LogUtils.i("onPublishStateUpdate");
    }

    public void onJoinLiveRequest(int i, String s, String s1, String s2) {

        LogUtils.i("onJoinLiveRequest");
    }

    public void onPublishQualityUpdate(String stream , ZegoPublishStreamQuality quality ) {

        // Example: previous quality 1 and current quality 2 trigger a report even if rtt is
        // unchanged. Same quality with rtt going from 300 to 210 gives 90 < 100, so nothing is
        // sent.
        if ((mPastQuality != quality.quality) || (Math.abs(mPastRtt-quality.rtt) >= RttLimit)){
            Map<String,String> statInfo = new HashMap<String,String>();

            // The map holds only strings, so every number is converted to text before it is handed
            // to statistics.
            statInfo.put("acapFps",Double.toString(quality.acapFps));
            statInfo.put("vcapFps", Double.toString(quality.vcapFps));
            statInfo.put("venceFps",Double.toString(quality.vencFps));
            statInfo.put("width", Integer.toString(quality.width));
            statInfo.put("height", Integer.toString(quality.height));
            statInfo.put("anetfps",Double.toString(quality.anetFps));
            statInfo.put("akbps",Double.toString(quality.akbps));
            statInfo.put("vkbps",Double.toString(quality.vkbps));
            statInfo.put("vnetFps",Double.toString(quality.vnetFps));
            statInfo.put("quality", Double.toString(quality.quality));
            statInfo.put("rtt", Double.toString(quality.rtt));
            statInfo.put("pktLostRate", Double.toString(quality.pktLostRate));
            statInfo.put("isHardwareVenc", Boolean.toString(quality.isHardwareVenc));
            statInfo.put("pktlostRate",Double.toString(quality.pktLostRate));

            // Unlike the player callback, this reports under the push-quality statistics call.
            StaticsController.getInstance().roomLivePushQuality(mContext,mRoomConfig.getRoomIDStr(),statInfo);
        }

        // Stored even when nothing was reported, so the next comparison is against this callback's
        // values.
        mPastQuality = quality.quality;
        mPastRtt = quality.rtt;
    }

    /**
     * First frames and size changes are only logged or ignored and do not affect the quality
     * reporting.
     */
    public void onCaptureVideoFirstFrame() {

        LogUtils.i("onCaptureVideoFirstFrame");
    }

    public void onCaptureVideoSizeChangedTo(int i, int i1) {


    }

    public void onCaptureAudioFirstFrame() {

        LogUtils.i("onCaptureAudioFirstFrame");
    }
}
