/*
 * Handles the reply of a home-page request and splits its data block into three EventBus events,
 * posted in this order: the activity list, the follow and fan info, and the user info. The flag
 * given at construction travels with the activity list so that receivers can tell one load from
 * another, and a nonzero flag also keeps network failures from posting an error event. A non-200
 * status posts a failure object holding that status, a result code other than 0 posts nothing, and
 * a missing data object ends the callback with an IOException.
 */
package com.garvinix.cn.homepage;

import android.content.Context;

import com.garvinix.cn.act.ActItem;
import com.garvinix.cn.login.Userinfo;
import com.garvinix.cn.mine.MineFollowFanInfo;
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

public class HomePageActDataCallback implements Callback {
    /**
     * 0 is the value that lets onFailure post the network-error event; any other value suppresses
     * it, and the value is forwarded unchanged inside the activity-list event.
     */
    private int mAddDataFlag = 0;

    public HomePageActDataCallback(Context context, int flag) {
        mContext = context;
        mAddDataFlag = flag;
    }

    private Context mContext;

    @Override
    public void onFailure(Call call, IOException e) {
        YoumenController.getInstance().reportErr(mContext, e);
        LogUtils.i("MineActDataCallback " + e.getMessage());
        if (mAddDataFlag == 0) {
            EventBus.getDefault().post(new MessageEvent("event_show_neterr", e.getMessage()));
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response.code() != 200) {
            BaseReqFailResp failResp = new BaseReqFailResp(response.code());
            EventBus.getDefault().post(new MessageEvent("upload_sts_succ", failResp));
            // Closed without reading the body, since nothing on this path consumes it.
            response.close();
            return;
        }
        ResponseBody responseBody = response.body();
        Gson gson = new Gson();
        // Read once into resStr because the body cannot be consumed twice; the code check and the
        // tree parse both use this string.
        String resStr = responseBody.string();
        LogUtils.i("MineActDataCallback resStr = " + resStr);
        BaseApiResult baseResult = gson.fromJson(resStr, BaseApiResult.class);
        Utils utils = Utils.getInstance();
        if (baseResult.getCode() == 0) {
            JsonObject jsonObject = JsonParser.parseString(resStr).getAsJsonObject();
            JsonObject dataItem = utils.getJsonObject(jsonObject, "data");
            if (dataItem == null) {
                throw new IOException("data is null");
            }
            JsonArray itemArr = utils.getJsonArray(dataItem, "act_list");
            if (itemArr != null) {
                ArrayList<ActItem> actList = gson.fromJson(itemArr, new TypeToken<ArrayList<ActItem>>() {
                }.getType());
                // every entry must be a JSON object
                for (int i = 0; i < itemArr.size(); i++) {
                    itemArr.get(i).getAsJsonObject();
                }
                for (ActItem actItem : actList) {
                    LogUtils.i("actItem = " + actItem);
                }
                // Posted only when act_list is present; when it is absent, the follow, fan and
                // user events below are still posted.
                EventBus.getDefault().post(new HomePageMessageEvent("event_homepage_data", actList, mAddDataFlag));
            }
            JsonObject focusInfoItem = utils.getJsonObject(dataItem, "focus_info");
            // Gson returns null for a null element, so if focus_info resolves to null this event
            // still goes out, carrying null; the user-info event below behaves the same way.
            MineFollowFanInfo mineFollowFanInfo = gson.fromJson(focusInfoItem, MineFollowFanInfo.class);
            EventBus.getDefault().post(new HomePageMessageEvent("event_homepage_follow_fan_info", mineFollowFanInfo));
            JsonObject userInfoItem = utils.getJsonObject(dataItem, "user_info");
            Userinfo userinfo = gson.fromJson(userInfoItem, Userinfo.class);
            EventBus.getDefault().post(new HomePageMessageEvent("event_homepage_user_info", userinfo));
        }
    }
}
