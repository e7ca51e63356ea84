/*
 * OkHttp callback for an address-list reply: it turns the server JSON into a list of AddressItem
 * objects and announces the result over EventBus. A transport failure or a non-200 status posts
 * the fail event. A 200 reply whose API code is 0 and which has a data object posts the success
 * event carrying the parsed list. Other API codes and a missing data object post nothing, so
 * listeners get no event in those cases.
 */
package com.garvinix.cn.pay;

import android.content.Context;

import com.garvinix.cn.address.AddressItem;
import com.garvinix.cn.learnroom.message.RoomMessageEvent;
import com.garvinix.cn.util.BaseApiResult;
import com.garvinix.cn.util.LogUtils;
import com.garvinix.cn.util.Utils;
import com.garvinix.cn.util.YoumenController;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

public class MineAddressCallback implements Callback {
    /**
     * Used only for error reporting in onFailure.
     */
    private Context mContext;
    public MineAddressCallback(Context context){
        mContext = context;
    }
    @Override
    public void onFailure(Call call, IOException e) {
        YoumenController.getInstance().reportErr(mContext,  e);
        EventBus.getDefault().post(new RoomMessageEvent("event_action_pay_address_fail", null));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        int respCode = response.code();
        if(respCode != 200){
            // Closed here because the body is never read on this path.
            response.close();
            EventBus.getDefault().post(new RoomMessageEvent("event_action_pay_address_fail", null));
            return;
        }

        ResponseBody body = response.body();
        Gson gson = new Gson();
        // string() reads the whole body once; the text is then parsed twice, first into
        // BaseApiResult for the code and then as a JSON tree for the data.
        String jsonStr = body.string();
        Utils utils = Utils.getInstance();
        LogUtils.i("MineAddressCallback: "+jsonStr);
        BaseApiResult baseApiResult = gson.fromJson(jsonStr, BaseApiResult.class);
        int errorCode = baseApiResult.getCode();
        switch (errorCode) {
            case 0:
                JsonObject rootObject = JsonParser.parseString(jsonStr).getAsJsonObject();
                JsonObject dataObject = utils.getJsonObject(rootObject, "data");
                if (dataObject != null) {
                    JsonArray addressArr = utils.getJsonArray(dataObject, "addresses");
                    // TypeToken keeps the generic element type so Gson builds AddressItem objects
                    // rather than maps.
                    Type sType = new TypeToken<ArrayList<AddressItem>>() { }.getType();
                    ArrayList<AddressItem> items = gson.fromJson(addressArr, sType);

                    EventBus.getDefault().post(new PayMessageEvent("event_action_pay_address_succ", items));
                }
            break;

            default:
            break;
        }
    }
}
