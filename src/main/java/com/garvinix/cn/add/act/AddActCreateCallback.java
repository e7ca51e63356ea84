/*
 * Handles the OkHttp response to an act-creation request and turns it into EventBus events. A
 * network failure posts event_show_neterr. An HTTP 200 body that parses to a result with code 0
 * posts act_create_succ, and every other outcome posts act_create_fail. Events are posted from
 * whichever thread OkHttp runs the callback on.
 */
package com.garvinix.cn.add.act;

import android.content.Context;

import com.garvinix.cn.add.AddMessageEvent;
import com.garvinix.cn.util.BaseApiResult;
import com.garvinix.cn.util.LogUtils;
import com.garvinix.cn.util.MessageEvent;
import com.garvinix.cn.util.YoumenController;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

public class AddActCreateCallback implements Callback {
    private Context mContext;

    public AddActCreateCallback(Context context){
        mContext = context;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // The failure is reported and logged before the event carries its message to subscribers.
        YoumenController.getInstance().reportErr(mContext,e);
        LogUtils.i("AddActCreateCallback "+e.getMessage());
        EventBus.getDefault().post(new MessageEvent("event_show_neterr",e.getMessage()));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // Only HTTP 200 is parsed. Any other status posts act_create_fail.
        if(response.code() != 200){
            response.close();
            EventBus.getDefault().post(new AddMessageEvent("act_create_fail",null));
            return;
        }
        ResponseBody body = response.body();
        Gson gson = new Gson();
        // string() reads the whole body and closes it, so this path needs no separate close.
        String resStr = body.string();
        LogUtils.i("AddActCreateCallback resStr = "+resStr);
        BaseApiResult baseApiResult = gson.fromJson(resStr, BaseApiResult.class);
        int code = baseApiResult.getCode();
        // Only code 0 counts as success; any other code, e.g. 1, posts act_create_fail.
        if(code == 0){
            EventBus.getDefault().post(new AddMessageEvent("act_create_succ",null));
        }else{
            EventBus.getDefault().post(new AddMessageEvent("act_create_fail",null));
        }
    }
}
