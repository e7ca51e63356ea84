/*
 * Receives the HTTP response of a text publish and turns it into EventBus events. A transport
 * failure is reported through YoumenController and posted as event_show_neterr with the exception
 * message. A non-200 status is posted as a MessageEvent named text_publish_fail that carries a
 * BaseReqFailResp with the status code. A 200 body is parsed as BaseApiResult, and its code
 * decides the event.
 */
package com.garvinix.cn.add.text;

import android.content.Context;

import androidx.annotation.NonNull;

import com.garvinix.cn.add.AddMessageEvent;
import com.garvinix.cn.util.BaseApiResult;
import com.garvinix.cn.util.BaseReqFailResp;
import com.garvinix.cn.util.LogUtils;
import com.garvinix.cn.util.MessageEvent;
import com.garvinix.cn.util.Utils;
import com.garvinix.cn.util.YoumenController;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

public class PublishTextCallback implements Callback {
    private Context mContext;
    public PublishTextCallback(Context context) {
        mContext = context;
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        YoumenController.getInstance().reportErr(mContext,e);
        LogUtils.i("PublishTextCallback "+e.getMessage());
        EventBus.getDefault().post(new MessageEvent("event_show_neterr",e.getMessage()));
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
        // The response is closed before returning, since its body is never read on this path.
        if(response.code() != 200){
            response.close();
            BaseReqFailResp errResp = new BaseReqFailResp(response.code());
            EventBus.getDefault().post(new MessageEvent("text_publish_fail",errResp));
            return;
        }

        ResponseBody responseBody = response.body();
        Gson gson = new Gson();
        // string() reads the whole body and closes it, so the body can be read only once; the log
        // line and the parse share this one read.
        String resStr = responseBody.string();
        LogUtils.i("PublishTextCallback resStr = "+ resStr);
        BaseApiResult baseApiResult = gson.fromJson(resStr,BaseApiResult.class);

        Utils.getInstance();
        // Code 0 posts text_publish_succ. Any other code posts text_publish_fail as an
        // AddMessageEvent with no payload.
        if(baseApiResult.getCode() == 0){
            JsonParser.parseString(resStr).getAsJsonObject();
            EventBus.getDefault().post(new AddMessageEvent("text_publish_succ",null));
        }else{
            EventBus.getDefault().post(new AddMessageEvent("text_publish_fail",null));
        }

    }
}
