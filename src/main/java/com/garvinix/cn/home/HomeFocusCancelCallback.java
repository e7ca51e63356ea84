/*
 * Handles the reply to a cancel-follow request and reports it over EventBus. A network failure
 * goes to the error reporter and is posted as event_show_neterr with the exception message. A
 * non-200 status posts a BaseReqFailResp holding the code under the upload_sts_succ tag and closes
 * the response. A 200 body is parsed as a BaseApiResult, and code 0 posts home_focus_cancel_succ
 * carrying the unfollowed video item.
 */
package com.garvinix.cn.home;

import android.content.Context;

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

public class HomeFocusCancelCallback implements Callback {

    private Context mContext;
    /**
     * Sent back in the success event, so the receiver updates this exact video.
     */
    private HomeVideoItem videoItem;
    public HomeFocusCancelCallback(Context context, HomeVideoItem homeVideoItem) {
        mContext = context;
        videoItem = homeVideoItem;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        YoumenController.getInstance().reportErr(mContext,e);
        LogUtils.i("HomeFocusCancelCallback " + e.getMessage());
        EventBus.getDefault().post(new MessageEvent("event_show_neterr", e.getMessage()));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        LogUtils.i("HomeFocusCancelCallback ");
        if(response.code() != 200){
            BaseReqFailResp reqFailResp = new BaseReqFailResp(response.code());
            EventBus.getDefault().post(new MessageEvent("upload_sts_succ", reqFailResp));
            response.close();
            return;
        }
        ResponseBody body  = response.body();
        Gson gson = new Gson();
        // string() reads the whole body; any result code other than 0 posts nothing.
        String resStr = body.string();
        LogUtils.i("HomeFocusCancelCallback resStr = " + resStr);
        BaseApiResult baseApiResult = gson.fromJson(resStr, BaseApiResult.class);
        Utils.getInstance();
        if(baseApiResult.getCode() == 0){
            EventBus.getDefault().post(new MessageEvent("home_focus_cancel_succ", videoItem));
        }
    }
}
