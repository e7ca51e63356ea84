/*
 * Handles the OkHttp reply to the video list POST and turns it into bus events rather than
 * touching views. For a 200 reply whose code field is 0, it parses data.list with Gson into
 * HomeVideoItem objects and posts them as an AddMessageEvent. AddMessageDispatcher then delivers
 * that event on the main thread. Network failures are reported and posted as a network error
 * event.
 */
package com.garvinix.cn.add;

import android.content.Context;

import com.garvinix.cn.home.HomeVideoItem;
import com.garvinix.cn.util.BaseApiResult;
import com.garvinix.cn.util.BaseReqFailResp;
import com.garvinix.cn.util.LogUtils;
import com.garvinix.cn.util.MessageEvent;
import com.garvinix.cn.util.Utils;
import com.garvinix.cn.util.YoumenController;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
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

public class AddChooseVideoListCallback implements Callback {

    private Context mContext;

    public AddChooseVideoListCallback(Context context) {
        mContext = context;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        YoumenController.getInstance().reportErr(mContext, e);
        LogUtils.i("AddVideoListCallback " + e.getMessage());
        // Only the exception's message text travels with the event.
        MessageEvent msgEvent = new MessageEvent("event_show_neterr", e.getMessage());
        EventBus.getDefault().post(msgEvent);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        LogUtils.i("AddVideoListCallback ");
        if (response.code() == 200) {
            ResponseBody responseBody = response.body();
            Gson gson = new Gson();
            // string() consumes the body, so resStr is parsed twice below: once into BaseApiResult
            // for the code, and once as a tree for data.list.
            String resStr = responseBody.string();
            LogUtils.i("AddVideoListCallback resStr = " + resStr);
            BaseApiResult result = gson.fromJson(resStr, BaseApiResult.class);
            Utils utils = Utils.getInstance();
            // A nonzero code posts no event at all.
            if (result.getCode() == 0) {
                JsonObject object = JsonParser.parseString(resStr).getAsJsonObject();
                JsonObject data = utils.getJsonObject(object, "data");
                if (data == null) {
                    // No event is posted for this case; the exception leaves onResponse.
                    throw new IOException("data is null");
                }
                JsonArray items = utils.getJsonArray(data, "list");
                // A missing list also posts nothing, while an empty list still posts an empty
                // ArrayList.
                if (items != null) {
                    LogUtils.i("items = " + items.toString());
                    // The anonymous TypeToken subclass keeps the generic type, so Gson builds
                    // HomeVideoItem elements.
                    ArrayList<HomeVideoItem> homeVideoItems = gson.fromJson(items, new TypeToken<ArrayList<HomeVideoItem>>() {}.getType());
                    LogUtils.i("item +++++");
                    MessageEvent videoListEvent = new AddMessageEvent(AddMessageDispatcher.AddEventVideoListSucc, homeVideoItems);
                    EventBus.getDefault().post(videoListEvent);
                }
            }
        } else {
            // Non-200 replies wrap the status code in a BaseReqFailResp and post it as a plain
            // MessageEvent. AddMessageDispatcher's subscriber takes AddMessageEvent only, so it
            // does not receive this one.
            BaseReqFailResp failResp = new BaseReqFailResp(response.code());
            MessageEvent msgEvent = new MessageEvent("upload_sts_succ", failResp);
            EventBus.getDefault().post(msgEvent);
            response.close();
        }
    }
}
