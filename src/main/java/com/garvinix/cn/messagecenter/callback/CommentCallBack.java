/*
 * Handles the OkHttp reply for the comment list and reports the outcome through EventBus. A
 * network failure posts event_show_neterr. A non-200 status posts upload_sts_succ with a
 * BaseReqFailResp holding that status. A 200 body is parsed first as BaseApiResult and, when its
 * code is 0, as CommentBean for the success event. Each of these paths ends with the onNetFinish
 * event, but an exception while reading or parsing the body skips it.
 */
package com.garvinix.cn.messagecenter.callback;

import android.content.Context;

import com.garvinix.cn.messagecenter.bean.CommentBean;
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
 * Description: 评论列表回调
 */
public class CommentCallBack implements Callback {
    private Context mContext;
    private int loadType = 0;

    /**
     * loadType is passed back unchanged with the success event.
     */
    public CommentCallBack(Context context, int loadType) {
        this.mContext = context;
        this.loadType = loadType;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Both events carry the exception message and are posted from the thread that OkHttp calls
        // back on.
        EventBus.getDefault().post(new MessageEvent("event_show_neterr", e.getMessage()));
        EventBus.getDefault().post(new MessageEvent("EVENT_TYPE_MINE_COMMENT_DATA_onNetFinish", e.getMessage()));

    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if(response.code() != HttpURLConnection.HTTP_OK){
            BaseReqFailResp baseReqFailResp = new BaseReqFailResp(response.code());
            EventBus.getDefault().post(new MessageEvent("upload_sts_succ", baseReqFailResp));
            EventBus.getDefault().post(new MessageEvent("EVENT_TYPE_MINE_COMMENT_DATA_onNetFinish", ""));
            // The response is closed here because its body is never read on this path.
            response.close();
            return;
        }
        ResponseBody body = response.body();

        Gson gson = new Gson();
        // string() reads the whole body into memory and closes it, so it can be called only once.
        String resStr = body.string();
        LogUtils.i("MineVideoDataCallback resStr = "+resStr);

        // Parsing twice lets the shared code field be checked before mapping to CommentBean. A
        // nonzero code posts no success event, only the finish event below.
        BaseApiResult baseApiResult = gson.fromJson(resStr, BaseApiResult.class);
        if (baseApiResult.getCode() == 0) {
            CommentBean commentBean = gson.fromJson(resStr, CommentBean.class);
            EventBus.getDefault().post(new MessageEvent("EVENT_TYPE_MINE_COMMENT_DATA_onNetSuccess", commentBean,loadType));
        }
        EventBus.getDefault().post(new MessageEvent("EVENT_TYPE_MINE_COMMENT_DATA_onNetFinish", ""));
    }

}
