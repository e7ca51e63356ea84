/*
 * Parses the activity detail response and fans it out as a series of ActDetailMessageEvent posts,
 * one per section, for subscribers to fill the screen. The order is fixed: base config, class
 * list, room list, clock-in list, comment list, top comment, user role, and then
 * "act_user_init_succ" as the last event of a successful parse. The list and top-comment sections
 * are posted only when their key is present, so a subscriber may see none of them. Network
 * failures post "event_show_neterr", and non-200 statuses post "upload_sts_succ" with a
 * BaseReqFailResp.
 */
package com.garvinix.cn.act.detail.callback;

import android.content.Context;

import com.garvinix.cn.act.ActItem;
import com.garvinix.cn.act.detail.ActDetailClassItem;
import com.garvinix.cn.act.detail.ActDetailClockInItem;
import com.garvinix.cn.act.detail.ActDetailCommentItem;
import com.garvinix.cn.act.detail.ActDetailMessageEvent;
import com.garvinix.cn.act.detail.ActDetailRoomItem;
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
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

public class ActDetailCallback implements Callback {
    private Context mContext;

    public ActDetailCallback(Context context) {
        mContext = context;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        //友盟捕获异常
        YoumenController.getInstance().reportErr(mContext, e);

        LogUtils.i("ActDetailCallback " + e.getMessage());
        EventBus.getDefault().post(new MessageEvent("event_show_neterr", e.getMessage()));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response.code() == 200) {
            ResponseBody body = response.body();

            Gson gson = new Gson();
            // The body string is read once and reused for the BaseApiResult check, the tree parse
            // and the log, since the body cannot be read twice.
            String resStr = body.string();
            LogUtils.i("ActDetailCallback resStr = " + resStr);

            BaseApiResult result = gson.fromJson(resStr, BaseApiResult.class);
            Utils utils = Utils.getInstance();
            // A non-zero API code ends the method without posting any event.
            if (result.getCode() == 0) {
                JsonElement je = JsonParser.parseString(resStr);
                JsonObject jo = je.getAsJsonObject();

                JsonObject dataObj = utils.getJsonObject(jo, "data");
                if (dataObj == null) {
                    // Throwing here stops the method before any event is posted, so subscribers
                    // get neither the config nor "act_user_init_succ"; a missing base_info below
                    // has the same effect.
                    throw new IOException("data is null");
                }

                JsonObject baseInfoObj = utils.getJsonObject(dataObj, "base_info");
                if (baseInfoObj == null) {
                    throw new IOException("base_info is null");
                }

                // base_info is turned back into a string and deserialized into an ActItem. It is
                // posted before any list, so subscribers have the config first.
                ActItem actItem = gson.fromJson(baseInfoObj.toString(), ActItem.class);
                EventBus.getDefault().post(new ActDetailMessageEvent("act_detail_config", actItem));

                JsonArray classItems = utils.getJsonArray(dataObj, "class_items");
                if (classItems != null) {
                    LogUtils.i("classItems = " + classItems.toString());
                    // Each array becomes a typed ArrayList through an anonymous TypeToken, because
                    // a plain ArrayList.class would lose the element type and Gson would build
                    // untyped maps.
                    ArrayList<ActDetailClassItem> list = gson.fromJson(classItems, new TypeToken<ArrayList<ActDetailClassItem>>() {
                    }.getType());
                    EventBus.getDefault().post(new ActDetailMessageEvent("act_class_list_succ", list));
                }

                JsonArray roomArray = utils.getJsonArray(dataObj, "room_items");
                if (roomArray != null) {
                    LogUtils.i("roomArray = " + roomArray.toString());
                    ArrayList<ActDetailRoomItem> list = gson.fromJson(roomArray, new TypeToken<ArrayList<ActDetailRoomItem>>() {
                    }.getType());
                    EventBus.getDefault().post(new ActDetailMessageEvent("act_room_list_succ", list));
                }

                JsonArray clockInArr = utils.getJsonArray(dataObj, "attends");
                if (clockInArr != null) {
                    LogUtils.i("clockInArr = " + clockInArr.toString());
                    ArrayList<ActDetailClockInItem> list = gson.fromJson(clockInArr, new TypeToken<ArrayList<ActDetailClockInItem>>() {
                    }.getType());
                    EventBus.getDefault().post(new ActDetailMessageEvent("act_clock_in_list_succ", list));
                }

                JsonArray messageArr = utils.getJsonArray(dataObj, "message_list");
                if (messageArr != null) {
                    LogUtils.i("messageArr = " + messageArr.toString());
                    ArrayList<ActDetailCommentItem> list = gson.fromJson(messageArr, new TypeToken<ArrayList<ActDetailCommentItem>>() {
                    }.getType());
                    EventBus.getDefault().post(new ActDetailMessageEvent("act_comment_list_succ", list));
                }

                JsonObject topMsgObj = utils.getJsonObject(dataObj, "top_message");
                if (topMsgObj != null) {
                    ActDetailCommentItem item = gson.fromJson(topMsgObj.toString(), ActDetailCommentItem.class);
                    EventBus.getDefault().post(new ActDetailMessageEvent("act_comment_top_succ", item));
                }

                // The relation type is read as an int straight from data and posted on its own,
                // after all the list sections.
                int userActRelateType = dataObj.get("user_act_relate").getAsInt();

                EventBus.getDefault().post(new ActDetailMessageEvent("act_user_role_succ", userActRelateType));

                // This event carries no payload; because it is posted last, it signals that every
                // section of this response has already been posted.
                EventBus.getDefault().post(new ActDetailMessageEvent("act_user_init_succ", null));
            }
        } else {
            response.close();
            BaseReqFailResp resp = new BaseReqFailResp(response.code());
            EventBus.getDefault().post(new MessageEvent("upload_sts_succ", resp));
        }
    }
}
