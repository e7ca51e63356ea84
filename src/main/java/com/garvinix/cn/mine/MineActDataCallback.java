/*
 * Turns the reply to the mine page request into EventBus events. A transport failure is reported
 * and logged, and it becomes a network-error event only for a first or refreshed load (flag 0). A
 * 200 reply is read once as text and checked for code 0. The text is then walked as a JSON tree:
 * act_list becomes ActItem objects posted together with the flag, and focus_info becomes a
 * MineFollowFanInfo posted in its own event.
 */
package com.garvinix.cn.mine;

import android.content.Context;

import com.garvinix.cn.act.ActItem;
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

public class MineActDataCallback implements Callback {

    private Context mContext;
    /**
     * Echoed in the event_mine_data event so the receiver can tell a replacing load (0) from an
     * appended page (1); it also decides whether onFailure posts the error event.
     */
    private int mAddDataFlag = 0;

    public MineActDataCallback(Context context, int addFlag) {
        mContext = context;
        mAddDataFlag = addFlag;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        YoumenController.getInstance().reportErr(mContext, e);
        LogUtils.i("MineActDataCallback " + e.getMessage());
        // Load-more failures post no error event, so a failed append leaves the shown list as it
        // is.
        if (mAddDataFlag == 0) {
            EventBus.getDefault().post(new MessageEvent("event_show_neterr", e.getMessage()));
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response.code() != 200) {
            BaseReqFailResp resp = new BaseReqFailResp(response.code());
            EventBus.getDefault().post(new MessageEvent("upload_sts_succ", resp));
            // This branch never reads the body, so the response is closed here by hand.
            response.close();
            return;
        }
        ResponseBody body = response.body();
        Gson gson = new Gson();
        // The body can be read only once, so its text is kept and parsed twice below: once typed
        // for the result code, then as a tree for the payload.
        String resStr = body.string();
        LogUtils.i("MineActDataCallback resStr = " + resStr);
        BaseApiResult result = gson.fromJson(resStr, BaseApiResult.class);
        Utils utils = Utils.getInstance();
        // Any non-zero code ends here with no event posted.
        if (result.getCode() == 0) {
            JsonObject root = JsonParser.parseString(resStr).getAsJsonObject();
            JsonObject jsonData = utils.getJsonObject(root, "data");
            if(jsonData == null) {
                // Throwing here skips both the list event and the follow/fan event.
                throw new IOException("data is null");
            }

            JsonArray actArrayList = utils.getJsonArray(jsonData, "act_list");

            // A reply without act_list posts no list event but still reaches the follow/fan event
            // below.
            if (actArrayList != null) {
                ArrayList<ActItem> actItems = gson.fromJson(actArrayList, new TypeToken<ArrayList<ActItem>>() {}.getType());
                EventBus.getDefault().post(new MessageEvent("event_mine_data", actItems, mAddDataFlag));
            }

            JsonObject jsonFollowFan = utils.getJsonObject(jsonData, "focus_info");
            MineFollowFanInfo followFanInfo = gson.fromJson(jsonFollowFan, MineFollowFanInfo.class);
            EventBus.getDefault().post(new MessageEvent("event_follow_fan_info", followFanInfo));
        }
    }
}
