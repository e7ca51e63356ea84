/*
 * Turns the result of an order-status query into EventBus events. A transport failure is reported
 * through YoumenController and, like a non-200 status, posts a RoomMessageEvent
 * "event_pay_order_query_fail". A 200 body is read once and parsed as BaseApiResult for its code.
 * Only when that code is 0 and a "data" object is found is "data" parsed as OrderQueryRespInfo and
 * posted as "act_order_query_succ". Any other 200 reply posts an ActDetailMessageEvent with the
 * same failure tag and no payload, so a subscriber must listen on both event classes to catch
 * every failure.
 */
package com.garvinix.cn.act.detail.callback;

import android.content.Context;

import com.garvinix.cn.act.detail.ActDetailMessageEvent;
import com.garvinix.cn.learnroom.message.RoomMessageEvent;
import com.garvinix.cn.pay.OrderQueryRespInfo;
import com.garvinix.cn.util.BaseApiResult;
import com.garvinix.cn.util.LogUtils;
import com.garvinix.cn.util.Utils;
import com.garvinix.cn.util.YoumenController;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

//查询订单结果
public class ActOrderQueryCallback implements Callback {
    private Context mContext;

    public ActOrderQueryCallback(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        YoumenController.getInstance().reportErr(this.mContext, e);
        EventBus.getDefault().post(new RoomMessageEvent("event_pay_order_query_fail", null));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // The response is closed here because the body is left unread on this early return.
        if (response.code() != 200) {
            response.close();
            EventBus.getDefault().post(new RoomMessageEvent("event_pay_order_query_fail", null));
            return;
        }
        ResponseBody body = response.body();
        Gson gson = new Gson();
        // Reading the body as a string consumes and closes it, so it cannot be read again further
        // down.
        String resStr = body.string();
        LogUtils.i("ActOrderQueryCallback: " + resStr);
        BaseApiResult baseApiResult = gson.fromJson(resStr, BaseApiResult.class);
        Utils utils = Utils.getInstance();
        // A non-zero code and a missing "data" object both reach the failure post below; for
        // example, code 0 with no "data" still counts as a failed query.
        if (baseApiResult.getCode() == 0) {
            JsonObject obj = JsonParser.parseString(resStr).getAsJsonObject();
            obj = utils.getJsonObject(obj, "data");
            if (obj != null) {
                OrderQueryRespInfo orderQueryRespInfo = gson.fromJson(obj.toString(), OrderQueryRespInfo.class);
                EventBus.getDefault().post(new ActDetailMessageEvent("act_order_query_succ", orderQueryRespInfo));
                return;
            }
        }
        EventBus.getDefault().post(new ActDetailMessageEvent("event_pay_order_query_fail", null));
    }
}
