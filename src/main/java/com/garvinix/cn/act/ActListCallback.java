/*
 * Handles the OkHttp response to one activity-list request and reports the outcome over EventBus
 * instead of returning it. A transport failure is reported and posted as event_show_neterr, and a
 * non-200 status posts a BaseReqFailResp holding the status code. A 200 response with API code 0
 * becomes an ActItem list, posted as activity_list_succ together with the add-data flag given at
 * construction.
 */
package com.garvinix.cn.act;

import android.content.Context;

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
import java.net.HttpURLConnection;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

public class ActListCallback implements Callback {
    private Context mContext;
    /**
     * 0 replaces the shown list and 1 appends; the value is passed unchanged into the success
     * event.
     */
    private int mAddDataFlag = 0;

    public ActListCallback(Context ctx, int addDataFlag) {
        mContext = ctx;
        mAddDataFlag = addDataFlag;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        YoumenController.getInstance().reportErr(mContext, e);

        LogUtils.i("ActListCallback " + e.getMessage());
        EventBus.getDefault().post(new MessageEvent("event_show_neterr", e.getMessage()));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if(response.code() != HttpURLConnection.HTTP_OK) {
            BaseReqFailResp failResp = new BaseReqFailResp(response.code());
            EventBus.getDefault().post(new MessageEvent("upload_sts_succ", failResp));
            // Closed here because this path never reads the body.
            response.close();
            return;
        }

        ResponseBody body = response.body();
        Gson gson = new Gson();
        // string() reads the whole body and closes it, so it can be read only once. The same text
        // is parsed twice below: once for the code and once as a tree.
        String resStr = body.string();
        LogUtils.i("ActListCallback resStr = " + resStr);
        BaseApiResult result = gson.fromJson(resStr, BaseApiResult.class);
        Utils instance = Utils.getInstance();

        // Any other API code posts no event.
        if(result.getCode() == 0) {
            JsonObject rootObj = JsonParser.parseString(resStr).getAsJsonObject();

            JsonObject dataObj = instance.getJsonObject(rootObj, "data");
            // A missing data object comes out as an IOException thrown from the callback, while a
            // missing list returns without posting any event.
            if(dataObj == null) {
                throw new IOException("data is null");
            }

            JsonArray listArray = instance.getJsonArray(dataObj, "list");
            if(listArray == null) {
                return;
            }

            // The TypeToken keeps the element type, so Gson builds ActItem objects rather than
            // maps.
            ArrayList<ActItem> list = gson.fromJson(listArray, new TypeToken<ArrayList<ActItem>>(){}.getType());
            int size = listArray.size();
            for(int i = 0; i < size; i++) {
                JsonElement item = listArray.get(i);
                JsonObject itemObject = item.getAsJsonObject();
            }

            for(ActItem actItem : list) {
                LogUtils.i("actItem = " + actItem);
            }

            EventBus.getDefault().post(new MessageEvent("activity_list_succ", list, mAddDataFlag));
        }

    }
}
