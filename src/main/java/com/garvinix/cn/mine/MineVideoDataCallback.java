/*
 * Reports the outcome of a video-list request as events only and never touches the UI itself.
 * Every reply ends with an "event_mine_data_finsh" post, whether the request failed, the status
 * was not 200, or the API code was non-zero. The success event is posted, before the finish event,
 * only when the status is 200 and the parsed code is 0.
 */
package com.garvinix.cn.mine;

import android.content.Context;

import com.garvinix.cn.mine.adapter.bean.MineVideoDataBean;
import com.garvinix.cn.util.BaseApiResult;
import com.garvinix.cn.util.BaseReqFailResp;
import com.garvinix.cn.util.LogUtils;
import com.garvinix.cn.util.MessageEvent;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

/**
 * Turns the reply to one "mine" video-list request into EventBus events. loadType rides along on the
 * success event so the receiver knows whether to replace the list (0) or append to it (1).
 */
public class MineVideoDataCallback implements Callback {

    private Context mContext;
    private int loadType;
    public MineVideoDataCallback(Context context,int loadType) {
        mContext = context;
        this.loadType = loadType;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // A network failure yields two posts: an error event carrying the exception message, then
        // the finish event so the receiver can stop its spinners.
        EventBus.getDefault().post(new MessageEvent("event_show_neterr", e.getMessage()));
        EventBus.getDefault().post(new MessageEvent("event_mine_data_finsh", e.getMessage()));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // On a non-200 status the body is never read: the status code is wrapped in
        // BaseReqFailResp and posted, the finish event follows, and the response is closed before
        // returning.
        if (response.code() != 200) {
            BaseReqFailResp baseReqFailResp = new BaseReqFailResp(response.code());
            EventBus.getDefault().post(new MessageEvent("upload_sts_succ", baseReqFailResp));
            EventBus.getDefault().post(new MessageEvent("event_mine_data_finsh", ""));
            response.close();
            return;
        }
        ResponseBody responseBody = response.body();
        Gson gson = new Gson();
        // string() consumes the body, so the text is kept once and reused for the log line and
        // both Gson parses.
        String resStr = responseBody.string();
        LogUtils.i("MineVideoDataCallback resStr = " + resStr);
        // The first parse reads only the shared code field; the full bean is parsed only when code
        // is 0. Any other code posts nothing but the finish event below.
        BaseApiResult baseApiResult = gson.fromJson(resStr, BaseApiResult.class);
        if (baseApiResult.getCode() == 0) {
            MineVideoDataBean mineVideoDataBean = gson.fromJson(resStr, MineVideoDataBean.class);
            EventBus.getDefault().post(new MessageEvent("event_mine_data_success", mineVideoDataBean,loadType));
        }
        EventBus.getDefault().post(new MessageEvent("event_mine_data_finsh", ""));

    }
}
