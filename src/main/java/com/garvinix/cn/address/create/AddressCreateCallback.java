/*
 * Handles the reply to the address save request and reports the outcome through the default
 * EventBus as an AddressMessageEvent. A transport failure goes to the error reporter and is posted
 * as the error action. A non-200 status is also posted as the error action. On a 200 reply the
 * body is parsed as a BaseApiResult. Only when its code is 0 and a data object is present is that
 * object parsed into AddressCreateResp and posted with the success action.
 */
package com.garvinix.cn.address.create;

import android.content.Context;

import com.garvinix.cn.address.AddressMessageEvent;
import com.garvinix.cn.util.BaseApiResult;
import com.garvinix.cn.util.LogUtils;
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

public class AddressCreateCallback implements Callback {
    private Context mContext;

    public AddressCreateCallback(Context context) {
        this.mContext = context;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        YoumenController.getInstance().reportErr(mContext, e);
        EventBus.getDefault().post(new AddressMessageEvent("event_action_address_error", null));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response.code() == 200) {
            ResponseBody res = response.body();
            Gson gson = new Gson();
            // string() consumes the body once; the same text is then parsed twice, once into the
            // result wrapper and once as a JSON tree.
            String result = res.string();
            Utils utils = Utils.getInstance();
            LogUtils.i("MineAddressCallback: " + result);
            BaseApiResult baseApiResult = gson.fromJson(result, BaseApiResult.class);
            // A 200 reply with a non-zero code, or one without a data object, posts no event.
            if (baseApiResult.getCode() == 0) {
                JsonElement obj = JsonParser.parseString(result);
                JsonObject root = obj.getAsJsonObject();
                JsonObject data = utils.getJsonObject(root, "data");
                if (data != null) {
                    AddressCreateResp ret = gson.fromJson(data.toString(), AddressCreateResp.class);
                    EventBus.getDefault().post(new AddressMessageEvent("event_action_address_create_succ", ret));
                }
            }
        } else {
            // Closing releases the unread body before the error is posted.
            response.close();
            EventBus.getDefault().post(new AddressMessageEvent("event_action_address_error", null));
        }
    }
}
