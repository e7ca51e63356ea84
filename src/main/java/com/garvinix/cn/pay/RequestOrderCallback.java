/*
 * Handles the OkHttp reply to an order creation request and posts the outcome on EventBus. Success
 * posts "event_pay_order_succ" with an OrderRespInfo. Failure posts "event_pay_order_fail" with -1
 * or the HTTP status, or "event_pay_order_fail_code" with the server's code.
 */
package com.garvinix.cn.pay;

import android.content.Context;

import com.garvinix.cn.learnroom.message.RoomMessageEvent;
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

public class RequestOrderCallback implements Callback {
    private Context mContext;

    public RequestOrderCallback(Context context)
    {
        mContext = context;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        YoumenController.getInstance().reportErr(mContext, e);
        // -1 marks a transport failure, kept apart from any HTTP status.
        EventBus.getDefault().post(new PayMessageEvent("event_pay_order_fail", -1));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response.code() != 200)
        {
            response.close();
            // The status is still readable after close, since only the body is released; for
            // example, a 500 reply posts 500.
            EventBus.getDefault().post(new PayMessageEvent("event_pay_order_fail", response.code()));
            return;
        }
        ResponseBody body = response.body();
        Gson gson = new Gson();
        // string() consumes and closes the body; the text is parsed once for the code and again
        // for the data object.
        String result = body.string();
        LogUtils.i("RequestOrderCallback: " + result);
        BaseApiResult baseResult = gson.fromJson(result, BaseApiResult.class);
        Utils utils = Utils.getInstance();
        if (baseResult.getCode() == 0) {
            JsonObject resultObj = JsonParser.parseString(result).getAsJsonObject();
            JsonObject dataObj = utils.getJsonObject(resultObj, "data");
            if (dataObj != null) {
                OrderRespInfo info = gson.fromJson(dataObj.toString(), OrderRespInfo.class);
                EventBus.getDefault().post(new PayMessageEvent("event_pay_order_succ", info));
                return;
            }
        }
        // Also reached when the code is 0 but "data" is missing, which posts 0 as the failure
        // code.
        EventBus.getDefault().post(new PayMessageEvent("event_pay_order_fail_code", baseResult.getCode()));
    }
}
