/*
 * Receives the OkHttp result of a delete request for one message and reports it only through
 * EventBus. A network failure goes to YoumenController and is posted as "event_show_neterr". HTTP
 * 200 with API code 0 posts "act_delete_comment_succ" carrying the message id given to the
 * constructor. Any other HTTP status is wrapped in a BaseReqFailResp and posted as
 * "upload_sts_succ".
 */
package com.garvinix.cn.act.detail.callback;

import android.content.Context;

import com.garvinix.cn.act.detail.ActDetailMessageEvent;
import com.garvinix.cn.util.BaseApiResult;
import com.garvinix.cn.util.BaseReqFailResp;
import com.garvinix.cn.util.LogUtils;
import com.garvinix.cn.util.MessageEvent;
import com.garvinix.cn.util.Utils;
import com.garvinix.cn.util.YoumenController;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

public class ActDeleteCallback implements Callback {
    @SuppressWarnings("FieldCanBeLocal")
    private final int ApiReturnCodeHasActedIn = 40110;

    private Context mContext;
    private long mMessageId;

    public ActDeleteCallback(Context context, long messageId) {
        mContext = context;
        // The id is not sent anywhere by this class; it is echoed in the success event so the
        // subscriber knows which message the response belongs to.
        mMessageId = messageId;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        //友盟捕获异常
        YoumenController.getInstance().reportErr(mContext, e);

        LogUtils.i("ActDeleteCallback " + e.getMessage());
        EventBus.getDefault().post(new MessageEvent("event_show_neterr", e.getMessage()));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response.code() == 200) {
            ResponseBody body = response.body();

            Gson gson = new Gson();
            // Read once into a string, since an OkHttp body can be consumed only once.
            String resStr = body.string();
            LogUtils.i("ActDeleteCallback resStr = " + resStr);

            BaseApiResult result = gson.fromJson(resStr, BaseApiResult.class);
            Utils utils = Utils.getInstance();
            // A non-zero API code posts nothing.
            if (result.getCode() == 0) {
                JsonElement je = JsonParser.parseString(resStr);
                JsonObject jo = je.getAsJsonObject();

                EventBus.getDefault().post(new ActDetailMessageEvent("act_delete_comment_succ", mMessageId));
            }
        } else {
            BaseReqFailResp resp = new BaseReqFailResp(response.code());
            response.close();
            EventBus.getDefault().post(new MessageEvent("upload_sts_succ", resp));
        }
    }
}
