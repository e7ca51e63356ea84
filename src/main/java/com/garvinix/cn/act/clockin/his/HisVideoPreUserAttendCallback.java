/*
 * Parses the reply listing one user's clock-in videos and posts the results to the video screen. A
 * network failure is reported and posted as "event_show_neterr", and a non-200 status posts a
 * BaseReqFailResp with the code. On a 200 reply with code 0, "data" must hold an "sts" object.
 * From it an StsItem event is posted when credentials exist, and then the "list" array becomes
 * HomeVideoItems posted as HisVideoListUserSucc. The dispatcher delivers both on the main thread,
 * the STS event first, and routes the list to onVideoListUserSucc.
 */
package com.garvinix.cn.act.clockin.his;

import android.content.Context;

import com.garvinix.cn.add.video.upload.StsItem;
import com.garvinix.cn.home.HomeVideoCommentItem;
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

public class HisVideoPreUserAttendCallback implements Callback {

    /**
     * Passed to YoumenController only when the request fails.
     */
    private Context mContext;

    public HisVideoPreUserAttendCallback(Context context) {
        mContext = context;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        YoumenController.getInstance().reportErr(mContext,  e);
        LogUtils.i("HisVideoPreUserAttendCallback " + e.getMessage());
        EventBus.getDefault().post(new MessageEvent("event_show_neterr",e.getMessage()));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        LogUtils.i("HisVideoPreUserAttendCallback ");
        int resCode = response.code();

        if(resCode != 200){
            BaseReqFailResp baseReqFailResp = new BaseReqFailResp(response.code());
            EventBus.getDefault().post(new MessageEvent("upload_sts_succ",baseReqFailResp));
            response.close();
            return;
        }

        ResponseBody responseBody = response.body();
        Gson gson = new Gson();
        // Consumes the body; resStr is reused for the BaseApiResult parse and the JSON tree parse.
        String resStr = responseBody.string();
        LogUtils.i("HisVideoPreUserAttendCallback resStr = " + resStr);
        BaseApiResult baseApiResult = gson.fromJson(resStr, BaseApiResult.class);
        Utils utils = Utils.getInstance();
        // Any other code ends the call quietly with no event.
        if (baseApiResult.getCode() == 0) {
            JsonObject jsonObject = JsonParser.parseString(resStr).getAsJsonObject();
            JsonObject dataJO = utils.getJsonObject(jsonObject, "data");
            // Both data and sts are required; if either is missing the method throws and no list
            // is posted even if one was sent.
            if(dataJO == null){
                throw new IOException("data is null");
            }

            JsonObject stsJO = utils.getJsonObject(dataJO, "sts");
            if(stsJO == null){
                throw new IOException("sts is null");
            }
            // Credentials may be absent, which skips the STS event. For example,
            // {"sts":{"RequestId":"r1"},"list":[...]} posts only the list.
            JsonObject stsCredentialsJO = utils.getJsonObject(stsJO, "Credentials");
            String requestId = stsJO.get("RequestId").getAsString();
            if (null != stsCredentialsJO) {
                StsItem stsItem = gson.fromJson(stsCredentialsJO.toString(), StsItem.class);
                // RequestId comes from the sts object, not from Credentials, so it is set by hand
                // after deserialising.
                stsItem.RequestId = requestId;
                LogUtils.i("stsItem = " + stsItem);
                EventBus.getDefault().post(new HisVideoMessageEvent(HisVideoMessageDispatcher.HisVideoStsSucc, stsItem));
            }

            JsonArray items = utils.getJsonArray(dataJO, "list");
            if (null != items) {
                // Unlike the all-participants callback, this logs the whole array text rather than
                // its size.
                LogUtils.i("items = " + items.toString());
                // The anonymous TypeToken subclass keeps the ArrayList<HomeVideoItem> element type
                // for Gson.
                ArrayList<HomeVideoItem> homeVideoItems = gson.fromJson(items, new TypeToken<ArrayList<HomeVideoItem>>() {
                }.getType());
                // Logging only; the items are posted unchanged.
                for (HomeVideoItem item : homeVideoItems) {
                    LogUtils.i("item ----");
                    for (HomeVideoCommentItem commentItem : item.getCommentList()) {
                        LogUtils.i("commentItem = " + commentItem);
                    }
                    LogUtils.i("item +++++");
                }
                // An empty "list" array still posts an empty list; only a missing one posts
                // nothing.
                EventBus.getDefault().post(new HisVideoMessageEvent(HisVideoMessageDispatcher.HisVideoListUserSucc, homeVideoItems));
            }
        }
    }
}
