/*
 * Handles the OkHttp response of the home video list request and posts the parsed videos as a
 * home_list_succ EventBus event. A failure reports the exception through YoumenController and
 * posts event_show_neterr. A non-200 status posts a BaseReqFailResp under upload_sts_succ before
 * closing the response. On HTTP 200 with API code 0, the data.list array is deserialised into
 * HomeVideoItem objects and each item's comments are logged before the list is posted.
 */
package com.garvinix.cn.home;

import android.content.Context;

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

public class HomeListCallback implements Callback {
    private Context mContext;

    public HomeListCallback(Context context) {
        mContext = context;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        YoumenController.getInstance().reportErr(mContext, e);
        LogUtils.i("HomeListCallback " + e.getMessage());
        EventBus.getDefault().post(new MessageEvent("event_show_neterr", e.getMessage()));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        LogUtils.i("HomeListCallback ");
        if (response.code() != 200) {
            BaseReqFailResp resp = new BaseReqFailResp(response.code());
            EventBus.getDefault().post(new MessageEvent("upload_sts_succ", resp));
            // Closed after posting, since the body is never read on this path.
            response.close();
        } else {
            ResponseBody responseBody = response.body();
            Gson gson = new Gson();
            // string() consumes the body, so resStr is reused for both parses.
            String resStr = responseBody.string();
            LogUtils.i("HomeListCallback resStr = " + resStr);
            BaseApiResult apiResult = gson.fromJson(resStr, BaseApiResult.class);
            Utils utils = Utils.getInstance();
            // Codes other than 0 post nothing.
            switch (apiResult.getCode()) {
                case 0:
                    JsonObject jsonObject = JsonParser.parseString(resStr).getAsJsonObject();
                    JsonObject dataObject = utils.getJsonObject(jsonObject, "data");
                    if (dataObject == null) {
                        // Thrown out of onResponse, so no home_list_succ event follows.
                        throw new IOException("data is null");
                    }
                    JsonArray jsonArray = utils.getJsonArray(dataObject, "list");
                    // A missing list key posts no event at all, so subscribers get no empty-list
                    // update.
                    if (jsonArray != null) {
                        LogUtils.i("items = " + jsonArray.toString());
                        ArrayList<HomeVideoItem> items = gson.fromJson(jsonArray, new TypeToken<ArrayList<HomeVideoItem>>() {
                        }.getType());
                        for (HomeVideoItem item : items) {
                            LogUtils.i("item ----");
                            // Needs getCommentList() to return a non-null list for every item;
                            // otherwise a NullPointerException stops the post below.
                            for (HomeVideoCommentItem commentItem : item.getCommentList()) {
                                LogUtils.i("commentItem = " + commentItem);
                            }
                            LogUtils.i("item +++++");
                        }
                        EventBus.getDefault().post(new MessageEvent("home_list_succ", items));
                    }
                    break;
            }

        }
    }
}
