/*
 * Turns the result of an order request from the activity detail screen into EventBus events. A
 * transport failure is reported through YoumenController and then posts a PayMessageEvent. A
 * non-200 status posts a RoomMessageEvent. A 200 body is parsed twice: first as BaseApiResult for
 * its code, then for its "data" object, which becomes an OrderRespInfo. A successful reply posts
 * "act_user_request_order" with that info; every other reply posts "event_pay_order_fail_code"
 * with the result code. Subscribers tell the outcomes apart only by event class and tag.
 */
package com.garvinix.cn.act.detail.callback;

import android.content.Context;

import com.garvinix.cn.act.detail.ActDetailMessageEvent;
import com.garvinix.cn.learnroom.message.RoomMessageEvent;
import com.garvinix.cn.pay.OrderRespInfo;
import com.garvinix.cn.pay.PayMessageEvent;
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

public class ActDetailRequestOrderCallback implements Callback {
    private Context mContext;

    public ActDetailRequestOrderCallback(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        YoumenController.getInstance().reportErr(this.mContext, e);
        EventBus.getDefault().post(new PayMessageEvent("event_pay_order_fail", null));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // Only exactly 200 is treated as a reply; the response is closed here because its body is
        // never read on this path.
        if (response.code() != 200) {
            response.close();
            EventBus.getDefault().post(new RoomMessageEvent("event_pay_order_fail", null));
            return;
        }
        ResponseBody body = response.body();
        Gson gson = new Gson();
        // string() reads the whole body and closes it, so the parsing path needs no separate
        // close.
        String resStr = body.string();
        LogUtils.i("ActDetailRequestOrderCallback: " + resStr);
        BaseApiResult baseApiResult = gson.fromJson(resStr, BaseApiResult.class);
        Utils utils = Utils.getInstance();
        // Code 0 with a non-null "data" lookup is the only success; for example, code 0 without
        // "data" falls through and posts the failure-code event carrying 0.
        if (baseApiResult.getCode() == 0) {
            JsonObject obj = JsonParser.parseString(resStr).getAsJsonObject();
            obj = utils.getJsonObject(obj, "data");
            if (obj != null) {
                OrderRespInfo orderRespInfo = gson.fromJson(obj.toString(), OrderRespInfo.class);
                EventBus.getDefault().post(new ActDetailMessageEvent("act_user_request_order", orderRespInfo));
                return;
            }
        }
        EventBus.getDefault().post(new ActDetailMessageEvent("event_pay_order_fail_code", baseApiResult.getCode()));
    }
}
