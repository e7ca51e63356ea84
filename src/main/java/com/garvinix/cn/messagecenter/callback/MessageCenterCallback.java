/*
 * Handles the OkHttp reply for the message-center list and reports through EventBus. A network
 * failure posts event_show_neterr. A non-200 status posts upload_sts_succ with the status code
 * wrapped in BaseReqFailResp. A 200 body is checked through BaseApiResult: code 0 maps it to
 * MessageCenterBean for onNetSuccess, and any other code sends the server message as onNetFail.
 * These paths all finish with onNetFinish, unless reading or parsing the body throws first.
 */
package com.garvinix.cn.messagecenter.callback;

import android.content.Context;

import com.garvinix.cn.messagecenter.bean.MessageCenterBean;
import com.garvinix.cn.util.BaseApiResult;
import com.garvinix.cn.util.BaseReqFailResp;
import com.garvinix.cn.util.LogUtils;
import com.garvinix.cn.util.MessageEvent;
import com.google.gson.Gson;

import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

/**
 * Description: 消息中心列表回调
 */
public class MessageCenterCallback implements Callback {
    private Context mContext;
    private int loadType = 0;

    /**
     * loadType is not used here. It travels back with the success event.
     */
    public MessageCenterCallback(Context context, int loadType) {
        this.mContext = context;
        this.loadType = loadType;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Both events carry the exception message, and the finish event lets subscribers end their
        // loading state.
        EventBus.getDefault().post(new MessageEvent("event_show_neterr", e.getMessage()));
        EventBus.getDefault().post(new MessageEvent("EVENT_TYPE_MINE_Message_DATA_onNetFinish", e.getMessage()));

    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if(response.code() != HttpURLConnection.HTTP_OK){
            BaseReqFailResp baseReqFailResp = new BaseReqFailResp(response.code());
            EventBus.getDefault().post(new MessageEvent("upload_sts_succ", baseReqFailResp));
            EventBus.getDefault().post(new MessageEvent("EVENT_TYPE_MINE_Message_DATA_onNetFinish", ""));
            // The body is not consumed on this path, so the response is closed explicitly.
            response.close();
            return;
        }
        ResponseBody body = response.body();

        Gson gson = new Gson();
        // string() buffers the entire body and closes it, so the text is kept in resStr for both
        // parses.
        String resStr = body.string();
        LogUtils.i("MineVideoDataCallback resStr = "+resStr);

        // The first parse reads only the common envelope. The second parse, into
        // MessageCenterBean, runs only when the code is 0.
        BaseApiResult baseApiResult = gson.fromJson(resStr, BaseApiResult.class);
        if (baseApiResult.getCode() == 0) {
            MessageCenterBean messageCenterBean = gson.fromJson(resStr, MessageCenterBean.class);
            EventBus.getDefault().post(new MessageEvent("EVENT_TYPE_MINE_Message_DATA_onNetSuccess", messageCenterBean,loadType));
        } else {
            // A nonzero code passes the server's message text to subscribers in place of a bean.
            EventBus.getDefault().post(new MessageEvent("EVENT_TYPE_MINE_Message_DATA_onNetFail", baseApiResult.getMessage()));
        }
        EventBus.getDefault().post(new MessageEvent("EVENT_TYPE_MINE_Message_DATA_onNetFinish", ""));
    }

}
