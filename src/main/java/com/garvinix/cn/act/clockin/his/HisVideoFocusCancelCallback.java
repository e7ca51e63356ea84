/*
 * Handles the reply to a focus-cancel request for one video and, on success, tells the video
 * screen which item it concerned. The HomeVideoItem given at construction is echoed back unchanged
 * as the payload of a HisFocusCancel event, which the dispatcher passes to onHomeFocusCancel on
 * the main thread. Network failures are reported and posted as "event_show_neterr", while a
 * non-200 status posts a BaseReqFailResp carrying that code.
 */
package com.garvinix.cn.act.clockin.his;

import android.content.Context;

import com.garvinix.cn.home.HomeVideoItem;
import com.garvinix.cn.util.BaseApiResult;
import com.garvinix.cn.util.BaseReqFailResp;
import com.garvinix.cn.util.LogUtils;
import com.garvinix.cn.util.MessageEvent;
import com.garvinix.cn.util.Utils;
import com.garvinix.cn.util.YoumenController;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

public class HisVideoFocusCancelCallback implements Callback {

    /**
     * Used only when reporting a network failure.
     */
    private Context mContext;
    /**
     * Returned as the success payload; nothing in the reply replaces it.
     */
    private HomeVideoItem videoItem;

    public HisVideoFocusCancelCallback(Context context, HomeVideoItem videoItem) {
        mContext = context;
        this.videoItem = videoItem;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        YoumenController.getInstance().reportErr(mContext,  e);
        LogUtils.i("HomeFocusCancelCallback " + e.getMessage());
        EventBus.getDefault().post(new MessageEvent("event_show_neterr",e.getMessage()));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        LogUtils.i("HomeFocusCancelCallback ");
        int resCode = response.code();

        if(resCode != 200){
            BaseReqFailResp baseReqFailResp = new BaseReqFailResp(response.code());
            EventBus.getDefault().post(new MessageEvent("upload_sts_succ",baseReqFailResp));
            // The unread body is closed here so the connection is released.
            response.close();
            return;
        }

        ResponseBody responseBody = response.body();
        Gson gson = new Gson();
        String resStr = responseBody.string();
        LogUtils.i("HomeFocusCancelCallback resStr = " + resStr);
        BaseApiResult baseApiResult = gson.fromJson(resStr, BaseApiResult.class);
        Utils utils = Utils.getInstance();
        // A code of 0 is the only success condition; other codes post no event.
        if (baseApiResult.getCode() == 0) {
            EventBus.getDefault().post(new HisVideoMessageEvent(HisVideoMessageDispatcher.HisFocusCancel, videoItem));
        }
    }
}
