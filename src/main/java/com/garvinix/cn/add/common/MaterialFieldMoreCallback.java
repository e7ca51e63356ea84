/*
 * Decodes one page of content items for the selected category and posts it on EventBus. Failures
 * report the error and post a net-error event, and a non-200 status posts a MessageEvent with a
 * BaseReqFailResp holding the code, then closes the response. For a 200 with result code 0,
 * data.list becomes MaterialContentItem objects posted under the "more" event names for the
 * add-video or clock-in page. An empty array still posts an empty list, which lets the receiver
 * end paging; a missing array posts nothing.
 */
package com.garvinix.cn.add.common;

import android.content.Context;

import com.garvinix.cn.act.clockin.ClockInVideoMessageEvent;
import com.garvinix.cn.add.AddMessageEvent;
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
import java.lang.reflect.Type;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

public class MaterialFieldMoreCallback implements Callback {
    private Context mContext;
    /**
     * Selects which of the two event classes carries the page.
     */
    private int mPage;

    public MaterialFieldMoreCallback(Context context, int page) {
        mContext = context;
        mPage = page;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        YoumenController.getInstance().reportErr(mContext, e);
        LogUtils.i("MaterialFieldMoreCallback " + e.getMessage());
        EventBus.getDefault().post(new MessageEvent("event_show_neterr", e.getMessage()));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        LogUtils.i("MaterialFieldMoreCallback " + response.code());
        if (response.code() != 200) {
            BaseReqFailResp fail = new BaseReqFailResp(response.code());
            EventBus.getDefault().post(new MessageEvent("upload_sts_succ", fail));
            response.close();
            return;
        }
        ResponseBody responseBody = response.body();
        Gson gson = new Gson();
        // The body is read into a string once, since it is used both for Gson decoding and for the
        // JSON tree below.
        String resStr = responseBody.string();
        LogUtils.i("MaterialFieldMoreCallback resStr = " + resStr);
        BaseApiResult result = gson.fromJson(resStr, BaseApiResult.class);
        Utils utils = Utils.getInstance();
        // A non-zero result code is dropped without an event, so a load-more spinner gets no
        // completion from here.
        if (result.getCode() == 0) {
            JsonObject data = utils.getJsonObject(JsonParser.parseString(resStr).getAsJsonObject(), "data");
            if (data == null) {
                throw new IOException("data is null");
            }
            // The array key here is "list", unlike the category response.
            JsonArray fieldItems = utils.getJsonArray(data, "list");
            if (fieldItems != null) {
                LogUtils.i("MaterialFieldMoreCallback fieldItems = " + fieldItems.toString());
                Type type = new TypeToken<ArrayList<MaterialContentItem>>() {
                }.getType();
                ArrayList<MaterialContentItem> itemList = gson.fromJson(fieldItems, type);
                if (mPage == MaterialController.PageAddVideo) {
                    EventBus.getDefault().post(new AddMessageEvent("add_material_more_succ", itemList));
                } else if (mPage == MaterialController.PageClockInVideo) {
                    EventBus.getDefault().post(new ClockInVideoMessageEvent("clock_in_material_more_succ", itemList));
                }
            }
        }
    }
}
