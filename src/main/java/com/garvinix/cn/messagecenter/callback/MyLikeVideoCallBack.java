/*
 * Handles the OkHttp reply for the liked-videos list and reports through EventBus. A network
 * failure posts event_show_neterr. A non-200 status posts upload_sts_succ carrying a
 * BaseReqFailResp. A 200 body is read once and parsed as BaseApiResult: code 0 maps it to
 * MyLikeVideoBean for onNetSuccess with loadType, and any other code posts onNetFail with the
 * server message. Every completed path ends with onNetFinish, which is skipped only if reading or
 * parsing throws.
 */
package com.garvinix.cn.messagecenter.callback;

import android.content.Context;

import com.garvinix.cn.messagecenter.bean.MyLikeVideoBean;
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
 * Description: 获取我点赞的视频数据
 */
public class MyLikeVideoCallBack implements Callback {
    private Context mContext;
    private int loadType = 0;

    /**
     * loadType is stored only so it can be returned with the success event.
     */
    public MyLikeVideoCallBack(Context context, int loadType) {
        this.mContext = context;
        this.loadType = loadType;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // The exception message goes with both events, which are posted from OkHttp's callback
        // thread.
        EventBus.getDefault().post(new MessageEvent("event_show_neterr", e.getMessage()));
        EventBus.getDefault().post(new MessageEvent("EVENT_TYPE_MINE_LIKE_DATA_onNetFinish", e.getMessage()));

    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if(response.code() != HttpURLConnection.HTTP_OK){
            BaseReqFailResp baseReqFailResp = new BaseReqFailResp(response.code());
            EventBus.getDefault().post(new MessageEvent("upload_sts_succ", baseReqFailResp));
            EventBus.getDefault().post(new MessageEvent("EVENT_TYPE_MINE_LIKE_DATA_onNetFinish", ""));
            // No body is read on this path, so closing here releases the response.
            response.close();
            return;
        }
        ResponseBody body = response.body();

        Gson gson = new Gson();
        // string() loads the full body and closes it, so it cannot be read a second time. The text
        // is parsed twice from resStr instead.
        String resStr = body.string();
        LogUtils.i("MineVideoDataCallback resStr = "+resStr);

        // The envelope code decides the branch. A 0 code maps the same text to MyLikeVideoBean,
        // and the success event echoes loadType.
        BaseApiResult baseApiResult = gson.fromJson(resStr, BaseApiResult.class);
        if (baseApiResult.getCode() == 0) {
            MyLikeVideoBean myLikeVideoBean = gson.fromJson(resStr, MyLikeVideoBean.class);
            EventBus.getDefault().post(new MessageEvent("EVENT_TYPE_MINE_LIKE_DATA_onNetSuccess", myLikeVideoBean,loadType));
        } else {
            // Any nonzero code sends the server's message string instead of data.
            EventBus.getDefault().post(new MessageEvent("EVENT_TYPE_MINE_LIKE_DATA_onNetFail", baseApiResult.getMessage()));
        }
        EventBus.getDefault().post(new MessageEvent("EVENT_TYPE_MINE_LIKE_DATA_onNetFinish", ""));
    }

}
