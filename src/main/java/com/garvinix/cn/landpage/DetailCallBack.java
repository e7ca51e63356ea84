/*
 * Turns the HTTP reply for a detail page request into EventBus events. A failed call or a non-200
 * status is reported and posted as an error event. A 200 reply whose body code is 0 has data.items
 * parsed into content items and data.config into a config object, each posted as its own event,
 * followed by an init-finish event. Results reach subscribers only through the default bus.
 */
package com.garvinix.cn.landpage;

import android.content.Context;

import com.garvinix.cn.landpage.content.ContentItem;
import com.garvinix.cn.landpage.data.LandConfig;
import com.garvinix.cn.landpage.message.LandMessageEvent;
import com.garvinix.cn.util.BaseApiResult;
import com.garvinix.cn.util.LogUtils;
import com.garvinix.cn.util.Utils;
import com.garvinix.cn.util.YoumenController;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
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

public class DetailCallBack implements Callback {
    private Context context;

    public DetailCallBack(Context context) {
        this.context = context;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        YoumenController.getInstance().reportErr(context, e);
        // The event name matches the non-200 path, trailing spaces included, so receivers must
        // compare against this exact text.
        EventBus.getDefault().post(new LandMessageEvent("event_land_contents_err     ", null));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response.code() != 200) {
            response.close();
            EventBus.getDefault().post(new LandMessageEvent("event_land_contents_err     ", null));
            return;
        }
        final ResponseBody body = response.body();
        final Gson gson = new Gson();
        // string() reads and closes the whole body, so the success path needs no explicit close;
        // the one string is parsed twice below.
        String res = body.string();
        LogUtils.i("DetailCallBack: " + res);
        BaseApiResult baseApiResult = gson.fromJson(res, BaseApiResult.class);
        Utils utils = Utils.getInstance();
        // When code is not 0, no event of any kind is posted.
        if (baseApiResult.getCode() == 0) {
            // Parsed again as a tree because BaseApiResult only gives the code, while items and
            // config are read as raw JSON.
            JsonElement json = JsonParser.parseString(res);
            JsonObject root = json.getAsJsonObject();
            JsonObject dataObject = utils.getJsonObject(root, "data");
            //获取items数据
            JsonArray items = utils.getJsonArray(dataObject, "items");
            if (items != null) {
                LogUtils.i("items != null");
                // The anonymous TypeToken keeps the generic type, so Gson builds ContentItem
                // elements instead of maps.
                final Type type = new TypeToken<ArrayList<ContentItem>>() {}.getType();
                ArrayList<ContentItem> mItems = gson.fromJson(items.toString(), type);
                EventBus.getDefault().post(new LandMessageEvent("event_land_contents", mItems));
            }

            JsonObject config = utils.getJsonObject(dataObject, "config");
            if (config != null) {
                LandConfig landConfig = gson.fromJson(config.toString(), LandConfig.class);
                EventBus.getDefault().post(new LandMessageEvent("event_land_config", landConfig));
            }
            // Posted whether or not items or config were present, after both optional events.
            EventBus.getDefault().post(new LandMessageEvent("event_land_init_finish", null));
        }
    }
}
