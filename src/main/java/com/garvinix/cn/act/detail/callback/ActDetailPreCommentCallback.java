/*
 * Turns the OkHttp response of a comment-list request into an "act_pre_comment_list_succ" event
 * carrying ActDetailCommentItem objects parsed from data.list. The response must be HTTP 200 with
 * API code 0 and contain a "data" object. A network failure is reported to YoumenController and
 * posted as "event_show_neterr". Any non-200 status is wrapped in a BaseReqFailResp and posted as
 * "upload_sts_succ", and a non-zero API code posts nothing at all.
 */
package com.garvinix.cn.act.detail.callback;

import android.content.Context;

import com.garvinix.cn.act.detail.ActDetailCommentItem;
import com.garvinix.cn.act.detail.ActDetailMessageEvent;
import com.garvinix.cn.util.BaseApiResult;
import com.garvinix.cn.util.BaseReqFailResp;
import com.garvinix.cn.util.LogUtils;
import com.garvinix.cn.util.MessageEvent;
import com.garvinix.cn.util.Utils;
import com.garvinix.cn.util.YoumenController;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

public class ActDetailPreCommentCallback implements Callback {
    private Context mContext;

    public ActDetailPreCommentCallback(Context context) {
        mContext = context;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        //友盟捕获异常
        YoumenController.getInstance().reportErr(mContext, e);

        LogUtils.i("ActDetailPreCommentCallback " + e.getMessage());
        EventBus.getDefault().post(new MessageEvent("event_show_neterr", e.getMessage()));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response.code() == 200) {
            ResponseBody body = response.body();

            Gson gson = new Gson();
            String resStr = body.string();
            // The body is turned into a string once and reused for the code check, the tree parse
            // and the log, since it cannot be read a second time.
            LogUtils.i("ActDetailPreCommentCallback resStr = " + resStr);

            BaseApiResult result = gson.fromJson(resStr, BaseApiResult.class);
            Utils utils = Utils.getInstance();
            if (result.getCode() == 0) {
                JsonElement je = JsonParser.parseString(resStr);
                JsonObject jo = je.getAsJsonObject();

                JsonObject dataObj = utils.getJsonObject(jo, "data");
                if (dataObj == null) {
                    // Throwing here leaves the method before any event is posted.
                    throw new IOException("data is null");
                }

                JsonArray messageArr = utils.getJsonArray(dataObj, "list");
                // Without a "list" key nothing is posted, but an empty array still posts an empty
                // list.
                if (messageArr != null) {
                    LogUtils.i("messageArr = " + messageArr.toString());
                    // The anonymous TypeToken keeps the element type, so the list holds
                    // ActDetailCommentItem objects and not untyped maps.
                    ArrayList<ActDetailCommentItem> list = gson.fromJson(messageArr, new TypeToken<ArrayList<ActDetailCommentItem>>() {
                    }.getType());
                    EventBus.getDefault().post(new ActDetailMessageEvent("act_pre_comment_list_succ", list));
                }
            }
        } else {
            response.close();
            BaseReqFailResp resp = new BaseReqFailResp(response.code());
            EventBus.getDefault().post(new MessageEvent("upload_sts_succ", resp));
        }
    }
}
