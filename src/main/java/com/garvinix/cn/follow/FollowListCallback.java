/*
 * OkHttp callback that turns a follow-list reply into EventBus posts. A network error is reported
 * and posted as event_show_neterr, and a non-200 status is posted with a BaseReqFailResp. A 200
 * reply with code 0 has its data.list parsed into FollowItem objects and posted as a
 * FollowMessageEvent, which FollowMessageDispatcher passes to onLoadDataFinish along with the list
 * type given here.
 */
package com.garvinix.cn.follow;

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
import java.lang.reflect.Type;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

public class FollowListCallback implements Callback {

    /**
     * Sent back as the event's extra so the receiver knows which list was loaded.
     */
    private int mCurrentType;
    private Context mContext;

    public FollowListCallback(Context ctx, int type) {
        mContext = ctx;
        mCurrentType = type;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        YoumenController.getInstance().reportErr(mContext, e);
        LogUtils.i("HomeSearchCallback " + e.getMessage());

        MessageEvent msgEvent = new MessageEvent("event_show_neterr", e.getMessage());
        EventBus.getDefault().post(msgEvent);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        LogUtils.i("FollowListCallback ");
        // Any status other than 200 posts only the code; the body is not read.
        if (response.code() != 200) {
            response.close();
            BaseReqFailResp resp = new BaseReqFailResp(response.code());

            MessageEvent msgEvent = new MessageEvent("upload_sts_succ", resp);
            EventBus.getDefault().post(msgEvent);
        } else {
            ResponseBody responseBody = response.body();
            Gson gson = new Gson();
            // string() reads the whole body once, and that text is parsed twice below: first for
            // the result code, then as a JSON tree.
            String resStr = responseBody.string();
            LogUtils.i("FollowListCallback resStr = " + resStr);
            BaseApiResult baseResult = gson.fromJson(resStr, BaseApiResult.class);

            Utils utils = Utils.getInstance();

            if (baseResult.getCode() == 0) {
                JsonObject root = JsonParser.parseString(resStr).getAsJsonObject();

                JsonObject data = utils.getJsonObject(root, "data");
                // A success reply without data throws out of onResponse, so no list event is
                // posted.
                if (data == null)
                    throw new IOException("data is null");

                JsonArray jsonArray = utils.getJsonArray(data, "list");
                // A missing list, like a non-zero code, ends without posting any event.
                if (jsonArray != null) {
                    // An anonymous TypeToken subclass keeps the generic ArrayList<FollowItem>
                    // type, which erasure would otherwise lose.
                    Type type = new TypeToken<ArrayList<FollowItem>>() {
                    }.getType();

                    ArrayList<FollowItem> datas = gson.fromJson(jsonArray, type);

                    FollowMessageEvent msgEvent = new FollowMessageEvent(FollowMessageDispatcher.EventTypeFollowListSucc, datas, mCurrentType);
                    EventBus.getDefault().post(msgEvent);
                }
            }
        }
    }
}
